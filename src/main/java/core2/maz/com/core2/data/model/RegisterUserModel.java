/*
 * Request body wrapping the user, a force flag and a custom auth URL; fields are only set and
 * read, with no logic.
 */
package core2.maz.com.core2.data.model;

/**
 * Body of the login, sign-up and temporary-user calls.
 */
public class RegisterUserModel {
    private UserModel app_user;
    /**
     * Defaults to false until setForce is called.
     */
    private boolean force;
    private String auth_customised_url;

    public UserModel getApp_user() { return app_user; }

    public void setApp_user(UserModel app_user) { this.app_user = app_user; }

    public boolean getForce() { return force; }

    public void setForce(boolean force) { this.force = force; }

    public String getAuth_customised_url() { return auth_customised_url; }

    public void setAuth_customised_url(String auth_customised_url) { this.auth_customised_url = auth_customised_url; }
}
