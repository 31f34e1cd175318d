/*
 * Shows a full-screen splash, then decides which message, if any, MenuScreen gets on launch. With
 * a network, it fetches app info and hands the reply to ServerInfoTask. When that task finishes
 * and the user is logged in, it asks whether a mobile station is active, then fetches that
 * station's details and compares them with the station and county saved in LoginPrefs. The
 * requestType field records which request is outstanding, so the single onResponse callback can
 * tell the replies apart. Each path posts a delayed start of MenuScreen and then finishes this
 * activity.
 */
package com.fenlarix.app.android.main_ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import app.net.request.NetworkHelper;
import app.net.request.ResponseListener;
import app.net.request.ServiceRequestTask;

import com.fenlarix.app.android.ui.R;
import com.fenlarix.app.android.utils.DialogCallback;
import com.fenlarix.app.android.utils.LoginPrefs;
import com.fenlarix.app.android.utils.UserInfo;

import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends Activity implements DialogCallback, ResponseListener, ServerInfoTask.OnFinishedListener {

	public static UserInfo appSession;
	private ResourceBundle serviceConfig;
	private LoginPrefs preferences;
	/**
	 * Assigned before each ServiceRequestTask is created, because onResponse branches on its
	 * value.
	 */
	private String requestType;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);

		Log.d("FCM", "Splash Screen Initiate");

		this.preferences = new LoginPrefs(this);

		// buildUrl and getAppInfoUrl read the base URL and the endpoint paths from this bundle;
		// getString throws MissingResourceException for an absent key.
		serviceConfig = ResourceBundle.getBundle("lobbyday");


		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			Log.d("FCM", "First Request URL");
			requestType = "app_info";
			new ServiceRequestTask(this, this, getAppInfoUrl());
		} else {
			// When offline, every request is skipped and the menu opens after 100 ms.
			SplashScreen.this.goToMenuScreen(100);
		}
	}



	/**
	 * Build Url for a service.
	 * 
	 * @param key
	 *            value in serviceConfig
	 * @return url
	 */
	private String buildUrl(String key) {
		// Joins the SERVICE_URL value and the value stored under key with no separator, so any
		// slash must already be part of one of the two entries.
		return serviceConfig.getString("SERVICE_URL") + serviceConfig.getString(key);
	}

	private String getAppInfoUrl() {
		return serviceConfig.getString("SERVICE_URL") + serviceConfig.getString("APP_INFO");
	}

	private void goToMenuScreen(int delay) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent i = new Intent(SplashScreen.this, MenuScreen.class);
				// FLAG_ACTIVITY_CLEAR_TOP reuses a MenuScreen already in the task and clears the
				// activities above it; finish() then drops the splash from the back stack.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		}, delay);
	}
	
	private void goToMenuScreenWithMsg(int delay, final String message) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent i = new Intent(SplashScreen.this, MenuScreen.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The message travels in the "text" extra, the same key StationChangeAlertActivity
				// reads.
				i.putExtra("text", message);
				startActivity(i);
				finish();
			}
		}, delay);
	}

	@Override
	public void onResponse(String result) {

		// A null app-info reply fails this test, matches no other branch and ends in the final
		// else, which opens the menu after 5 s.
		if (requestType.equalsIgnoreCase("app_info") && result != null) {
			ServerInfoTask serverInfoTask = new ServerInfoTask(this, result, this);
			serverInfoTask.execute();
		} else if (requestType.equalsIgnoreCase("mobile_station_status")) {
			try {
				JSONObject object = new JSONObject(result);
				boolean isMobileStation = object.getBoolean("result");
				System.out.println("boolean result: " + isMobileStation);
				// Only a result whose string form is "true", in any case, leads to the details
				// request; any other value clears the saved station and county.
				if (object.has("result")) {
					if (object.getString("result").equalsIgnoreCase("true")) {
						requestType = "user_details";
					    new ServiceRequestTask(this, this, String.format(buildUrl("MOBILE_STATION_DETAILS")));
					} else {
						this.preferences.saveMobileStation("", "");
						SplashScreen.this.goToMenuScreen(5000);
					}
				} else {
					SplashScreen.this.goToMenuScreen(5000);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				SplashScreen.this.goToMenuScreen(5000);
			}
		} else if (requestType.equalsIgnoreCase("user_details")) {
			try {
				JSONObject object = new JSONObject(result);
				if (object.has("result")) {
					String countyName = object.getJSONObject("result").getString("mobile_county_name");
					
					String stationName = object.getJSONObject("result").getString("mobile_station_name");
					
					// An empty saved station or county opens the menu with no message. Otherwise,
					// for example, saved station A in county X against reply B in X differs only
					// in station, so the fourth branch reports that A is no longer available. A
					// reply of A in county Y falls through to the last branch, which reports the
					// county move.
					if (this.preferences.getMobileStation().isEmpty() || this.preferences.getMobileStationCounty().isEmpty()) {
						SplashScreen.this.goToMenuScreen(5000);
					} else if (!this.preferences.getMobileStation().equalsIgnoreCase(stationName) && !this.preferences.getMobileStationCounty().equalsIgnoreCase(countyName)) {
						SplashScreen.this.goToMenuScreenWithMsg(5000, "New mobile station found");
					} else if (this.preferences.getMobileStation().equalsIgnoreCase(stationName) && this.preferences.getMobileStationCounty().equalsIgnoreCase(countyName)) {
						SplashScreen.this.goToMenuScreen(5000);
					} else if (!this.preferences.getMobileStation().equalsIgnoreCase(stationName)) {
						final String oldStation = this.preferences.getMobileStation();
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								Intent i = new Intent(SplashScreen.this, MenuScreen.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								i.putExtra("text", "The " + oldStation + " station is no longer available. Please update your notification preferences");
								startActivity(i);
								finish();
							}
						}, 5000);
					} else {
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								Intent i = new Intent(SplashScreen.this, MenuScreen.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								i.putExtra("text", "Your mobile station moved to other county.so please update your preferences/regions."); 
								startActivity(i);
								finish();
							}
						}, 5000);
					}
				} else {
					SplashScreen.this.goToMenuScreen(5000);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				SplashScreen.this.goToMenuScreen(5000);
			}
		} else {
			SplashScreen.this.goToMenuScreen(5000);
		}
	}

	@Override
	public void onFinished() {
		// Only logged-in users get the station checks; everyone else goes to the menu after 5 s.
		if (preferences.isLoggedIn()) {
			requestType = "mobile_station_status";
			new ServiceRequestTask(this, this, String.format(buildUrl("MOBILE_STATION_STATUS")));
		} else {
			SplashScreen.this.goToMenuScreen(5000);
		}
	}

	@Override
	public void onConfirm() {

	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onNeutral() {
		// Of the DialogCallback methods, only onNeutral acts: it closes the splash.
		finish();
	}
}
