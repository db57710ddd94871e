/*
 * Builds the BConnect Retrofit interface once in init and hands out that one instance; getRequest
 * gives null until init has run.
 */
package core2.maz.com.core2.data.api.apiclient;

import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.mazapiclient.ApiUtils;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the BConnect API, built once at start against its base URL setting, with
 * an HTTP cache in the app's cache folder.
 */
public class BConnectAPIClient {
    private static BConnectAPIRequest request;

    public static void init(Class<BConnectAPIRequest> requestClass, Context context) {
        // A 1 MiB (1024 × 1024 bytes) response cache, with 30-second connect and read limits.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cache(new Cache(new File(context.getCacheDir(), "bconnect"), 1024 * 1024))
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // The base URL is read once here; Retrofit rejects a base without a trailing slash, hence
        // withTrailingSlash.
        request = new Retrofit.Builder()
                .baseUrl(ApiUtils.withTrailingSlash(AppConfig.BCONNECT_BASE_URL))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(requestClass);
    }

    public static BConnectAPIRequest getRequest() {
        return request;
    }
}
