/*
 * Wraps a single EditText in a FrameLayout, set up for masked numeric entry capped at LENGTH
 * characters. A TextWatcher passes every edit to the listener and, once the text reaches LENGTH,
 * also the full code. setOTP and getOtp work on the same EditText, so setting text from code fires
 * the listener too.
 */
package core2.maz.com.core2.features.parentallock.otpedittext;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A field for a 4-digit code, shown masked. It tells its OTPListener of every change and of a
 * complete code.
 */
public class OtpTextView extends FrameLayout {
    public static final int LENGTH = 4;
    private final EditText editText;
    private OTPListener otpListener;

    public OtpTextView(Context context) {
        this(context, null);
    }

    public OtpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The filter keeps the text at most LENGTH long, so the == LENGTH test below fires on the
        // fourth digit; deleting one digit and typing it again fires it again.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        editText.setGravity(Gravity.CENTER);
        // Spacing is in ems, so one em spreads the masked dots apart.
        editText.setLetterSpacing(1f);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Only the text after a change matters.
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Handled once the change is applied.
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (otpListener == null) return;
                // Every change, including a deletion or a setOTP call, reports an interaction
                // before any completion.
                otpListener.onInteractionListener();
                if (s.length() == LENGTH) otpListener.onOTPComplete(s.toString());
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOtpListener(OTPListener listener) {
        this.otpListener = listener;
    }

    public String getOtp() {
        return editText.getText().toString();
    }

    public void setOTP(String otp) {
        editText.setText(otp == null ? "" : otp);
        // The cursor moves to the end, so further typing appends.
        editText.setSelection(editText.getText().length());
    }
}
