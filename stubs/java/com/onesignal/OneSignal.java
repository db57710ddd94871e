// Stand-in for the OneSignal 4.x push SDK (com.onesignal), which is not served. No push server is reached here: it
// keeps the context and app id the app sets, and hands a received notification to the app's handler.
package com.onesignal;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONObject;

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
        // OneSignal would register the device for push with this id; here the id is only kept so
        // that receive will run.
        appId = id;
    }

    /**
     * A push from OneSignal's server (here only a test's own call): once the app has initialised
     * the SDK, a new instance of the handler the manifest names gets it, as the SDK does.
     */
    public static void receive(JSONObject additionalData) throws Exception {
        if (appContext == null || appId == null || appId.isEmpty()) return;
        String handler = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("com.onesignal.NotificationServiceExtension");
        ((OSRemoteNotificationReceivedHandler) Class.forName(handler).getDeclaredConstructor().newInstance())
                .remoteNotificationReceived(appContext, new OSNotificationReceivedEvent(new OSNotification(additionalData)));
    }
}
