/*
 * Base callback that callers subclass to reduce a Retrofit call to two outcomes: onSuccess for a
 * successful response, or onError with a single text.
 */
package core2.maz.com.core2.data.api.mazapiclient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Maps a Retrofit response onto success with its body (which may be null for an empty answer) or
 * an error message taken from the error body.
 */
public abstract class MazConnectAPICallback<T> implements Callback<T> {

    public abstract void onSuccess(T response);

    public abstract void onError(String error);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // isSuccessful covers codes 200 to 299 only, so any other code that reaches here goes to
        // onError.
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            onError(ApiUtils.errorMessage(response));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Network errors, timeouts and failures to convert a success body arrive here. A throwable
        // without a message gets the fixed fallback text.
        onError(t != null && t.getMessage() != null ? t.getMessage() : "Unknown error. Please try again");
    }
}
