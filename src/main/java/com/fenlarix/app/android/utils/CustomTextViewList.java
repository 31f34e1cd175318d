/*
 * A TextView that sets the roboto_light.ttf asset as its typeface, in bold style, in each of its
 * constructors.
 */
package com.fenlarix.app.android.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextViewList extends TextView {
    public CustomTextViewList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(context);
    }

    public CustomTextViewList(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    public CustomTextViewList(Context context) {
        super(context);
        applyTypeface(context);
    }

    private void applyTypeface(Context context){
        // Asking for BOLD on a typeface with no bold face makes Android synthesize a bold look
        // from the light font.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "roboto_light.ttf"), android.graphics.Typeface.BOLD);
    }
}
