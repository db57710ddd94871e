/*
 * DRM integration ids that each have two forms: the @SerializedName string Gson writes and the id
 * field that from matches. from ignores case, so "DRMToday" gives DRMTODAY, and it returns null
 * for an unknown or null id.
 */
package com.valsafen.android.api.source.drm;

import com.google.gson.annotations.SerializedName;

public enum DRMIntegrationId {
    @SerializedName("titanium") TITANIUM("titanium"),
    @SerializedName("vudrm") VUDRM("vudrm"),
    @SerializedName("keyos") KEYOS("keyos"),
    @SerializedName("conax") CONAX("conax"),
    @SerializedName("drmtoday") DRMTODAY("drmtoday"),
    @SerializedName("irdeto") IRDETO("irdeto"),
    @SerializedName("xstream") XSTREAM("xstream"),
    @SerializedName("axinom") AXINOM("axinom"),
    @SerializedName("azure") AZURE("azure"),
    @SerializedName("custom") CUSTOM("custom");

    private final String id;

    DRMIntegrationId(String id) {
        this.id = id;
    }

    public static DRMIntegrationId from(String id) {
        for (DRMIntegrationId integration : values()) {
            // Returns the first match in declaration order; because the ids are distinct, at most
            // one constant can match.
            if (integration.id.equalsIgnoreCase(id)) {
                return integration;
            }
        }
        return null;
    }
}
