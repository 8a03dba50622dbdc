package unnamed;

/**
 * A kind of stored content. Its label prefixes the record-store names of that kind, and create
 * makes an empty item of it for loading.
 */
public abstract class FolderType {
   public static final FolderType iType = new DataRecordFactory("i");
   public static final FolderType mbType = new BinaryAttributeFactory("mb");
   public static final FolderType bdType = new BinaryItemFactory("bd");
   public static final FolderType fdType = new ByteArrayFieldFactory("fd");
   public static final FolderType fcType = new FriendCacheStoreFactory("fc");
   public static final FolderType fuType = new IdListDataFactory("fu");
   public static final FolderType ldType = new LDDataRecordFactory("ld");
   public static final FolderType prType = new ProfileDataRecordFactory("pr");
   public static final FolderType pType = new StringMapItemFactory("p");
   public static final FolderType utType = new UTMarkerRecordFactory("ut");

   private final String label;

   FolderType(String label) {
      this.label = label;
   }

   public final String getLabel() {
      return label;
   }

   public abstract ContentItem create(String id);
}
