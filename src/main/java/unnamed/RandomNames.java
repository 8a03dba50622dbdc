package unnamed;

import java.util.Random;

/**
 * Random names: multipart boundaries, temporary file names and record-store ids.
 */
public final class RandomNames {
   private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";
   private static final Random random = new Random();

   public static String randomString(int length) {
      final StringBuffer sb = new StringBuffer(length);
      for (int i = 0; i < length; i++) {
         sb.append(CHARS.charAt((random.nextInt() >>> 1) % CHARS.length()));
      }
      return sb.toString();
   }

   public static String randomName(int length) {
      return randomString(length);
   }

   /**
    * A fresh id, short enough for a record-store name (at most 32 chars with its type label).
    */
   public static String newId() {
      return randomString(16);
   }
}
