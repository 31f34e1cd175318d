/*
 * Stand-in for Firebase Analytics, which no registry here serves: it only logs the screen names
 * that the app reports.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        // Only logs the name; the Firebase SDK would record the screen for analytics.
        Log.i("FirebaseAnalytics", "screen: " + screenName);
    }
}
