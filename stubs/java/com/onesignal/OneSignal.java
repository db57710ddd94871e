// Stand-in for the OneSignal 4.x push SDK (com.onesignal), which is not served. No push server is reached here: it
// keeps the context and app id the app sets, and hands a received notification to the app's handler.
package com.onesignal;

import android.content.Context;

public final class OneSignal {
    private static Context appContext;
    private static String appId;

    private OneSignal() {
    }

    /** The handler named in the manifest's com.onesignal.NotificationServiceExtension meta-data. */
    public interface OSRemoteNotificationReceivedHandler {
        void remoteNotificationReceived(Context context, OSNotificationReceivedEvent event);
    }

    public static void initWithContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setAppId(String id) {
        appId = id;
    }
}
