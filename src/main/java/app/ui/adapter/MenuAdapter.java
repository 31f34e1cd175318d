/*
 * Backs the main menu list and turns taps into screens, content requests or a feedback email. A
 * tap first makes sure that MenuScreen.appSettings is loaded. If it is not, the adapter fetches
 * the app info through ServiceRequestTask and parses it with ServerInfoTask. ServerInfoTask then
 * calls onFinished, which opens the item saved in selectedPosition. onResponse uses the
 * requestType field to decide how to read each response. The adapter is also the dialog callback
 * for its alerts: confirm opens webUrl in a browser.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenlarix.app.android.main_ui.AirQualityCenter;
import com.fenlarix.app.android.main_ui.BurnBansActivity;
import com.fenlarix.app.android.main_ui.MenuScreen;
import com.fenlarix.app.android.main_ui.ServerInfoTask;
import com.fenlarix.app.android.ui.R;
import com.fenlarix.app.android.utils.DialogCallback;
import com.fenlarix.app.android.utils.DialogHelper;
import com.fenlarix.app.android.utils.FontLoader;
import com.fenlarix.app.android.utils.ResponseHandler;

import app.net.request.NetworkHelper;
import app.net.request.ResponseListener;
import app.net.request.ServiceRequestTask;

import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuAdapter extends BaseAdapter implements DialogCallback,ResponseListener,ServerInfoTask.OnFinishedListener {

	private final Context context;
	/**
	 * Points to this adapter, so that ServerInfoTask reports back to onFinished.
	 */
	private final ServerInfoTask.OnFinishedListener contentListener;
	private final DialogHelper alertHelper;
	private String webUrl;
	/**
	 * Loaded once per adapter. buildServiceUrl needs the bundle to contain SERVICE_URL and every
	 * section key it is asked for.
	 */
	private final ResourceBundle resourceBundle = ResourceBundle.getBundle("lobbyday");
	private final String[] menuItems;
	/**
	 * Set just before each ServiceRequestTask starts, so that onResponse knows whether the body is
	 * app info or feedback data.
	 */
	private String requestType;
	/**
	 * The email fields keep their values between feedback responses. A later response without a
	 * key reuses the earlier address or text.
	 */
	private String toEmail;
	private String ccEmail;
	private String bccEmail;
	private String emailSubject;
	private String emailBody;

	/**
	 * Saved on tap and read again in onFinished after the asynchronous app-info load.
	 */
	private int selectedPosition;
	public boolean screenOpened=false;

	public MenuAdapter(Context context, String[] menuItems) {
		this.context = context;
		this.menuItems = menuItems;
		this.contentListener=this;
		alertHelper = new DialogHelper(this.context, MenuAdapter.this);
	}

	private String buildServiceUrl(String propertyKey) {
		return resourceBundle.getString("SERVICE_URL") + resourceBundle.getString(propertyKey);
	}

	private void openMenuItem(String menuName) {
		// Set to true for every name, including names that match no branch.
		screenOpened = true;
		if (menuName.equals("Air Quality Center")) {
			final Bundle bundle = new Bundle();
			webUrl = buildServiceUrl("AIR_QUALITY_CENTER");
			bundle.putString("URL", webUrl);
			bundle.putString("screen_name", menuName);
			final Intent i = new Intent(context, AirQualityCenter.class);
			i.putExtras(bundle);
			context.startActivity(i);
		} else if (menuName.equals("Burn Ban Status")) {
			final Bundle bundle = new Bundle();
			webUrl = buildServiceUrl("AIR_QUALITY_CENTER");
			bundle.putString("URL", webUrl);
			bundle.putString("screen_name", menuName);
			final Intent i = new Intent(context, BurnBansActivity.class);
			i.putExtras(bundle);
			context.startActivity(i);
		} else if (menuName.equals("Health Information")) {
			new ResponseHandler(context, buildServiceUrl("HEALTH_INFORMATION"), "Health Information", menuName).startRequest();
		} else if (menuName.equals("About Burn Bans")) {
			new ResponseHandler(context, buildServiceUrl("ABOUT_BURN_BANS"), "About Burn Bans", menuName).startRequest();
		} else if (menuName.equals("Exemptions")) {
			new ResponseHandler(context, buildServiceUrl("EXEMPTIONS"), "Exemptions", menuName).startRequest();
		} else if (menuName.contains("Feedback")) {
			Log.d("Feedback Us Action","Feedback has tapped");
			// Logs the feedback screen view with Firebase Analytics before the request that leads
			// to the email chooser.
			FirebaseAnalytics.getInstance(context).setCurrentScreen((Activity) context, "Feedback", null);
			requestType = "feedback_us";
			new ServiceRequestTask(context, MenuAdapter.this, buildServiceUrl("FEEDBACK"));
		}
	}

	private String ensureAbsoluteUrl(String url){
		Uri uri = Uri.parse(url);
		System.out.println(url);
		if (!uri.isAbsolute()) {
			System.out.println("https://" + url);
			return "https://" + url;
		}
		return url;
	}

	@Override
	public int getCount() {
		return menuItems.length;
	}

	/**
	 * Items are read straight from menuItems by position, so the adapter's item and id lookups
	 * return placeholders.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MenuRowHolder holder;
		// Row views are created once and reused through the holder tag. Every field below is set
		// again on each bind, so no value stays behind from a recycled row.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.menu_row, null);
			holder = new MenuRowHolder();
			holder.iconBox = (RelativeLayout) convertView.findViewById(R.id.icon_box);
			holder.iconName = (TextView) convertView.findViewById(R.id.icon_name);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (MenuRowHolder) convertView.getTag();
		}
		holder.iconName.setTypeface(FontLoader.getMediumTypeface(context));
		// Most labels get the slash string appended. "Upcoming Events" is split over two lines,
		// and "Conference Schedule" is shown as is.
		if(!menuItems[position].equals("Upcoming Events") && !menuItems[position].equals("Conference Schedule")) {
			String menuName = menuItems[position] + context.getString(R.string.slash);
			holder.iconName.setText(menuName);
		}
		else if(menuItems[position].equals("Upcoming Events")){
			holder.iconName.setText("Upcoming \nEvents");
		}
		else{
			holder.iconName.setText(menuItems[position]);
		}
		int imageOffset;
		// The icon comes from the label: "Air Quality Center" becomes drawable
		// "air_quality_center". getIdentifier returns 0 when no such drawable exists.
		String imageName = menuItems[position].toLowerCase();
		imageName = imageName.replace(" ", "_");
		imageOffset = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
		holder.iconImage.setImageResource(imageOffset);
		holder.iconBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exceptions are caught so that a failing tap is only logged and does not crash
				// the list.
				try {
					onRowClicked(position);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		return convertView;
	}

	private void onRowClicked(final int position) {
		selectedPosition = position;
		// When app settings are null, each tap triggers the app-info fetch. The chosen item opens
		// only after that fetch ends.
		if (MenuScreen.appSettings == null) {
			if (NetworkHelper.isNetworkAvailable(context)) {
				requestType = "app_info";
				new ServiceRequestTask(context, this, buildServiceUrl("APP_INFO"));
			} else {
				alertHelper.show(R.drawable.ic_launcher, context.getResources().getString(R.string.app_name), context.getString(R.string.networkAlertMessage), true);
			}
		} else {
			openMenuItem(menuItems[selectedPosition]);
		}
	}

	@Override
	public void onFinished() {
		try {
			openMenuItem(menuItems[selectedPosition]);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(String result) {
		try {
			// A non-JSON result, such as the placeholder text from ServiceRequestTask's dialog
			// callbacks, fails to parse and lands in the outer catch.
			JSONObject jsonObject = new JSONObject(result);
			// A top-level "message" key is shown as an alert and takes priority over the
			// requestType handling.
			if(jsonObject.has("message")){
				alertHelper.show(R.drawable.ic_launcher, context.getString(R.string.app_name), jsonObject.getString("message"), true);
			}
			else {
				// An unknown requestType matches neither case, and the response is dropped.
				switch (requestType) {
					case "app_info":
						if (result != null) {
							new ServerInfoTask(context, result, contentListener).execute();
						} else {
							alertHelper.show(R.drawable.ic_launcher, context.getString(R.string.app_name), "No content found", true);
						}
						break;
					case "feedback_us":
						if (result != null) {
							try {
								jsonObject = new JSONObject(result);

								// A non-array "result" holds the email settings as nested JSON
								// text, for example {"result":"{\"to_email\":\"a\"}"}, and is
								// parsed a second time.
								if (!(jsonObject.get("result") instanceof JSONArray)) {
									String dataString = jsonObject.getString("result");
									Log.d("result data",dataString);
									jsonObject = new JSONObject(dataString);
									if (jsonObject.has("to_email")) {
										toEmail = jsonObject.getString("to_email");
										Log.d("to_email data",toEmail);
									}
									if (jsonObject.has("cc_mail")) {
										ccEmail = jsonObject.getString("cc_mail");
										Log.d("cc_mail data",ccEmail);
									}
									if (jsonObject.has("bcc_mail")) {
										bccEmail = jsonObject.getString("bcc_mail");
										Log.d("bcc_mail data",bccEmail);
									}
									if (jsonObject.has("subject"))
										emailSubject = jsonObject.getString("subject");
									if (jsonObject.has("message"))
										emailBody = jsonObject.getString("message");

									Intent i = new Intent(Intent.ACTION_SEND);
									// The message/rfc822 type makes the chooser offer email
									// clients. Each address goes in a one-element array, because
									// the email extras take string arrays.
									i.setType("message/rfc822");
									if (ccEmail != null)
										i.putExtra(Intent.EXTRA_CC, new String[]{ccEmail});
									if (bccEmail != null)
										i.putExtra(Intent.EXTRA_BCC, new String[]{bccEmail});
									if (toEmail != null)
										i.putExtra(Intent.EXTRA_EMAIL, new String[]{toEmail});
									if (emailSubject != null)
										i.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
									if (emailBody != null)
										i.putExtra(Intent.EXTRA_TEXT, emailBody);
									context.startActivity(Intent.createChooser(i, "Send email..."));
								} else {
									JSONArray array = jsonObject.getJSONArray("result");
									// An empty array opens a blank email chooser. A non-empty
									// array does nothing.
									if (array.length() == 0) {
										Intent i = new Intent(Intent.ACTION_SEND);
										i.setType("message/rfc822");
										context.startActivity(Intent.createChooser(i, "Send email..."));
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							alertHelper.show(R.drawable.ic_launcher, context.getString(R.string.app_name), "No content found", true);
						}
						break;
				}

			}
		} catch (Exception e) {
		   e.printStackTrace();
		}
	}

	@Override
	public void onConfirm() {
			// webUrl is the last section URL that openMenuItem opened.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ensureAbsoluteUrl(webUrl)));
			// A chooser lets the user pick the browser instead of using a default handler.
			context.startActivity(Intent.createChooser(intent, context.getString(R.string.chooseBrowserClient)));
	}

	/**
	 * Dismissing these alerts needs no action here.
	 */
	@Override
	public void onCancel() {

	}

	@Override
	public void onNeutral() {

	}

	/**
	 * Caches the three row views, so that getView looks them up only when it inflates a row.
	 */
	public class MenuRowHolder {
		RelativeLayout iconBox;
		TextView iconName;
		ImageView iconImage;
	}
}
