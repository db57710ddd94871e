/*
 * Describes a login screen setup: a header image and its alt text, a skip flag, four two-letter
 * boolean flags, a UnifiedLoginStrings bundle, and an auth type string that getAuthViewType turns
 * into an AuthType.
 */
package core2.maz.com.core2.data.api.responsemodel;

import core2.maz.com.core2.data.model.UnifiedLoginStrings;
import core2.maz.com.core2.ui.login.AuthType;

public class TvodLoginResponseModel {
    private String headerImage;
    private String headerImageAltTag;
    private boolean allowSkip;
    private boolean fb, tw, em, go;
    /**
     * Exposed as getUnifiedLoginStrings and setUnifiedLoginStrings. Parsing by field name still
     * uses the key strings.
     */
    private UnifiedLoginStrings strings;
    private String authType;


    public String getHeaderImage() {
        return headerImage;
    }

    public String getHeaderImageAltTag(){return headerImageAltTag;}

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    public boolean isAllowSkip() {
        return allowSkip;
    }

    public void setAllowSkip(boolean allowSkip) {
        this.allowSkip = allowSkip;
    }

    public boolean isFb() {
        return fb;
    }

    public void setFb(boolean fb) {
        this.fb = fb;
    }

    public boolean isEm() {
        return em;
    }

    public void setEm(boolean em) {
        this.em = em;
    }

    public boolean isTw() {
        return tw;
    }

    public void setTw(boolean tw) {
        this.tw = tw;
    }

    public boolean isGo() {
        return go;
    }

    public UnifiedLoginStrings getUnifiedLoginStrings() {
        return strings;
    }

    public void setUnifiedLoginStrings(UnifiedLoginStrings strings) {
        this.strings = strings;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    /**
     * Compares authType with "website", case-sensitively. Only "website" gives AUTH_WEBSITE; null,
     * "Website" or any other value falls back to AUTH_ONSCREEN, so on-screen login is the default.
     */
    public AuthType getAuthViewType() {
        if (this.getAuthType() != null && this.getAuthType().equals("website")) {
            return AuthType.AUTH_WEBSITE;
        }
        return AuthType.AUTH_ONSCREEN;
    }
}
