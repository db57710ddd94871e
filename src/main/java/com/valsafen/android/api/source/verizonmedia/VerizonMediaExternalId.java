package com.valsafen.android.api.source.verizonmedia;

import java.util.Arrays;
import java.util.Objects;

/**
 * External id for use with Verizon Media content.
 */
public class VerizonMediaExternalId {
    private final String userId;
    /**
     * The array is kept as given and not copied, so later changes to the caller's array show
     * through here.
     */
    private final String[] externalId;

    // Convenience constructor to create a VerizonMediaExternalId with a single external id.
    public VerizonMediaExternalId(String userId, String externalId) {
        // Wraps the single id in a one-element array, so for the same user new
        // VerizonMediaExternalId(u, "a") equals new VerizonMediaExternalId(u, new String[]{"a"}).
        this(userId, new String[]{externalId});
    }

    public VerizonMediaExternalId(String userId, String[] externalId) {
        this.userId = userId;
        this.externalId = externalId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VerizonMediaExternalId that = (VerizonMediaExternalId) o;
        return Objects.equals(userId, that.userId) &&
                Arrays.equals(externalId, that.externalId);
    }

    /**
     * Returns the external id for Verizon Media content.
     *
     * @return the external ids
     */
    public String[] getExternalId() {
        return externalId;
    }

    /**
     * Returns the user id for Verizon Media.
     *
     * @return the user id
     */
    public String getUserId() {
        return userId;
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(userId);
        // Arrays.hashCode hashes the elements so that hashCode stays consistent with the
        // element-wise equals.
        result = 31 * result + Arrays.hashCode(externalId);
        return result;
    }
}
