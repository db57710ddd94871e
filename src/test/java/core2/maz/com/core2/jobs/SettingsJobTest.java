/*
 * Exercises the feed-driven settings tab in MainActivity and the separate SettingActivity. Each
 * tab test launches with one of the three JSON feeds below through LoginJobTest.launchWithFeed,
 * selects tab 4, and waits until row finds a given title, because the rows are built only after
 * the feed loads. The rows and row helpers reach the MoreFragment inside the tab's fragment and
 * scan the laid-out children of its RecyclerView by title text. They return null until that list
 * exists, so every wait simply keeps polling.
 */
package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.features.debug.DebugOptionActivity;
import core2.maz.com.core2.features.support.uidesign.SubscriptionAppHelpActivity;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.host.AppHostRunner;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.DefaultBrowserActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SettingActivity;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.ui.themes.more.MoreFragment;

/**
 * The feed's settings tab: switches are stored and read back, its log-in row becomes log out once
 * signed in and back after logging out, and its cache, help, restore, link, debug and submenu rows do their work; the settings
 * screen's subscription help form mails the feedback address.
 */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsJobTest {
    /**
     * Three rows with switches plus the authenticate row, whose title becomes the log-out text
     * once a user is signed in.
     */
    private static final String SETTINGS = "{\"sections\": [{\"identifier\": \"settings\", \"type\": \"menu\", \"layout\": \"list\","
            + " \"title\": \"Settings\", \"menus\": ["
            + "{\"identifier\": \"set-notifications\", \"type\": \"settings\", \"action\": \"notifications\", \"title\": \"Notifications\"},"
            + "{\"identifier\": \"set-autoplay\", \"type\": \"settings\", \"action\": \"autoplay\", \"title\": \"Autoplay\"},"
            + "{\"identifier\": \"set-analytics\", \"type\": \"settings\", \"action\": \"analytics_tracking\", \"title\": \"Analytics\"},"
            + "{\"identifier\": \"set-login\", \"type\": \"settings\", \"action\": \"authenticate\", \"title\": \"Log in\"}]}]}";
    /**
     * The extras block gives a help address to show by email. The rows cover clearing the cache,
     * help, restore, an external link, the debug screen, and a nested menu whose only child can be
     * reached just by opening it. The link assertion expects ${base} to resolve to
     * AppConfig.BASE_URL.
     */
    private static final String HELP = "{\"extras\": {\"customAppHelp\": {\"showEmail\": true, \"email\": {\"en\": \"help@combo88.example\"}}},"
            + " \"sections\": [{\"identifier\": \"settings\", \"type\": \"menu\", \"layout\": \"list\", \"title\": \"Settings\", \"menus\": ["
            + "{\"identifier\": \"set-cache\", \"type\": \"settings\", \"action\": \"clearOfflineCache\", \"title\": \"Clear cache\"},"
            + "{\"identifier\": \"set-help\", \"type\": \"settings\", \"action\": \"getHelp\", \"title\": \"Help\"},"
            + "{\"identifier\": \"set-restore\", \"type\": \"settings\", \"action\": \"restore\", \"title\": \"Restore\"},"
            + "{\"identifier\": \"set-terms\", \"type\": \"link\", \"action\": \"link\", \"title\": \"Terms\", \"contentUrl\": \"${base}/terms\"},"
            + "{\"identifier\": \"set-debug\", \"type\": \"testing\", \"action\": \"testing\", \"title\": \"Debug\"},"
            + "{\"identifier\": \"set-more\", \"type\": \"menu\", \"action\": \"menu\", \"title\": \"More\", \"menus\": ["
            + "{\"identifier\": \"set-language\", \"type\": \"settings\", \"action\": \"language\", \"title\": \"Language\"}]}]}]}";
    /**
     * Puts the link row first and mixes the language row, which has no work of its own, among
     * switch and action rows. The test that uses this feed sets a tall screen so all seven rows
     * are laid out at once, since row only sees laid-out children.
     */
    private static final String ROWS = "{\"sections\": [{\"identifier\": \"settings\", \"type\": \"menu\", \"layout\": \"list\", \"title\": \"Settings\", \"menus\": ["
            + "{\"identifier\": \"set-terms\", \"type\": \"link\", \"action\": \"link\", \"title\": \"Terms\", \"contentUrl\": \"${base}/terms\"},"
            + "{\"identifier\": \"set-language\", \"type\": \"settings\", \"action\": \"language\", \"title\": \"Language\"},"
            + "{\"identifier\": \"set-cache\", \"type\": \"settings\", \"action\": \"clearOfflineCache\", \"title\": \"Clear cache\"},"
            + "{\"identifier\": \"set-restore\", \"type\": \"settings\", \"action\": \"restore\", \"title\": \"Restore\"},"
            + "{\"identifier\": \"set-autoplay\", \"type\": \"settings\", \"action\": \"autoplay\", \"title\": \"Autoplay\"},"
            + "{\"identifier\": \"set-analytics\", \"type\": \"settings\", \"action\": \"analytics_tracking\", \"title\": \"Analytics\"},"
            + "{\"identifier\": \"set-notifications\", \"type\": \"settings\", \"action\": \"notifications\", \"title\": \"Notifications\"}]}]}";
    private AppHost host;

    @After
    public void stopServers() {
        // Shared teardown for hosts started through LoginJobTest.launchWithFeed; it is also
        // reached with null when a test failed early.
        LoginJobTest.stop(host);
    }

    @Test
    public void switchesStoredAndLogInRowTurnsToLogOut() throws Exception {
        host = LoginJobTest.launchWithFeed(SETTINGS);
        MainActivity main = host.waitFor(MainActivity.class, 60_000);
        // Tab index 4 holds the feed's settings section; its rows can be found only after that
        // fragment has added its list.
        main.tabLayout.getTabAt(4).select();
        host.waitUntil(() -> row(main, "Log in") != null, 10_000, "settings rows");

        // Notifications starts checked before any choice is stored. This is why the toggle below
        // is expected to store false, rather than the opposite of a value read first.
        assertTrue(((SwitchCompat) row(main, "Notifications").findViewById(R.id.settingSwitch)).isChecked()); // on until chosen
        toggle(row(main, "Notifications"));
        assertFalse(PersistentManager.getIsNotificationEnabledForDevice());
        // The autoplay and analytics values are read before toggling and then checked as their
        // inverse, so the test holds whatever the starting values are.
        boolean autoplay = PersistentManager.getIsAutoPlayEnabledForDevice();
        boolean analytics = PersistentManager.getIsUserAnalyticsTrackingEnabledForDevice();
        toggle(row(main, "Autoplay"));
        toggle(row(main, "Analytics"));
        assertEquals(!autoplay, PersistentManager.getIsAutoPlayEnabledForDevice());
        assertEquals(!analytics, PersistentManager.getIsUserAnalyticsTrackingEnabledForDevice());

        // The log-in row opens LoginActivity. The wait then needs main back on top and a row
        // titled with the log-out text, because both change only after log-in completes.
        row(main, "Log in").performClick();
        LoginJobTest.logIn(host.waitFor(LoginActivity.class, 10_000), "viewer@combo88.example", "secret123");
        host.waitUntil(() -> main == host.top() && row(main, main.getString(R.string.kLogOutText)) != null, 20_000, "log out row");
        assertTrue(PersistentManager.isUserAuthenticationDone());
        // After log-in the list is bound again, and each switch must still show the value stored
        // by the earlier toggles, not its default.
        assertEquals(!autoplay, ((SwitchCompat) row(main, "Autoplay").findViewById(R.id.settingSwitch)).isChecked());
        assertEquals(!analytics, ((SwitchCompat) row(main, "Analytics").findViewById(R.id.settingSwitch)).isChecked());
        assertFalse(((SwitchCompat) row(main, "Notifications").findViewById(R.id.settingSwitch)).isChecked());

        // Log out asks for confirmation first; the positive button of the latest dialog confirms
        // it, after which the row must read "Log in" again.
        row(main, main.getString(R.string.kLogOutText)).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitUntil(() -> row(main, "Log in") != null, 10_000, "log in row again");
        assertFalse(PersistentManager.isUserAuthenticationDone());
    }

    @Test
    public void cacheHelpRestoreLinkDebugAndSubmenuRowsDoTheirWork() throws Exception {
        host = LoginJobTest.launchWithFeed(HELP);
        MainActivity main = host.waitFor(MainActivity.class, 60_000);
        main.tabLayout.getTabAt(4).select();
        host.waitUntil(() -> row(main, "Debug") != null, 10_000, "settings rows");
        // The shadow application records intents for activities the app starts, so the mail intent
        // can be read without another app handling it.
        ShadowApplication app = shadowOf(main.getApplication());

        // A one-byte file is written under the cache directory's images folder. It is checked
        // straight after the click, so clearing must finish before performClick returns.
        File cached = new File(main.getCacheDir(), "images/poster.png");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{1});
        row(main, "Clear cache").performClick();
        assertFalse(cached.exists());

        row(main, "Help").performClick(); // the feed's help address
        // The help row starts an ACTION_SENDTO intent. Its data is a mailto URI holding the feed's
        // address percent-encoded, so the at sign appears as %40.
        Intent mail = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help%40combo88.example", mail.getDataString());

        row(main, "Restore").performClick();
        // Restore is checked only by its completion toast, read through ShadowToast.
        assertEquals(main.getString(R.string.text_restore_operation_finished), ShadowToast.getTextOfLatestToast());

        row(main, "Terms").performClick();
        DefaultBrowserActivity web = host.waitFor(DefaultBrowserActivity.class, 10_000);
        // The browser activity gets the link in its web_url_key extra, with ${base} already
        // resolved to AppConfig.BASE_URL.
        assertEquals(AppConfig.BASE_URL + "/terms", web.getIntent().getStringExtra("web_url_key"));
        // Finishing the browser and waiting for main keeps the later row clicks on the home
        // activity's list.
        web.finish();
        host.waitUntil(() -> main == host.top(), 10_000, "back home");

        // The PDF goes in the external "Pdfs" folder that FileManager returns. The debug screen's
        // "Delete PDFs" entry must remove it, and the wait lets the deletion finish some time
        // after the click.
        File pdf = new File(FileManager.getFolderOnExternalDirectory("Pdfs"), "issue-1.pdf");
        Files.write(pdf.toPath(), new byte[]{1});
        row(main, "Debug").performClick();
        DebugOptionActivity debug = host.waitFor(DebugOptionActivity.class, 10_000);
        CatalogueUser.text(debug, "Delete PDFs").performClick();
        host.waitUntil(() -> !pdf.exists(), 10_000, "PDFs deleted");
        debug.finish();
        host.waitUntil(() -> main == host.top(), 10_000, "back home");

        // The submenu's child row "Language" is looked for in the same RecyclerView that row
        // scans, so the submenu must show as a settings list in that container.
        row(main, "More").performClick(); // a submenu opens in the section as its own settings list
        host.waitUntil(() -> row(main, "Language") != null, 10_000, "submenu rows");
    }

    /** Back on the tab its rows are bound again, each to its own work: a row with none does nothing. */
    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void rowsBoundAgainOnReturnDoOnlyTheirOwnWork() throws Exception {
        host = LoginJobTest.launchWithFeed(ROWS);
        MainActivity main = host.waitFor(MainActivity.class, 60_000);
        main.tabLayout.getTabAt(4).select();
        host.waitUntil(() -> row(main, "Notifications") != null, 10_000, "settings rows");
        // Leaving for the browser and coming back makes the tab bind its rows again; the settle
        // lets that binding finish before the check.
        row(main, "Terms").performClick();
        host.waitFor(DefaultBrowserActivity.class, 10_000).finish();
        host.waitUntil(() -> main == host.top(), 10_000, "back home");
        CatalogueUser.settle(host, 500);

        File cached = new File(main.getCacheDir(), "images/poster.png");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{1});
        // The language row has no work of its own here. If binding again had given it another
        // row's listener, such as Clear cache's, the file written just before would be deleted.
        row(main, "Language").performClick();
        assertTrue(cached.exists());
    }

    @Test
    public void subscriptionHelpFormMailsTheFeedbackAddress() throws Exception {
        // Uses the default feed through AppHost(true) and opens the separate SettingActivity with
        // LoginJobTest.openSettings.
        host = new AppHost(true);
        host.launch();
        SettingActivity settings = LoginJobTest.openSettings(host);
        // containsAll ignores order and any extra texts, so only the presence of these visible
        // labels is checked.
        assertTrue(AppHost.visibleTexts(settings).containsAll(List.of("Settings", "Log in", "Notifications", "Autoplay", "Subscription help", "Restore purchases")));
        assertEquals("Parental control", ((TextView) settings.findViewById(R.id.tvParentalLock)).getText().toString()); // the feed's word, below the fold
        settings.findViewById(R.id.tvSubscriptionHelp).performClick();
        SubscriptionAppHelpActivity help = host.waitFor(SubscriptionAppHelpActivity.class, 10_000);
        assertEquals(help.getString(R.string.kSubscriptionsHelp), help.getTitle().toString());

        View send = help.findViewById(R.id.sendEmailButton);
        // The send button's enabled state follows the message field: disabled while it is empty,
        // enabled once any text is typed.
        assertFalse(send.isEnabled()); // nothing written yet
        ((EditText) help.findViewById(R.id.edtMessage)).setText("My rental does not play.");
        assertTrue(send.isEnabled());
        send.performClick();
        Intent mail = shadowOf(help.getApplication()).getNextStartedActivity();
        // The expected data is built with Uri.encode, so it matches the percent-encoded address in
        // the mailto URI.
        assertEquals("mailto:" + Uri.encode(AppConfig.FEEDBACK_EMAIL), mail.getDataString());
        // contains is used because the mail body may hold more text around the typed message.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("My rental does not play."));
    }

    /** A tap by hand on the row's switch (pressed while it toggles). */
    private static void toggle(View row) {
        View settingSwitch = row.findViewById(R.id.settingSwitch);
        // The pressed flag is set only around performClick and cleared right after, so no pressed
        // state is left on the switch for later toggles.
        settingSwitch.setPressed(true);
        settingSwitch.performClick();
        settingSwitch.setPressed(false);
    }

    private static RecyclerView rows(MainActivity main) {
        // "f4" is the tag looked up for tab 4's fragment; a missing fragment, or one not yet
        // added, gives null.
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("f4");
        Fragment shown = tab == null || !tab.isAdded() ? null : tab.getChildFragmentManager().findFragmentById(R.id.baseContainer);
        // Any fragment in baseContainer other than a MoreFragment, or one without a view, gives
        // null; row then returns null and the callers' waits keep polling.
        return shown instanceof MoreFragment && shown.getView() != null ? shown.getView().findViewById(R.id.recyclerViewSettings) : null;
    }

    private static View row(MainActivity main, String title) {
        ViewGroup list = rows(main);
        // Only children the RecyclerView has laid out are scanned, so a row outside that range is
        // not found; a null list means zero iterations.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.textViewSettings);
            // contentEquals compares the title against the CharSequence's characters directly, so
            // styled text still matches.
            if (text != null && title.contentEquals(text.getText())) return list.getChildAt(i);
        }
        return null;
    }
}
