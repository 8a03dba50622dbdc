package unnamed;

import java.io.IOException;

/**
 * Thrown when a line cannot be read from a stream.
 */
public final class ReadException extends IOException {
   public ReadException(String message) {
      super(message);
   }
}
