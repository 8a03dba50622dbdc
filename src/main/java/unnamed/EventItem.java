package unnamed;

/**
 * One event: id, host, name and small picture URL.
 */
public final class EventItem {
   private long eid;
   private String host;
   private String name;
   private String picSmall;

   public final long getEid() {
      return eid;
   }

   public final void setEid(long eid) {
      this.eid = eid;
   }

   public final void setHost(String host) {
      this.host = host;
   }

   public final String getName() {
      return name == null ? "" : name;
   }

   public final void setName(String name) {
      this.name = NameValuePair.intern(name);
   }

   /**
    * The small picture URL.
    */
   public final String getPicSmall() {
      return picSmall == null ? "" : picSmall;
   }

   public final void setPicSmall(String picSmall) {
      this.picSmall = picSmall;
   }
}
