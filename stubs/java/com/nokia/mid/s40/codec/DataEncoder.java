/*
 * Stand-in for the Nokia Series 40 codec API (com.nokia.mid.s40.codec.DataEncoder), which no
 * MicroEmulator jar provides. Both ends of every message are stand-ins here (the client and the
 * local image-processing service org.microemu.cldc.localmsg.Connection), so the bytes are a plain
 * format of this stand-in, not the device's "Conv-BEB" encoding. Each element is
 *
 *    kind (1 byte: 'S' start, 'E' end, 's' string, 'l' integer, 'b' boolean, 'y' bytes),
 *    type id (1 byte), name (modified UTF-8), value (UTF-8 string, 8-byte long, 1 byte, or
 *    4-byte length and the bytes).
 */
package com.nokia.mid.s40.codec;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DataEncoder {
   private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
   private final DataOutputStream out = new DataOutputStream(bytes);

   public DataEncoder(String name) throws IOException {
      if (!"Conv-BEB".equals(name)) {
         throw new IOException("unknown codec " + name);
      }
   }

   private void head(int kind, int type, String name) throws IOException {
      out.writeByte(kind);
      out.writeByte(type);
      out.writeUTF(name == null ? "" : name);
   }

   public void putStart(int type, String name) throws IOException {
      head('S', type, name);
   }

   public void putEnd(int type, String name) throws IOException {
      head('E', type, name);
   }

   public void put(int type, String name, String value) throws IOException {
      head('s', type, name);
      out.writeUTF(value);
   }

   public void put(int type, String name, long value) throws IOException {
      head('l', type, name);
      out.writeLong(value);
   }

   public void put(int type, String name, boolean value) throws IOException {
      head('b', type, name);
      out.writeBoolean(value);
   }

   public void put(String name, byte[] data, int length) throws IOException {
      head('y', 0, name);
      out.writeInt(length);
      out.write(data, 0, length);
   }

   public byte[] getData() throws IOException {
      out.flush();
      return bytes.toByteArray();
   }
}
