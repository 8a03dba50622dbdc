/*
 * Static helpers over Vector, Enumeration, Hashtable and LruCache. The Vector filters match
 * elements with contains, so they rely on equals. The sort methods do an insertion sort that uses
 * either a StringComparator or the elements' own Ordered order. The LruCache copies reach values
 * through that cache's own accessors. No method keeps state between calls, and every method builds
 * a new Vector or writes into the target the caller passes in.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class CollectionUtils
{
    public static final StringComparator defaultComparator = new StringComparator();

    /**
     * Keeps primary's order and its duplicates: primary [a, b, a] minus [b] gives [a, a]. Each
     * element costs a linear contains scan of excluded.
     */
    public static Vector difference(Vector primary, Vector excluded)
    {
        Vector filtered = new Vector();
        Enumeration e = primary.elements();

        while (e.hasMoreElements())
        {
            Object element = e.nextElement();

            if (!excluded.contains(element))
            {
                filtered.addElement(element);
            }
        }

        return filtered;
    }

    /**
     * Every element must be a SizeEstimate. The int total can overflow.
     */
    public static int sumSizes(Enumeration sizeProviders)
    {
        int total = 0;

        while (sizeProviders.hasMoreElements())
        {
            total += ((SizeEstimate) sizeProviders.nextElement()).estimatedSize();
        }

        return total;
    }

    /**
     * With no comparator, each element must implement Ordered, or the cast in the two-argument
     * sort fails.
     */
    public static Vector sort(Vector source)
    {
        return CollectionUtils.sort(source, null);
    }

    /**
     * Chunks are always 150 long whatever chunkSize is: 320 elements give 150, 150, 20.
     * Empty input gives an empty result.
     */
    public static Vector partition(Vector list, int chunkSize)
    {
        Vector result = new Vector();
        int length = list.size();
        Vector currentChunk = new Vector();

        for (int index = 0; index < length; ++index)
        {
            if (((index % 150) == 0) && (index != 0))
            {
                result.addElement(currentChunk);
                currentChunk = new Vector();
            }

            currentChunk.addElement(list.elementAt(index));
        }

        if (!currentChunk.isEmpty())
        {
            result.addElement(currentChunk);
        }

        return result;
    }

    /**
     * Stable insertion sort into a new Vector. A record goes before the first sorted element it
     * compares less than, so equal records keep their input order. Example: result [1, 3] and
     * record 2 gives 2 vs 1 not less (insertAt 1), then 2 vs 3 less, so 2 is inserted at 1, giving
     * [1, 2, 3]. insertAt is reset for each record.
     */
    public static Vector sort(Vector records, StringComparator comparator)
    {
        int total = records.size();
        Vector result = new Vector(total);
        int processed = 0;
        int insertAt = 0;

        while (processed < total)
        {
            Object record = records.elementAt(processed++);

            for (int compareIndex = 0; compareIndex < result.size(); ++compareIndex)
            {
                Object resultRecord = result.elementAt(compareIndex);
                int comparisonResult = (comparator == null) ? ((Ordered) record).compareWith((Ordered) resultRecord) : comparator.compare(record, resultRecord);

                if (comparisonResult < 0)
                {
                    break;
                }

                ++insertAt;
            }

            // insertElementAt at an index equal to the current size appends, so both branches
            // place the record at insertAt.
            if (insertAt == total)
            {
                result.addElement(record);
            }
            else
            {
                result.insertElementAt(record, insertAt);
            }

            insertAt = 0;
        }

        return result;
    }

    public static Vector toVector(Enumeration values)
    {
        Vector result = new Vector();

        while (values.hasMoreElements())
        {
            Object value = values.nextElement();
            result.addElement(value);
        }

        return result;
    }

    /**
     * Existing keys in target are overwritten by src's values. Keys only in target are kept.
     */
    public static void putAllEntries(Hashtable src, Hashtable target)
    {
        Enumeration keys = src.keys();

        while (keys.hasMoreElements())
        {
            Object key = keys.nextElement();
            target.put(key, src.get(key));
        }
    }

    /**
     * Reads each value through touch and prints each key to standard output as it copies.
     */
    public static void copyAll(LruCache src, LruCache target)
    {
        Enumeration keys = src.keys();

        while (keys.hasMoreElements())
        {
            Object key = keys.nextElement();
            System.out.println(new StringBuffer().append("put all ").append(key).toString());
            target.put(key, src.touch(key));
        }
    }

    /**
     * Unlike copyAll, walks accessOrder and reads values through peek.
     */
    public static void mergeMap(LruCache source, LruCache destination)
    {
        Enumeration e = source.accessOrder();

        while (e.hasMoreElements())
        {
            Object key = e.nextElement();
            destination.put(key, source.peek(key));
        }
    }

    public static void addAllElements(Vector source, Vector destination)
    {
        CollectionUtils.addAllTo(source.elements(), destination);
    }

    public static void addAllTo(Enumeration source, Vector target)
    {
        while (source.hasMoreElements())
        {
            target.addElement(source.nextElement());
        }
    }

    /**
     * Same filter as difference, but presized to the expected count, floored at zero: 10 source
     * and 3 subtract elements give capacity 7. Capacity is only an initial size, so a larger
     * result still fits.
     */
    public static Vector remainingElements(Vector source, Vector subtract)
    {
        Vector diff = new Vector(Math.max(0, source.size() - subtract.size()));
        Enumeration e = source.elements();

        while (e.hasMoreElements())
        {
            Object element = e.nextElement();

            if (!subtract.contains(element))
            {
                diff.addElement(element);
            }
        }

        return diff;
    }
}
