/*
 * Stand-in for the Wireless Messaging API (JSR-120), which no package registry serves:
 * only the members the game calls. Not the real API.
 */
package javax.wireless.messaging;

/** A message whose payload is text. */
public interface TextMessage extends Message {
    void setPayloadText(String text);

    String getPayloadText();
}
