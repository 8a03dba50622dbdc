/*
 * Plain mutable holder for one login session: each field has one getter and one setter with no
 * checks, and each reads null or zero until its setter runs.
 */
package unnamed;

/**
 * The session a login gives: session key, signing secret, user id and expiry time.
 */
public final class SessionData extends ApiResult {
   private String sessionKey;
   /**
    * The setter stores whatever it is given, including null, and nothing ties this value to
    * sessionKey.
    */
   private String secret;
   private long uid;
   private long expires;

   public final String getSessionKey() {
      return sessionKey;
   }

   public final void setSessionKey(String sessionKey) {
      this.sessionKey = sessionKey;
   }

   public final String getSecret() {
      return secret;
   }

   public final void setSecret(String secret) {
      this.secret = secret;
   }

   public final long getUid() {
      return uid;
   }

   public final void setUid(long uid) {
      this.uid = uid;
   }

   public final long getExpires() {
      return expires;
   }

   public final void setExpires(long expires) {
      this.expires = expires;
   }
}
