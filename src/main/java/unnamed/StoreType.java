package unnamed;

/**
 * A kind of stored content. Its label prefixes the record-store names of that kind, and create
 * makes an empty item of it for loading.
 */
public abstract class StoreType {
   public static final StoreType iType = new PictureRecordFactory("i");
   public static final StoreType mbType = new MailboxFolderRecordFactory("mb");
   public static final StoreType bdType = new BinaryItemFactory("bd");
   public static final StoreType fdType = new ByteArrayFieldFactory("fd");
   public static final StoreType fcType = new FriendCacheStoreFactory("fc");
   public static final StoreType fuType = new IdListDataFactory("fu");
   public static final StoreType ldType = new LDDataRecordFactory("ld");
   public static final StoreType prType = new ProfileDataRecordFactory("pr");
   public static final StoreType pType = new StringMapItemFactory("p");
   public static final StoreType utType = new UTMarkerRecordFactory("ut");

   private final String label;

   StoreType(String label) {
      this.label = label;
   }

   public final String getLabel() {
      return label;
   }

   public abstract ContentItem create(String id);
}
