/*
 * Builds the player HTML page with PlayerHtmlBuilder from a config with YouboraOptions analytics,
 * and checks the text of the page. The builder gets no second argument and false as its third, and
 * the page is rendered with the Robolectric application as context.
 */
package com.valsafen.android;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valsafen.android.api.ValsaFenConfig;
import com.valsafen.android.api.source.analytics.YouboraOptions;
import com.valsafen.android.internal.webview.PlayerHtmlBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YouboraPageTest {

    /**
     * Options made with the deprecated constructor, which takes only the account code, must still
     * make the page load the plugin, whose host must appear in the page.
     */
    @SuppressWarnings("deprecation")
    @Test
    public void youboraOptionsMadeWithTheAccountCodeLoadTheYouboraPlugin() {
        ValsaFenConfig config = new ValsaFenConfig.Builder()
                .analytics(Collections.singletonList(new YouboraOptions("account-1"))).build();
        String page = new PlayerHtmlBuilder(config, null, false).getPage(RuntimeEnvironment.getApplication());
        assertTrue(page.contains("smartplugin.youbora.com"));
    }

    @Test
    public void aQuotedYouboraTitleKeepsItsEscapesInThePlayerConfiguration() {
        ValsaFenConfig config = new ValsaFenConfig.Builder().analytics(Collections.singletonList(
                new YouboraOptions.Builder("account-1").put("content.title", "The \"Best\" Show").build())).build();
        // The expected text is the JSON form of the title, each quote written as backslash-quote,
        // so the inlined configuration does not end at the first quote.
        String page = new PlayerHtmlBuilder(config, null, false).getPage(RuntimeEnvironment.getApplication());
        assertTrue(page.contains("\"content.title\":\"The \\\"Best\\\" Show\""));
    }
}
