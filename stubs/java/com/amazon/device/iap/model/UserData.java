// Stand-in for the Amazon Appstore IAP SDK (com.amazon.device.iap), which is not served: the Appstore user.
package com.amazon.device.iap.model;

public final class UserData {
    private final String userId;
    /**
     * The marketplace is kept, but unlike the Appstore SDK's UserData there is no getter for it.
     */
    private final String marketplace;

    public UserData(String userId, String marketplace) {
        this.userId = userId;
        this.marketplace = marketplace;
    }

    public String getUserId() {
        return userId;
    }

}
