/*
 * Keeps the spacing in dp and recomputes the em-based letterSpacing whenever the spacing or the
 * text size changes. It converts the dp value to pixels and divides by the current text size in
 * pixels.
 */
package core2.maz.com.core2.utills.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose letter spacing is set in dp between letters rather than in ems, so it stays
 * the same when the text size changes.
 */
public class LetterSpacingTextView extends AppCompatTextView {
    private float spacing;

    public LetterSpacingTextView(Context context) {
        super(context);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        applySpacing();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        applySpacing();
    }

    private void applySpacing() {
        // Guards the division below against a zero text size.
        if (getTextSize() <= 0) return;
        float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing, getResources().getDisplayMetrics());
        // At density 2, a spacing of 2 dp becomes 4 px; with a 32 px text size this sets 0.125 em,
        // which again renders as 4 px.
        setLetterSpacing(pixels / getTextSize());
    }
}
