/*
 * Clears stored social sign-in state through PersistentManager; only the Google token is handled
 * here.
 */
package core2.maz.com.core2.utills;

import core2.maz.com.core2.managers.PersistentManager;

/**
 * Sign-out of the social sign-ins the app keeps tokens for.
 */
public class SignInUtils {

    private SignInUtils() {
    }

    /** Forgets the Google sign-in; the next Google login asks for the account again. */
    public static void signOutGoogle() {
        PersistentManager.setGoogleToken("");
    }
}
