/*
 * Reads "screen_name" from the intent extras in onCreate and reports it as the current Firebase
 * Analytics screen on each start, on top of SuperWebViewActivity's behavior.
 */
package com.fenlarix.app.android.main_ui;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class WebViewActivity extends SuperWebViewActivity {
	private String screenName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Firebase analytics
		screenName = this.getIntent().getExtras().getString("screen_name");
	}

	@Override
	protected void onStart() {
		super.onStart();
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		// The field is set in onCreate, which always runs before onStart.
		mFirebaseAnalytics.setCurrentScreen(this, screenName, null /* class override */);

	}

}
