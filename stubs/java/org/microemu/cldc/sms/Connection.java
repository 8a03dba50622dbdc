/*
 * Stand-in for the phone's SMS sender behind JSR-120 "sms://" connections. MicroEmulator 2.0.4
 * opens a "<scheme>://" URL with the class org.microemu.cldc.<scheme>.Connection, so this class is
 * what Connector.open("sms://<number>") gives. A sent message is not sent anywhere: it is recorded
 * with its address and text, printed as "[SMS] <address> <text>" and appended as one line
 * "<address><TAB><text>" (line breaks in the text written as \n) to the file the system property
 * "stubs.sms.outbox" names (default "sms-outbox.txt").
 */
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {
   private String url;
   private boolean closed;

   public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
      if (!name.startsWith("sms://") || name.length() == "sms://".length()) {
         throw new IllegalArgumentException("not an sms address: " + name);
      }
      Connection connection = new Connection();
      connection.url = name;
      return connection;
   }

   public Message newMessage(String type) {
      if (!TEXT_MESSAGE.equals(type)) {
         throw new IllegalArgumentException("message type " + type);
      }
      Text msg = new Text();
      msg.setAddress(url);
      return msg;
   }

   public void send(Message msg) throws IOException {
      if (closed) {
         throw new IOException("connection closed");
      }
      if (!(msg instanceof Text) || msg.getAddress() == null) {
         throw new IllegalArgumentException("no text message with an address");
      }
      String text = ((Text) msg).getPayloadText();
      String line = msg.getAddress() + "\t" + (text == null ? "" : text.replace("\\", "\\\\").replace("\n", "\\n"));
      System.out.println("[SMS] " + line);
      String path = System.getProperty("stubs.sms.outbox", "sms-outbox.txt");
      synchronized (Connection.class) {
         Writer out = new OutputStreamWriter(new FileOutputStream(path, true), "UTF-8");
         try {
            out.write(line + "\n");
         } finally {
            out.close();
         }
      }
   }

   public void close() throws IOException {
      closed = true;
   }

   private static final class Text implements TextMessage {
      private String address;
      private String text;

      public String getAddress() {
         return address;
      }

      public void setAddress(String addr) {
         address = addr;
      }

      public String getPayloadText() {
         return text;
      }

      public void setPayloadText(String data) {
         text = data;
      }
   }
}
