/*
 * Stand-in for the Nokia Series 40 local message protocol API
 * (com.nokia.mid.s40.io.LocalMessageProtocolConnection), which no MicroEmulator jar provides: the
 * members the client uses. Connector.open("localmsg://...") gives the stand-in service
 * org.microemu.cldc.localmsg.Connection.
 */
package com.nokia.mid.s40.io;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface LocalMessageProtocolConnection extends Connection {
   LocalMessageProtocolMessage newMessage(byte[] data);

   /** Blocks until a message arrives and puts it into msg; gives its length. */
   int receive(LocalMessageProtocolMessage msg) throws IOException;

   void send(byte[] data, int offset, int length) throws IOException;
}
