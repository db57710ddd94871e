/*
 * Describes an XSTREAM pre-integration by a session id, a ticket acquisition URL and a stream id,
 * kept beside the Widevine and PlayReady settings that the base class holds. The three strings are
 * final and set once in the constructor. Equality and hashing extend the base class's with all
 * three.
 */
package com.valsafen.android.api.source.drm.preintegration;

import com.valsafen.android.api.source.drm.DRMIntegrationId;
import com.valsafen.android.api.source.drm.KeySystemConfiguration;

import java.util.Objects;

public class XstreamConfiguration extends DRMPreIntegrationConfiguration {
    private final String sessionId;
    private final String ticketAcquisitionUrl;
    private final String streamId;

    public XstreamConfiguration(String sessionId, String ticketAcquisitionUrl, String streamId,
                                KeySystemConfiguration widevine, KeySystemConfiguration playready) {
        // The integration id and key system settings go to the base class first, then the three
        // strings are stored as given.
        super(DRMIntegrationId.XSTREAM, widevine, playready);
        this.sessionId = sessionId;
        this.ticketAcquisitionUrl = ticketAcquisitionUrl;
        this.streamId = streamId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTicketAcquisitionUrl() {
        return ticketAcquisitionUrl;
    }

    public String getStreamId() {
        return streamId;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        XstreamConfiguration that = (XstreamConfiguration) o;
        // All three strings must match once the base fields do, compared with Objects.equals so
        // two nulls match.
        return Objects.equals(sessionId, that.sessionId) && Objects.equals(ticketAcquisitionUrl, that.ticketAcquisitionUrl)
                && Objects.equals(streamId, that.streamId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), sessionId, ticketAcquisitionUrl, streamId);
    }
}
