/*
 * Stand-in for the phone's JSR-75 PIM API: javax.microedition.pim.ContactList (the address book).
 */
package javax.microedition.pim;

public interface ContactList extends PIMList {
}
