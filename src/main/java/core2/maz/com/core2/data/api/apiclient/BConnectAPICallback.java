/*
 * Turns Retrofit's two callbacks into onSuccess or onError, so BConnect callers handle a single
 * error path.
 */
package core2.maz.com.core2.data.api.apiclient;

import core2.maz.com.core2.data.api.mazapiclient.ApiUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Maps a BConnect response onto success with its body or an error message from the error body.
 */
public abstract class BConnectAPICallback<T> implements Callback<T> {

    public abstract void onSuccess(T response);

    public abstract void onError(String errors);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A successful status with no body still counts as an error, with the message taken from
        // the response.
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(response.body());
        } else {
            onError(ApiUtils.errorMessage(response));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onError(t != null && t.getMessage() != null ? t.getMessage() : "Unknown error. Please try again");
    }
}
