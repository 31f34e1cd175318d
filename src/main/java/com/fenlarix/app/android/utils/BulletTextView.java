/*
 * A TextView that wraps its whole initial text in one bullet span, so the text draws as a single
 * bulleted item. Only the constructors apply the span, so text set later is shown without a
 * bullet.
 */
package com.fenlarix.app.android.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class BulletTextView extends TextView
{
    public BulletTextView(final Context context)
    {
        super(context);
        applyBullets();
    }

    private void applyBullets()
    {
        final CharSequence text = getText();

        // Null or empty text returns early, so no span is ever set over a zero-length range.
        if (TextUtils.isEmpty(text))
        {
            return;
        }

        final SpannableString spannableString = new SpannableString(text);
        // The 20 is the gap width, in pixels, between the bullet and the text.
        final BulletSpan span = new BulletSpan(20);
        spannableString.setSpan(span, 0, text.length(), 0);

        setText(spannableString);
    }

    public BulletTextView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        applyBullets();
    }

    public BulletTextView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        applyBullets();
    }

    public BulletTextView(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes)

    {
        super(context, attrs, defStyle, defStyleRes);
        applyBullets();
    }
}
