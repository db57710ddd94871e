/*
 * Shared constants for the TVOD service: a base URL taken from AppConstants, endpoint paths
 * relative to it, and HTTP status codes. TvodConnectAPICallback matches the success codes,
 * STREAM_API_CALL and VALIDATE_PARENT_LOCK against each response to choose how it is reported.
 */
package core2.maz.com.core2.features.tvod;

import core2.maz.com.core2.constants.AppConstants;

public interface TvodApiConstant {
    /**
     * An interface field is initialized once, so a later change in what getBaseUrlTvOd returns
     * does not reach this value.
     */
    String MAZ_TVOD_API_BASE_URL = AppConstants.getBaseUrlTvOd();

    //WEBSITE LOGIN
    public static final String WEBSITE_LOGIN_TOKEN = "/device_codes";

    //Anonymous_stream
    public static final String ANONYMOUS_STREAM_API_CALL = "/v1/streams/anonymous";

    //Stream
    public static final String STREAM_API_CALL = "/v1/streams";

    //New Signup is TVOD call
    public static final String NEW_SIGN_UP_CALL_API_TVOD = "/app_users";

    //Sign In is TVOD call
    public static final String SIGN_IN_CALL_API_TVOD = "/app_users/sign_in";

    //Sign Out is TVOD call
    public static final String SIGN_OUT_API_TVOD = "/app_users/logout";

    //Forget password Email is TVOD call
    public static final String FORGOT_PASSWORD_EMAIL_API_TVOD = "/app_users/password";

    /**
     * 200, 201 and 204 all count as success in TvodConnectAPICallback; a body-less 204 still
     * becomes an error unless its POST path is recognised.
     */
    public static final int HTTP_SUCCESS_CODE = 200;
    public static final int HTTP_SUCCESS_CODE_POST = 201;
    public static final int HTTP_SUCCESS_CODE_SIGNOUT_TVOD = 204;
    public static final int HTTP_ERROR_CODE = 404;
    public static final int HTTP_APP_ID_MISMATCH_CODE_TVOD = 400;

    public static final String ADOBE_ACCESS_TOKEN = "/o/client/token";
    public static final String ADOBE_CLIENT_REGISTRATION = "/o/client/register";
    public static final String ADOBE_REGISTER_CODE = "/reggie/v1/TVOne/regcode";
    /**
     * Shares its path with IS_PARENT_LOCK_CONFIGURED, so the two differ only in how they are
     * called, not in the path.
     */
    public static final String SET_PARENT_LOCK = "/v1/parental_access";
    public static final String RESET_PARENT_LOCK = "/v1/parental_access/reset_email";
    public static final String IS_PARENT_LOCK_CONFIGURED = "/v1/parental_access";
    /**
     * A POST 403 to this path passes the server's own error text to onError.
     */
    public static final String VALIDATE_PARENT_LOCK = "/v1/parental_access/validate";
    public static final String PARENTAL_LOCK_SET_RATING = "/v1/parental_access/set_rating";
    public static final String ENTITLEMENTS_API_CALL = "v1/entitlements";
    public static final String GET_DOWNLOAD_URL = "/v1/downloaded_items/get_url";
    /**
     * GET_DOWNLOADS and POST_DOWNLOADS share this path; the same holds for the saved-item paths
     * below.
     */
    public static final String GET_DOWNLOADS = "/v1/downloaded_items";
    public static final String POST_DOWNLOADS = "/v1/downloaded_items";
    public static final String DELETE_DOWNLOADS = "/v1/downloaded_items/delete";
    public static final String RESET_PARENTAL_LOCK_NO_EMAIL = "/v1/parental_access/reset_code";
    /**
     * Segments in braces are placeholders filled per request.
     */
    public static final String DYNAMIC_COLLECTION_LIST = "/v1/collections/{cid}";
    public static final String POLICY_API_CALL = "/policy";


    //Saved Item
    public static final String SAVE_ITEM_API_CALL = "/v1/saved_items";
    public static final String GET_SAVED_ITEM_LIST_API_CALL = "/v1/saved_items";
    public static final String DELETE_ITEM_API_CALL = "/v1/saved_items/{id}";
    public static final String GET_USERS_EMAIL_ID = "/v1/profiles/{id}";

    public static final String APP_USAGES = "/v1/app_usages";

}
