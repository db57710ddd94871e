package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.epg.EPGVerticalFragment;
import core2.maz.com.core2.features.epg.EpgVerticalUtils;
import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.host.AppHostRunner;
import core2.maz.com.core2.ui.activities.MainActivity;

/** The TV Guide tab: today's programmes of the channel from the backend's schedule (UTC), as a list on phones (ended ones left out) or a grid on tablets. */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w400dp-h2000dp")
public class TvGuideJobTest {
    private static final String[] PROGRAMMES = {"Morning Show", "Midday Movie", "Evening News"};
    private static final int[] END_HOURS = {9, 14, 20};
    private AppHost host;

    @After
    public void stopServers() {
        LoginJobTest.stop(host);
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

    /** A guide with no channels yet opens on its dates. */
    @Test
    public void tvGuideWithoutChannelsOpensOnItsDates() throws Exception {
        host = LoginJobTest.launchWithFeed("{\"sections\": [{\"identifier\": \"guide-2\", \"type\": \"menu\", \"layout\": \"epg\", \"title\": \"Guide Two\", \"menus\": []}]}");
        MainActivity main = host.waitFor(MainActivity.class, 60_000);

        main.tabLayout.getTabAt(4).select();
        CatalogueUser.settle(host, 1500);
        assertEquals("Guide Two", String.valueOf(main.toolbar.getTitle()));
    }

    /** A programme given by its start and length, with no end, leaves the guide working. */
    @Test
    public void tvGuideWithAProgrammeGivenByItsLengthOpens() throws Exception {
        host = LoginJobTest.launchWithFeed("{\"sections\": [{\"identifier\": \"guide-2\", \"type\": \"menu\", \"layout\": \"epg\", \"title\": \"Guide Two\", \"menus\": ["
                + "{\"identifier\": \"ch-2\", \"type\": \"live\", \"title\": \"Combo Two\", \"menus\": ["
                + "{\"identifier\": \"prog-21\", \"type\": \"vid\", \"title\": \"Late Film\", \"epgStartTime\": \"${today} 23:00:00\", \"duration\": \"3600\"}]}]}]}");
        MainActivity main = host.waitFor(MainActivity.class, 60_000);

        main.tabLayout.getTabAt(4).select();
        host.waitUntil(() -> AppHost.visibleTexts(main).contains("Combo Two"), 20_000, "no channel");
    }

    /** On a tablet the guide is the grid from now on: the channel beside its programmes, gaps marked. */
    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void tvGuideTabOnATabletShowsTheProgrammeGrid() throws Exception {
        host = new AppHost(true);
        host.launch();
        MainActivity main = host.waitFor(MainActivity.class, 60_000);

        main.tabLayout.getTabAt(1).select();
        host.waitUntil(() -> AppHost.visibleTexts(main).contains("Combo One"), 20_000, "no channel");
        assertNull(main.findViewById(R.id.epgDataRecyclerView));
        List<String> cells = new ArrayList<>();
        for (View view : CatalogueUser.find(main, v -> v instanceof TextView)) cells.add(((TextView) view).getText().toString());
        int hour = LocalTime.now(ZoneOffset.UTC).getHour();
        for (int i = 0; i < PROGRAMMES.length; i++) assertEquals(cells.toString(), hour < END_HOURS[i], cells.contains(PROGRAMMES[i]));
        if (hour < 19) assertTrue(cells.contains(main.getString(R.string.no_program_data_available))); // the gap before the evening news
        // The date cell tops the channel column, beside the time header; the first channel's row is under it.
        View row = (View) CatalogueUser.text(main, "Combo One").getParent();
        assertEquals(row, ((ViewGroup) row.getParent()).getChildAt(1));
    }

    /** Each date page the guide's pager makes shows its own date, also when another page was made after it. */
    @Test
    public void tvGuideDatePagesKeepTheirOwnDate() throws Exception {
        MainActivity main = openGuide(0, programme("Tomorrow Show", 0, day(1) + " 06:00:00", day(1) + " 07:00:00", null),
                programme("Day Two Show", 0, day(2) + " 06:00:00", day(2) + " 07:00:00", null));
        EPGVerticalFragment guide = null;
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            for (Fragment fragment : page.getChildFragmentManager().getFragments()) {
                if (fragment instanceof EPGVerticalFragment && fragment.isResumed()) guide = (EPGVerticalFragment) fragment;
            }
        }
        Fragment tomorrow = guide.getViewPagerAdapter().createFragment(1);
        guide.getViewPagerAdapter().createFragment(2);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tomorrow).commitNow();
        CatalogueUser.settle(host, 1500);
        List<String> texts = AppHost.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains("Tomorrow Show") && !texts.contains("Day Two Show"));
    }

    /** A programme given by its start time and length, with an empty end, is listed on its date. */
    @Test
    public void tvGuideListsAProgrammeWithAnEmptyEnd() throws Exception {
        MainActivity main = openGuide(1, programme("Night Show", 6, "22:00:00", "", "1800"));
        assertTrue(AppHost.visibleTexts(main).toString(), AppHost.visibleTexts(main).contains("Night Show"));
    }

    /** A programme whose first part has no end nor length is listed once its next part completes it, after the programme before it. */
    @Test
    public void tvGuideListsAProgrammeCompletedByItsNextPart() throws Exception {
        MainActivity main = openGuide(1, programme("Early Show", 4, "06:00:00", "07:00:00", null),
                programme("Late Film", 5, "18:00:00", "", ""), programme("Late Film Part Two", 5, "18:30:00", "19:00:00", null));
        List<String> texts = AppHost.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains("Early Show") && texts.contains("Late Film"));
    }

    /** On a Spanish device (a language the app offers), a start time written with English day and month names shows its time. */
    @Test
    @Config(qualifiers = "es-w400dp-h2000dp")
    public void tvGuideOnASpanishDeviceShowsStartTimesWithEnglishNames() throws Exception {
        String start = new SimpleDateFormat("EEE MMM d HH:mm:ss zzz yyyy", Locale.ENGLISH).format(Timestamp.valueOf(day(1) + " 19:00:00"));
        Locale language = Locale.getDefault();
        Locale.setDefault(new Locale("es", "ES"));
        try {
            MainActivity main = openGuide(1, programme("Tomorrow Show", 0, day(1) + " 06:00:00", day(1) + " 07:00:00", null),
                    programme("Evening Film", 0, start, "20:00:00", null));
            List<String> texts = AppHost.visibleTexts(main);
            assertTrue(texts.toString(), texts.contains(EpgVerticalUtils.INSTANCE.convertHoursToFormat("19:00")));
        } finally {
            Locale.setDefault(language);
        }
    }

    /** Launches the app with a guide whose one channel has these programmes, and opens the guide on the date tab at index date. */
    private MainActivity openGuide(int date, String... programmes) throws Exception {
        host = LoginJobTest.launchWithFeed("{\"sections\": [{\"identifier\": \"guide-2\", \"type\": \"menu\", \"layout\": \"epg\", \"title\": \"Guide Two\", \"menus\": ["
                + "{\"identifier\": \"ch-2\", \"type\": \"live\", \"title\": \"Combo Two\", \"menus\": [" + String.join(",", programmes) + "]}]}]}");
        MainActivity main = host.waitFor(MainActivity.class, 60_000);
        main.tabLayout.getTabAt(4).select();
        host.waitUntil(() -> AppHost.visibleTexts(main).contains("Combo Two"), 20_000, "no channel");
        ((TabLayout) main.findViewById(R.id.calenderDateTabLayout)).getTabAt(date).select();
        CatalogueUser.settle(host, 1500);
        return main;
    }

    /** A programme of the channel; a null end or length is left out. */
    private static String programme(String title, int epgId, String start, String end, String duration) {
        return "{\"identifier\": \"" + title + "\", \"type\": \"vid\", \"title\": \"" + title + "\", \"epgId\": " + epgId + ", \"epgStartTime\": \"" + start + "\""
                + (end == null ? "" : ", \"epgEndTime\": \"" + end + "\"") + (duration == null ? "" : ", \"duration\": \"" + duration + "\"") + "}";
    }

    /** The date this many days after today on the device, as the guide's feed writes it. */
    private static String day(int days) {
        return LocalDate.now().plusDays(days).toString();
    }
}
