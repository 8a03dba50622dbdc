/*
 * Stand-in for the phone's JSR-120 Wireless Messaging API: javax.wireless.messaging.MessageConnection,
 * the members the client uses. Connector.open("sms://...") gives the SMS stand-in
 * org.microemu.cldc.sms.Connection.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
   String TEXT_MESSAGE = "text";

   Message newMessage(String type);

   void send(Message msg) throws IOException;
}
