/*
 * Shows the main menu grid and keeps the profile icon in step with the login state. onCreate
 * builds the grid labels from the static appSettings flags, or from a resource array when those
 * are absent, draws the icon and listens for the local "custom-event-name" broadcast, whose
 * receiver redraws it. On each onRestart it creates one of two service requests and records which
 * one is outstanding in pendingRequest. That lets the shared onResponse tell an app-info reply
 * from an app-info-status reply. A true status reply leads to a new app-info request, and an
 * app-info reply is handed to ServerInfoTask with this activity as its finish listener.
 */
package com.fenlarix.app.android.main_ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ui.adapter.MenuAdapter;
import app.net.request.NetworkHelper;
import app.net.request.ResponseListener;
import app.net.request.ServiceRequestTask;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenlarix.app.android.main_ui.ServerInfoTask.OnFinishedListener;
import com.fenlarix.app.android.ui.R;
import com.fenlarix.app.android.utils.DialogCallback;
import com.fenlarix.app.android.utils.LoginPrefs;
import com.fenlarix.app.android.utils.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuScreen extends Activity implements DialogCallback, ResponseListener, OnFinishedListener {
    /**
     * Static, so it is shared with any code that assigns it. When it is null, onCreate shows the
     * full icon_names array instead of filtering the items by these settings.
     */
    public static UserInfo appSettings = null;

    private ResourceBundle labelBundle;

    /**
     * Holds "app_info" or "app_info_status" and is set just before each request is created, so
     * that onResponse can route the reply that comes back.
     */
    private String pendingRequest;

    private MenuAdapter menuAdapter;
    private LoginPrefs session;

    /**
     * Private preferences file "banner_firsttime". Only its "date" entry is read here, and it
     * becomes the value sent with the status check.
     */
    private SharedPreferences bannerPrefs;

    private ImageView profileImage;
    private OnFinishedListener appInfoListener;

    /**
     * Joins the base URL and the app-info endpoint from the "lobbyday" bundle. labelBundle is set
     * in onCreate, so this cannot run before that.
     */
    private String buildAppInfoUrl() {
        return labelBundle.getString("SERVICE_URL") + labelBundle.getString("APP_INFO");
    }

    /**
     * Returns an empty string when no date has been saved, and in that case onRestart skips the
     * status request.
     */
    private String getSavedDate() {

        return bannerPrefs.getString("date", "");
    }

    /**
     * A null reply is ignored. For "app_info" the raw text goes to ServerInfoTask. For
     * "app_info_status" the JSON "result" flag decides whether to ask for the full app info, and
     * pendingRequest is switched first so the next reply takes the other branch. A reply without a
     * boolean "result" throws JSONException, which is only printed.
     */
    public void onResponse(String response) {
        if (response != null) {

            if (pendingRequest.equals("app_info")) {
                new ServerInfoTask(MenuScreen.this, response, appInfoListener).execute();
            } else if (pendingRequest.equals("app_info_status")) {

                try {
                    JSONObject obj = new JSONObject(response);
                    Boolean result = obj.getBoolean("result");
                    System.out.println("boolean result: " + result);

                    if (result) {
                        pendingRequest = "app_info";
                        new ServiceRequestTask(MenuScreen.this, MenuScreen.this, buildAppInfoUrl());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Picks the logged-in or logged-out drawable and rebinds the click target: logged-in users
     * open UpdatePreferences and everyone else opens LogInActivity. From Lollipop on, the
     * two-argument getDrawable is used with the application theme; older versions use the
     * one-argument form.
     */
    public void updateProfileIcon() {
        if (session.isLoggedIn()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                profileImage.setImageDrawable(getResources().getDrawable(R.drawable.profile_logged, this.getApplicationContext().getTheme()));
            } else {
                profileImage.setImageDrawable(getResources().getDrawable(R.drawable.profile_logged));
            }

            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(MenuScreen.this, UpdatePreferences.class);
                    startActivity(i);
                }
            });
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                profileImage.setImageDrawable(getResources().getDrawable(R.drawable.profile_not_logged, this.getApplicationContext().getTheme()));
            } else {
                profileImage.setImageDrawable(getResources().getDrawable(R.drawable.profile_not_logged));
            }

            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(MenuScreen.this, LogInActivity.class);
                    startActivity(i);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_screen);
        // SignOutActivity broadcasts this same action after logging out, which makes
        // messageReceiver redraw the profile icon. It is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("custom-event-name"));
        System.out.println("onCreate===> (!menuAdapter.back)");
        session = new LoginPrefs(this);
        // The activity is its own OnFinishedListener, and this field is what onResponse passes to
        // ServerInfoTask.
        appInfoListener = this;

        bannerPrefs = getSharedPreferences("banner_firsttime", Activity.MODE_PRIVATE);
        labelBundle = ResourceBundle.getBundle("lobbyday");
        LinearLayout v = (LinearLayout) findViewById(R.id.lnr_baner);
        ImageView bannerImage = (ImageView) findViewById(R.id.bannerImage);

        profileImage = (ImageView) findViewById(R.id.navigation_share);
        View backImgView = findViewById(R.id.navigation_back);

        backImgView.setVisibility(View.GONE);

        //Chk if user is loggedin or not
        updateProfileIcon();

        profileImage.setVisibility(View.VISIBLE);

        // Each setting is a string, and an item is shown when its value is non-null and not "0".
        // For example, burn ban status "1", feedback "0" and every other setting null give a grid
        // with only "Burn Ban Status". Items always keep this fixed order.
        List<String> icons = new ArrayList<String>();
        if (appSettings != null) {

            // Check the Air Quality Center setting and then add "Air Quality Center" in the list.
            if (appSettings.getAirQualityCenter() != null && !appSettings.getAirQualityCenter().equals("0")) {
                icons.add("Air Quality Center");
            }

            if (appSettings.getBurnBanStatus() != null && !appSettings.getBurnBanStatus().equals("0")) {
                icons.add("Burn Ban Status");
            }

            if (appSettings.getHealthInformationCount() != null && !appSettings.getHealthInformationCount().equals("0")) {
                icons.add("Health Information");
            }

            if (appSettings.getAboutBurnBansCount() != null && !appSettings.getAboutBurnBansCount().equals("0")) {
                icons.add("About Burn Bans");
            }

            if (appSettings.getExemptionsCount() != null && !appSettings.getExemptionsCount().equals("0")) {
                icons.add("Exemptions");
            }

            if (appSettings.getFeedback() != null && !appSettings.getFeedback().equals("0")) {
                icons.add("Feedback");
            }

            // Copies the list into the array that MenuAdapter takes. If every setting is off, the
            // array and the grid are empty.
            String[] back_icons_name = new String[icons.size()];
            for (int i = 0; i < icons.size(); i++) {
                back_icons_name[i] = icons.get(i);
            }
            menuAdapter = new MenuAdapter(this, back_icons_name);

            GridView gridView = (GridView) findViewById(R.id.GridView01);
            gridView.setAdapter(menuAdapter);
        } else {
            // No settings are loaded, so every name in the icon_names resource is shown.
            String[] back_icons_name = getResources().getStringArray(R.array.icon_names);
            menuAdapter = new MenuAdapter(this, back_icons_name);

            GridView gridView = (GridView) findViewById(R.id.GridView01);
            gridView.setAdapter(menuAdapter);
        }

        // When the session says this is not the first run, the profile icon is clicked from code.
        // That opens whichever screen updateProfileIcon bound for the current login state.
        if (!session.isFirstTime()) {
            profileImage.performClick();
        }

        // A "text" extra on the launching intent is passed on to StationChangeAlertActivity, which
        // opens on top of the menu.
        if (getIntent().getStringExtra("text") != null) {
            Intent intent = new Intent(MenuScreen.this, StationChangeAlertActivity.class);
            intent.putExtra("text", getIntent().getStringExtra("text"));
            startActivity(intent);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.out.println("onRestart===> (!menuAdapter.back)");

        // Reads the adapter's screenOpened flag, which is reset to false below on every restart.
        // When it is false, an app-info request is created. When it is true, a status request is
        // created, but only if a date has been saved. Both branches need a network connection.
        if (!menuAdapter.screenOpened) {
            if (NetworkHelper.isNetworkAvailable(MenuScreen.this)) {
                pendingRequest = "app_info";
                System.out.println("onRestart===> (!menuAdapter.back)");
                new ServiceRequestTask(MenuScreen.this, MenuScreen.this, buildAppInfoUrl());
            }
        } else {
            if (NetworkHelper.isNetworkAvailable(MenuScreen.this)) {

                pendingRequest = "app_info_status";
                // SERVICE_URL + APP_INFO_STATUS is used as a format string whose slot gets the
                // saved date with spaces replaced. For example, a saved value "a b" is inserted as
                // "a%20b".
                String endPoint = labelBundle.getString("APP_INFO_STATUS");
                String serviceUrl = labelBundle.getString("SERVICE_URL") + endPoint;
                String url = serviceUrl;
                if (!getSavedDate().trim().equals("")) {

                    System.out.println("server_timeissss===>" + getSavedDate() + "--->" + getSavedDate());
                    url = String.format(serviceUrl, getSavedDate().replace(" ", "%20"));
                    System.out.println("Url: " + url);

                    new ServiceRequestTask(MenuScreen.this, MenuScreen.this, url);
                }
            }
        }
        // Cleared on every restart, so the next restart takes the app-info branch unless the
        // adapter sets the flag again in the meantime.
        menuAdapter.screenOpened = false;

        // Redraws only the drawable. The click handler stays as updateProfileIcon last bound it.
        if (session != null && session.isLoggedIn()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                profileImage.setImageDrawable(getResources().getDrawable(R.drawable.profile_logged, this.getApplicationContext().getTheme()));
            } else {
                profileImage.setImageDrawable(getResources().getDrawable(R.drawable.profile_logged));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                profileImage.setImageDrawable(getResources().getDrawable(R.drawable.profile_not_logged, this.getApplicationContext().getTheme()));
            } else {
                profileImage.setImageDrawable(getResources().getDrawable(R.drawable.profile_not_logged));
            }
        }
    }

    @Override

    protected void onStart() {
        super.onStart();
        // Reports this screen to Firebase Analytics under the menu_name string each time the
        // activity starts.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, getString(R.string.menu_name), null /* class override */);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the local broadcast manager stops holding
        // this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onDestroy();
    }

    // Refreshes the profile icon when the login state changes
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("receiver", "Got message: " + intent.getStringExtra("message"));
            updateProfileIcon();
        }
    };

    /**
     * Called back by ServerInfoTask; nothing more is done when it finishes.
     */
    @Override
    public void onFinished() {

    }

    /**
     * The DialogCallback methods are required by the interface, and this screen takes no action on
     * any dialog button.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onNeutral() {

    }

    @Override
    public void onConfirm() {

    }
}
