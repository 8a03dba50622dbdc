package unnamed;

public final class Poke implements IntProvider
{
    private long timestamp;
    private String message;

    public final int count()
    {
        // Size estimate in bytes: a 10 character message gives 4 + 12 + 40 + 20 + 8 = 84, and null
        // gives 24.
        return 4 + 12 + ((this.message != null) ? (40 + (this.message.length() << 1)) : 0) + (4 + 4);
    }

    public final void setMessage(String message)
    {
        this.message = NameValuePair.intern(message);
    }

    public final long getTimestamp()
    {
        return this.timestamp;
    }

    public final void setTimestamp(long time)
    {
        this.timestamp = time;
    }
}
