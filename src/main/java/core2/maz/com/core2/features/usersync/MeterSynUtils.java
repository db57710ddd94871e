/*
 * Starts a new metering period from the background sync. It does nothing without an application
 * context or when the feed gives no free views.
 */
package core2.maz.com.core2.features.usersync;

import android.content.Context;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.managers.MeteringManager;

/**
 * Keeps the view metering in step with the calendar: the background sync starts a new metering
 * period (and its free views) once the stored one has passed.
 */
public class MeterSynUtils {

    public static void callRequestForGetMeterSyn() {
        Context context = MyApplication.getAppContext();
        if (context != null && MeteringManager.isMeteringExist()) {
            // resetDate clears the counted views only once the stored period has run out, so
            // calling this on every sync keeps the current period intact.
            MeteringManager.resetDate(context);
        }
    }
}
