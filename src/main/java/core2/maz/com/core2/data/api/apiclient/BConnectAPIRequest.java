/*
 * Declares four POST calls that each send a LoginUser as the JSON body and parse a
 * BBLoginResponse.
 */
package core2.maz.com.core2.data.api.apiclient;

import core2.maz.com.core2.data.api.requestmodel.LoginUser;
import core2.maz.com.core2.data.api.responsemodel.BBLoginResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The BConnect account API that Bloomberg apps call beside the MAZ one: e-mail sign in and sign up,
 * Twitter and Facebook sign in.
 */
public interface BConnectAPIRequest {

    /**
     * Paths have no leading slash, so they resolve under the /bconnect/ base instead of the host
     * root.
     */
    @POST("users/sign_in")
    Call<BBLoginResponse> userLoginEmail(@Body LoginUser loginUser);

    @POST("users")
    Call<BBLoginResponse> userCreate(@Body LoginUser loginUser);

    @POST("users/twitter")
    Call<BBLoginResponse> userTwitterLogin(@Body LoginUser loginUser);

    @POST("users/facebook")
    Call<BBLoginResponse> userFacebookLogin(@Body LoginUser loginUser);
}
