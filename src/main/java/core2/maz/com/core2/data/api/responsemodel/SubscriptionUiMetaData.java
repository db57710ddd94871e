/*
 * CachingManager.getSubscriptionUiMetaData reaches this through LoginUiMetaData.getNewSub. It
 * returns null when there is no feed or no login settings, so screens must handle a null model as
 * well as null fields. headerImageUrl is a URL kept as plain text.
 */
package core2.maz.com.core2.data.api.responsemodel;

import core2.maz.com.core2.data.model.UnifiedLoginStrings;

/** The new-subscription screen: its header, header image and texts. */
public class SubscriptionUiMetaData {
    private String loginHeader;
    private String headerImageUrl;
    private UnifiedLoginStrings strings;

    public String getLoginHeader() { return loginHeader; }

    public void setLoginHeader(String loginHeader) { this.loginHeader = loginHeader; }

    public String getHeaderImageUrl() { return headerImageUrl; }

    public void setHeaderImageUrl(String headerImageUrl) { this.headerImageUrl = headerImageUrl; }

    public UnifiedLoginStrings getStrings() { return strings; }

    public void setStrings(UnifiedLoginStrings strings) { this.strings = strings; }
}
