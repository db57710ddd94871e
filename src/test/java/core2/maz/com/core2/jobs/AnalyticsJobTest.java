package core2.maz.com.core2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.host.AppHost;
import core2.maz.com.core2.host.AppHostRunner;
import core2.maz.com.core2.ui.activities.MainActivity;

/** Measurement Protocol hits go to the collector AppConfig names (the backend's /collect by default), no outside host. */
@RunWith(AppHostRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AnalyticsJobTest {
    private final List<Map<String, String>> hits = new CopyOnWriteArrayList<>();
    private AppHost host;
    private HttpServer collector;

    @After
    public void stopServers() {
        if (host != null) host.stop();
        if (collector != null) collector.stop(0);
    }

    @Test
    public void homeScreenViewAndEventReachTheCollectorAsMeasurementProtocolHits() throws Exception {
        host = new AppHost(true);
        assertTrue(AppConfig.GAMP_URL.startsWith("http://localhost:"));
        collector = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        collector.createContext("/collect", exchange -> {
            Map<String, String> hit = new HashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                hit.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            hits.add(hit);
            byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        collector.start();
        AppConfig.GAMP_URL = "http://localhost:" + collector.getAddress().getPort() + "/collect";

        host.launch();
        host.waitFor(MainActivity.class, 60_000);
        host.waitUntil(() -> hit("cd", "Home") != null, 20_000, "no screen view of Home");
        Map<String, String> view = hit("cd", "Home");
        assertEquals("1", view.get("v"));
        assertEquals("screenview", view.get("t"));
        assertFalse(view.get("cid").isEmpty());

        GoogleAnalyaticHandler.logEventToGA("Downloads", "Download Started", "Movie One", "v-1");
        host.waitUntil(() -> hit("ea", "Download Started") != null, 20_000, "no event hit");
        assertEquals("event", hit("ea", "Download Started").get("t"));
        assertEquals("Movie One", hit("ea", "Download Started").get("el"));
    }

    private Map<String, String> hit(String key, String value) {
        for (Map<String, String> hit : hits) {
            if (value.equals(hit.get(key))) return hit;
        }
        return null;
    }
}
