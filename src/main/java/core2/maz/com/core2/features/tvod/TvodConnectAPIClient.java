/*
 * Holds one shared OkHttp client and the Retrofit proxy for the TVOD endpoints in static fields.
 * init must run before getRequest, which returns null until then. Calling init again replaces both
 * fields.
 */
package core2.maz.com.core2.features.tvod;

import java.util.concurrent.TimeUnit;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.ApiUtils;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the TVOD API, built once at start against the TVOD base URL setting.
 * okHttpClient is kept so pending requests can be cancelled.
 */
public class TvodConnectAPIClient {
    public static OkHttpClient okHttpClient;
    private static TvodConnectAPIRequest request;

    public static void init(Class<TvodConnectAPIRequest> requestClass) {
        // The connection and the read each give up after 30 seconds.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // Retrofit requires the base URL to end in "/". The relative paths in
        // TvodConnectAPIRequest resolve against it.
        request = new Retrofit.Builder()
                .baseUrl(ApiUtils.withTrailingSlash(AppConstants.getBaseUrlTvOd()))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(requestClass);
    }

    public static TvodConnectAPIRequest getRequest() {
        return request;
    }
}
