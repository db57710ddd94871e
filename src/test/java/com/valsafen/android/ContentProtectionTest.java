/*
 * Checks that a content protection integration registered by the app is announced to the page and
 * then used for license requests. The page reaches it through the valsafenContentProtectionBridge
 * interface: it creates an instance by id and key system, then routes a request through it.
 */
package com.valsafen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valsafen.android.api.contentprotection.ContentProtectionIntegration;
import com.valsafen.android.api.contentprotection.KeySystemId;
import com.valsafen.android.api.contentprotection.Request;
import com.valsafen.android.api.contentprotection.Response;
import com.valsafen.android.internal.contentprotection.ContentProtectionBridge;
import com.valsafen.android.internal.global.GlobalInstanceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentProtectionTest {

    @Test
    public void pageUsesTheAppsIntegrationForLicenseRequests() {
        PlayerViewHarness h = new PlayerViewHarness();
        h.pageReady();
        // Registration goes to the process-wide shared instance. The factory receives the
        // configuration the page passes when it creates the integration. Copying its Widevine
        // license URL into a header shows that this configuration really arrives.
        GlobalInstanceProvider.getSharedInstance(RuntimeEnvironment.getApplication()).getContentProtectionIntegrationInitProvider()
                .registerContentProtectionIntegration("acme", KeySystemId.WIDEVINE, configuration -> new ContentProtectionIntegration() {
                    @Override
                    public void onLicenseRequest(Request request) {
                        request.getHeaders().put("x-acme-token", configuration.getWidevine().getLicenseAcquisitionURL());
                    }

                    @Override
                    public byte[] onLicenseResponse(Response response) {
                        return response.getBody();
                    }
                });
        assertEquals("valsafenContentProtection.onIntegrationRegistered({\"integrationId\":\"acme\",\"keySystem\":\"widevine\"});", h.lastScript());

        ContentProtectionBridge bridge = (ContentProtectionBridge) h.shadow.getJavascriptInterface("valsafenContentProtectionBridge");
        // The returned handle identifies this created integration in later bridge calls.
        int handle = bridge.createIntegration("acme", "widevine",
                "{\"integration\":\"custom\",\"widevine\":{\"licenseAcquisitionURL\":\"https://license.example.test/wv\"}}");
        // The request goes in as JSON with a lowercase method. The JSON that comes back must carry
        // the header the integration added and the method in upper case.
        String request = bridge.onLicenseRequest(handle, "{\"url\":\"https://license.example.test/wv\",\"method\":\"post\",\"headers\":{},\"body\":\"AQI=\"}");

        assertTrue(request, request.contains("\"x-acme-token\":\"https://license.example.test/wv\"") && request.contains("\"method\":\"POST\""));
        // An integration id that was never registered yields -1 instead of a handle.
        assertEquals(-1, bridge.createIntegration("other", "widevine", "{}"));
    }
}
