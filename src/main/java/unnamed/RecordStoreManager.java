package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Handles all FB-related RMS operations.
 * 
 */
public final class RecordStoreManager {   

    /** Singleton instance of <code>RecordStoreManager</code> */
    private static RecordStoreManager instance;

    /** Cached names of all existing RMS */
    private Hashtable storeNames;

    /**
     * Builds the RMS name used for a content item of the given type.
     */
    private static String storeName(final StoreType type, final String contentItemId) {
        // Builds names as the type label, ":", then the id; for example label "A" and id "7" give
        // "A:7". listStores splits names back on ":", and clearAll builds its exclude name here,
        // so all three must keep the same format.
        final StringBuffer sb = new StringBuffer();
        sb.append(type.getLabel()).append(":").append(contentItemId);
        return sb.toString();
    }
    
    /**
     * Stores content asynchronously.
     * 
     * @param contentItem Content item to be stored.
     */
    public final void save(ContentItem contentItem) {
        // Saving without a callback; the write still runs later on the worker pool.
        saveWithCallback(contentItem, null);
    }
    
    /**
     * Stores content asynchronously and send async notify.
     * @param contentItem Content item to be stored.
     * @param callback <code>Callback</code> which would be notified upon
     * completion.
     */
    public final void saveWithCallback(final ContentItem contentItem, 
            final Callback callback) {
        // Returns at once; writeRecords runs on a worker thread and updates the cached store names
        // there.
        WorkerPool.getInstance().submit(new RmsWriteTask(this, contentItem, 
                callback));
    }
    
    /**
     * Loads all RMS names that exist.
     */
    private void loadStoreNames() {
        // listRecordStores returns null when the suite owns no record stores, so that case gets an
        // empty table too.
        final String[] names = RecordStore.listRecordStores();
        if (names == null || names.length <= 0) {
            storeNames = new Hashtable();
        } else {
            // Sized at about twice the name count so filling it does not force a rehash; for
            // example 10 names give capacity 21.
            storeNames = new Hashtable(2 * names.length + 1);
            for (int i = 0; i < names.length; i++) {
                // Each name maps to itself, so contains(), which searches values, and keys() both
                // see the same set of names.
                storeNames.put(names[i], names[i]);
            }
        }
    }

    /**
     * Loads a complete store of bytes from RMS. May allocate a lot of memory.
     *
     * @param type The type of <code>ContentItem</code> that that store
     * represents.
     * @param contentItemId The id used for storing the <code>ContentItem</code>.
     * @return The set of <code>byte[]</code> instances that are stored for a 
     * content item. <b>Note</b>, the returned value may be null.
     * @see StoreType
     * @see ContentItem 
     */
    public final ContentItem loadRecords(final StoreType type, 
            final String contentItemId) {
        ContentItem item = null;
        RecordStore store = null;
        try {
            final String key = storeName(type, contentItemId);
            // Only cached names are opened, with create set to false, so a missing store yields
            // null rather than a new empty store.
            if (storeNames.contains(key)) {
                store = RecordStore.openRecordStore(key, false);
                if (store != null) {
                    // Record IDs are read as 1 to n with no gaps; writeRecords only sets or adds
                    // records, and makes the store afresh rather than delete one, which keeps the IDs
                    // contiguous.
                    Vector records = new Vector(store.getNumRecords());
                    // next ID starts at 1
                    for (int i = 1; i <= store.getNumRecords(); i++) {                        
                        records.addElement(store.getRecord(i));
                    }
                    // Reached only when every record was read; any RecordStoreException leaves the
                    // result null.
                    item = type.create(contentItemId);
                    item.setItems(records);
                    records.removeAllElements();
                }                
            }
        } catch (RecordStoreException rse) {
            /* ignore */
        } finally {
            // Closed in finally so the store is released even when a read throws.
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (RecordStoreException rse) { /*ignore*/ }
            }            
        }
        // Null when the store is not cached, cannot be opened, or a read fails.
        return item;
    }

    /**
     * Deletes the cached data from a record store.
     *
     * @param type The type of <code>ContentItem</code> that that store
     * represents.
     * @param contentItemId The id used for storing the <code>ContentItem</code>.
     */
    public final void deleteStore(final StoreType type,
            final String contentItemId) {
        try {
            final String key = storeName(type, contentItemId);
            // The cache entry is removed only after deleteRecordStore succeeds; if the delete
            // throws, the name stays cached.
            if (storeNames.contains(key)) {
                RecordStore.deleteRecordStore(key);
                // remove from cached store names
                storeNames.remove(key);
            }
        } catch (RecordStoreException rse) {
            /* ignore */
        }
    }

    /**
     * Returns a list of RMS names of a particular type.
     * 
     * @param type The type of record structures.
     * @return IDs of record structures matching the requested type.
     * @see StoreType
     */
    public final Vector listStores(final StoreType type) {
        final Vector ids = new Vector();
        final Enumeration e = storeNames.keys();
        while (e.hasMoreElements()) {
            final String key = (String) e.nextElement();
            // Field 0 is the type label and field 1 the id, the reverse of storeName.
            final String field = StringUtil.fieldAt(key, ":", 0);
            if (type.getLabel().equals(field)) {
                ids.addElement(StringUtil.fieldAt(key, ":", 1));
            }
        }
        return ids;
    }
    
    /**
     * Deletes all cached content.
     * 
     * @param saveLdDataCache Whether to keep the LDData store.
     */
    public final void clearAll(final boolean saveLdDataCache) {
        // Built with storeName so it matches the cached key for the LDData store exactly.
        final String exclude = storeName(StoreType.ldType, "LDData");
        final Enumeration e = storeNames.keys();
        while (e.hasMoreElements()) {
            final String name = (String) e.nextElement();
            try {
                if (saveLdDataCache && name.equals(exclude)) {
                    continue;
                }
                // A failed delete is skipped so the remaining stores are still tried.
                RecordStore.deleteRecordStore(name);
            } catch (RecordStoreException rse) { /* ignore */ }
        }
        // The cache is rebuilt from RMS rather than emptied, so a kept LDData store and any store
        // that failed to delete stay listed.
        loadStoreNames();
    }

    /**
     * Writes the items of a ContentItem to its RMS, overwriting existing
     * records and appending the rest.
     *
     * @param manager The manager whose cached store names are updated.
     * @param contentItem Content to be stored in a background thread.
     */
    static void writeRecords(final RecordStoreManager manager, 
            final ContentItem contentItem) {
        RecordStore store = null;
        try {
            // This name must match what storeName builds for the same type and id, or loadRecords
            // and deleteStore will not find the store.
            final String key = contentItem.getQualifiedName();
            store = RecordStore.openRecordStore(key, true);
            // Items below this count overwrite record index + 1; the rest are appended. For
            // example, with 3 existing records and 5 items, items 0 to 2 set records 1 to 3, and
            // items 3 and 4 are added as records 4 and 5.
            int existingRecords = store.getNumRecords();
            final Vector items = contentItem.getItems();
            if (existingRecords > items.size()) {
                // Fewer items than records: the store is made afresh, so that no old record is
                // read back after the new ones.
                store.closeRecordStore();
                store = null;
                RecordStore.deleteRecordStore(key);
                store = RecordStore.openRecordStore(key, true);
                existingRecords = 0;
            }
            byte[] buf = null;   
            ByteChunk chunk = null;
            int size = 0;
            // overwrite existing and add more
            for (int i = 0; i < items.size(); i++) {
                final Object item = items.elementAt(i);
                if (item instanceof byte[]) {
                    buf = (byte[]) item;                    
                } else if (item instanceof ByteChunk) {
                    chunk = (ByteChunk) item;
                    // An earlier item's array must not stand in for this chunk's data.
                    buf = null;
                }
                
                // size of array
                if (buf != null) {                    
                    // For a ByteChunk, only the first getLength() bytes of its data are written.
                    size = buf.length;
                } else { // ByteChunk
                    buf = chunk.getData();
                    size = chunk.getLength();
                }
                // write to RMS
                if (i >= existingRecords) {
                    // keep appending
                    store.addRecord(buf, 0, size);
                } else {
                    // overwrite if record exists. IDs start at 1 instead of 0
                    store.setRecord(i + 1, buf, 0, size);
                }
            }
            // cache new store name
            manager.storeNames.put(key, key);
        } catch (RecordStoreException rse) {
            /* ignore */
        } finally {
            if (store != null) {
                try {
                    // Closed in finally so the store is released even if a write throws partway.
                    store.closeRecordStore();
                } catch (RecordStoreException rse) { /* ignore */ }                
            }            
        }        
    }
    
    /**
     * The lazy constructor that loads all FB-related RMS names into memory for
     * faster access.
     */
    private RecordStoreManager() {
        // The names are read once here. Stores created or deleted outside this class are not seen
        // until clearAll reloads the cache.
        loadStoreNames();
    }    
        
    /**
     * Returns an instance of <code>RecordStoreManager</code> (singleton).
     * 
     * @return The instance of <code>RecordStoreManager</code>.
     */
    public final static RecordStoreManager getInstance() {
        // Created on first call.
        if (instance == null) {
            instance = new RecordStoreManager();                        
        }
        return instance;
    }
}
