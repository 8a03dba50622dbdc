/*
 * Holds process-wide settings in mutable static fields. The three directory paths come from system
 * properties when the class loads, so each is null where that property is undefined.
 */
package com.seltera.facebook;

public final class AppConfig {

    public static boolean debugMode = false;
    /**
     * True only when microedition.platform is set and contains Nokia.
     */
    public static boolean nokiaDevice = System.getProperty("microedition.platform") != null
            && System.getProperty("microedition.platform").indexOf("Nokia") != -1;
    public static boolean offlineMode = false;
    public static int imageBufferSize = 2048;
    public static boolean forceRefresh = false;
    public static int connectTimeout = 5000;
    public static int refreshTimeout = 60000;
    public static final String photosDir = System.getProperty("fileconn.dir.photos");
    public static final String memoryCardDir = System.getProperty("fileconn.dir.memorycard");
    public static final String privateDir = System.getProperty("fileconn.dir.private");

}
