/*
 * Each method returns an unstarted Call, which can run only once, so a repeat or a poll needs a
 * new call. Fixed paths are resolved against the client's base URL, which is why that URL is given
 * a trailing slash. @Url methods skip the fixed paths, and an absolute URL there skips the base
 * URL as well. Typed answers are parsed by Gson, while getAppFeed hands back the raw body.
 */
package core2.maz.com.core2.data.api.mazapiclient;

import com.google.gson.JsonObject;
import com.torritra.features.pin.TokenResponse;

import java.util.Map;

import core2.maz.com.core2.data.api.requestmodel.AnalyticsDataForAmazon;
import core2.maz.com.core2.data.api.requestmodel.AnalyticsRequestModel;
import core2.maz.com.core2.data.api.responsemodel.SavedArticlesResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SearchResponseModel;
import core2.maz.com.core2.data.model.GAMPResponseModel;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.RegisterUserModel;
import core2.maz.com.core2.data.model.ResponseModel;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The MAZ API: app feed, search, user sync (sign in, sign up, device sign-in, saved items, push
 * settings) and analytics. Paths are relative to the base URL; @Url calls take the URL the caller
 * builds.
 */
public interface MazConnectAPIRequest {
    /**
     * No leading slash, so Retrofit keeps any path already in the base URL; a leading "/" would
     * resolve from the host root instead.
     */
    String USER_SYNC = "user_sync/api/v2/";

    /**
     * Raw, unparsed body: the caller reads it and must close it.
     */
    @GET
    Call<ResponseBody> getAppFeed(@Url String url);

    @GET
    Call<SearchResponseModel> getSearchResults(@Url String url);

    /**
     * Sign-in and sign-up send and receive the same models; only the path differs.
     */
    @POST(USER_SYNC + "app_users/sign_in")
    Call<LoginResponseModel> loginUser(@Body RegisterUserModel registerUserModel);

    @POST(USER_SYNC + "app_users")
    Call<LoginResponseModel> registerUser(@Body RegisterUserModel registerUserModel);

    @POST(USER_SYNC + "app_users/token")
    Call<TokenResponse> getToken(@Body RegisterUserModel registerUserModel);

    /**
     * The caller supplies the full URL for each poll and needs a fresh Call each time.
     */
    @GET
    Call<LoginResponseModel> sendOttLoginPollingRequest(@Url String url);

    /**
     * The token goes into the Authorization header exactly as given, so any scheme prefix must
     * already be part of it. Gson writes the Map as a JSON object.
     */
    @POST(USER_SYNC + "saved_items")
    Call<JsonObject> saveArticle(@Header("Authorization") String token, @Body Map<String, Object> body);

    /**
     * Takes both a header token and an api_token query value; Retrofit drops the query parameter
     * when its value is null.
     */
    @GET(USER_SYNC + "saved_items")
    Call<SavedArticlesResponseModel> getSavedArticles(@Header("Authorization") String token, @Query("api_token") String apiToken);

    @POST(USER_SYNC + "push_notifications")
    Call<JsonObject> sendPushNotification(@Header("Authorization") String token, @Body Map<String, Object> body);

    @GET
    Call<GAMPResponseModel> sendGAMPHit(@Url String url);

    @POST
    Call<ResponseModel> sendAnalyticsData(@Url String url, @Body AnalyticsRequestModel analyticsRequestModel);

    /**
     * measurement_id and api_secret are added as query parameters to the caller's URL, and the hit
     * data goes in the JSON body.
     */
    @POST
    Call<ResponseModel> sendAnalyticsDataForAmazon(@Url String url, @Query("measurement_id") String measurementId,
                                                   @Query("api_secret") String apiKey, @Body AnalyticsDataForAmazon data);
}
