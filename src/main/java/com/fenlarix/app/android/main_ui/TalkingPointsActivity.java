/*
 * Shows one talking point's HTML, taken from the HTML_DATA extra, in a WebView titled with
 * SUB_TITLE. ButterKnife.bind fills webView, share_icon and img_back through
 * TalkingPointsActivity_ViewBinding, so it must run before any of them is used. When "share" is
 * "1", the icon sends a text version of the HTML; otherwise it works as the profile button. Every
 * link tapped in the page opens in an outside app, and a "custom-event-name" broadcast redraws the
 * profile icon.
 */
package com.fenlarix.app.android.main_ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenlarix.app.android.ui.R;
import com.fenlarix.app.android.utils.LoginPrefs;

public class TalkingPointsActivity extends Activity{
	/**
	 * These view fields are not private so that the generated binding can assign them.
	 */
	WebView webView;
	private String subTitle,htmlData,share, screenName;
	ImageView share_icon;
	private LoginPrefs loginHelper;

	ImageView img_back;
	public void onBack(View view){
		finish();
	}

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_talking_points);
        // Must come before the share_icon, img_back and webView calls below, which would otherwise
        // find null fields.
        ButterKnife.bind(this);
        loginHelper = new LoginPrefs(TalkingPointsActivity.this);

        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("custom-event-name"));


		// Any failure here, such as missing extras, is only printed and leaves the screen partly
		// set up.
		try{
			Bundle bundle =  getIntent().getExtras();
			subTitle = bundle.getString("SUB_TITLE");
			htmlData = bundle.getString("HTML_DATA");
			share = bundle.getString("share");
			screenName = bundle.getString("screen_name");
			
			Log.d("Share value in taking", String.valueOf(share));

			if (share != null && share.equals("1")) {
				share_icon.setVisibility(View.VISIBLE);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						share_icon.setImageDrawable(getResources().getDrawable(R.drawable.navigationbar_share_mail, getApplicationContext().getTheme()));
					} else
					{
						share_icon.setImageDrawable(getResources().getDrawable(R.drawable.navigationbar_share_mail));
					}

				share_icon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// Only the part after the first closing style tag is shared as text;
							// without that tag, the whole HTML is.
							String[] dat = htmlData.split("</style>", 2);

							// For "<style>p{}</style><p>Hi</p>" the split gives ["<style>p{}",
							// "<p>Hi</p>"], so data is "<p>Hi</p>".
							String data = dat[dat.length - 1];

								Intent intent = new Intent(android.content.Intent.ACTION_SEND);
								intent.putExtra(Intent.EXTRA_SUBJECT, subTitle);

							// The flags overload of Html.fromHtml exists from API 24, and 0 is the
							// legacy mode; the extra holds styled Spanned text rather than raw
							// HTML.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
								intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(data, 0));
							} else {
								intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(data));
							}

								intent.setType("text/html");

								startActivity(Intent.createChooser(intent, "Send mail"));
						}
					});
				} else {
					share_icon.setVisibility(View.VISIBLE);
					updateProfileIcon();
				}
						
			System.out.println("data from Url: "+htmlData);

			setupTitleBar();
			
			webView.getSettings().setJavaScriptEnabled(true);
			// With a null base URL, relative links and resources in the HTML have no site to
			// resolve against.
			webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
			// Taps happen after onCreate returns, so every tapped link still reaches this client
			// even though it is set after the load starts.
			webView.setWebViewClient(new LinkWebViewClient());
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override protected void onStart() {
		super.onStart();
		// Obtain the FirebaseAnalytics instance.
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mFirebaseAnalytics.setCurrentScreen(this, screenName, null);

	}

	@Override protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
		super.onDestroy();
	}

	private void setupTitleBar(){
		img_back.setVisibility(View.VISIBLE);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView titleTxt = (TextView)findViewById(R.id.title);
		// subTitle comes from the SUB_TITLE extra and may be null.
		titleTxt.setText(subTitle);
	}

	public void updateProfileIcon(){
		if (loginHelper.isLoggedIn()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				share_icon.setImageDrawable(getResources().getDrawable(R.drawable.profile_logged, getApplicationContext().getTheme()));
			} else {
				share_icon.setImageDrawable(getResources().getDrawable(R.drawable.profile_logged));
			}

			share_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TalkingPointsActivity.this, UpdatePreferences.class);
					startActivity(intent);
				}
			});
		}else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				share_icon.setImageDrawable(getResources().getDrawable(R.drawable.profile_not_logged, getApplicationContext().getTheme()));
			} else {
				share_icon.setImageDrawable(getResources().getDrawable(R.drawable.profile_not_logged));
			}

			share_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TalkingPointsActivity.this, LogInActivity.class);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Always returns true, so the WebView never navigates away from the loaded HTML; each link
	 * goes to an external app.
	 */
	private class LinkWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				// Unlike TakeAction, tel: and mailto: links start directly here without a chooser.
				startActivity(intent);
			} else if (url.startsWith("mailto:")) {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
				startActivity(intent);
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(Intent.createChooser(intent, getString(R.string.chooseBrowserClient)));
			}
			return true;
		}
	}

	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			// Extract data included in the Intent
			String message = intent.getStringExtra("message");
			Log.d("receiver", "Got message: " + message);
			updateProfileIcon();
		}
	};

}
