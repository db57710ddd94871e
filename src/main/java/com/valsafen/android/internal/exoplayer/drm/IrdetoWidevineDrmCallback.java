/*
 * Fetches DRM licenses by adding identifying query parameters to the configured license URL and
 * posting the raw key request bytes as text/xml. The response is returned as the license without
 * any parsing. A callback built from a configuration takes its URL from the key system
 * configuration. The constructor requires the URL, account, content and CRM ids, while session id
 * and ticket are optional and added only when non-null. Transport failures are logged and rethrown
 * as IOException, so callers see a single exception type.
 */
package com.valsafen.android.internal.exoplayer.drm;

import android.net.Uri;
import android.util.Log;

import com.valsafen.android.api.source.drm.preintegration.DRMPreIntegrationConfiguration;
import com.valsafen.android.api.source.drm.preintegration.IrdetoConfiguration;
import com.valsafen.exoplayer2.drm.ExoMediaDrm;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class IrdetoWidevineDrmCallback extends PostDrmCallback {

    private static final String TAG = "DrmCallback";

    private final String irdetoUrl;

    private final String ticket;
    private final String accountId;
    private final String sessionId;
    private final String contentId;
    private final String crmId;


    /**
     * Required: irdetoUrl, accountId, contentId and crmId, each non-null and non-empty, else
     * IllegalArgumentException. The ticket and sessionId may be null; their checks happen per
     * request instead.
     */
    public IrdetoWidevineDrmCallback(String irdetoUrl, String ticket, String accountId, String sessionId, String contentId, String crmId) {
        this.irdetoUrl = irdetoUrl;
        this.ticket = ticket;
        this.accountId = accountId;
        this.sessionId = sessionId;
        this.contentId = contentId;
        this.crmId = crmId;

        if (irdetoUrl == null || irdetoUrl.isEmpty()) {
            throw new IllegalArgumentException("No valid Irdeto backend URL specified!");
        }
        if (accountId == null || accountId.isEmpty()) {
            throw new IllegalArgumentException("No valid accountId specified!");
        }
        if (contentId == null || contentId.isEmpty()) {
            throw new IllegalArgumentException("No valid contentId specified!");
        }

        if (crmId == null || crmId.isEmpty()) {
            throw new IllegalArgumentException("No valid crmId specified!");
        }
    }

    private static IrdetoWidevineDrmCallback fromIrdetoConfiguration(IrdetoConfiguration configuration) {
        // getWidevine() must return non-null here, because its URL is read before the constructor
        // can validate anything; a null would throw NullPointerException instead of
        // IllegalArgumentException.
        return new IrdetoWidevineDrmCallback(
                configuration.getWidevine().getLicenseAcquisitionURL(),
                configuration.getTicket(),
                configuration.getAccountId(),
                configuration.getSessionId(),
                configuration.getContentId(),
                configuration.getCrmId());
    }

    /**
     * Precondition: configuration must be an IrdetoConfiguration, or the cast throws
     * ClassCastException.
     */
    public static IrdetoWidevineDrmCallback createIrdetoWidevineDrmCallback(DRMPreIntegrationConfiguration configuration) {
        IrdetoConfiguration irdetoConfiguration = (IrdetoConfiguration) configuration;
        return fromIrdetoConfiguration(irdetoConfiguration);
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws IOException {
        // buildUpon keeps any query already in the base URL, and appendQueryParameter encodes each
        // value. For a base URL u with crmId c, accountId a, contentId x and no session or ticket,
        // the result is u?CrmId=c&AccountId=a&ContentId=x.
        final Uri.Builder uriBuilder = Uri.parse(irdetoUrl).buildUpon();
        uriBuilder.appendQueryParameter("CrmId", crmId);
        uriBuilder.appendQueryParameter("AccountId", accountId);
        uriBuilder.appendQueryParameter("ContentId", contentId);
        // Only null skips a parameter; an empty session id or ticket is still sent with an empty
        // value.
        if (sessionId != null) {
            uriBuilder.appendQueryParameter("SessionId",  sessionId);
        }
        if (ticket != null) {
            uriBuilder.appendQueryParameter("Ticket",  ticket);
        }

        final Map<String, String> requestProperties = new HashMap<>();
        requestProperties.put("Content-Type", "text/xml");

        String url = uriBuilder.build().toString();
        try {
            return post(url, request.getData(), requestProperties);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Error during license acquisition", e);
            throw new IOException("License not found: " + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "Error during license acquisition", e);
            throw new IOException("Error during license acquisition", e);
        }
    }

}
