/*
 * Stand-in for the phone's JSR-75 PIM API: javax.microedition.pim.PIMItem, the value getters the
 * client calls. A missing value throws IndexOutOfBoundsException, an unsupported field
 * IllegalArgumentException, as on a phone.
 */
package javax.microedition.pim;

public interface PIMItem {
   String getString(int field, int index);

   String[] getStringArray(int field, int index);
}
