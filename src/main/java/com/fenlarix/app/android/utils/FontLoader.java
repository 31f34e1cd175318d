/*
 * Static helpers that each create a Typeface from a fixed asset file for the light, medium or
 * regular style. Every call loads the file again.
 */
package com.fenlarix.app.android.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads the app's Roboto fonts from the assets directory.
 */
public class FontLoader
{

    public static Typeface getLightTypeface(final Context ctx)
    {
        return Typeface.createFromAsset(ctx.getAssets(), "roboto_light.ttf");
    }

    public static Typeface getMediumTypeface(final Context ctx)
    {
        // Asset lookup is case-sensitive, so these differently styled file names must match the
        // asset files exactly.
        return Typeface.createFromAsset(ctx.getAssets(), "Roboto-Medium.ttf");
    }

    public static Typeface getRegularTypeface(final Context ctx)
    {
        return Typeface.createFromAsset(ctx.getAssets(), "Roboto_Regular.ttf");
    }
}
