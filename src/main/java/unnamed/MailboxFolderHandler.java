package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for a mailbox_getFolder_response: one MailboxThread per thread. The thread id is the
 * record id, and the subject, the unread flag (positive means new), the updated time, the object
 * the thread is about and the recipients are kept under their own names.
 */
public final class MailboxFolderHandler extends DefaultHandler {
   private final MailboxFolder sink;
   private final StringBuffer text = new StringBuffer();
   private MailboxThread currentThread;
   private long objectId;
   private SourceType objectType;

   public MailboxFolderHandler(MailboxFolder sink) {
      this.sink = sink;
   }

   public final void startElement(String uri, String localName, String qName, Attributes attributes) {
      if ("thread".equals(qName)) {
         currentThread = new MailboxThread();
         objectId = 0;
         objectType = SourceType.UNKNOWN;
      }
      text.setLength(0);
   }

   public final void characters(char[] ch, int start, int length) {
      text.append(ch, start, length);
   }

   /**
    * Each thread goes to the sink when its element closes. A non-numeric value throws out of the
    * parse.
    */
   public final void endElement(String uri, String localName, String qName) {
      final String value = text.toString().trim();
      text.setLength(0);
      if (currentThread == null) {
         return;
      }
      if ("thread".equals(qName)) {
         currentThread.setSource(new ThreadSource(objectId, objectType));
         sink.getEntries().addElement(currentThread);
         currentThread = null;
      } else if ("thread_id".equals(qName)) {
         currentThread.setId(Long.parseLong(value));
      } else if ("subject".equals(qName)) {
         currentThread.setSubject(value);
      } else if ("unread".equals(qName)) {
         currentThread.setUnread(Long.parseLong(value));
      } else if ("updated_time".equals(qName)) {
         currentThread.setUpdatedTime(Long.parseLong(value));
      } else if ("object_id".equals(qName)) {
         objectId = Long.parseLong(value);
      } else if ("object_type".equals(qName)) {
         if ("user".equals(value)) {
            objectType = SourceType.USER;
         } else if ("group".equals(value)) {
            objectType = SourceType.GROUP;
         } else if ("event".equals(value)) {
            objectType = SourceType.EVENT;
         }
      } else if ("uid".equals(qName)) {
         currentThread.addRecipient(Long.parseLong(value));
      }
   }
}
