/*
 * Stand-in for the phone's JSR-75 PIM API: javax.microedition.pim.Contact with the field ids and
 * NAME array indexes the client uses (the JSR-75 values).
 */
package javax.microedition.pim;

public interface Contact extends PIMItem {
   int EMAIL = 103;
   int NAME = 106;
   int TEL = 115;

   int NAME_FAMILY = 0;
   int NAME_GIVEN = 1;
}
