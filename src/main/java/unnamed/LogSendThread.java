package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Envia el log del chat generado.
 */
final class LogSendThread extends Thread {

    private final ChatListener request;
    private final unnamed.MessageScreen owner;

    LogSendThread(final unnamed.MessageScreen owner, final ChatListener request) {
        this.owner = owner;
        this.request = request;
    }

    /**
     * Sends the log by SMS first, then through owner.sendTo under the tag LOG. A SecurityException
     * or IOException from the SMS step skips the direct send.
     */
    public final void run() {
        super.run();
        try {
            //Sent sms
            sms.SmsSender.sendSms(this.owner.message.getAddress(), this.owner.message.getContent());
            //Send direct
            try {
                this.owner.sendRequest(this.request, "LOG", (byte) 0, this.owner.message.getLink().getBytes("UTF-8"));
            } catch (final UnsupportedEncodingException e) {
                // Uses the platform default encoding when UTF-8 is unavailable.
                this.owner.sendRequest(this.request, "LOG", (byte) 0, this.owner.message.getLink().getBytes());
            }
        } catch (final SecurityException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit path, including after a failure.
            sms.SmsSender.closeConnection();
        }
    }


}
