package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;

import core2.maz.com.core2.features.notification.MyFirebaseMessagingService;
import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.host.AppHostRunner;
import core2.maz.com.core2.ui.activities.MainActivity;

/** A push message while the app runs: its notification, then the user's tap on it. */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushActionsJobTest {
    private AppHost host;

    @After
    public void stopServers() {
        if (host != null) host.stop();
    }

    @Test
    public void tapOnPushNotificationOpensTheAppWithItsMessage() throws Exception {
        host = new AppHost(true);
        host.launch();
        MainActivity before = host.waitFor(MainActivity.class, 60_000);

        Bundle data = new Bundle();
        data.putString("notification_msg", "New episode out");
        data.putString("title", "Combo");
        data.putString("l_url", "https://example.invalid/item/v-1");
        data.putString("articleId", "v-1");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) host.top().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(2, shown.actions.length); // dismiss and save, as the message names an item
        shown.contentIntent.send();

        // The worker opens the app at its launcher, which hands the message on to the main screen.
        host.waitUntil(() -> host.top() instanceof MainActivity && host.top() != before, 30_000, "app not opened");
        assertEquals("New episode out", host.top().getIntent().getStringExtra("notification_msg"));
        assertEquals("https://example.invalid/item/v-1", host.top().getIntent().getStringExtra("l_url"));
    }
}
