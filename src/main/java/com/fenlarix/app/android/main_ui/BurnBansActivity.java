/*
 * Shows burn-ban status as an expandable list of counties, each holding its stations, loaded from
 * a service whose URL comes from the "lobbyday" resource bundle. onCreate binds the views, adds a
 * header, registers a local broadcast receiver and then calls refreshView. refreshView picks a
 * path by login state: logged out, it requests status for "all"; logged in, it requests the user's
 * "selected" locations and lets a text link switch between the two scopes. Each request names this
 * activity as its ResponseListener, so replies arrive in onResponse, which rebuilds countyKeys and
 * stationsByCounty and sets a new IconExpandableAdapter. Any "custom-event-name" broadcast reruns
 * refreshView until onDestroy unregisters the receiver.
 */
package com.fenlarix.app.android.main_ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenlarix.app.android.ui.R;
import com.fenlarix.app.android.utils.DialogHelper;
import com.fenlarix.app.android.utils.DialogCallback;
import com.fenlarix.app.android.utils.FontLoader;
import com.fenlarix.app.android.utils.LoginPrefs;
import com.fenlarix.app.android.utils.StringPair;
import app.net.request.ResponseListener;
import app.net.request.ServiceRequestTask;
import app.ui.adapter.IconExpandableAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONObject;

public class BurnBansActivity extends Activity implements DialogCallback, ResponseListener {

    /**
     * ButterKnife.bind in onCreate sets this field and the other package-private view fields
     * through navigation_share, so they are null before that call.
     */
    ExpandableListView expandableListView;

    RelativeLayout lnr_baner;

    ImageView navigation_back;

    LinearLayout lnr_baner_change;

    LinearLayout linear_register;

    TextView no_content_found;

    ImageView navigation_share;

    /**
     * Inflated in onCreate and added in setupViews as a header that cannot be selected; titleText
     * lives inside it.
     */
    ViewGroup headerView;
    /**
     * Looked up only on the logged-in path of refreshView; its current text decides which scope
     * the next click requests.
     */
    TextView viewLocationsText;
    private TextView titleText;
    private LoginPrefs session;
    private Bundle extras;
    private DialogHelper alertHelper;
    private String screenName;
    private ResourceBundle config;
    /**
     * Group labels of the form "county@county_status", filled only for counties that have at least
     * one station, and sorted before they reach the adapter.
     */
    private ArrayList<String> countyKeys;
    /**
     * Keyed by the same "county@county_status" strings as countyKeys; each value holds one
     * StringPair per station, built from "station@station_status" and the station_status.
     */
    private HashMap<String, ArrayList<StringPair>> stationsByCounty;

    /**
     * responseListener and context hold this activity so anonymous click listeners, where "this"
     * is the listener, can still pass it to ServiceRequestTask.
     */
    private ResponseListener responseListener;
    private Context context;

    /**
     * Needs headerView and titleText, so onCreate calls it only after inflating the header and
     * before refreshView writes the title.
     */
    private void setupViews() {
        titleText.setTypeface(FontLoader.getRegularTypeface(this.getApplicationContext()));
        expandableListView.addHeaderView(headerView, null, false);

        navigation_share.setVisibility(View.VISIBLE);

        navigation_back.setVisibility(View.VISIBLE);

        navigation_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }

        });


        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // Expand the group since we want all groups always expanded
                expandableListView.expandGroup(groupPosition);
            }
        });
        // Returning false leaves child clicks unhandled, so the list's default behaviour applies.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                return false;
            }
        });
    }


    /**
     * The order matters: bind first so expandableListView exists, then inflate the header against
     * it, then setupViews, then refreshView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supporters_sub);
        ButterKnife.bind(this);
        session = new LoginPrefs(this);
        countyKeys = new ArrayList<String>();
        stationsByCounty = new HashMap<String, ArrayList<StringPair>>();
        extras = this.getIntent().getExtras();
        alertHelper = new DialogHelper(this, this);
        // The launching intent must carry extras; "screen_name" becomes the logged-out title and
        // the analytics screen name.
        screenName = extras.getString("screen_name");
        // ResourceBundle.getBundle throws MissingResourceException when the bundle cannot be
        // found, which would end onCreate here.
        config = ResourceBundle.getBundle("lobbyday");
        responseListener = this;
        context = this;
        // The list is passed only so the header gets proper layout params; false keeps it detached
        // until addHeaderView.
        headerView = (ViewGroup) getLayoutInflater()
                .inflate(R.layout.header, expandableListView, false);

        titleText = (TextView) headerView.findViewById(R.id.act_name_top);
        expandableListView.setChildDivider(null);
        expandableListView.setDivider(null);
        expandableListView.setDividerHeight(0);


        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,
                new IntentFilter("custom-event-name"));

        setupViews();

        refreshView();
    }

    /**
     * The "message" extra is only logged, so any broadcast with this action triggers a full
     * refresh, whatever it carries.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");

            Log.d("receiver", "Got message: " + message);

            refreshView();

        }
    };


    @Override
    protected void onDestroy() {
        // Unregister since the activity is about to be closed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports the screen name passed in the extras to Firebase Analytics on every start.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, screenName, null);
    }

    /**
     * Joins the SERVICE_URL value with the value stored under the given key; callers pass the
     * result to String.format with a user id and a scope, so the key's value must hold matching
     * placeholders.
     */
    private String buildStatusUrl(String maybeParameterizedUrl) {
        return config.getString("SERVICE_URL") + config.getString(maybeParameterizedUrl);
    }

    /**
     * Runs on create and on every broadcast; each run sets the click listeners again, replacing
     * the old ones, and fires a fresh request.
     */
    public void refreshView() {


        // A missing session counts as logged out.
        if (session == null || !session.isLoggedIn()) {

            titleText.setText(screenName);
            lnr_baner_change.setVisibility(View.GONE);
            linear_register.setVisibility(View.VISIBLE);


            LinearLayout linear_register = (LinearLayout) findViewById(R.id.linear_register);
            // getDrawable(int, Theme) needs API 21; older devices use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                navigation_share.setImageDrawable(getResources().getDrawable(R.drawable.profile_not_logged, getApplicationContext().getTheme()));
            } else {
                navigation_share.setImageDrawable(getResources().getDrawable(R.drawable.profile_not_logged));
            }
            navigation_share.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent register_intent = new Intent(BurnBansActivity.this, LogInActivity.class);
                    startActivity(register_intent);
                }

            });

            linear_register.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent register_intent = new Intent(BurnBansActivity.this, LogInActivity.class);
                    startActivity(register_intent);
                }

            });


            // Logged-out request: an empty user id with scope "all".
            new ServiceRequestTask(this, this, String.format(buildStatusUrl("BURN_BAN_STATUS"), "", "all"));

        } else {

            // The logged-in view opens on the user's selected locations, so the link offers the
            // full list.
            titleText.setText("Your Burn Bans");
            lnr_baner_change.setVisibility(View.VISIBLE);
            linear_register.setVisibility(View.GONE);


            TextView change_location = (TextView) findViewById(R.id.change_location);
            viewLocationsText = (TextView) findViewById(R.id.view_my_locations);

            viewLocationsText.setText(getString(R.string.view_all_locations));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                navigation_share.setImageDrawable(getResources().getDrawable(R.drawable.profile_logged, getApplicationContext().getTheme()));
            } else {
                navigation_share.setImageDrawable(getResources().getDrawable(R.drawable.profile_logged));
            }

            navigation_share.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent register_intent = new Intent(BurnBansActivity.this, UpdatePreferences.class);
                    startActivity(register_intent);
                }

            });

            change_location.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent home_intent = new Intent(BurnBansActivity.this, UpdatePreferences.class);
                    startActivity(home_intent);
                }

            });


            viewLocationsText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // When the label reads exactly "View my locations", the link switches to the
                    // selected scope; any other text switches to "all" and the label flips, so
                    // each click alternates the two requests.
                    if (viewLocationsText.getText().equals("View my locations")) {
                        viewLocationsText.setText(getString(R.string.view_all_locations));

                        titleText.setText("Your Burn Bans");

                        new ServiceRequestTask(context, responseListener, String.format(buildStatusUrl("BURN_BAN_STATUS"), session.getUserId(), "selected"));

                    } else {
                        viewLocationsText.setText(getString(R.string.view_my_locations));

                        titleText.setText(screenName);

                        new ServiceRequestTask(context, responseListener, String.format(buildStatusUrl("BURN_BAN_STATUS"), "", "all"));
                    }

                    // Forces a redraw after the label change.
                    viewLocationsText.invalidate();
                }

            });
            // Initial logged-in request: the user's id with scope "selected".
            new ServiceRequestTask(this, this, String.format(buildStatusUrl("BURN_BAN_STATUS"), session.getUserId(), "selected"));

        }


    }

    /**
     * Walks the county keys in sorted order and puts each into a new HashMap; the station lists
     * are shared with stationsByCounty, not duplicated.
     */
    public HashMap<String, ArrayList<StringPair>> sortedStationsByCounty() {
        HashMap<String, ArrayList<StringPair>> sorted = new HashMap<>();
        ArrayList<String> sortedCounties = new ArrayList<>(stationsByCounty.keySet());

        Collections.sort(sortedCounties);

        for (String county : sortedCounties) {
            ArrayList<StringPair> stationsForCounty = stationsByCounty.get(county);
            sorted.put(county, stationsForCounty);
        }
        return sorted;
    }

    /**
     * The dialogs shown here are passed this activity as callback, but their buttons do nothing in
     * this class.
     */
    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onNeutral() {

    }

    /**
     * Expects {"result": ...}. An object maps county to {county_status, stations:[{station,
     * station_status}]}. An array means there is nothing to show. Any other type falls through to
     * the "message" dialog. A parse error only logs, leaving the list empty.
     */
    @Override
    public void onResponse(String response) {
        // Both maps are cleared before parsing, so a failed parse leaves them empty, and the adapter
        // that holds them is taken off the list.
        countyKeys.clear();
        stationsByCounty.clear();
        expandableListView.setAdapter((ExpandableListAdapter) null);
        // Used as the empty-list dialog text; replaced by the server's "message" on the fallback
        // path.
        String message = "No content available";
        JSONObject obj;

        try {
            obj = new JSONObject(response);
            Object resultObject = obj.get("result");

            if (resultObject instanceof JSONObject) {
                no_content_found.setVisibility(View.GONE);

                JSONObject schedules = obj.getJSONObject("result");
                Iterator<?> keys = schedules.keys();

                // i is the index of the countyKeys entry for the current county and rises only for
                // counties that have stations. Example: A with 2 stations, B with none, C with 1
                // gives A index 0, B skipped, C index 1.
                int i = 0;
                while (keys.hasNext()) {
                    String key = (String) keys.next();

                    Log.d("Schedule keys are", key);


                    JSONObject scheduleObject = schedules.getJSONObject(key);
                    JSONArray stations = scheduleObject.getJSONArray("stations");
                    ArrayList<StringPair> stationList = new ArrayList<StringPair>();

                    if (stations.length() > 0) {

                        countyKeys.add(key + "@" + scheduleObject.getString("county_status"));
                        for (int j = 0; j < stations.length(); j++) {
                            JSONObject station = stations.getJSONObject(j);

                            StringPair newStation = new StringPair(station.getString("station") + "@" + station.getString("station_status"), station.getString("station_status"));
                            stationList.add(newStation);
                            // The list is put again after every station, so the map ends up
                            // holding the county's complete list.
                            if (stationList.size() > 0) {
                                stationsByCounty.put(countyKeys.get(i), stationList);
                            }
                        }
                        ++i;
                    }
                }

                //do we have content to display in the list?
                if (stationsByCounty.size() > 0) {
                    // Plain string sort, so groups are ordered by county name first and status
                    // suffix second.
                    Collections.sort(countyKeys);
                    IconExpandableAdapter adapter = new IconExpandableAdapter(this, countyKeys, sortedStationsByCounty());
                    expandableListView.setAdapter(adapter);
                    // Each county with stations adds one entry to both collections, so the map
                    // size equals the group count.
                    for (int groupPosition = 0; groupPosition < stationsByCounty.size(); groupPosition++) {
                        expandableListView.expandGroup(groupPosition);
                    }

                } else {
                    // Reached when every county had an empty stations array.
                    alertHelper.show(R.drawable.ic_launcher, this.getString(R.string.app_name), message, true);
                }
                // Returning here keeps the "message" fallback below from running after a handled
                // object.
                return;
            } else if (resultObject instanceof JSONArray) {
                // An array result only shows the no-content text; the list stays without an
                // adapter.
                no_content_found.setVisibility(View.VISIBLE);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // the result is neither an object nor a list: show the server's message
        try {
            // A reply without "message" throws here and is swallowed, so nothing is shown.
            message = obj.getString("message");
            // The title comes from the static MenuScreen.appSettings, which must already be set.
            alertHelper.show(R.drawable.ic_launcher, MenuScreen.appSettings.getAlertTitle(), message, true);
        } catch (Exception ex) {
            //just don't do anything here
        }

    }
}
