/*
 * Base Retrofit callback that turns every outcome of a call into one of three hooks for
 * subclasses: onSuccess with the body, onError with a message string, or onAuthorizationFailed.
 * Status codes 200, 201 and 204 count as success, while 401 and 403 are routed by request path and
 * HTTP method. Other codes and transport failures become error text. errorString builds that text
 * from a JSON error body, falling back to the HTTP reason phrase and then a localized generic
 * message.
 */
package core2.maz.com.core2.features.tvod;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.api.responsemodel.ErrorBodyResponse;
import core2.maz.com.core2.data.api.responsemodel.ErrorModal;
import core2.maz.com.core2.features.tvod.model.responseModel.SaveStreamResponse;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.HttpURLConnection;

/**
 * Every branch below calls exactly one hook, so a subclass sees one outcome per call.
 */
public abstract class TvodConnectAPICallback<T> implements Callback<T> {
    private final String TAG = "TvodConnectAPICallback";

    public abstract void onError(String message);

    public abstract void onSuccess(T response);

    public abstract void onAuthorizationFailed();

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // encodedPath drops host and query, so the path checks below ignore the base URL.
        String url = call.request().url().encodedPath();

        int responseCode = response.raw().code();
        String httpMethod = call.request().method();
        switch (responseCode) {
            case TvodApiConstant.HTTP_SUCCESS_CODE:
            case TvodApiConstant.HTTP_SUCCESS_CODE_POST:
            case TvodApiConstant.HTTP_SUCCESS_CODE_SIGNOUT_TVOD:
                T body = response.body();
                // A recognised POST reports success even with a null body; otherwise a null body
                // gives an error of just the status, e.g. a 204 without body yields
                // onError("204").
                if (GenericUtilsKt.isAPIEndPointContainsInUrl(url) && httpMethod.equalsIgnoreCase("POST")) {
                    onSuccess(body);
                } else if (body != null) {
                    onSuccess(body);
                } else {
                    onError("" + responseCode);
                }
                break;

            case HttpURLConnection.HTTP_UNAUTHORIZED:
                // A recognised POST turns a 401 into readable text for the caller; any other 401
                // goes to onAuthorizationFailed instead.
                if (GenericUtilsKt.isAPIEndPointContainsInUrl(url) && httpMethod.equalsIgnoreCase("POST")) {

                    // SignIn response handling here
                    String message = errorString(response);
                    // When errorString found nothing and returned the generic text, the more
                    // specific unauthorized-login text replaces it.
                    if (MyApplication.getAppContext().getString(R.string.text_some_error_occurred).equalsIgnoreCase(message)) {
                        message = MyApplication.getAppContext().getString(R.string.invalid_login_unauthorized_access);
                    }
                    onError(message);
                } else {
                    onAuthorizationFailed();
                }
                break;


            case HttpURLConnection.HTTP_FORBIDDEN:
                // contains also matches /v1/streams/anonymous and any longer path under
                // /v1/streams.
                if (url.contains(TvodApiConstant.STREAM_API_CALL) && httpMethod.equalsIgnoreCase("POST")) {

                    // Retrofit gives a 403 no body: the refusal is read from the error body; the
                    // error string is "403:<max>" for callers to split.
                    SaveStreamResponse response1 = null;
                    try {
                        // A missing or malformed error body throws inside the try and leaves
                        // response1 null.
                        response1 = new Gson().fromJson(response.errorBody().charStream(), SaveStreamResponse.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (response1 != null) {
                        // For example, a max of 3 gives "403:3".
                        onError(responseCode + ":" + response1.getMax());
                    } else {
                        onError(String.valueOf(responseCode));
                    }

                } else if (url.contains(TvodApiConstant.VALIDATE_PARENT_LOCK) && httpMethod.equalsIgnoreCase("POST")) {
                    onError(errorString(response));
                } else {
                    onError(String.valueOf(responseCode));
                }
                break;
            default:
                // Any other status, such as 400, 404 or 500, reports the parsed error text.
                onError(errorString(response));
                break;
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Reached when no HTTP response arrived; this fixed text is used only when the throwable
        // has no message.
        String message = "Unknown error. Please try again";
        if (t != null && t.getMessage() != null) {
            message = t.getMessage();
        }
        onError(message);
    }


    /**
     * A top-level error string wins. Otherwise the email, app, app_id and password lists are
     * checked in that order, and each later non-empty list overwrites the message, so the password
     * entry prevails when several are present.
     */
    private String errorString(Response<T> response) {
        String errorMessage = "";
        try {
            if (!AppUtils.isEmpty(response)) {
                if (!AppUtils.isEmpty(response.errorBody())) {
                    Log.e("errorBody", "" + response.errorBody());
                    Gson gson = new Gson();
                    // OkHttp response bodies are one-shot, so the error body cannot be read again
                    // after this.
                    ErrorBodyResponse errorBodyResponse = gson.fromJson(response.errorBody().charStream(), ErrorBodyResponse.class);
                    String error = errorBodyResponse.getError();
                    ErrorModal errorReponseData = errorBodyResponse.getErrors();
                    if (!AppUtils.isEmpty(error)) {
                        errorMessage = error;
                    } else if (!AppUtils.isEmpty(errorReponseData)) {

                        if (!AppUtils.isEmpty(errorReponseData.getEmail())) {
                            if (!AppUtils.isEmpty(errorReponseData.getEmail().get(0))) {
                                // For example, an email entry "is invalid" becomes "Email is
                                // invalid"; an empty first entry falls back to the HTTP reason
                                // phrase.
                                errorMessage = "Email " + errorReponseData.getEmail().get(0);
                            } else
                                errorMessage = response.message();
                        }

                        if (!AppUtils.isEmpty(errorReponseData.getApp())) {
                            if (!AppUtils.isEmpty(errorReponseData.getApp().get(0))) {
                                errorMessage = errorReponseData.getApp().get(0);
                            } else
                                errorMessage = response.message();
                        }
                        if (!AppUtils.isEmpty(errorReponseData.getApp_id())) {
                            if (!AppUtils.isEmpty(errorReponseData.getApp_id().get(0))) {
                                errorMessage = errorReponseData.getApp_id().get(0);
                            } else
                                errorMessage = response.message();
                        }

                        if (!AppUtils.isEmpty(errorReponseData.getPassword())) {
                            if (!AppUtils.isEmpty(errorReponseData.getPassword().get(0))) {

                                errorMessage = "Password " + errorReponseData.getPassword().get(0);
                            } else {
                                errorMessage = response.message();
                            }

                        }


                    }
                }
                // Also covers a body with neither field filled, using the reason phrase.
                if (AppUtils.isEmpty(errorMessage)) {
                    errorMessage = response.message();
                }
            }
        } catch (Exception e) {
            // A parse or access failure keeps whatever message was set before it.
            e.printStackTrace();
        }
        // The result is never empty; the localized generic message is the last fallback.
        if (TextUtils.isEmpty(errorMessage)) {
            return MyApplication.getAppContext().getString(R.string.text_some_error_occurred);
        } else {
            return errorMessage;
        }

    }


}
