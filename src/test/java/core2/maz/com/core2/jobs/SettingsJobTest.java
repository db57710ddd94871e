package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import core2.maz.com.core2.R;
import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.host.AppHostRunner;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.ui.themes.more.MoreFragment;

/** The feed's settings tab: switches are stored and read back, and its log-in row becomes log out once signed in. */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsJobTest {
    private static final String SETTINGS = "{\"sections\": [{\"identifier\": \"settings\", \"type\": \"menu\", \"layout\": \"list\","
            + " \"title\": \"Settings\", \"menus\": ["
            + "{\"identifier\": \"set-notifications\", \"type\": \"settings\", \"action\": \"notifications\", \"title\": \"Notifications\"},"
            + "{\"identifier\": \"set-autoplay\", \"type\": \"settings\", \"action\": \"autoplay\", \"title\": \"Autoplay\"},"
            + "{\"identifier\": \"set-analytics\", \"type\": \"settings\", \"action\": \"analytics_tracking\", \"title\": \"Analytics\"},"
            + "{\"identifier\": \"set-login\", \"type\": \"settings\", \"action\": \"authenticate\", \"title\": \"Log in\"}]}]}";
    private AppHost host;

    @After
    public void stopServers() {
        if (host != null) host.stop();
        System.setProperty("java.vm.name", LoginJobTest.VM);
        System.clearProperty("backend.data");
    }

    @Test
    public void switchesStoredAndLogInRowTurnsToLogOut() throws Exception {
        System.setProperty("backend.data", LoginJobTest.dataWithFeed(SETTINGS).toString());
        host = new AppHost(true);
        LoginJobTest.launch(host);
        MainActivity main = host.waitFor(MainActivity.class, 60_000);
        main.tabLayout.getTabAt(4).select();
        host.waitUntil(() -> row(main, "Log in") != null, 10_000, "settings rows");

        boolean autoplay = PersistentManager.getIsAutoPlayEnabledForDevice();
        boolean analytics = PersistentManager.getIsUserAnalyticsTrackingEnabledForDevice();
        toggle(row(main, "Autoplay"));
        toggle(row(main, "Analytics"));
        assertEquals(!autoplay, PersistentManager.getIsAutoPlayEnabledForDevice());
        assertEquals(!analytics, PersistentManager.getIsUserAnalyticsTrackingEnabledForDevice());

        row(main, "Log in").performClick();
        LoginJobTest.logIn(host.waitFor(LoginActivity.class, 10_000), "viewer@combo88.example", "secret123");
        host.waitUntil(() -> main == host.top() && row(main, main.getString(R.string.kLogOutText)) != null, 20_000, "log out row");
        assertTrue(PersistentManager.isUserAuthenticationDone());
        assertEquals(!autoplay, ((SwitchCompat) row(main, "Autoplay").findViewById(R.id.settingSwitch)).isChecked());
        assertEquals(!analytics, ((SwitchCompat) row(main, "Analytics").findViewById(R.id.settingSwitch)).isChecked());
    }

    private static void toggle(View row) {
        row.findViewById(R.id.settingSwitch).performClick();
    }

    private static RecyclerView rows(MainActivity main) {
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("f4");
        Fragment shown = tab == null || !tab.isAdded() ? null : tab.getChildFragmentManager().findFragmentById(R.id.baseContainer);
        return shown instanceof MoreFragment && shown.getView() != null ? shown.getView().findViewById(R.id.recyclerViewSettings) : null;
    }

    private static View row(MainActivity main, String title) {
        ViewGroup list = rows(main);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.textViewSettings);
            if (text != null && title.contentEquals(text.getText())) return list.getChildAt(i);
        }
        return null;
    }
}
