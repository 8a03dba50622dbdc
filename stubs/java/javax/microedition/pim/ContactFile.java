/*
 * Stand-in for the phone's address book behind the JSR-75 PIM stand-in: the contact list read from
 * a text file, one contact a line:
 *
 *    given;family;tel[,tel...];email
 *
 * Empty parts are values the contact lacks; lines starting with '#' and blank lines are skipped.
 * Supported fields are TEL, NAME (String[5], NAME_FAMILY and NAME_GIVEN filled) and EMAIL, as on
 * phones whose address book keeps the name as one structured field.
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

final class ContactFile implements ContactList {
   private final Vector contacts = new Vector();
   private boolean closed;

   static ContactFile open(String path) throws PIMException {
      ContactFile list = new ContactFile();
      try {
         BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
         try {
            String line;
            while ((line = in.readLine()) != null) {
               line = line.trim();
               if (line.length() > 0 && !line.startsWith("#")) {
                  list.contacts.addElement(new Entry(line.split(";", -1)));
               }
            }
         } finally {
            in.close();
         }
      } catch (IOException e) {
         throw new PIMException("cannot read the contacts file " + path);
      }
      return list;
   }

   public Enumeration items() throws PIMException {
      if (closed) {
         throw new PIMException("list closed");
      }
      return contacts.elements();
   }

   public boolean isSupportedField(int field) {
      return field == Contact.TEL || field == Contact.NAME || field == Contact.EMAIL;
   }

   public void close() throws PIMException {
      if (closed) {
         throw new PIMException("list closed");
      }
      closed = true;
   }

   private static final class Entry implements Contact {
      private final String[] name;
      private final String[] tels;
      private final String[] emails;

      Entry(String[] parts) {
         String given = part(parts, 0);
         String family = part(parts, 1);
         name = given == null && family == null ? null : new String[] { family, given, null, null, null };
         String tel = part(parts, 2);
         tels = tel == null ? new String[0] : tel.split("\\s*,\\s*");
         String email = part(parts, 3);
         emails = email == null ? new String[0] : new String[] { email };
      }

      private static String part(String[] parts, int i) {
         return i < parts.length && parts[i].trim().length() > 0 ? parts[i].trim() : null;
      }

      public String getString(int field, int index) {
         if (field == TEL) {
            return tels[index];
         }
         if (field == EMAIL) {
            return emails[index];
         }
         throw new IllegalArgumentException("not a string field: " + field);
      }

      public String[] getStringArray(int field, int index) {
         if (field != NAME) {
            throw new IllegalArgumentException("not a string array field: " + field);
         }
         if (name == null || index != 0) {
            throw new IndexOutOfBoundsException("no name " + index);
         }
         return (String[]) name.clone();
      }
   }
}
