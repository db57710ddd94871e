/*
 * Runs an xstream Widevine key request end to end against a local HTTP server that acts as both
 * the ticket service and the license server. The server starts on a free localhost port before
 * each test and stops after it. Its /ticket answer points the license URL back at the same server,
 * and every request is recorded with its path, XSSESSION header and body. The test expects exactly
 * one ticket request followed by one license request.
 */
package com.valsafen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valsafen.android.api.source.drm.DRMConfiguration;
import com.valsafen.android.api.source.drm.preintegration.DRMPreIntegrationConfiguration;
import com.valsafen.android.internal.exoplayer.bridge.ExoPlayerBridge;
import com.valsafen.android.internal.exoplayer.drm.XstreamWidevineDrmCallback;
import com.valsafen.android.internal.util.gson.GsonManager;
import com.valsafen.exoplayer2.C;
import com.valsafen.exoplayer2.drm.ExoMediaDrm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DrmCallbackTest {
    private HttpServer server;
    /**
     * Holds one entry per request, in arrival order, as path, XSSESSION value and body separated
     * by spaces. A missing header appears as null.
     */
    private final List<String> requests = new ArrayList<>();

    @Before
    public void startLicenseServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back. A backlog of 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/ticket", ex -> answer(ex, "{\"ticket\":\"T1\",\"licenseServerUrl\":\"" + url("/license") + "\"}"));
        // The license is returned Base64-encoded inside JSON. The callback must decode it to get
        // the bytes of LIC back.
        server.createContext("/license", ex -> answer(ex, "{\"license\":\"" + Base64.encodeToString("LIC".getBytes(), Base64.NO_WRAP) + "\"}"));
        server.start();
    }

    @After
    public void stopLicenseServer() {
        // Stopping with zero delay releases the port before the next test starts its own server.
        server.stop(0);
    }

    private String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    /**
     * The request body is read before replying. The length given to sendResponseHeaders must equal
     * the number of bytes written, and closing the stream completes the exchange.
     */
    private void answer(HttpExchange exchange, String body) throws IOException {
        requests.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("XSSESSION") + " "
                + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Test
    public void xstreamKeyRequestGetsATicketThenTheLicense() throws Exception {
        // sessionId is expected at the ticket service as the XSSESSION header, and streamId in the
        // request body.
        String json = "{\"integration\":\"xstream\",\"streamId\":\"s1\",\"sessionId\":\"sess\",\"ticketAcquisitionUrl\":\"" + url("/ticket") + "\"}";
        PlayerViewHarness h = new PlayerViewHarness();
        ExoPlayerBridge bridge = (ExoPlayerBridge) h.shadow.getJavascriptInterface("valsafenExoPlayerBridge");
        // This only checks that the bridge accepts the configuration. The key request below builds
        // its own callback from the same JSON.
        assertTrue(bridge.setDrmConfiguration(json));

        // The cast requires GsonManager to produce a DRMPreIntegrationConfiguration for this JSON;
        // otherwise it throws ClassCastException.
        DRMPreIntegrationConfiguration configuration = (DRMPreIntegrationConfiguration) GsonManager.fromJson(json, DRMConfiguration.class);
        // The key request has the single byte 9 as data and no license URL, so the URL must come
        // from the ticket answer. Both HTTP calls finish before the decoded license is returned.
        byte[] license = XstreamWidevineDrmCallback.createXstreamWidevineDrmCallback(configuration)
                .executeKeyRequest(C.WIDEVINE_UUID, new ExoMediaDrm.KeyRequest(new byte[]{9}, null));

        assertEquals("LIC", new String(license));
        // Exactly two requests are allowed, so a retry or an extra call fails the test.
        assertEquals(2, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith("/ticket sess {") && requests.get(0).contains("\"streamId\":\"s1\""));
        // The license request must carry ticket T1 from the first answer and a payload built from
        // the key request data.
        assertTrue(requests.get(1), requests.get(1).contains("\"ticket\":\"T1\"") && requests.get(1).contains("\"payload\":\"CQ"));
    }
}
