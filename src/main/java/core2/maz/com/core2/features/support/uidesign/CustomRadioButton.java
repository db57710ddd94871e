/*
 * Builds a horizontal row in code: a radio button that ignores touches, then a label that fills
 * the rest of the width. The row itself is clickable, so a click listener on the row sees every
 * tap. SubscriptionHelpPresenter then sets which radio is checked. label reads android:text from
 * the layout and is shared with CustomRadioButtonEdit.
 */
package core2.maz.com.core2.features.support.uidesign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * One choice of the help form: a radio button and its label (the layout's android:text). The
 * whole row takes the click.
 */
public class CustomRadioButton extends LinearLayout {
    /**
     * The views declare no attributes of their own, so android:text is read from the framework
     * namespace.
     */
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    public final RadioButton radioButton;
    public final TextView tvHelpOption;

    public CustomRadioButton(Context context) {
        this(context, null);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        radioButton = new RadioButton(context);
        // The radio takes neither clicks nor focus, so its state changes only when code sets it,
        // and a tap on it goes to the row.
        radioButton.setClickable(false);
        radioButton.setFocusable(false);
        addView(radioButton);
        tvHelpOption = new TextView(context);
        tvHelpOption.setText(label(context, attrs));
        // Width 0 with weight 1 gives the label all the width the radio leaves.
        addView(tvHelpOption, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    static CharSequence label(Context context, AttributeSet attrs) {
        if (attrs == null) return "";
        // A resource reference such as @string/... takes priority. A result of 0 means there is
        // none.
        int res = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
        if (res != 0) return context.getText(res);
        String text = attrs.getAttributeValue(ANDROID_NS, "text");
        // Falls back to literal text. Returns an empty label when the attribute is absent or when
        // the view is built from code with null attributes.
        return text == null ? "" : text;
    }
}
