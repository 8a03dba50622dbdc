/*
 * Plain mutable holder for one failed answer: setters store the code and message without checks,
 * and until they run the code reads 0 and the message null.
 */
package unnamed;

/**
 * The error_code and error_msg of an error_response answer.
 */
public final class ResponseError {
   private long errorCode;
   private String errorMessage;

   public final long getErrorCode() {
      return errorCode;
   }

   public final void setErrorCode(long errorCode) {
      this.errorCode = errorCode;
   }

   public final String getErrorMessage() {
      return errorMessage;
   }

   public final void setErrorMessage(String errorMessage) {
      this.errorMessage = errorMessage;
   }

   /**
    * Returns the same field as getErrorMessage, so both getters always give the same value.
    */
   public final String getMessage() {
      return errorMessage;
   }
}
