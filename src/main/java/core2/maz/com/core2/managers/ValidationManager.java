/*
 * Rejects null or empty input before matching, then trims the text and tests it against the
 * platform email pattern, so leading or trailing spaces do not fail a valid value.
 */
package core2.maz.com.core2.managers;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Checks of what the user types.
 */
public class ValidationManager {

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}
