package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for a mailbox_getThread_response: its messages, in answer order, as Message entries
 * (message_id as cid, thread_id as xid, author_id as sender, body as text, created_time as time)
 * of one ThreadMessages keyed by the thread id.
 */
public final class ThreadMessagesHandler extends DefaultHandler {
   private final ThreadMessagesCache sink;
   private final StringBuffer text = new StringBuffer();
   private ThreadMessages thread;
   private Message currentMessage;

   public ThreadMessagesHandler(ThreadMessagesCache sink) {
      this.sink = sink;
   }

   public final void startElement(String uri, String localName, String qName, Attributes attributes) {
      if ("message".equals(qName)) {
         currentMessage = new Message();
      }
      text.setLength(0);
   }

   public final void characters(char[] ch, int start, int length) {
      text.append(ch, start, length);
   }

   /**
    * A non-numeric id or time throws out of the parse.
    */
   public final void endElement(String uri, String localName, String qName) {
      final String value = text.toString().trim();
      text.setLength(0);
      if (currentMessage == null) {
         return;
      }
      if ("message".equals(qName)) {
         thread.getChildren().addElement(currentMessage);
         currentMessage = null;
      } else if ("message_id".equals(qName)) {
         currentMessage.setCid(value);
      } else if ("thread_id".equals(qName)) {
         currentMessage.setXid(value);
         if (thread == null) {
            thread = new ThreadMessages(Long.parseLong(value));
         }
      } else if ("author_id".equals(qName)) {
         currentMessage.setFrom(Long.parseLong(value));
      } else if ("body".equals(qName)) {
         currentMessage.setText(value);
      } else if ("created_time".equals(qName)) {
         currentMessage.setTime(Long.parseLong(value));
      }
   }

   /**
    * The thread is cached whole, once all its messages are read.
    */
   public final void endDocument() {
      if (thread != null) {
         sink.putItem(thread);
      }
   }
}
