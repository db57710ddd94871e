// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin), which is not served. There are no Google
// accounts here: the picker's answer is cancelled, unless a test's own setTestAccount picked an account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static volatile GoogleSignInAccount picked;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** The picker's answer: the account picked, or a cancelled sign-in. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = picked;
        // Unlike Google Sign-In, the intent's contents are never read: any non-null intent yields
        // the test account.
        if (data == null || account == null) return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        return Tasks.forResult(account);
    }

    /** For tests only: the account the picker answers with (null: none). */
    public static void setTestAccount(GoogleSignInAccount account) {
        picked = account;
    }
}
