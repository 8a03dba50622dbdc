/*
 * Holds one poke's sender uid and name, and estimates its memory size from a fixed byte count plus
 * the name's length, so only the name changes the estimate.
 */
package unnamed;

public final class Poke implements SizeEstimate
{
    private long uid;
    private String name;

    public final int estimatedSize()
    {
        // Size estimate in bytes: a 10 character name gives 4 + 12 + 40 + 20 + 8 = 84, and null
        // gives 24.
        return 4 + 12 + ((this.name != null) ? (40 + (this.name.length() << 1)) : 0) + (4 + 4);
    }

    public final void setName(String name)
    {
        // No getter reads the name back; within this class it only feeds estimatedSize.
        this.name = NameValuePair.intern(name);
    }

    public final long getUid()
    {
        return this.uid;
    }

    public final void setUid(long uid)
    {
        this.uid = uid;
    }
}
