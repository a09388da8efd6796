/*
 * Parses language tags and decides whether two locales count as equivalent.
 */
package compat;

import locale.ScriptResolver;

import java.util.Locale;

public abstract class LocaleUtils {
    public static final Locale[] FAKE_LOCALES = {new Locale("en", "XA"), new Locale("ar", "XB")};

    public static Locale parseLocale(String str) {
        return Locale.forLanguageTag(str);
    }

    /**
     * Equal locales match and different languages never do. Same-language pairs fail if either is
     * en-XA or ar-XB, then compare scripts when the first has one, else countries: if
     * resolveScript yields empty, en against en-GB matches but en-US against en-GB does not.
     */
    public static boolean isEquivalentLocale(Locale locale, Locale locale2) {
        if (locale.equals(locale2)) {
            return true;
        }
        if (locale.getLanguage().equals(locale2.getLanguage())) {
            for (Locale locale3 : FAKE_LOCALES) {
                if (locale3.equals(locale)) {
                    return false;
                }
            }
            for (Locale locale4 : FAKE_LOCALES) {
                if (locale4.equals(locale2)) {
                    return false;
                }
            }
            String resolveScript = ScriptResolver.resolveScript(locale);
            if (!resolveScript.isEmpty()) {
                return resolveScript.equals(ScriptResolver.resolveScript(locale2));
            }
            if (!locale.getCountry().isEmpty() && !locale.getCountry().equals(locale2.getCountry())) {
                return false;
            }
            return true;
        }
        return false;
    }
}
