/*
 * Holds one lazily created instance over a private preferences file, tied to the application
 * context. get creates that instance from MyApplication on first use if init was not called. The
 * setter and the getter share one key for the country code. Reading falls back from the stored
 * value to the network country and then to the locale, and the result is always upper case.
 */
package core2.maz.com.core2.utills;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Preferences of the BConnect services: the default country sent with searches.
 */
public class BConnectPreference {
    private static final String PREFS = "BConnectPreference";
    private static final String KEY_DEFAULT_COUNTRY_ALPHA = "default_country_alpha";
    private static BConnectPreference instance;
    private final Context context;
    private final SharedPreferences preferences;

    private BConnectPreference(Context context) {
        // The application context is kept, so an Activity passed in is not held by the static
        // instance.
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        // Later calls keep the first instance, and a different context passed afterwards is
        // ignored.
        if (instance == null) instance = new BConnectPreference(context);
    }

    public static BConnectPreference get() {
        if (instance == null) init(core2.maz.com.core2.application.MyApplication.getAppContext());
        return instance;
    }

    public void clear() {
        // Removes every key in the file, the stored country included, so the next read falls back
        // to the network or the locale.
        preferences.edit().clear().apply();
    }

    public void setDefaultCountryAlpha(String country) {
        // The value goes through LocationUtils.getCountryAlpha2 before it is stored.
        preferences.edit().putString(KEY_DEFAULT_COUNTRY_ALPHA, LocationUtils.getCountryAlpha2(country)).apply();
    }

    /** The stored country, else the network's, else the device locale's (ISO alpha-2). */
    public String getDefaultCountryAlpha() {
        String country = preferences.getString(KEY_DEFAULT_COUNTRY_ALPHA, null);
        if (!AppUtils.isEmpty(country)) return country;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service skips straight to the locale.
        country = telephony == null ? null : LocationUtils.getCountryAlpha2(telephony.getNetworkCountryIso());
        if (AppUtils.isEmpty(country)) country = Locale.getDefault().getCountry();
        // Every source is upper-cased alike, so a network code "fr" becomes "FR".
        return country.toUpperCase(Locale.ENGLISH);
    }
}
