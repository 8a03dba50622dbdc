/*
 * Inflates a whole gzip byte array in memory in one call, reading 4096-byte chunks until the end
 * of the stream.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Decodes gzip-encoded answers.
 */
public final class GzipUtils {
   /**
    * Throws IOException when the data is not valid gzip.
    */
   public static byte[] gunzip(byte[] data) throws IOException {
      final GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
      // Starts with four times the compressed size, e.g. 4000 bytes for 1000; the stream grows
      // past that if needed.
      final ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
      final byte[] buffer = new byte[4096];
      int read;
      try {
         while (-1 != (read = in.read(buffer))) {
            out.write(buffer, 0, read);
         }
      } finally {
         in.close();
      }
      return out.toByteArray();
   }
}
