/*
 * Routes Facebook sign-in results through one static CallbackManager into PersistentManager.
 * initializeCallbackManager must run before a sign-in screen returns its result; until then
 * onActivityResult answers false and nothing is stored.
 */
package core2.maz.com.core2.managers;

import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/**
 * Facebook sign-in: one callback manager for the app; a successful sign-in keeps the token for
 * the login API.
 */
public class FacebookManager {
    private static CallbackManager callbackManager;

    /** Hands a sign-in screen's result to the SDK; true when it was Facebook's (its callback has run). */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return callbackManager != null && callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public static void initializeCallbackManager() {
        // Calling this again replaces the manager that onActivityResult forwards to and registers
        // a new callback for it.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                PersistentManager.setFBToken(result.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                // Cancel and error both clear the stored Facebook data, so no earlier token stays
                // behind for the login API.
                PersistentManager.clearFBData();
            }

            @Override
            public void onError(FacebookException error) {
                PersistentManager.clearFBData();
            }
        });
    }
}
