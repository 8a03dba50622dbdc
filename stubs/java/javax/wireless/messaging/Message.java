/*
 * Stand-in for the phone's JSR-120 Wireless Messaging API (javax.wireless.messaging.Message), which
 * no MicroEmulator 2.0.4 jar provides.
 */
package javax.wireless.messaging;

public interface Message {
   String getAddress();

   void setAddress(String addr);
}
