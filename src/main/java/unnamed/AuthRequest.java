package unnamed;

import java.io.UnsupportedEncodingException;

import sms.AppConfig;

/**
 * Login, registration and password recovery requests. Payloads are UTF-8 fields joined by "|";
 * the reply is a notice (type 70 on success, 61 with the reason on failure).
 * With no connection yet, a request only opens one: the connection sends CNF first, and the CNF
 * reply reaches the screen's onAck, which sends the request again.
 */
public final class AuthRequest {

    /**
     * ACC: user|password|auto, auto "1" or "0". A blank user with auto set is a trial login.
     */
    public final void send(MainScreen listener, String user, String password, boolean auto) {
        request(listener, "ACC", user + "|" + password + "|" + (auto ? "1" : "0"));
    }

    /**
     * CAC: user|password|phone|email.
     */
    public final void send(MainScreen listener, String user, String password, String phone, String email) {
        request(listener, "CAC", user + "|" + password + "|" + phone + "|" + email);
    }

    /**
     * LPK: user|checkType|phone, checkType 1 or 0.
     */
    public final void send(MainScreen listener, String user, int checkType, String phone) {
        request(listener, "LPK", user + "|" + checkType + "|" + phone);
    }

    private static void request(MainScreen listener, String command, String payload) {
        if (ChatSession.current == null) {
            new PacketConnection(AppConfig.serverAddresses, listener);
            return;
        }
        byte[] data;
        try {
            data = payload.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            data = payload.getBytes();
        }
        listener.sendRequest(listener, command, (byte) 0, data);
    }
}
