package unnamed;

/**
 * Base of every API call result. A result is a success until an error is set on it.
 */
public class ApiResult {
   private ResponseError error;

   public final boolean isSuccess() {
      return error == null;
   }

   public final ResponseError getError() {
      return error;
   }

   public final void setError(ResponseError error) {
      this.error = error;
   }
}
