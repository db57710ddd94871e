// Stand-in for the Localytics SDK (com.localytics.androidx), which is not served. There is no Localytics server:
// auto-integration only remembers the application it was given, once.
package com.localytics.androidx;

import android.app.Application;

public final class Localytics {
    private static Application application;

    private Localytics() {
    }

    public static void autoIntegrate(Application app) {
        if (application == null) application = app;
    }
}
