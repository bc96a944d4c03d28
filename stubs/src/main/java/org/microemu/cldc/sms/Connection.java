/*
 * Stand-in for the phone's SMS (JSR-120): the "sms://" connection that MicroEmulator looks up as
 * org.microemu.cldc.sms.Connection. A sent message is not sent anywhere: its number and text are
 * written, one line each, to the file named by the system property "sms.out" (standard output when
 * it is not set), where a person or a test can read them.
 */
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.microedition.io.ConnectionNotFoundException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {
    private String address;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        if (!name.startsWith("sms://")) {
            throw new ConnectionNotFoundException(name);
        }
        Connection connection = new Connection();
        connection.address = name;
        return connection;
    }

    public Message newMessage(String type) {
        return new SmsText(address);
    }

    public void send(Message message) throws IOException {
        String number = message.getAddress().substring("sms://".length());
        String text = ((TextMessage) message).getPayloadText();
        String file = System.getProperty("sms.out");
        PrintWriter out = file == null ? new PrintWriter(new OutputStreamWriter(System.out, "UTF-8"))
                : new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));
        out.println("SMS to: " + number);
        out.println("SMS text: " + text);
        out.flush();
        if (file != null) {
            out.close();
        }
    }

    public void close() {
    }

    static class SmsText implements TextMessage {
        private String address;
        private String text;

        SmsText(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
