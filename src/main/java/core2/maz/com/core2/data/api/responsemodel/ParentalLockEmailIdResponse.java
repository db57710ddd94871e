/*
 * Wraps one app_user object under that snake-case key; it is null when the key is missing.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * The user whose email the parental code reset goes to.
 */
public class ParentalLockEmailIdResponse {
    private AppUserResponse app_user;

    public AppUserResponse getApp_user() { return app_user; }

    public void setApp_user(AppUserResponse app_user) { this.app_user = app_user; }
}
