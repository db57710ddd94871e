/*
 * Builds a lookup from upper-case ISO alpha-3 codes and English country names to alpha-2 codes,
 * either on the first lookup or when called at start. getCountryAlpha2 upper-cases its input the
 * same way and passes two-letter input straight through.
 */
package core2.maz.com.core2.utills;

import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Country codes: ISO alpha-3 and country names to ISO alpha-2, filled once at start.
 */
public class LocationUtils {
    private static final HashMap<String, String> COUNTRY_MAP = new HashMap<>();

    private LocationUtils() {
    }

    public static synchronized void fillCountryMapData() {
        // A non-empty map means it is already filled, so repeat calls return at once; synchronized
        // stops two first callers from filling it together.
        if (!COUNTRY_MAP.isEmpty()) return;
        for (String alpha2 : Locale.getISOCountries()) {
            Locale locale = new Locale("", alpha2);
            // getISO3Country throws MissingResourceException for countries without an alpha-3
            // code; those still get their English-name entry below.
            try {
                COUNTRY_MAP.put(locale.getISO3Country().toUpperCase(Locale.ENGLISH), alpha2);
            } catch (MissingResourceException ignored) {
            }
            COUNTRY_MAP.put(locale.getDisplayCountry(Locale.ENGLISH).toUpperCase(Locale.ENGLISH), alpha2);
        }
    }

    /** An alpha-2 code for an alpha-2, alpha-3 code or English country name; null when unknown. */
    public static String getCountryAlpha2(String country) {
        if (AppUtils.isEmpty(country)) return null;
        String key = country.trim().toUpperCase(Locale.ENGLISH);
        // Any two-letter input is returned upper-cased without checking that it is a real code, so
        // " us " gives "US".
        if (key.length() == 2) return key;
        fillCountryMapData();
        return COUNTRY_MAP.get(key);
    }
}
