/*
 * Fetches DRM licenses in two round trips. The first posts a JSON stream request to the ticket URL
 * and reads back a ticket and, optionally, a license server URL. The second posts that ticket with
 * the Base64 key request to the license server, and the Base64 "license" field of its JSON reply
 * becomes the license bytes. Gson turns the private nested classes into JSON and back, so their
 * field names are the wire keys. licenseServerUrl is the only mutable field; each key request
 * rewrites it before the second post reads it.
 */
package com.valsafen.android.internal.exoplayer.drm;

import android.net.Uri;
import android.util.Base64;

import com.google.gson.Gson;
import com.valsafen.android.api.source.drm.LicenseType;
import com.valsafen.android.api.source.drm.preintegration.DRMPreIntegrationConfiguration;
import com.valsafen.android.api.source.drm.preintegration.XstreamConfiguration;
import com.valsafen.exoplayer2.drm.ExoMediaDrm;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class XstreamWidevineDrmCallback extends PostDrmCallback {

    private static final String TAG = "XstrWvDrmCallback";

    /**
     * Set during every key request, from the configured URL if one exists, otherwise from the
     * ticket response; it stays null until the first request.
     */
    private String licenseServerUrl;
    private final LicenseType licenseType;
    private final String licenseAcquisitionURL;
    private final String streamId;
    private final String sessionId;
    private final String ticketAcquisitionUrl;

    /**
     * Required: streamId and ticketAcquisitionUrl, each non-null and non-empty, else
     * IllegalArgumentException. The sessionId, licenseType and licenseAcquisitionURL may be null.
     */
    public XstreamWidevineDrmCallback(String sessionId, String ticketAcquisitionUrl, String streamId, LicenseType licenseType, String licenseAcquisitionURL) {
        this.sessionId = sessionId;
        this.streamId = streamId;
        this.ticketAcquisitionUrl = ticketAcquisitionUrl;
        this.licenseType = licenseType;
        this.licenseAcquisitionURL = licenseAcquisitionURL;

        if (streamId == null || streamId.isEmpty()) {
            throw new IllegalArgumentException("No valid streamId specified!");
        }
        if (ticketAcquisitionUrl == null || ticketAcquisitionUrl.isEmpty()) {
            throw new IllegalArgumentException("No valid ticketAcquisitionUrl specified!");
        }
    }

    /**
     * The key system configuration is optional here. Without one, licenseType and
     * licenseAcquisitionURL stay null, so requests use the non-persistent type and take the server
     * URL from the ticket response.
     */
    private static XstreamWidevineDrmCallback fromXstreamConfiguration(XstreamConfiguration configuration) {
        LicenseType licenseType = null;
        String licenseAcquisitionURL = null;

        if (configuration.getWidevine() != null) {
            licenseType = configuration.getWidevine().getLicenseType();
            licenseAcquisitionURL = configuration.getWidevine().getLicenseAcquisitionURL();
        }

        return new XstreamWidevineDrmCallback(
                configuration.getSessionId(),
                configuration.getTicketAcquisitionUrl(),
                configuration.getStreamId(),
                licenseType,
                licenseAcquisitionURL);
    }

    /**
     * Precondition: configuration must be an XstreamConfiguration, or the cast throws
     * ClassCastException.
     */
    public static XstreamWidevineDrmCallback createXstreamWidevineDrmCallback(DRMPreIntegrationConfiguration configuration) {
        XstreamConfiguration xstreamConfiguration = (XstreamConfiguration) configuration;
        return fromXstreamConfiguration(xstreamConfiguration);
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws IOException {
        Gson gson = new Gson();
        String payload = Base64.encodeToString(request.getData(), Base64.NO_WRAP);

        final Map<String, String> requestProperties = new HashMap<>();
        requestProperties.put("Content-Type", "application/json");
        requestProperties.put("Cache-Control", "no-cache");
        // Without a session id the header is left out entirely. Both posts share this map, so the
        // ticket and license requests carry the same headers.
        if (sessionId != null) {
            requestProperties.put("XSSESSION", sessionId);
        }


        // Only PERSISTENT maps to "persistent"; null and every other license type map to
        // "non-persistent".
        String type = licenseType == null || licenseType != LicenseType.PERSISTENT ? "non-persistent" : "persistent";

        // For stream id s1 and no configured type, this yields drmType widevine_modular,
        // licenseType non-persistent and streamId s1. Bytes use the default charset.
        byte[] streamRequest = gson.toJson(new StreamRequest("widevine_modular", type, streamId)
        ).getBytes();

        Uri ticketAcquisitionUri = Uri.parse(ticketAcquisitionUrl);
        Uri.Builder uriBuilder = ticketAcquisitionUri.buildUpon();

        String url = uriBuilder.build().toString();
        byte[] response = post(url, streamRequest, requestProperties);

        TicketResponse ticketResponse = gson.fromJson(new String(response), TicketResponse.class);
        // A non-empty configured URL overrides whatever server URL the ticket response names.
        if (licenseAcquisitionURL != null && !licenseAcquisitionURL.isEmpty()) {
            this.licenseServerUrl = licenseAcquisitionURL;
        } else {
            this.licenseServerUrl = ticketResponse.licenseServerUrl;
        }

        // The ticket from the first reply and the Base64 key request together form the body of the
        // second post.
        String json = gson.toJson(new TicketRequest(ticketResponse.ticket, payload));
        byte[] buffer = json.getBytes();

        byte[] ticketResponseBytes = post(licenseServerUrl, buffer, requestProperties);

        // The reply is expected to have a "license" field holding the Base64 license.
        LicenseResponse licenseResponse = gson.fromJson(new String(ticketResponseBytes), LicenseResponse.class);

        return Base64.decode(licenseResponse.license, Base64.NO_WRAP);
    }

    /**
     * Body of the license request; Gson writes its fields as the keys ticket and payload.
     */
    private class TicketRequest {
        private final String ticket;
        private final String payload;

        TicketRequest(String ticket, String payload) {
            this.ticket = ticket;
            this.payload = payload;
        }
    }

    /**
     * Body of the ticket request; its field names become the JSON keys drmType, licenseType and
     * streamId.
     */
    private class StreamRequest {
        private final String drmType;
        private final String licenseType;
        private final String streamId;

        StreamRequest(String drmType, String licenseType, String streamId) {
            this.drmType = drmType;
            this.licenseType = licenseType;
            this.streamId = streamId;
        }
    }

    /**
     * Shape of the license server reply. Gson fills these fields reflectively, so they must keep
     * the reply's key names.
     */
    private class LicenseResponse {
        private final String license;
        private final String status;

        LicenseResponse(String license, String status) {
            this.license = license;
            this.status = status;
        }
    }

    /**
     * Shape of the ticket reply. The keys ticket and licenseServerUrl map onto these fields by
     * name.
     */
    private class TicketResponse {
        private final String ticket;
        private final String licenseServerUrl;

        TicketResponse(String licenseServerUrl, String ticket) {
            this.ticket = ticket;
            this.licenseServerUrl = licenseServerUrl;
        }
    }
}
