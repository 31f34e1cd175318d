package com.fenlarix.app.android.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText with static prefix. Prefix respects padding, not counted as text (for ex. for autocompletion), and cannot be modified.
 */
public class PrefixEditText1 extends EditText {

    /**
     * Painted in the reserved left padding and never part of getText(), so the prefix can't be
     * edited or selected.
     */
    private String prefix = "Password: ";

    private Rect prefixBounds = new Rect();

    public PrefixEditText1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // --- Keep text and cursor after prefix
    @Override
    public int getCompoundPaddingLeft() {
        // The extra padding equals the measured prefix width, so input begins just past the label.
        return super.getCompoundPaddingLeft() + prefixBounds.width();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses the padding without the prefix, which places the label at the true left edge.
        canvas.drawText(prefix, super.getCompoundPaddingLeft(), getBaseline(), getPaint());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured on every onMeasure with the current paint, so text size changes resize the gap.
        // One space width is appended.
        getPaint().getTextBounds(prefix, 0, prefix.length(), prefixBounds);
        prefixBounds.right += getPaint().measureText(" ");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
