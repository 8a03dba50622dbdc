/*
 * Stand-in for the Nokia Series 40 local message protocol API
 * (com.nokia.mid.s40.io.LocalMessageProtocolMessage): a received message.
 */
package com.nokia.mid.s40.io;

public interface LocalMessageProtocolMessage {
   byte[] getData();
}
