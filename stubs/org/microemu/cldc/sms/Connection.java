/*
 * Billing stand-in: the SMS gateway that MicroEmulator's Connector looks up for "sms://" URLs.
 * The game pays for reviving in place by SMS; this stand-in is not a real gateway and answers
 * unpaid: every send fails with an IOException. Only a test's own call to setDelivering(true)
 * makes it deliver; delivered messages are kept in sent().
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection {

    private static boolean delivering;
    private static final Vector SENT = new Vector();

    /** For tests only: whether sends are delivered (true) or refused as unpaid (false). */
    public static void setDelivering(boolean deliver) {
        delivering = deliver;
    }

    /** The payload texts delivered so far, each as "address|text". */
    public static Vector sent() {
        return SENT;
    }

    public javax.microedition.io.Connection open(String name) throws IOException {
        return new SmsConnection();
    }

    static final class SmsConnection implements MessageConnection {
        private boolean closed;

        public Message newMessage(String type) {
            if (!TEXT_MESSAGE.equals(type)) {
                throw new IllegalArgumentException(type);
            }
            return new Text();
        }

        public void send(Message msg) throws IOException {
            if (closed) {
                throw new IOException("connection closed");
            }
            if (!delivering) {
                throw new IOException("unpaid: the billing stand-in refuses the payment");
            }
            // Unlike JSR-120, which refuses an incomplete message, a message with no address is
            // accepted here and kept as "null|text".
            SENT.addElement(msg.getAddress() + "|" + ((TextMessage) msg).getPayloadText());
        }

        public void close() {
            closed = true;
        }
    }

    static final class Text implements TextMessage {
        private String address;
        private String text;

        public void setAddress(String a) {
            address = a;
        }

        public String getAddress() {
            return address;
        }

        public void setPayloadText(String t) {
            text = t;
        }

        public String getPayloadText() {
            return text;
        }
    }
}
