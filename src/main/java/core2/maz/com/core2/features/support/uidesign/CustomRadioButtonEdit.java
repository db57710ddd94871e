/*
 * Builds the form's "other" choice in code: a radio that ignores touches, then a text field
 * filling the rest of the row. Focusing the field counts as picking this choice. The focus
 * listener performs the row's click, so the row's click listener updates the group just as it does
 * for a tap.
 */
package core2.maz.com.core2.features.support.uidesign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import core2.maz.com.core2.R;

/**
 * The help form's "other" choice: a radio button with a field for the user's own answer (hint:
 * the layout's android:text). The field has the id the form reads it by (edtHelpOption).
 */
public class CustomRadioButtonEdit extends LinearLayout {
    public final RadioButton radioButton;
    public final EditText edtHelpOption;

    public CustomRadioButtonEdit(Context context) {
        this(context, null);
    }

    public CustomRadioButtonEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        radioButton = new RadioButton(context);
        radioButton.setClickable(false);
        radioButton.setFocusable(false);
        addView(radioButton);
        edtHelpOption = new EditText(context);
        // SubscriptionHelpFragment_ViewBinding finds this field by R.id.edtHelpOption in the
        // form's view, so the id must stay. With two such rows on one screen, that lookup would
        // reach only one of them.
        edtHelpOption.setId(R.id.edtHelpOption);
        edtHelpOption.setHint(CustomRadioButton.label(context, attrs));
        edtHelpOption.setOnFocusChangeListener((v, hasFocus) -> {
            // No click happens once the radio is checked. This stops the presenter's own
            // requestFocus, made after a click, from starting another click.
            if (hasFocus && !radioButton.isChecked()) performClick();
        });
        addView(edtHelpOption, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }
}
