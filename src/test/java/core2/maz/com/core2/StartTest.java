/*
 * Drives the whole app through AppHost: a launch from the launcher intent up to MainActivity, then
 * the work WorkManager runs afterwards, and the retry path when the backend is down. AppHostRunner
 * with lazy Application loading lets AppHost.launch create the Application itself, after the
 * servers and base URLs are set. Each test builds its own AppHost, and the @After hook stops its
 * servers whatever the outcome.
 */
package core2.maz.com.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.host.AppHostRunner;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.RetryActivity;

/** The app's start, from its launcher to the home screen, against the stand-in backend. */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {
    private AppHost host;

    @After
    public void stopServers() {
        // host is null if a test failed before creating it.
        if (host != null) host.stop();
    }

    @Test
    public void launcherOpensHomeWithTabsOfTheFeedThenRefreshesOnTimeAndInTheBackground() throws Exception {
        // The backend is up from the start.
        host = new AppHost(true);
        Application app = host.launch();
        assertTrue(app instanceof MyApplication);
        // Steps the app until MainActivity is on top, for at most 60 s of wall-clock time.
        MainActivity main = host.waitFor(MainActivity.class, 60_000);

        assertEquals(List.of("Home", "TV Guide", "My List", "Downloads", "Search"), tabTitles(main));
        // The home section's edge row: its first cell, and the next one at the screen's edge.
        host.waitUntil(() -> host.top() instanceof MainActivity && AppHost.visibleTexts(host.top()).containsAll(List.of("Featured", "Movies")),
                20_000, "home's first cells");
        WorkManager work = WorkManager.getInstance(app);
        // The unique work named 1006 has to reach SUCCEEDED within 30 s.
        host.waitUntil(() -> last(work, "1006").getState() == WorkInfo.State.SUCCEEDED, 30_000, "purchase check on resume");
        // Before REFRESH_TIME passes, nothing has been enqueued under 1002.
        assertNull(last(work, "1002"));
        // Moves the app's clock by REFRESH_TIME at once instead of waiting it out.
        host.step(Duration.ofMillis(MyApplication.REFRESH_TIME));
        WorkInfo timed = last(work, "1002"); // the feed refresh is due
        assertNotNull(timed);
        host.waitUntil(() -> last(work, "1002").getState() == WorkInfo.State.SUCCEEDED, 30_000, "feed refreshed");
        // Going home pauses and stops MainActivity, after which a new request appears under the
        // same unique name.
        host.pressHome();
        assertNotEquals(timed.getId(), last(work, "1002").getId()); // and again when the app goes to the background
    }

    /**
     * The newest WorkInfo under a unique work name, or null if none was ever enqueued.
     */
    private static WorkInfo last(WorkManager work, String name) {
        try {
            List<WorkInfo> infos = work.getWorkInfosForUniqueWork(name).get();
            return infos.isEmpty() ? null : infos.get(infos.size() - 1);
        } catch (Exception e) {
            // Rethrown unchecked, so last can be called inside the BooleanSupplier lambdas passed
            // to waitUntil.
            throw new AssertionError(e);
        }
    }

    @Test
    public void retryScreenWhenBackendIsDownThenHomeOnceItIsUp() throws Exception {
        // The backend is not started, so the app's first requests to its port fail.
        host = new AppHost(false);
        host.launch();
        // Up to 90 s for the app to give up and show the retry screen.
        RetryActivity retry = host.waitFor(RetryActivity.class, 90_000);

        // The backend binds the same port the app was given, so the retry reaches it.
        host.backendUp();
        retry.findViewById(R.id.retryButton).performClick();
        assertEquals("Home", tabTitles(host.waitFor(MainActivity.class, 60_000)).get(0));
    }

    private static List<String> tabTitles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        TabLayout tabs = main.tabLayout;
        // String.valueOf turns a tab without text into "null" instead of throwing.
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        return titles;
    }
}
