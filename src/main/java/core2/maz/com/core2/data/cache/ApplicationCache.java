/*
 * A single instance is created when the class loads and is reached through getInstance.
 * countryList is volatile, so a list set on one thread is visible to reads on any other.
 */
package core2.maz.com.core2.data.cache;

import core2.maz.com.core2.data.model.CountryList;

/**
 * Data the app reads once per run from its bundled assets (the country list).
 */
public class ApplicationCache {
    private static final ApplicationCache instance = new ApplicationCache();
    private volatile CountryList countryList;

    public static ApplicationCache getInstance() {
        return instance;
    }

    public void setCountryList(CountryList countryList) {
        this.countryList = countryList;
    }
}
