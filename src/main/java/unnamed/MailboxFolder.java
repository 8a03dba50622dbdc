package unnamed;

import com.seltera.facebook.FacebookManager;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A mailbox folder: its threads as MailboxThread entries, and the raw answer they came from.
 */
public final class MailboxFolder extends ApiResult {
   private final Vector entries = new Vector();
   private byte[] data;

   public MailboxFolder() {
   }

   /**
    * The folder name is not kept: folders are told apart by identity.
    */
   public MailboxFolder(String name) {
   }

   /**
    * Returns the live Vector of MailboxThread threads.
    */
   public final Vector getEntries() {
      return entries;
   }

   /**
    * Drops the thread with the given id, if there is one.
    */
   public final void removeEntry(long id) {
      for (int i = 0; i < entries.size(); i++) {
         if (((MailboxThread) entries.elementAt(i)).getId() == id) {
            entries.removeElementAt(i);
            return;
         }
      }
   }

   /**
    * The participants of all threads not known yet (no user by that id), as decimal Strings
    * without duplicates.
    */
   public final Vector getUnknownParticipantIds() {
      final Vector ids = new Vector();
      for (Enumeration e = entries.elements(); e.hasMoreElements();) {
         for (Enumeration recipients = ((MailboxThread) e.nextElement()).getRecipients().elements(); recipients.hasMoreElements();) {
            final String id = recipients.nextElement().toString();
            if (!ids.contains(id) && FacebookManager.getInstance().getUser(Long.parseLong(id)) == null) {
               ids.addElement(id);
            }
         }
      }
      return ids;
   }

   /**
    * The objects the threads are about, as decimal Strings without duplicates.
    */
   public final Vector getUniqueIds() {
      final Vector ids = new Vector();
      for (Enumeration e = entries.elements(); e.hasMoreElements();) {
         final long objectId = ((MailboxThread) e.nextElement()).getSource().getId();
         final String id = Long.toString(objectId);
         if (objectId > 0 && !ids.contains(id)) {
            ids.addElement(id);
         }
      }
      return ids;
   }

   public final byte[] getData() {
      return data;
   }

   public final void setData(byte[] data) {
      this.data = data;
   }
}
