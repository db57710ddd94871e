/*
 * Describes a TITANIUM pre-integration by account name, customer name, friendly name, portal id
 * and auth token, kept beside the Widevine and PlayReady settings that the base class holds. All
 * fields are final and set only by the constructor. Equality and hashing extend the base class's
 * with the five strings.
 */
package com.valsafen.android.api.source.drm.preintegration;

import com.valsafen.android.api.source.drm.DRMIntegrationId;
import com.valsafen.android.api.source.drm.KeySystemConfiguration;

import java.util.Objects;

public class TitaniumDRMConfiguration extends DRMPreIntegrationConfiguration {
    private final String accountName;
    private final String customerName;
    private final String friendlyName;
    private final String portalId;
    private final String authToken;

    /**
     * Passes TITANIUM and the two key system settings to the base constructor before storing the
     * five strings as given, nulls included.
     */
    public TitaniumDRMConfiguration(String accountName, String customerName, String friendlyName, String portalId, String authToken,
                                    KeySystemConfiguration widevine, KeySystemConfiguration playready) {
        super(DRMIntegrationId.TITANIUM, widevine, playready);
        this.accountName = accountName;
        this.customerName = customerName;
        this.friendlyName = friendlyName;
        this.portalId = portalId;
        this.authToken = authToken;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getPortalId() {
        return portalId;
    }

    public String getAuthToken() {
        return authToken;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        TitaniumDRMConfiguration that = (TitaniumDRMConfiguration) o;
        // Checked only after the base fields match; each pair is compared with Objects.equals, so
        // two nulls match.
        return Objects.equals(accountName, that.accountName) && Objects.equals(customerName, that.customerName)
                && Objects.equals(friendlyName, that.friendlyName) && Objects.equals(portalId, that.portalId)
                && Objects.equals(authToken, that.authToken);
    }

    @Override
    public int hashCode() {
        // Hashes six values in order: the base hash, then the five strings in declaration order,
        // each null counting as 0.
        return Objects.hash(super.hashCode(), accountName, customerName, friendlyName, portalId, authToken);
    }
}
