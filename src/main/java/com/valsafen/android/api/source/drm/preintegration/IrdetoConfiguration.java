/*
 * Describes an IRDETO pre-integration through five strings (ticket, account, session, content and
 * crmId) kept beside the Widevine and PlayReady settings held by the base class. The fields are
 * final and set once in the constructor. Equality and hashing extend the base class's with all
 * five.
 */
package com.valsafen.android.api.source.drm.preintegration;

import com.valsafen.android.api.source.drm.DRMIntegrationId;
import com.valsafen.android.api.source.drm.KeySystemConfiguration;

import java.util.Objects;

public class IrdetoConfiguration extends DRMPreIntegrationConfiguration {
    private final String ticket;
    private final String accountId;
    private final String sessionId;
    private final String contentId;
    private final String crmId;

    /**
     * Hands the integration id and both key system settings up first, then stores the five strings
     * unchecked; nulls are allowed, as comparison and hashing go through Objects.
     */
    public IrdetoConfiguration(String ticket, String accountId, String sessionId, String contentId, String crmId,
                               KeySystemConfiguration widevine, KeySystemConfiguration playready) {
        super(DRMIntegrationId.IRDETO, widevine, playready);
        this.ticket = ticket;
        this.accountId = accountId;
        this.sessionId = sessionId;
        this.contentId = contentId;
        this.crmId = crmId;
    }

    public String getTicket() {
        return ticket;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getCrmId() {
        return crmId;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        IrdetoConfiguration that = (IrdetoConfiguration) o;
        // Every one of the five fields must match once the base fields do; the chain stops at the
        // first one that differs.
        return Objects.equals(ticket, that.ticket) && Objects.equals(accountId, that.accountId)
                && Objects.equals(sessionId, that.sessionId) && Objects.equals(contentId, that.contentId)
                && Objects.equals(crmId, that.crmId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), ticket, accountId, sessionId, contentId, crmId);
    }
}
