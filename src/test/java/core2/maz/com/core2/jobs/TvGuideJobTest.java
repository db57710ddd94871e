package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import core2.maz.com.core2.R;
import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.host.AppHostRunner;
import core2.maz.com.core2.ui.activities.MainActivity;

/** The TV Guide tab: today's programmes of the channel from the backend's schedule (UTC), ended ones left out. */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w400dp-h2000dp")
public class TvGuideJobTest {
    private static final String[] PROGRAMMES = {"Morning Show", "Midday Movie", "Evening News"};
    private static final int[] END_HOURS = {9, 14, 20};
    private AppHost host;

    @After
    public void stopServers() {
        if (host != null) host.stop();
    }

    @Test
    public void tvGuideTabListsTodaysProgrammesNotYetEnded() throws Exception {
        host = new AppHost(true);
        host.launch();
        MainActivity main = host.waitFor(MainActivity.class, 60_000);

        main.tabLayout.getTabAt(1).select();
        host.waitUntil(() -> AppHost.visibleTexts(main).contains("Combo One"), 20_000, "no channel");
        RecyclerView rows = main.findViewById(R.id.epgDataRecyclerView);
        host.waitUntil(() -> rows.getAdapter() != null && rows.getChildCount() == rows.getAdapter().getItemCount(), 5_000, "rows not laid out");
        List<String> texts = AppHost.visibleTexts(main);
        int hour = LocalTime.now(ZoneOffset.UTC).getHour();
        for (int i = 0; i < PROGRAMMES.length; i++) {
            assertEquals(texts.toString(), hour < END_HOURS[i], texts.contains(PROGRAMMES[i]));
        }
    }
}
