/*
 * Stand-in for the phone's JSR-75 PIM API (javax.microedition.pim.PIM), which no MicroEmulator 2.0.4
 * jar provides. The phone's address book is a text file: the system property "stubs.contacts" names
 * it, default "stubs/contacts.txt" (see ContactFile for its format).
 */
package javax.microedition.pim;

public abstract class PIM {
   public static final int CONTACT_LIST = 1;
   public static final int READ_ONLY = 1;

   private static PIM instance;

   protected PIM() {
   }

   public static synchronized PIM getInstance() {
      if (instance == null) {
         instance = new PIM() {
            public PIMList openPIMList(int pimListType, int mode) throws PIMException {
               if (pimListType != CONTACT_LIST) {
                  throw new PIMException("only the contact list is present");
               }
               return ContactFile.open(System.getProperty("stubs.contacts", "stubs/contacts.txt"));
            }
         };
      }
      return instance;
   }

   public abstract PIMList openPIMList(int pimListType, int mode) throws PIMException;
}
