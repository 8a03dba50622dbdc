/*
 * Singleton that asks the update URL from the Nokia-Update app property whether a newer version
 * exists and keeps the answer as a Resource. checkUpdate(false, ...) only returns the last answer,
 * which is null before any check. An unforced check is skipped while the last one, restored from
 * the UTMarker record on first use, is under two weeks old. A check sends IMEI, platform and
 * firmware as query parameters and saves its time in the record; openUrl hands a URL to the
 * platform and exits the app.
 */
package unnamed;

import com.seltera.facebook.Facebook;

import javax.microedition.io.ConnectionNotFoundException;

public final class UpdateService {
   private static final UpdateService instance = new UpdateService();
   private long lastCheckTime = 0L;
   /**
    * Last answer; its path is the request URL when an update was found, otherwise null.
    */
   private Resource cachedResult;

   private UpdateService() {
   }

   public static UpdateService getInstance() {
      return instance;
   }

   public final Resource checkUpdate(boolean check, boolean force) {
      if (!check) {
         return this.cachedResult;
      } else if (!force) {
         long now = System.currentTimeMillis();
         UTMarkerRecord marker;
         // Zero means the time has not been restored yet; with no saved record it stays zero, so
         // the age test fails and the check runs.
         if (this.lastCheckTime == 0L && (marker = (UTMarkerRecord)RecordStoreManager.getInstance().loadRecords(StoreType.utType, "UTMarker")) != null) {
            this.lastCheckTime = marker.getTimestamp();
         }

         // Skip the check if the last one is less than two weeks old
         if (now - this.lastCheckTime <= 1209600000L) {
            // A skipped check also replaces the cached answer with one that has no path.
            this.cachedResult = new Resource(this, null, true);
            return this.cachedResult;
         }
      }

      String updateUrl;
      try {
         StringBuffer url = (new StringBuffer()).append(Facebook.getInstance().getAppProperty("Nokia-Update"));
         String platform;
         int slash;
         // For example, platform 'Maker1/2.0' gives the identification 'Maker1'.
         if ((slash = (platform = System.getProperty("microedition.platform")).indexOf("/")) > 0) {
            platform = platform.substring(0, slash);
         }

         boolean isNokia = platform.indexOf("Nokia") != -1;
         String firmware = System.getProperty("microedition.platform");
         if (isNokia) {
            // This takes the text after the first slash, '2.0' in that example; with no slash
            // indexOf gives -1, so the whole string is kept.
            firmware = firmware.substring(firmware.indexOf("/") + 1, firmware.length());
         }

         // Sent when the device is not a Nokia one or has no IMEI property.
         String imei = "0000";
         String imeiProperty;
         if (isNokia && (imeiProperty = System.getProperty("com.nokia.mid.imei")) != null) {
            imei = imeiProperty;
         }

         // The trailing millisecond count makes each request URL different.
         String requestUrl = url.append((new StringBuffer()).append("?imei=").append(StringUtil.escapeUrl(imei)).append("&identification=").append(StringUtil.escapeUrl(platform)).append("&fwVersion3=").append(StringUtil.escapeUrl(firmware)).append("&").append(System.currentTimeMillis()).toString()).toString();
         HttpResult result = (new HttpClient()).doGet(WebRequest.create(requestUrl));
         byte[] content;
         // An update is only offered when the answer looks like a descriptor
         updateUrl = result.isSuccess() && (content = result.getContent()).length > 0 && (new String(content)).trim().indexOf("MIDlet-Version:") != -1 ? requestUrl : null;
         this.lastCheckTime = System.currentTimeMillis();
         // The time is saved whether or not an update was found.
         RecordStoreManager.getInstance().save(new UTMarkerRecord(this.lastCheckTime));
      } catch (SecurityException e) {
         // A security refusal returns a result with false that is not cached, so a later
         // checkUpdate(false, ...) still returns the previous answer.
         return new Resource(this, null, false);
      } catch (Exception e) {
         // Other failures cache an answer with no path.
         this.cachedResult = new Resource(this, null, true);
         return this.cachedResult;
      }

      this.lastCheckTime = System.currentTimeMillis();
      this.cachedResult = new Resource(this, updateUrl, true);
      return this.cachedResult;
   }

   /**
    * If the platform rejects the URL, the exception is swallowed and the app keeps running.
    */
   public static void openUrl(String url) {
      try {
         Facebook.getInstance().platformRequest(url);
         Facebook.getInstance().exitMIDlet(false);
      } catch (ConnectionNotFoundException e) {
      }

   }
}
