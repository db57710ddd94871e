package core2.maz.com.core2.features.notification;

import android.app.Activity;
import android.os.Bundle;

import core2.maz.com.core2.features.workmanager.WorkerHelperKt;

/**
 * The invisible activity a tap on the app's push notification starts. From Android 12 on, the app may
 * start its screens only while one of its windows shows, not from a receiver or background work that the
 * tap started; this activity hands the tap to the notification-open job and stays (without history)
 * until that job's screen covers it.
 */
public class NotificationTapActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WorkerHelperKt.callNotificationEventWorker(this, getIntent());
    }
}
