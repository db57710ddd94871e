/*
 * Holds one process-wide OkHttp client and the Retrofit proxy of MazConnectAPIRequest, both
 * static. init must run before getRequest is used. Calling init again rebuilds both and reads the
 * base URL anew.
 */
package core2.maz.com.core2.data.api.mazapiclient;

import java.util.concurrent.TimeUnit;

import core2.maz.com.core2.constants.AppConstants;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the MAZ API, built once at start against the base URL setting.
 */
public class MazConnectAPIClient {
    /**
     * Public and reassigned on every init, so a reference held from earlier may point to the
     * previous client.
     */
    public static OkHttpClient okHttpClient;
    private static MazConnectAPIRequest request;

    public static void init(Class<MazConnectAPIRequest> requestClass) {
        // Connect and read each give up after 30 seconds, and the timeout then reaches onFailure
        // of the callback.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // Gson runs with its default settings, so JSON keys map to field names unchanged and null
        // fields are left out of request bodies.
        request = new Retrofit.Builder()
                .baseUrl(ApiUtils.withTrailingSlash(AppConstants.getBaseUrl()))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(requestClass);
    }

    /**
     * Returns null until init has run.
     */
    public static MazConnectAPIRequest getRequest() {
        return request;
    }
}
