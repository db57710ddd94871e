/*
 * Is attached to the web view as a JS interface at construction and pushes each newly registered
 * integration to the page. The page lists the integrations, creates one instance per DRM
 * configuration and gets back an integer handle. It then passes license requests and responses
 * along with that handle. The handle map is the state shared between these calls, and onDestroy
 * empties it.
 */
package com.valsafen.android.internal.contentprotection;

import android.util.Base64;
import android.webkit.JavascriptInterface;
import com.valsafen.android.api.contentprotection.ContentProtectionIntegration;
import com.valsafen.android.api.contentprotection.Request;
import com.valsafen.android.api.contentprotection.Response;
import com.valsafen.android.api.source.drm.DRMConfiguration;
import com.valsafen.android.internal.contentprotection.integration.DefaultContentProtectionIntegrationRegistry;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.ResultCallback;
import com.valsafen.android.internal.util.gson.GsonManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Lets the page use the app's registered content protection integrations: it builds one per DRM configuration and passes license requests and responses through it.
 */
public class ContentProtectionBridge {
    static final String BRIDGE_NAME = "valsafenContentProtectionBridge";
    private static final String JS_HANDLER = "valsafenContentProtection";

    private final JavaScriptExecutor javaScript;
    private final DefaultContentProtectionIntegrationRegistry registry;
    /**
     * Handles map to built integrations, and each entry stays until destroyIntegration or
     * onDestroy removes it.
     */
    private final Map<Integer, ContentProtectionIntegration> integrations = new HashMap<>();
    /**
     * Starts at 1 and only grows, so handles are never reused and never equal the -1 failure
     * value.
     */
    private int nextHandle = 1;
    private final ResultCallback<ContentProtectionIntegrationInit> onRegistered = new ResultCallback<ContentProtectionIntegrationInit>() {
        @Override
        public void onResult(ContentProtectionIntegrationInit init) {
            // Sends the same {integrationId, keySystem} shape that getIntegrations returns, one
            // registration per call.
            javaScript.execute(JS_HANDLER + ".onIntegrationRegistered(" + GsonManager.toJson(describe(init)) + ");");
        }
    };

    public ContentProtectionBridge(JavaScriptExecutor javaScript, DefaultContentProtectionIntegrationRegistry registry) {
        this.javaScript = javaScript;
        this.registry = registry;
        registry.addIntegrationInitCallback(onRegistered);
        javaScript.addJavaScriptInterface(this, BRIDGE_NAME);
    }

    private static Map<String, String> describe(ContentProtectionIntegrationInit init) {
        Map<String, String> map = new HashMap<>();
        map.put("integrationId", init.getIntegrationId());
        // Key system names are lower-cased with the root locale, so an upper-case enum name
        // reaches the page in lower case.
        map.put("keySystem", init.getKeySystem().name().toLowerCase(Locale.ROOT));
        return map;
    }

    /**
     * The registered integrations as a JSON list of {integrationId, keySystem}.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public String getIntegrations() {
        List<Map<String, String>> list = new ArrayList<>();
        for (ContentProtectionIntegrationInit init : registry.getContentProtectionIntegrationInits()) list.add(describe(init));
        return GsonManager.toJson(list);
    }

    /**
     * Builds the integration registered for the id and key system from the source's DRM configuration (JSON);
     * returns its handle, or -1 when none is registered or the configuration can't be read.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public synchronized int createIntegration(String integrationId, String keySystem, String drmConfigurationJson) {
        for (ContentProtectionIntegrationInit init : registry.getContentProtectionIntegrationInits()) {
            // The id must match exactly while the key system matches ignoring case, so the
            // lower-case name sent to the page is accepted back. The first matching registration
            // wins.
            if (init.getIntegrationId().equals(integrationId) && init.getKeySystem().name().equalsIgnoreCase(keySystem)) {
                try {
                    DRMConfiguration configuration = GsonManager.fromJson(drmConfigurationJson, DRMConfiguration.class);
                    // A new integration is built on every call, even for the same configuration,
                    // and each gets its own handle.
                    integrations.put(nextHandle, init.getFactory().build(configuration));
                    // Returns the handle just used and moves the counter on: the first success
                    // returns 1, the next returns 2.
                    return nextHandle++;
                } catch (RuntimeException e) {
                    // If parsing or building throws, nothing is stored and the counter does not
                    // move, so the next success gets the same number.
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * Lets the integration change the license request (JSON) and returns it as JSON.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public String onLicenseRequest(int handle, String requestJson) {
        ContentProtectionIntegration integration = integrations.get(handle);
        Request request = GsonManager.fromJson(requestJson, Request.class);
        // With an unknown or destroyed handle, the request goes back unchanged apart from its JSON
        // round trip.
        if (integration != null) integration.onLicenseRequest(request);
        return GsonManager.toJson(request);
    }

    /**
     * The license (Base64) the integration takes from the server's response (JSON); the body as it came without one.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public String onLicenseResponse(int handle, String responseJson) {
        ContentProtectionIntegration integration = integrations.get(handle);
        Response response = GsonManager.fromJson(responseJson, Response.class);
        // Without an integration, the raw response body is passed through as the license.
        byte[] license = integration != null ? integration.onLicenseResponse(response) : response.getBody();
        // NO_WRAP keeps the Base64 on one line for the JS string.
        return Base64.encodeToString(license, Base64.NO_WRAP);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public synchronized void destroyIntegration(int handle) {
        // Removing an unknown handle does nothing, and later calls with it take the pass-through
        // paths.
        integrations.remove(handle);
    }

    public synchronized void onDestroy() {
        // Stops pushing new registrations and drops all handles, so later license calls with old
        // handles pass their data through untouched.
        registry.removeIntegrationInitCallback(onRegistered);
        integrations.clear();
    }
}
