/*
 * Parses a server settings response on a background thread into a UserInfo, publishes it through
 * static fields on SplashScreen and MenuScreen, and saves the response's date to the
 * "banner_firsttime" preferences. onPreExecute shows a progress dialog that cannot be cancelled.
 * doInBackground does the parsing. onPostExecute reports the splash screen to Firebase Analytics,
 * dismisses the dialog and calls the listener. The JSON arrives through the constructor, and any
 * arguments passed to execute are ignored. The context must be an Activity, because onPostExecute
 * and onNeutral cast it.
 */
package com.fenlarix.app.android.main_ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenlarix.app.android.ui.R;
import com.fenlarix.app.android.utils.DialogCallback;
import com.fenlarix.app.android.utils.DialogHelper;
import com.fenlarix.app.android.utils.UserInfo;

import org.json.JSONObject;

public class ServerInfoTask extends AsyncTask<String, String, String> implements DialogCallback{
	private final DialogHelper helper;
	private final String responseJson;
	private final Context context;
	private ProgressDialog progressDialog;
	private final UserInfo appInfo;
	private final OnFinishedListener listener;
	/**
	 * Editor for the private "banner_firsttime" preferences; saveDate is its only writer here.
	 */
	private final SharedPreferences.Editor prefsEditor;

	public ServerInfoTask(Context context, String responseJson, OnFinishedListener listener) {
		this.context = context;
		this.responseJson = responseJson;
		this.helper = new DialogHelper(context,this);
		this.appInfo = new UserInfo();
		this.listener = listener;
		prefsEditor =
				this.context.getSharedPreferences("banner_firsttime",Activity.MODE_PRIVATE).edit();

	}

	private void saveDate(String date){
		prefsEditor.putString("date",date);
		// commit writes synchronously, which is acceptable because saveDate is only called from
		// doInBackground.
		prefsEditor.commit();
	}

	@Override
	protected String doInBackground(String... params) {
		Log.d("App info service re",responseJson);
		if(responseJson!=null){
			try {
				JSONObject resObject = new JSONObject(responseJson);
				// The "result" value is read as a string and parsed again on the next step, so the
				// settings live one level below the outer object.
				String resultData = resObject.getString("result");

				Log.d("result data",resultData);

				JSONObject settings = new JSONObject(resultData);

				// Each optional key sets its UserInfo field only when present; absent keys leave
				// whatever UserInfo starts with.
				if (settings.has("air_quality_center"))
					appInfo.setAirQualityCenter(settings.getString("air_quality_center"));

				if (settings.has("burn_ban_status"))
					appInfo.setBurnBanStatus(settings.getString("burn_ban_status"));

				// The nested objects must contain both "count" and "allow_share"; if either is
				// missing, getString throws, the catch below takes over, and every later key and
				// the static assignments are skipped.
				if(settings.has("health_information")){
					String healthInformation = settings.getString("health_information");
					if(healthInformation!=null){
						JSONObject healthInformationObj = new JSONObject(healthInformation);
						appInfo.setHealthInformationCount(healthInformationObj.getString("count"));
						appInfo.setHealthInformationShare(healthInformationObj.getString("allow_share"));
					}
				}

				if(settings.has("about_burn_bans")){
					String aboutBurnBans = settings.getString("about_burn_bans");
					if(aboutBurnBans!=null){
						JSONObject aboutBurnBansObj = new JSONObject(aboutBurnBans);
						appInfo.setAboutBurnBansCount(aboutBurnBansObj.getString("count"));
						appInfo.setAboutBurnBansShare(aboutBurnBansObj.getString("allow_share"));
					}
				}

				if(settings.has("exemptions")){
					String exemptions = settings.getString("exemptions");
					if(exemptions!=null){
						JSONObject exemptionsObj = new JSONObject(exemptions);
						appInfo.setExemptionsCount(exemptionsObj.getString("count"));
						appInfo.setExemptionsShare(exemptionsObj.getString("allow_share"));
					}
				}

				if (settings.has("feedback"))
					appInfo.setFeedback(settings.getString("feedback"));

				if (settings.has("app_alert_title"))
					appInfo.setAlertTitle(settings.getString("app_alert_title"));


				if (settings.has("google_analytic_id"))
					appInfo.reset(settings.getString("google_analytic_id"));

				// These are reached only when every earlier step succeeded, so a parse failure
				// leaves both screens with their previous values.
				SplashScreen.appSession = appInfo;
				MenuScreen.appSettings = appInfo;

				// The date is read from the outer response object, not from the parsed settings.
				if(resObject.has("date")){
					String date = resObject.getString("date");
					System.out.println("server_timeissss===>"+date+"--->"+date );
					saveDate(date);
				}



			} catch (Exception e) {
				// Failures are only logged; the method still returns null, so onPostExecute runs
				// and the listener is notified either way.
				e.printStackTrace();
			}
		}else {
			helper.show(R.drawable.ic_launcher,context.getString(R.string.app_name), "No content found", true);
		}
		// The result is not used by onPostExecute.
		return null;

	}

	/**
	 * Called once on the UI thread after the dialog is dismissed.
	 */
	public interface OnFinishedListener{
		void onFinished();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Created on the UI thread before the background work starts, and dismissed in
		// onPostExecute.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("Loading");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	@Override
	public void onConfirm() {

	}

	/**
	 * The dialog's neutral action closes the host activity, which relies on the context being an
	 * Activity.
	 */
	@Override
	public void onNeutral() {
		((Activity) context).finish();
	}

	@Override
	public void onCancel() {

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.context);
		// Passing null as the class override keeps the activity's own class name in the analytics
		// record.
		mFirebaseAnalytics.setCurrentScreen((Activity) context, this.context.getResources().getString(R.string.splash_name), null /* class override */);
		progressDialog.dismiss();
		// A null listener is allowed; the task then just dismisses the dialog.
		if(this.listener!=null)
			this.listener.onFinished();
	}
}
