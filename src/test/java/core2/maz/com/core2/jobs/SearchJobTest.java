/*
 * Types two queries into the search tab's field and reads the result line after each: first a
 * query that matches nothing, then one that matches a single item. The same TextView is read both
 * times, so the second check also shows the line is updated in place. Tapping the match must then
 * open its item page with the same title.
 */
package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import core2.maz.com.core2.R;
import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.host.AppHostRunner;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity;

/** Search the catalogue from the search tab: results, no results, and a result's page. */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchJobTest {
    private AppHost host;

    @After
    public void stop() {
        if (host != null) host.stop();
    }

    @Test
    public void typedQueryListsMatchingItemsAndOpensOne() throws Exception {
        host = new AppHost(true);
        MainActivity main = CatalogueUser.start(host);
        main.viewPager.setCurrentItem(4, false); // the Search tab
        CatalogueUser.settle(host, 1000);
        // Found by id among the activity's views; get(0) throws if the search tab has not built
        // its field yet.
        EditText query = (EditText) CatalogueUser.find(main, v -> v.getId() == R.id.searchEditText).get(0);

        // Only a settle follows setText, so the search must start from the text change itself,
        // with no submit action.
        query.setText("zzzz");
        CatalogueUser.settle(host, 2000);
        TextView count = (TextView) CatalogueUser.find(main, v -> v.getId() == R.id.tv_search_results).get(0);
        assertEquals(main.getString(R.string.kSearchEmptyText), count.getText().toString());

        query.setText("city");
        CatalogueUser.settle(host, 2000);
        // The line is the match count followed by the localised "results" word; "city" matches one
        // item, giving "1 " plus that string.
        assertEquals("1 " + main.getString(R.string.kResults), count.getText().toString());
        CatalogueUser.tap(CatalogueUser.text(main, "City Lights"));
        InterstitialActivity page = host.waitFor(InterstitialActivity.class, 10_000);
        CatalogueUser.settle(host, 1000);
        assertEquals("City Lights", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
    }
}
