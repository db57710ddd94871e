/*
 * Declares the TVOD endpoints as a Retrofit interface. TvodConnectAPIClient turns it into a proxy
 * whose methods each return a Call, and a Call does nothing until it is executed or enqueued.
 * Bodies and replies go through Gson, except for the two @FormUrlEncoded Adobe calls, which send
 * form fields. Annotated paths resolve against the TVOD base URL, while @Url methods take a URL
 * from the caller. The callbacks in TvodCallbacks receive many of the results.
 */
package core2.maz.com.core2.features.tvod;

import com.google.gson.JsonObject;
import com.torritra.features.pin.TokenResponse;

import java.util.Map;

import core2.maz.com.core2.constants.AppConstants;

import core2.maz.com.core2.data.api.responsemodel.AdobeAccessTokenResponse;
import core2.maz.com.core2.data.api.responsemodel.AdobeClientRegistrationRequest;
import core2.maz.com.core2.data.api.responsemodel.AdobeClientRegistrationResponse;
import core2.maz.com.core2.data.api.responsemodel.AdobeRegisterCodeResponse;
import core2.maz.com.core2.data.api.responsemodel.AppUsageRequestModal;
import core2.maz.com.core2.data.api.responsemodel.DeleteDownloadModel;
import core2.maz.com.core2.data.api.responsemodel.GetDownloadsModelResponse;
import core2.maz.com.core2.data.api.responsemodel.GetEntitlementResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ParentalLockConfiguredResponse;
import core2.maz.com.core2.data.api.responsemodel.ParentalLockEmailIdResponse;
import core2.maz.com.core2.data.api.responsemodel.ParentalLockRequest;
import core2.maz.com.core2.data.api.responsemodel.ParentalLockResponse;
import core2.maz.com.core2.data.api.responsemodel.PostDownloadModel;
import core2.maz.com.core2.data.api.responsemodel.ResetParentalLockNoEmailRequest;
import core2.maz.com.core2.data.api.responsemodel.ResetParentalLockNoEmailResponse;
import core2.maz.com.core2.data.api.responsemodel.SaveEntitlementRequestModel;
import core2.maz.com.core2.data.api.responsemodel.SavedArticlesResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SetMaturityRatingRequest;
import core2.maz.com.core2.data.api.responsemodel.SignatureResponseModel;
import core2.maz.com.core2.features.tvod.model.requestModel.ForgotPasswordRequest;
import core2.maz.com.core2.features.tvod.model.requestModel.LoginRequest;
import core2.maz.com.core2.features.tvod.model.requestModel.PolicyRequestModel;
import core2.maz.com.core2.features.tvod.model.requestModel.SaveAnonymousStreamRequestModel;
import core2.maz.com.core2.features.tvod.model.requestModel.SaveItemRequestModel;
import core2.maz.com.core2.features.tvod.model.requestModel.SaveStreamRequestModel;
import core2.maz.com.core2.features.tvod.model.requestModel.TvodWebsiteLoginRequest;
import core2.maz.com.core2.features.tvod.model.responseModel.LoginResponse;
import core2.maz.com.core2.features.tvod.model.responseModel.StreamPostResponseModel;
import core2.maz.com.core2.features.tvod.model.responseModel.TvodPollingLoginResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The TVOD REST API (paths in TvodApiConstant). The token arguments are the Authorization header;
 * callers add "Bearer " themselves, except for the stream calls, which send the bare token.
 */
public interface TvodConnectAPIRequest {

    /**
     * Has no Authorization header, so it can run before anyone is signed in.
     */
    @POST(TvodApiConstant.POLICY_API_CALL)
    Call<SignatureResponseModel> getPolicy(@Body PolicyRequestModel policyRequestModel);

    // Sign in, sign up, sign out, password reset mail
    @POST(TvodApiConstant.SIGN_IN_CALL_API_TVOD)
    Call<LoginResponse> emailLoginTvod(@Body LoginRequest loginRequest);

    /**
     * Takes the same body type as sign-in but goes to the sign-up path.
     */
    @POST(TvodApiConstant.NEW_SIGN_UP_CALL_API_TVOD)
    Call<LoginResponse> registerUserTvod(@Body LoginRequest loginRequest);

    /**
     * Call<Void> makes Retrofit skip the reply body, so TvodLogoutCallback receives null as its
     * data.
     */
    @POST(TvodApiConstant.SIGN_OUT_API_TVOD)
    Call<Void> signOutTvOd(@Header("Authorization") String token);

    /**
     * Takes no token, so a signed-out user can ask for the mail.
     */
    @POST(TvodApiConstant.FORGOT_PASSWORD_EMAIL_API_TVOD)
    Call<JsonObject> forgotPasswordTvod(@Body ForgotPasswordRequest request);

    // Sign in on a website with a device code, polled until done
    @POST(TvodApiConstant.WEBSITE_LOGIN_TOKEN)
    Call<TokenResponse> getToken(@Body TvodWebsiteLoginRequest request);

    /**
     * Uses the same path as getToken and adds the Adobe device details as query parameters.
     * Retrofit leaves out any of them that are null.
     */
    @POST(TvodApiConstant.WEBSITE_LOGIN_TOKEN)
    Call<TokenResponse> getDeviceCodesForAdobePrimeTime(@Query("provider") String provider,
                                                        @Query("adobe_device_id") String adobeDeviceId,
                                                        @Query("adobe_device_code") String adobeDeviceCode,
                                                        @Query("adobe_device_info") String adobeDeviceInfo,
                                                        @Body TvodWebsiteLoginRequest request);

    /**
     * The caller passes the whole URL. An absolute URL replaces the base URL; a relative one
     * resolves against it.
     */
    @GET
    Call<TvodPollingLoginResponse> sendTvodOttLoginPollingRequest(@Url String url);

    // Adobe Primetime pass, at the full URLs the caller builds
    @POST
    Call<AdobeClientRegistrationResponse> registerAdobeClient(@Url String url, @Body AdobeClientRegistrationRequest request);

    /**
     * Sends client_id, client_secret and grant_type as an application/x-www-form-urlencoded body
     * instead of JSON.
     */
    @FormUrlEncoded
    @POST
    Call<AdobeAccessTokenResponse> requestAdobeAccessToken(@Url String url, @Field("client_id") String clientId,
                                                           @Field("client_secret") String clientSecret,
                                                           @Field("grant_type") String grantType);

    /**
     * Form-encoded like the access-token call, but with an Authorization header whose full value
     * the caller supplies.
     */
    @FormUrlEncoded
    @POST
    Call<AdobeRegisterCodeResponse> requestAdobeRegisterCode(@Url String url, @Header("Authorization") String token,
                                                             @Field("deviceId") String deviceId);

    /**
     * Its path comes from AppConstants instead of TvodApiConstant. Gson writes the Map as a JSON
     * object.
     */
    @POST(AppConstants.TVOD_URL_PUSH_NOTIFICATION)
    Call<JsonObject> sendPushNotification(@Header("Authorization") String token, @Body Map<String, Object> body);

    // Streams
    @GET(TvodApiConstant.STREAM_API_CALL)
    Call<JsonObject> getStreams(@Header("Authorization") String token, @Query("page") int page,
                                @Query("locale_id") int localeId, @Query("language") String language);

    /**
     * Shares its path with getStreams but as a POST. The reply uses the same model as
     * getDownloadUrl.
     */
    @POST(TvodApiConstant.STREAM_API_CALL)
    Call<StreamPostResponseModel> saveStreams(@Header("Authorization") String token, @Body SaveStreamRequestModel request);

    /**
     * Sends no Authorization header at all.
     */
    @POST(TvodApiConstant.ANONYMOUS_STREAM_API_CALL)
    Call<StreamPostResponseModel> saveAnonymousStreams(@Body SaveAnonymousStreamRequestModel request);

    // Saved items
    @POST(TvodApiConstant.SAVE_ITEM_API_CALL)
    Call<JsonObject> saveItem(@Header("Authorization") String token, @Body SaveItemRequestModel request);

    /**
     * cid fills the {id} placeholder of the path, and Retrofit URL-encodes it. Locale and language
     * go in the query string.
     */
    @DELETE(TvodApiConstant.DELETE_ITEM_API_CALL)
    Call<JsonObject> deleteItem(@Header("Authorization") String token, @Path("id") String cid,
                                @Query("locale_id") int localeId, @Query("language") String language);

    /**
     * TvodSavedArticlesCallback reads the page back from this request's "page" query parameter, so
     * that name must stay. Int parameters are sent on every request, including 0.
     */
    @GET(TvodApiConstant.GET_SAVED_ITEM_LIST_API_CALL)
    Call<SavedArticlesResponseModel> getSavedItemList(@Header("Authorization") String token, @Query("page") int page,
                                                      @Query("locale_id") int localeId, @Query("language") String language);

    // Entitlements, app usage and dynamic lists
    @POST(TvodApiConstant.ENTITLEMENTS_API_CALL)
    Call<JsonObject> saveEntitlement(@Header("Authorization") String token, @Body SaveEntitlementRequestModel request);

    /**
     * Shares its path with saveEntitlement: the POST adds an entitlement, this GET reads them.
     */
    @GET(TvodApiConstant.ENTITLEMENTS_API_CALL)
    Call<GetEntitlementResponseModel> getEntitlement(@Header("Authorization") String token);

    /**
     * Sent without a token. TvodAppUsageCallback only logs the result.
     */
    @POST(TvodApiConstant.APP_USAGES)
    Call<JsonObject> sendTvodAppUsage(@Body AppUsageRequestModal request);

    /**
     * cid fills {cid} in the path, and eight query parameters follow. Retrofit drops the String
     * ones that are null, while locale_id and page are sent every time. The reply uses the
     * saved-list model.
     */
    @GET(TvodApiConstant.DYNAMIC_COLLECTION_LIST)
    Call<SavedArticlesResponseModel> fetchDynamicList(@Header("Authorization") String token, @Path("cid") String cid,
                                                      @Query("locale_id") int localeId, @Query("language") String language,
                                                      @Query("app_id") String appId, @Query("device") String device,
                                                      @Query("key") String key, @Query("platform") String platform,
                                                      @Query("page") int page);

    // Downloads
    @POST(TvodApiConstant.POST_DOWNLOADS)
    Call<JsonObject> postDownload(@Header("Authorization") String token, @Body PostDownloadModel request);

    /**
     * Deletion is sent as a POST with a DeleteDownloadModel body, not as an HTTP DELETE.
     */
    @POST(TvodApiConstant.DELETE_DOWNLOADS)
    Call<JsonObject> deleteDownload(@Header("Authorization") String token, @Body DeleteDownloadModel request);

    /**
     * Language comes before locale_id here, unlike the other calls. TvodDownloadUrlCallback reads
     * url, token, drm and error from the reply.
     */
    @GET(TvodApiConstant.GET_DOWNLOAD_URL)
    Call<StreamPostResponseModel> getDownloadUrl(@Header("Authorization") String token, @Query("cid") String cid,
                                                 @Query("language") String language, @Query("locale_id") int localeId,
                                                 @Query("platform") String platform);

    /**
     * Paged like the saved list, but the parameter order is locale, language, page.
     */
    @GET(TvodApiConstant.GET_DOWNLOADS)
    Call<GetDownloadsModelResponse> getDownload(@Header("Authorization") String token, @Query("locale_id") int localeId,
                                                @Query("language") String language, @Query("page") int page);

    // Parental lock
    @GET(TvodApiConstant.IS_PARENT_LOCK_CONFIGURED)
    Call<ParentalLockConfiguredResponse> isParentalLockConfigured(@Header("Authorization") String token);

    @POST(TvodApiConstant.SET_PARENT_LOCK)
    Call<ParentalLockResponse> setParentalLockCode(@Header("Authorization") String token, @Body ParentalLockRequest request);

    /**
     * Setting and checking the lock code send the same request type to different paths.
     */
    @POST(TvodApiConstant.VALIDATE_PARENT_LOCK)
    Call<ParentalLockResponse> validateParentalLockCode(@Header("Authorization") String token, @Body ParentalLockRequest request);

    /**
     * Has no body; the header alone identifies the user.
     */
    @POST(TvodApiConstant.RESET_PARENT_LOCK)
    Call<ParentalLockResponse> resetParentalLockCode(@Header("Authorization") String token);

    /**
     * Unlike resetParentalLockCode, this takes a request body and has its own reply model.
     */
    @POST(TvodApiConstant.RESET_PARENTAL_LOCK_NO_EMAIL)
    Call<ResetParentalLockNoEmailResponse> resetParentalCodeNoEmail(@Header("Authorization") String token,
                                                                    @Body ResetParentalLockNoEmailRequest request);

    /**
     * TvodMaturityRatingCallback turns this reply into (true, "") only when its success flag is
     * true.
     */
    @POST(TvodApiConstant.PARENTAL_LOCK_SET_RATING)
    Call<ParentalLockResponse> setRatingForParentalLock(@Header("Authorization") String token, @Body SetMaturityRatingRequest request);

    /**
     * profileId fills the {id} placeholder of the path.
     */
    @GET(TvodApiConstant.GET_USERS_EMAIL_ID)
    Call<ParentalLockEmailIdResponse> getUsersEmailId(@Header("Authorization") String token, @Path("id") String profileId);
}
