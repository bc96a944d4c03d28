/*
 * Stand-in for the JSR-120 (Wireless Messaging API) type of the same name. No registry serves
 * JSR-120, so stubs/ supplies the members that the app calls.
 */
package javax.wireless.messaging;

public interface Message {
    String getAddress();

    void setAddress(String address);
}
