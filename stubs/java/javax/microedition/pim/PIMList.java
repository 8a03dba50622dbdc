/*
 * Stand-in for the phone's JSR-75 PIM API: javax.microedition.pim.PIMList, the members the client
 * calls. The only list is the contact list read from the contacts file (ContactFile).
 */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {
   Enumeration items() throws PIMException;

   boolean isSupportedField(int field);

   void close() throws PIMException;
}
