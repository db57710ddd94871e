package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.onesignal.OneSignal;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.responsemodel.SavedArticlesResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SignatureResponseModel;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.tvod.TvodConnectAPIClient;
import core2.maz.com.core2.features.tvod.model.requestModel.AppUsers;
import core2.maz.com.core2.features.tvod.model.requestModel.LoginRequest;
import core2.maz.com.core2.features.tvod.model.responseModel.LoginResponse;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.GenericUtilsKt;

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
        // The tap starts an activity of the app's: from Android 12 on, one from a receiver or a worker would be refused.
        assertTrue(shadowOf(shown.contentIntent).isActivity());
        shown.contentIntent.send();

        // The worker opens the app at its launcher, which hands the message on to the main screen.
        host.waitUntil(() -> host.top() instanceof MainActivity && host.top() != before, 30_000, "app not opened");
        assertEquals("New episode out", host.top().getIntent().getStringExtra("notification_msg"));
        assertEquals("https://example.invalid/item/v-1", host.top().getIntent().getStringExtra("l_url"));
    }

    /**
     * Save on a push about a free item saves it to the signed-in user's list; on a locked one it is
     * refused with the locked message; Dismiss only clears the notification.
     */
    @Test
    public void saveActionSavesTheItemUnlessLockedAndDismissClearsIt() throws Exception {
        host = new AppHost(true);
        host.launch();
        host.waitFor(MainActivity.class, 60_000);
        SignatureResponseModel signature = PersistentManager.getSignatureInfo();
        LoginResponse login = TvodConnectAPIClient.getRequest().emailLoginTvod(new LoginRequest(
                new AppUsers("viewer@combo88.example", "secret123", AppConfig.AppId), signature.getLocale_id(),
                GenericUtilsKt.getAppLanguage(signature), GenericUtilsKt.getPlatform(), AppConfig.TVOD_API_KEY)).execute().body();
        PersistentManager.setAuthToken(login.getToken());
        NotificationManager manager = (NotificationManager) host.top().getSystemService(Context.NOTIFICATION_SERVICE);

        push("vid-1", "Ocean Depths is new").actions[1].actionIntent.send();
        host.waitUntil(() -> saved(login.getToken(), signature).contains("c-vid-1"), 20_000, "item not saved");
        host.waitUntil(() -> shadowOf(manager).getAllNotifications().isEmpty(), 5_000, "notification not cleared");

        push("vid-3", "Desert Run is new").actions[1].actionIntent.send();
        host.waitUntil(() -> host.top().getString(R.string.feed_locked_save_msg).equals(ShadowToast.getTextOfLatestToast()), 20_000, "no locked message");
        assertFalse(saved(login.getToken(), signature).contains("c-vid-3"));

        push("vid-1", "Ocean Depths again").actions[0].actionIntent.send();
        host.waitUntil(() -> shadowOf(manager).getAllNotifications().isEmpty(), 20_000, "notification not dismissed");
    }

    /**
     * A OneSignal push reaches the handler the manifest names, which shows the app's own notification;
     * one without additional data is passed over.
     */
    @Test
    public void oneSignalPushShowsTheAppsNotification() throws Exception {
        host = new AppHost(true);
        host.launch();
        host.waitFor(MainActivity.class, 60_000);

        OneSignal.receive(new JSONObject().put("notification_msg", "Live tonight").put("title", "Combo").put("articleId", "live-1"));
        NotificationManager manager = (NotificationManager) host.top().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Live tonight", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(2, shown.actions.length);

        OneSignal.receive(null); // a push with no additional data shows nothing of the app's
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    /**
     * From the launch, on a device with Play services whose user allows notifications: the push SDK
     * takes its config from the push stand-in and subscribes the user with the token Play services
     * gave; the pages browsed, the log-in's external id, and a push of its own shown and tapped reach the stand-in.
     */
    @Test
    public void pushSdkSubscribesTheUserAndTracksPagesLogInAndItsPushShownAndTapped() throws Exception {
        host = new AppHost(true);
        host.launch(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = host.waitFor(MainActivity.class, 60_000);
        CatalogueUser.settle(host, 1500);
        CatalogueUser.tap(CatalogueUser.text(main, "Featured"));
        host.waitUntil(() -> sent("view_page", "page_url", "combo88://Home/Featured"), 20_000, "no view_page of the section");
        BrowseSectionJobTest.logIn(host, main);
        host.waitUntil(() -> sent("profile", "external_id", "viewer@combo88.example"), 20_000, "no profile with the external id");

        Bundle data = new Bundle();
        data.putString("pn_notification", "{\"title\": \"New episode\", \"body\": \"Season 2 is out\"}");
        data.putString("pn_data", "{\"notification_id\": 501, \"landing_url\": \"combo88://item/42\"}");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        JsonObject impression = host.push.awaitEvent("notification_impression", 10_000);
        assertEquals(1088, impression.get("domain_id").getAsInt()); // the app id of the stand-in's config
        assertEquals(impression.get("token").getAsString(), host.push.token(impression.get("velsarix_unique_user_id").getAsString()));

        NotificationManager manager = (NotificationManager) host.top().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        host.step(Duration.ZERO); // the tap opens the push SDK's receiver
        assertEquals(501, host.push.awaitEvent("notification_click", 10_000).getAsJsonObject("data").get("notification_id").getAsInt());
    }

    /** Whether the push stand-in got an event of this action whose data has this value. */
    private boolean sent(String action, String key, String value) {
        return host.push.receivedEvents().stream().anyMatch(event -> action.equals(event.get("action").getAsString())
                && new JsonPrimitive(value).equals(event.getAsJsonObject("data").get(key)));
    }

    /** Shows a push about the item, as the push service hands it over; the notification. */
    private Notification push(String articleId, String message) throws Exception {
        Bundle data = new Bundle();
        data.putString("notification_msg", message);
        data.putString("title", "Combo");
        data.putString("articleId", articleId);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) host.top().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            if (message.contentEquals(shown.extras.getCharSequence(Notification.EXTRA_TEXT))) return shown;
        }
        throw new AssertionError("no notification " + message);
    }

    /** The cids the backend keeps as the user's saved items. */
    private static List<String> saved(String token, SignatureResponseModel signature) {
        List<String> cids = new ArrayList<>();
        try {
            SavedArticlesResponseModel list = TvodConnectAPIClient.getRequest().getSavedItemList("Bearer " + token, 1,
                    signature.getLocale_id(), GenericUtilsKt.getAppLanguage(signature)).execute().body();
            for (Menu menu : list.getContents()) cids.add(menu.getCid());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return cids;
    }
}
