package core2.maz.com.core2.features.parentallock.otpedittext;

/**
 * What an OtpTextView reports while the code is typed.
 */
public interface OTPListener {
    /** Any change of the code. */
    void onInteractionListener();

    /** All digits are in. */
    void onOTPComplete(String otp);
}
