/*
 * Stand-in for the Wireless Messaging API (JSR-120), which no package registry serves:
 * only the members the game calls. Not the real API.
 */
package javax.wireless.messaging;

/** A message sent through a {@link MessageConnection}. */
public interface Message {
    void setAddress(String address);

    String getAddress();
}
