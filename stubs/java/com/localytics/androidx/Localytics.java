// Stand-in for the Localytics SDK (com.localytics.androidx), which is not served. There is no Localytics server:
// auto-integration remembers the application it was given, once; tagged events go to logcat, and only after that.
package com.localytics.androidx;

import android.app.Application;
import android.util.Log;

import java.util.Map;

public final class Localytics {
    private static Application application;

    private Localytics() {
    }

    public static void autoIntegrate(Application app) {
        // Localytics also registers activity lifecycle callbacks here; this stub only records the
        // app.
        if (application == null) application = app;
    }

    public static void tagEvent(String eventName, Map<String, String> attributes) {
        if (application != null) Log.d("Localytics", eventName + " " + attributes);
    }
}
