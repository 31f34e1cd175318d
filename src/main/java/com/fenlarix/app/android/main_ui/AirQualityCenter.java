/*
 * Shows links grouped under section headings, loaded from a web service, and opens a tapped link
 * in TakeAction. onCreate binds the views, then sets up the list header and click handlers, then
 * calls refreshLoginState. refreshLoginState sets the banner for a logged-in or guest user and
 * builds a request for either the user's selected locations or all locations; a local broadcast
 * runs it again. onResponse rebuilds sectionKeys and sectionItems from the JSON reply and hands
 * them to an adapter. The child click handler reads those same two collections by group and child
 * position.
 */
package com.fenlarix.app.android.main_ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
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
import com.fenlarix.app.android.utils.DialogCallback;
import com.fenlarix.app.android.utils.DialogHelper;
import com.fenlarix.app.android.utils.FontLoader;
import com.fenlarix.app.android.utils.LoginPrefs;
import com.fenlarix.app.android.utils.StringPair;

import app.net.request.ResponseListener;
import app.net.request.ServiceRequestTask;
import app.ui.adapter.PlainExpandableAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONObject;

public class AirQualityCenter extends Activity implements DialogCallback, ResponseListener {

    private Bundle extras;
    private Context context;
    private DialogHelper serviceHelper;
    private ResponseListener responseListener;
    private String screenName;
    private ResourceBundle messages;
    /**
     * Section names in group order; onResponse fills and sorts this list, and group positions from
     * the list view index into it.
     */
    private ArrayList<String> sectionKeys;
    /**
     * Entries per section name, each pair holding a title (the JSON "state") and a link (the JSON
     * "url").
     */
    private HashMap<String, ArrayList<StringPair>> sectionItems;
    ExpandableListView expandableListView;
    RelativeLayout lnr_baner;
    ImageView navigation_back;
    LinearLayout lnr_baner_change;
    LinearLayout linear_register;
    TextView no_content_found;
    ImageView navigation_share;
    private LoginPrefs userSession;
    TextView myLocationsText;
    /**
     * Runs refreshLoginState again when the local "custom-event-name" broadcast arrives, so the
     * banner, profile icon and requested list follow the current login state.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            Log.d("receiver", "Got message: " + message);
            refreshLoginState();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supporters_sub);
        ButterKnife.bind(this);
        userSession = new LoginPrefs(this);
        sectionKeys = new ArrayList<>();
        sectionItems = new HashMap<>();
        extras = getIntent().getExtras();
        serviceHelper = new DialogHelper(this, this);
        // The launching intent must carry extras with "screen_name"; it is used as the header
        // title and the analytics screen name.
        screenName = extras.getString("screen_name");
        messages = ResourceBundle.getBundle("lobbyday");
        // Kept in a field so the anonymous click listeners in refreshLoginState can pass this
        // activity as the request's listener.
        responseListener = this;
        context = this;
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,
                new IntentFilter("custom-event-name"));
        // Must come after ButterKnife.bind, because both calls use the bound fields such as
        // expandableListView and navigation_share.
        setupHeaderAndListeners();
        refreshLoginState();
    }


    @Override
    protected void onDestroy() {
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
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, screenName, null /* class override */);
    }

    private String prependHttpIfMissing(String link) {
        Uri uri = Uri.parse(link);

        System.out.println(link);
        if (!uri.isAbsolute()) {
            System.out.println("https://" + link);
            link = "https://" + link;
        }
        return link;
    }

    private void setupHeaderAndListeners() {
        // Inflated against the list to get layout parameters but not attached, because
        // addHeaderView below attaches it.
        ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.header, expandableListView, false);
        TextView title = header.findViewById(R.id.act_name_top);
        title.setText(screenName);
        title.setTypeface(FontLoader.getRegularTypeface(getApplicationContext()));
        // Passing false makes the header row non-selectable, so taps on it do not reach the child
        // click handler.
        expandableListView.addHeaderView(header, null, false);
        navigation_share.setVisibility(View.VISIBLE);
        navigation_back.setVisibility(View.VISIBLE);
        navigation_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AirQualityCenter.this.finish();
            }
        });
        // Groups are kept expanded at all times
        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                expandableListView.expandGroup(groupPosition);
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Group position maps to a section name through the sorted sectionKeys, and child
                // position maps to an entry in that section's list.
                String item_title = sectionItems.get(sectionKeys.get(groupPosition)).get(childPosition).getFirst();
                String article_url = sectionItems.get(sectionKeys.get(groupPosition)).get(childPosition).getSecond();
                String take_url = prependHttpIfMissing(article_url);
                // Replaces the extras field, so the original launch extras are no longer held
                // after the first tap.
                extras = new Bundle();
                extras.putString("take_url", take_url);
                extras.putString("share", "0");
                extras.putString("SUB_TITLE", item_title);
                extras.putString("screen_name", screenName + " : " + item_title + " : Details");
                startActivity(new Intent(context, TakeAction.class).putExtras(extras));
                // Returning false reports the click as unhandled to the list view; the detail
                // screen has already been started.
                return false;
            }
        });
    }

    public void refreshLoginState() {
        // A null session is treated like a logged-out user.
        if (userSession != null && userSession.isLoggedIn()) {

            lnr_baner_change.setVisibility(View.VISIBLE);
            linear_register.setVisibility(View.GONE);
            TextView textView = (TextView) findViewById(R.id.change_location);
            myLocationsText = (TextView) findViewById(R.id.view_my_locations);
            myLocationsText.setText(getString(R.string.view_all_locations));
            // The themed getDrawable overload exists only from Lollipop on; older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                navigation_share.setImageDrawable(getResources().getDrawable(R.drawable.profile_logged, getApplicationContext().getTheme()));
            } else {
                navigation_share.setImageDrawable(getResources().getDrawable(R.drawable.profile_logged));
            }

            navigation_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AirQualityCenter.this, UpdatePreferences.class);
                    startActivity(intent);
                }
            });
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(AirQualityCenter.this, UpdatePreferences.class);
                    startActivity(intent);
                }
            });
            myLocationsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The label is a toggle that names the other view. If it reads "View my
                    // locations", it switches to the user's selected locations; otherwise it
                    // switches to all locations, with an empty user id.
                    if (myLocationsText.getText().equals("View my locations")) {
                        myLocationsText.setText(getString(R.string.view_all_locations));
                        ServiceRequestTask locationTask = new ServiceRequestTask(context, responseListener, String.format(buildServiceUrl("AIR_QUALITY_CENTER"), userSession.getUserId(), "selected"));
                    } else {
                        myLocationsText.setText(getString(R.string.view_my_locations));
                        ServiceRequestTask locationTask = new ServiceRequestTask(context, responseListener, String.format(buildServiceUrl("AIR_QUALITY_CENTER"), "", "all"));
                    }
                    myLocationsText.invalidate();

                }
            });
            // Logged-in users start on their own selected locations, which matches the label set
            // above.
            ServiceRequestTask locationTask = new ServiceRequestTask(this, this, String.format(buildServiceUrl("AIR_QUALITY_CENTER"), userSession.getUserId(), "selected"));
        } else {
            lnr_baner_change.setVisibility(View.GONE);
            linear_register.setVisibility(View.VISIBLE);
            LinearLayout register_Button = (LinearLayout) findViewById(R.id.linear_register);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                navigation_share.setImageDrawable(getResources().getDrawable(R.drawable.profile_not_logged, getApplicationContext().getTheme()));
            } else {
                navigation_share.setImageDrawable(getResources().getDrawable(R.drawable.profile_not_logged));
            }

            navigation_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(AirQualityCenter.this, LogInActivity.class);
                    startActivity(intent);

                }
            });
            register_Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AirQualityCenter.this, LogInActivity.class);
                    startActivity(intent);

                }
            });

            // Guests request all locations, passing an empty string in place of a user id.
            ServiceRequestTask locationTask = new ServiceRequestTask(this, this, String.format(buildServiceUrl("AIR_QUALITY_CENTER"), "", "all"));
        }

    }


    /**
     * Copies each section into a new HashMap, visiting the keys in sorted order.
     */
    public HashMap<String, ArrayList<StringPair>> getSortedItems() {
        HashMap<String, ArrayList<StringPair>> result = new HashMap<>();
        // Create a list from elements of HashMap
        ArrayList<String> list = new ArrayList<>(sectionItems.keySet());
        // Sort the list
        Collections.sort(list);
        // get the sorted items
        for (String key : list) {
            result.put(key, sectionItems.get(key));
        }
        return result;
    }

    /**
     * Joins the SERVICE_URL base with the entry named by serviceName from the "lobbyday" bundle.
     * Callers use the result as a String.format pattern, filled with a user id (or "") and
     * "selected" or "all".
     */
    private String buildServiceUrl(String serviceName) {
        return (messages.getString("SERVICE_URL") + messages.getString(serviceName));
    }

    //implement methods for ServiceRequestTask callback
    @Override
    public void onResponse(String response) {
        // Old sections are cleared first, so each response replaces the list instead of appending
        // to it. The adapter that holds them is taken off the list with them.
        sectionKeys.clear();
        sectionItems.clear();
        expandableListView.setAdapter((ExpandableListAdapter) null);
        JSONObject jResponse;
        try {
            jResponse = new JSONObject(response);
            // A "result" object holds sections, a "result" array means there is nothing to show,
            // and any other type falls through to the error message below.
            if (jResponse.get("result") instanceof JSONObject) {
                no_content_found.setVisibility(View.GONE);
                JSONObject jResult;
                JSONArray jArticlesFeed;
                jResult = jResponse.getJSONObject("result");
                int cntSec = 0;
                // For example, {"B":[{"state":"x","url":"y"}],"A":[]} gives sectionKeys ["B"] and
                // maps "B" to one pair ("x","y"); "A" is skipped because its array is empty.
                for (Iterator<String> iter = jResult.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    Log.d("Schedule keys are", key);
                    jArticlesFeed = jResult.getJSONArray(key);
                    ArrayList<StringPair> items = new ArrayList<>();
                    // Only non-empty arrays add a key and advance cntSec, so
                    // sectionKeys.get(cntSec) is always the key just added.
                    if (jArticlesFeed.length() > 0) {
                        sectionKeys.add(key);
                        for (int i = 0; i < jArticlesFeed.length(); i++) {
                            JSONObject object = jArticlesFeed.getJSONObject(i);
                            items.add(new StringPair(object.getString("state"), object.getString("url")));
                            if (items.size() > 0) {
                                // Puts the same list again for each entry; the map ends up holding
                                // the full list for this section.
                                sectionItems.put(sectionKeys.get(cntSec), items);
                            }
                        }
                        cntSec++;
                    }
                }
                if (sectionItems.size() > 0) {
                    // Sorting after parsing sets the group order that both the adapter and the
                    // child click handler use.
                    Collections.sort(sectionKeys);

                    PlainExpandableAdapter adapter = new PlainExpandableAdapter(this, sectionKeys, getSortedItems());
                    expandableListView.setAdapter(adapter);

                    // Expands every group, because the collapse listener keeps them open anyway.
                    for (int i = 0; i < sectionItems.size(); i++) {
                        expandableListView.expandGroup(i);
                    }
                    return;
                } else {
                    // A "result" object whose arrays are all empty shows a dialog instead of a
                    // list.
                    serviceHelper.show(R.drawable.ic_launcher, getString(R.string.app_name), "No content available", true);
                    return;
                }
            } else if (jResponse.get("result") instanceof JSONArray) {
                // The adapter was already removed above, so only the no-content text remains
                // visible.
                no_content_found.setVisibility(View.VISIBLE);
                return;
            }
        } catch (Exception ex) {
            // On a parsing failure the list stays empty, since the old adapter and data were
            // cleared before the try block.
            ex.printStackTrace();
            return;
        }
        // Reached only when "result" exists but is neither an object nor an array; the server's
        // "message" is shown, and any failure to read it is ignored.
        try {
            String errorMessage = jResponse.getString("message");
            serviceHelper.show(R.drawable.ic_launcher, MenuScreen.appSettings.getAlertTitle(), errorMessage, true);
        } catch (Exception ignored) {
        }

    }

    // DialogCallback methods
    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onNeutral() {
    }
}
