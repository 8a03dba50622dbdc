/*
 * Lazily created singleton that serves localized prompt strings from per-locale properties
 * resources. The constructor fixes one locale. With the forced-default flag it keeps the JAD
 * default. Otherwise it normalizes the device locale and checks it against locales.properties,
 * falling back to the two-letter language and then to the default. Each locale's table is read
 * once, with <br/> turned into line breaks, and kept in the cache; getStringWithArg also fills one
 * placeholder in the looked-up text.
 */
package unnamed;

import com.seltera.facebook.AppConfig;
import com.seltera.facebook.Facebook;

import java.util.Enumeration;
import java.util.Hashtable;

public final class Localizer {
   private static Localizer instance;
   private Hashtable cache;
   private final String locale;
   /**
    * Placeholder text, looked up on the first substitution and then reused for every language.
    */
   private String substitutionPattern = null;
   private static Class ownClass;

   private static synchronized String resolveLocale(String defaultLocale) {
      if (AppConfig.offlineMode) {
         return defaultLocale;
      } else {
         try {
            String value = SystemUtils.getProperty("microedition.locale", defaultLocale);
            String result;
            if (value != null && !"".equals(value)) {
               // For example 'en-US' becomes 'en_US'.
               value = value.replace('-', '_');
            }

            result = value;
            // Fall back to the language part, then to the default
            if (!loadLocales().contains(value)) {
               // If 'en_US' is not listed, 'en' is tried; a value shorter than two characters
               // throws, and the catch returns the default.
               value = value.substring(0, 2);
               result = value;
               if (!loadLocales().contains(value)) {
                  result = defaultLocale;
               }
            }

            return result;
         } catch (Throwable e) {
            return defaultLocale;
         }
      }
   }

   private Localizer() {
      this.cache = new Hashtable();
      Facebook app = Facebook.getInstance();
      // The assignment inside the condition stores the forced-default flag in
      // AppConfig.offlineMode, and resolveLocale reads that flag to return the JAD default
      // unchanged.
      if (AppConfig.offlineMode = "true".equals(app.getJadProperty("X-force-default-locale", "false"))) {
         this.locale = resolveLocale(app.getJadProperty("X-default-locale", "en"));
      } else if (app != null) {
         this.locale = resolveLocale(app.getJadProperty("X-default-locale", "en"));
      } else {
         this.locale = "en";
      }
   }

   public static Localizer getInstance() {
      if (instance == null) {
         instance = new Localizer();
      }

      return instance;
   }

   public final String getLocale() {
      return this.locale;
   }

   public final String getString(String key) {
      return this.lookup(key, this.locale);
   }

   public final String getStringWithArg(String key, String arg) {
      return this.substitute(key, arg, this.locale);
   }

   /**
    * Replaces only the first occurrence of the placeholder, and text without it comes back as it
    * is. With text 'Score: X' and placeholder X, arg '42' gives 'Score: 42'. Any failure, such as
    * a missing key leaving the text null, yields an empty string.
    */
   private String substitute(String key, String arg, String lang) {
      try {
         String text = this.lookup(key, lang);
         StringBuffer buffer = new StringBuffer(text.length() + arg.length());
         if (this.substitutionPattern == null) {
            this.substitutionPattern = this.lookup("in-string-substitution-pattern", lang);
         }

         int index;
         if ((index = text.indexOf(this.substitutionPattern)) < 0) {
            return text;
         } else {
            buffer.append(text.substring(0, index));
            buffer.append(arg);
            buffer.append(text.substring(index + this.substitutionPattern.length()));
            return buffer.toString();
         }
      } catch (Throwable e) {
         return "";
      }
   }

   /**
    * Null, empty or '*' keys give an empty string. The first request for a language reads its
    * whole resource into the cache, and a key missing from that table gives null.
    */
   private String lookup(String key, String lang) {
      if (key != null && !"".equals(key) && !"*".equals(key)) {
         Hashtable table = (Hashtable)this.cache.get(lang);
         Hashtable loaded = new Hashtable();
         if (table == null) {
            Hashtable properties = StringUtil.readProperties(this.getClass().getResourceAsStream("/resources/prompts.properties_" + lang));
            Enumeration keys = properties.keys();

            while(keys.hasMoreElements()) {
               String name = (String)keys.nextElement();
               loaded.put(name, replaceBreaks((String)properties.get(name)));
            }

            this.cache.put(lang, loaded);
            table = loaded;
         }

         return table != null ? (String)table.get(key) : null;
      } else {
         return "";
      }
   }

   private static String replaceBreaks(String text) {
      int index;
      // Each pass replaces the first <br/>, so 'a<br/>b<br/>' becomes 'a\r\nb\r\n' after two
      // passes.
      while ((index = text.indexOf("<br/>")) >= 0) {
         text = text.substring(0, index) + "\r\n" + text.substring(index + "<br/>".length());
      }

      return text;
   }

   private static Hashtable loadLocales() {
      if (ownClass == null) {
         ownClass = classForName("unnamed.Localizer");
      }

      // The list is read again on every call, so one resolveLocale may read it twice.
      return StringUtil.readProperties(ownClass.getResourceAsStream("/resources/locales.properties"));
   }

   private static Class classForName(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         // Turns the checked exception into an error, so callers need no handler.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
