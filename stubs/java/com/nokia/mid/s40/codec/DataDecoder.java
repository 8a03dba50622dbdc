/*
 * Stand-in for the Nokia Series 40 codec API (com.nokia.mid.s40.codec.DataDecoder): reads, in
 * order, the elements DataEncoder wrote (format in DataEncoder). Asking for an element of another
 * kind or type id than the next one, or reading past the end, throws IOException.
 */
package com.nokia.mid.s40.codec;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class DataDecoder {
   private final DataInputStream in;
   private int kind;
   private int type;
   private String name;

   public DataDecoder(String codec, byte[] data, int offset, int length) throws IOException {
      if (!"Conv-BEB".equals(codec)) {
         throw new IOException("unknown codec " + codec);
      }
      in = new DataInputStream(new ByteArrayInputStream(data, offset, length));
   }

   /** Reads the head of the next element unless it is read already. */
   private void peek() throws IOException {
      if (name == null) {
         kind = in.readUnsignedByte();
         type = in.readUnsignedByte();
         name = in.readUTF();
      }
   }

   private void take(int wantKind, int wantType) throws IOException {
      peek();
      if (kind != wantKind || (wantType >= 0 && type != wantType)) {
         throw new IOException("expected " + (char) wantKind + wantType + ", found " + (char) kind + type + " " + name);
      }
      name = null;
   }

   /** Name of the next element; the element itself stays to be read. */
   public String getName() throws IOException {
      peek();
      return name;
   }

   public void getStart(int type) throws IOException {
      take('S', type);
   }

   public void getEnd(int type) throws IOException {
      take('E', type);
   }

   public String getString(int type) throws IOException {
      take('s', type);
      return in.readUTF();
   }

   public long getInteger(int type) throws IOException {
      take('l', type);
      return in.readLong();
   }

   public boolean getBoolean() throws IOException {
      take('b', -1);
      return in.readBoolean();
   }

   public byte[] getByteArray() throws IOException {
      take('y', -1);
      byte[] data = new byte[in.readInt()];
      in.readFully(data);
      return data;
   }
}
