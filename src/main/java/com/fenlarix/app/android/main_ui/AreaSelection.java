/*
 * Lets the user choose which fixed local areas, plus an optional mobile station, they want alerts
 * for, then sends that choice to a web service and mirrors it into push notification tags. On
 * start it chains two requests (station status, then station details) to reveal at most one mobile
 * station checkbox under the matching county. Checkbox changes update per-area boolean flags and
 * redraw each county header as selected, partial or cleared. The Continue button turns the flags
 * into a comma list for the update request and into selected and unselected tag sets. The field
 * requestType tells onResponse which of the three replies it is handling.
 */
package com.fenlarix.app.android.main_ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenlarix.app.android.ui.R;
import com.fenlarix.app.android.utils.DialogCallback;
import com.fenlarix.app.android.utils.DialogHelper;
import com.fenlarix.app.android.utils.LoginPrefs;
import com.urbanairship.UAirship;
import com.urbanairship.push.TagEditor;

import app.net.request.ResponseListener;
import app.net.request.ServiceRequestTask;

import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own checkbox listener, request listener and dialog callback, so all of the screen's
 * state lives in fields of this one instance.
 */
public class AreaSelection extends Activity implements
        CompoundButton.OnCheckedChangeListener,ResponseListener, DialogCallback {
    /**
     * One flag per fixed area checkbox, kept in step by onCheckedChanged; continue_area and the
     * header drawables read these flags, not the checkboxes themselves.
     */
    private boolean oakHarborSelected, anacortesDowntownSelected, anacortesMarchPointSelected,
            mountVernonSelected, bellinghamSelected,
            columbiaValleySelected, lyndenCusterSelected;
    /**
     * Flags for the three mobile station checkboxes; the one that onResponse reveals is also reset
     * to false there.
     */
    private boolean mobileStation1Selected=false,mobileStation2Selected=false,mobileStation3Selected=false;

    private ResourceBundle resourceBundle;
    /**
     * Compared with JELLY_BEAN to choose between setBackgroundDrawable and setBackground, since
     * setBackground only exists from that API level.
     */
    final int sdkVersion = Build.VERSION.SDK_INT;

    private DialogHelper messageDialog;
    private LoginPrefs userSettings;
    /**
     * Built fresh on each accepted Continue press and read in onResponse after a successful
     * update, so they are null until the first Continue.
     */
    private Set<String> selectedAreas;
    private Set<String>  unselectedAreas;

    @BindView(R.id.country_1_item1) CheckBox country_1_item1;
    @BindView(R.id.country_2_item1) CheckBox country_2_item1;
    @BindView(R.id.country_2_item2) CheckBox country_2_item2;
    @BindView(R.id.country_2_item3) CheckBox country_2_item3;
    @BindView(R.id.country_3_item1) CheckBox country_3_item1;
    @BindView(R.id.country_3_item2) CheckBox country_3_item2;
    @BindView(R.id.country_3_item3) CheckBox country_3_item3;

    @BindView(R.id.mobilestation1) CheckBox mobilestation1;
    @BindView(R.id.mobilestation2) CheckBox mobilestation2;
    @BindView(R.id.mobilestation3) CheckBox mobilestation3;

    /**
     * Set from the station details reply and passed to saveMobileStation; they stay empty strings
     * if that reply never arrives.
     */
    String mobileStationName="",mobileCountyName="";

    @BindView(R.id.country_1_check) CheckBox country_1_check;
    @BindView(R.id.country_2_check) CheckBox country_2_check;
    @BindView(R.id.country_3_check) CheckBox country_3_check;
    @BindView(R.id.continue_area) Button continue_area;
    @BindView(R.id.area_boarder) LinearLayout area_boarder;
    @BindView(R.id.atleast_one_area) TextView atleast_one_area;
    @BindView(R.id.parent_area_selection) RelativeLayout parent_area_selection;

    /**
     * Tracks which request is in flight: "mobile_station_status", then "user_details", or
     * "update_areas" after Continue; onResponse branches on it.
     */
    private String requestType;

    /**
     * Joins the base URL and the endpoint path from the "lobbyday" bundle;
     * ResourceBundle.getString throws MissingResourceException for an absent key. The UPDATE_AREAS
     * value is used as a String.format template with four arguments.
     */
    private String buildServiceUrl(String serviceUrlKey) {
        return resourceBundle.getString("SERVICE_URL") + resourceBundle.getString(serviceUrlKey);
    }

    /**
     * Adds 10dp to the checkbox's existing left padding, so calling it twice on one box doubles
     * the inset.
     */
    public void padCheckBox(CheckBox chkbox) {
        final float scale = this.getResources().getDisplayMetrics().density;
        int padding_in_dp = 10;  // 10 dps in desired dps
        // The +0.5 rounds to the nearest pixel before the int cast truncates: density 1.5 gives
        // 15.5, so 15 px; density 2.625 gives 26.75, so 26 px.
        int padding_in_px = (int) (padding_in_dp * scale + 0.5f);  // converting dps to equivalent pixels
        chkbox.setPadding(chkbox.getPaddingLeft() + padding_in_px, chkbox.getPaddingTop(), chkbox.getPaddingRight(), chkbox.getPaddingBottom());   // pad the checkbox
    }

    /**
     * Bound to the Continue button through the generated view binding; it does nothing on the
     * network unless at least one flag is set.
     */
    @OnClick(R.id.continue_area)
    public void continue_area() {
        if (oakHarborSelected || anacortesDowntownSelected || anacortesMarchPointSelected ||
                mountVernonSelected || bellinghamSelected ||
                columbiaValleySelected || lyndenCusterSelected || mobileStation1Selected||mobileStation2Selected||mobileStation3Selected) {
            selectedAreas = new HashSet<String>();
            unselectedAreas = new HashSet<String>();
            // Comma-joined names of the chosen areas; each entry after the first-checked slot is
            // written with a leading comma.
            String areas = "";

            if (oakHarborSelected) {
                areas += "Oak Harbor";
                // Oak Harbor is the first slot, so areas is exactly "Oak Harbor" here.
                selectedAreas.add(areas);
            }else{
                unselectedAreas.add("Oak Harbor");
            }

            if (anacortesDowntownSelected) {
                areas += ",Anacortes Downtown";
                selectedAreas.add("Anacortes Downtown");
            }else{
                unselectedAreas.add("Anacortes Downtown");
            }

            if (anacortesMarchPointSelected) {
                areas += ",Anacortes March Point";
                selectedAreas.add("Anacortes March Point");
            }else{
                unselectedAreas.add("Anacortes March Point");
            }

            if (mountVernonSelected) {
                areas += ",Mount Vernon";
                selectedAreas.add("Mount Vernon");
            }else{
                unselectedAreas.add("Mount Vernon");
            }

            if (bellinghamSelected) {
                areas += ",Bellingham";
                selectedAreas.add("Bellingham");
            }else{
                unselectedAreas.add("Bellingham");
            }

            if (columbiaValleySelected) {
                areas += ",Columbia Valley";
                selectedAreas.add("Columbia Valley");
            }else{
                unselectedAreas.add("Columbia Valley");
            }

            if (lyndenCusterSelected) {
                areas += ",Lynden/Custer";
                selectedAreas.add("Lynden/Custer");
            }else{
                unselectedAreas.add("Lynden/Custer");
            }

            // Mobile station names come from the checkbox label that onResponse set from the
            // station details reply.
            if (mobileStation1Selected) {
                areas += ","+mobilestation1.getText().toString();
                selectedAreas.add(mobilestation1.getText().toString());
                // Each station branch saves the same name and county pair, so the stored value
                // does not depend on which station box was ticked.
                userSettings.saveMobileStation(mobileStationName,mobileCountyName);

            }else{
                unselectedAreas.add(mobilestation1.getText().toString());
            }
            if (mobileStation2Selected) {
                areas += ","+mobilestation2.getText().toString();
                selectedAreas.add(mobilestation2.getText().toString());
                userSettings.saveMobileStation(mobileStationName,mobileCountyName);

            }else{
                unselectedAreas.add(mobilestation2.getText().toString());
            }
            if (mobileStation3Selected) {
                areas += ","+mobilestation3.getText().toString();
                selectedAreas.add(mobilestation3.getText().toString());
                userSettings.saveMobileStation(mobileStationName,mobileCountyName);

            }else{
                unselectedAreas.add(mobilestation3.getText().toString());
            }

            // County tags come only from the fixed areas; a ticked mobile station adds its label
            // but never its county.
            if (oakHarborSelected) {
                selectedAreas.add("Island County");
            }else{
                unselectedAreas.add("Island County");
            }

            if (anacortesDowntownSelected || anacortesMarchPointSelected ||
                    mountVernonSelected ) {
                selectedAreas.add("Skagit County");
            }else{
                unselectedAreas.add("Skagit County");
            }

            if (bellinghamSelected || columbiaValleySelected || lyndenCusterSelected ) {
                selectedAreas.add("Whatcom County");
            }else{
                unselectedAreas.add("Whatcom County");
            }


            // A leading comma appears only when Oak Harbor is unticked. For example, Mount Vernon
            // plus Bellingham builds ",Mount Vernon,Bellingham", which becomes "Mount
            // Vernon,Bellingham".
            if(areas.startsWith(",")){
                areas = areas.substring(1);
            }
            // Uri.encode percent-encodes the commas, spaces and the slash in "Lynden/Custer", so
            // the list fits in a single URL segment or parameter.
            areas = Uri.encode(areas);
            String email = userSettings.getUpdatedEmail();
            String password = userSettings.getUpdatedPassword();


            requestType = "update_areas";
            // The arguments fill the template in this order: user id, encoded area list, encoded
            // email, encoded password.
            new ServiceRequestTask(this, this, String.format(buildServiceUrl("UPDATE_AREAS"), userSettings.getUserId(), areas, Uri.encode(email), Uri.encode(password)));

        } else {
            // No area chosen: show a red border, show the hint text and dim the button.
            // onCheckedChanged restores the normal look once any flag becomes true.
            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                area_boarder.setBackgroundDrawable(getResources().getDrawable(R.drawable.dir_cutom_edit_text_style_red));
            } else {
                area_boarder.setBackground(getResources().getDrawable(R.drawable.dir_cutom_edit_text_style_red));
            }
            atleast_one_area.setVisibility(View.VISIBLE);


            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                continue_area.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_button_back_dull));
            } else {
                continue_area.setBackground(getResources().getDrawable(R.drawable.login_button_back_dull));
            }
        }
    }

    /**
     * Needs the views already bound by ButterKnife. It registers this activity as the listener for
     * all 13 checkboxes: three county headers, seven areas and three stations.
     */
    public void initCheckBoxes() {
        padCheckBox(country_1_check);
        padCheckBox(country_2_check);
        padCheckBox(country_3_check);

        padCheckBox(country_1_item1);
        padCheckBox(country_2_item1);
        padCheckBox(country_2_item2);
        padCheckBox(country_2_item3);
        padCheckBox(country_3_item1);
        padCheckBox(country_3_item2);
        padCheckBox(country_3_item3);

        padCheckBox(mobilestation1);
        padCheckBox(mobilestation2);
        padCheckBox(mobilestation3);

        country_1_item1.setOnCheckedChangeListener(this);

        country_2_item1.setOnCheckedChangeListener(this);
        country_2_item2.setOnCheckedChangeListener(this);
        country_2_item3.setOnCheckedChangeListener(this);

        country_3_item1.setOnCheckedChangeListener(this);
        country_3_item2.setOnCheckedChangeListener(this);
        country_3_item3.setOnCheckedChangeListener(this);

        country_1_check.setOnCheckedChangeListener(this);
        country_2_check.setOnCheckedChangeListener(this);
        country_3_check.setOnCheckedChangeListener(this);


        mobilestation1.setOnCheckedChangeListener(this);
        mobilestation2.setOnCheckedChangeListener(this);
        mobilestation3.setOnCheckedChangeListener(this);
    }

    /**
     * First updates one flag, or fans a header toggle out to its children, then recomputes all
     * three header drawables. setChecked on a child calls back into this method only when that
     * child's state actually changes, so each child updates its own flag before the outer call
     * redraws.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (buttonView.getId() == R.id.country_1_item1) {
            oakHarborSelected = isChecked;
        } else if (buttonView.getId() == R.id.country_2_item1) {
            anacortesDowntownSelected = isChecked;
        } else if (buttonView.getId() == R.id.country_2_item2) {
            anacortesMarchPointSelected = isChecked;
        } else if (buttonView.getId() == R.id.country_2_item3) {
            mountVernonSelected = isChecked;
        } else if (buttonView.getId() == R.id.country_3_item1) {
            bellinghamSelected = isChecked;
        } else if (buttonView.getId() == R.id.country_3_item2) {
            columbiaValleySelected = isChecked;
        } else if (buttonView.getId() == R.id.country_3_item3) {
            lyndenCusterSelected = isChecked;
        } else if (buttonView.getId() == R.id.mobilestation1) {
            mobileStation1Selected = isChecked;
        } else if (buttonView.getId() == R.id.mobilestation2) {
            mobileStation2Selected = isChecked;
        } else if (buttonView.getId() == R.id.mobilestation3) {
            mobileStation3Selected = isChecked;
        } else if (buttonView.getId() == R.id.country_1_check) {
            // County 1 has one fixed area, so its header simply copies its own checked state to
            // that area and to a visible station.
            country_1_item1.setChecked(isChecked);

            if(mobilestation1.getVisibility() == View.VISIBLE){
                mobilestation1.setChecked(isChecked);
            }

        } else if (buttonView.getId() == R.id.country_2_check) {


            // Decided from the current child flags, not from isChecked: if any area is ticked,
            // tapping the header clears them all; otherwise it ticks them all.
            if (anacortesDowntownSelected || anacortesMarchPointSelected ||
                    mountVernonSelected) {
                country_2_item1.setChecked(false);
                country_2_item2.setChecked(false);
                country_2_item3.setChecked(false);
                if(mobilestation2.getVisibility() == View.VISIBLE) {
                    mobilestation2.setChecked(false);
                }
            } else {
                country_2_item1.setChecked(true);
                country_2_item2.setChecked(true);
                country_2_item3.setChecked(true);


                if(mobilestation2.getVisibility() == View.VISIBLE) {
                    // In the tick-all branch the station follows isChecked rather than being
                    // forced on, so it may not match the three areas.
                    mobilestation2.setChecked(isChecked);
                }

            }
        } else if (buttonView.getId() == R.id.country_3_check) {
           // Same any-ticked-clears, else-tick-all rule as county 2, applied to the third county's
           // areas and station.
           if (bellinghamSelected || columbiaValleySelected ||
                    lyndenCusterSelected) {
                country_3_item1.setChecked(false);
                country_3_item2.setChecked(false);
                country_3_item3.setChecked(false);
               if(mobilestation3.getVisibility() == View.VISIBLE){
                   mobilestation3.setChecked(false);
               }
            } else {
                country_3_item1.setChecked(true);
                country_3_item2.setChecked(true);
                country_3_item3.setChecked(true);
               if(mobilestation3.getVisibility() == View.VISIBLE){
                   mobilestation3.setChecked(isChecked);
               }
            }
        }

        // Header drawable: selected when every visible child is ticked, intermediate when only
        // some are, deselected when none are. For county 1: Oak Harbor ticked with a hidden
        // station gives selected; Oak Harbor unticked with a ticked visible station gives
        // intermediate.
        if (oakHarborSelected) {
            if(mobilestation1.getVisibility() == View.VISIBLE) {
                if (mobileStation1Selected) {
                    country_1_check.setButtonDrawable(R.drawable.check_selected);
                } else {
                    country_1_check.setButtonDrawable(R.drawable.check_intermediate);
                }
            }else{
                country_1_check.setButtonDrawable(R.drawable.check_selected);
            }
        } else {
            if(mobilestation1.getVisibility() == View.VISIBLE) {

                if (mobileStation1Selected) {
                    country_1_check.setButtonDrawable(R.drawable.check_intermediate);
                }else{
                    country_1_check.setButtonDrawable(R.drawable.check_deselected);

                }
            }else{
                country_1_check.setButtonDrawable(R.drawable.check_deselected);
            }
        }

        if (anacortesDowntownSelected && anacortesMarchPointSelected &&
                mountVernonSelected) {
            if(mobilestation2.getVisibility() == View.VISIBLE) {
                if (mobileStation2Selected) {
                    country_2_check.setButtonDrawable(R.drawable.check_selected);
                } else {
                    country_2_check.setButtonDrawable(R.drawable.check_intermediate);
                }
            }else{
                country_2_check.setButtonDrawable(R.drawable.check_selected);
            }
        } else if (anacortesDowntownSelected || anacortesMarchPointSelected ||
                mountVernonSelected ||mobileStation2Selected ) {
            country_2_check.setButtonDrawable(R.drawable.check_intermediate);
        } else {
            if(mobilestation2.getVisibility() == View.VISIBLE) {

                if (mobileStation2Selected) {
                    country_2_check.setButtonDrawable(R.drawable.check_intermediate);
                }else{
                    country_2_check.setButtonDrawable(R.drawable.check_deselected);

                }
            }else{
                country_2_check.setButtonDrawable(R.drawable.check_deselected);
            }
        }

        if (bellinghamSelected && columbiaValleySelected &&
                lyndenCusterSelected) {
            if(mobilestation3.getVisibility() == View.VISIBLE) {
                if (mobileStation3Selected) {
                    country_3_check.setButtonDrawable(R.drawable.check_selected);
                } else {
                    country_3_check.setButtonDrawable(R.drawable.check_intermediate);
                }
            }else{
                country_3_check.setButtonDrawable(R.drawable.check_selected);
            }
        } else if (bellinghamSelected || columbiaValleySelected ||
                 lyndenCusterSelected || mobileStation3Selected) {
            country_3_check.setButtonDrawable(R.drawable.check_intermediate);
        } else {
            if(mobilestation3.getVisibility() == View.VISIBLE) {

                if (mobileStation3Selected) {
                    country_3_check.setButtonDrawable(R.drawable.check_intermediate);
                }else{
                    country_3_check.setButtonDrawable(R.drawable.check_deselected);

                }
            }else{
                country_3_check.setButtonDrawable(R.drawable.check_deselected);
            }
        }


        // Only clears the error look; it never re-applies it when every box is unticked again.
        // That styling comes only from continue_area.
        if (oakHarborSelected || anacortesDowntownSelected || anacortesMarchPointSelected ||
                mountVernonSelected || bellinghamSelected ||
                columbiaValleySelected || lyndenCusterSelected || mobileStation2Selected || mobileStation1Selected || mobileStation3Selected) {
            atleast_one_area.setVisibility(View.GONE);
            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                area_boarder.setBackgroundDrawable(getResources().getDrawable(R.drawable.dir_cutom_edit_text_style));
            } else {
                area_boarder.setBackground(getResources().getDrawable(R.drawable.dir_cutom_edit_text_style));
            }


            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                continue_area.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_button_back));
            } else {
                continue_area.setBackground(getResources().getDrawable(R.drawable.login_button_back));
            }
        }
    }

    /**
     * Order matters: bind views before initCheckBoxes and before touching parent_area_selection,
     * and load the bundle before any buildServiceUrl call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.area_selection);
        ButterKnife.bind(this);
        messageDialog = new DialogHelper(this, this);
        resourceBundle = ResourceBundle.getBundle("lobbyday");
        userSettings = new LoginPrefs(this);

        // 220 of 255 makes the layout's background drawable slightly see-through.
        parent_area_selection.getBackground().setAlpha(220);
        initCheckBoxes();
        // Seeds the "updated" email and password from the stored login when empty; both are
        // cleared again after a successful update, so every visit starts from the stored
        // credentials.
        if(userSettings.getUpdatedEmail().equals("")){
            userSettings.saveNewEmail(userSettings.getEmail());
        }

        if(userSettings.getUpdatedPassword().equals("")){
            userSettings.saveUpdatedPassword(userSettings.getPassword());
        }
        // Starts the status request, the first link of the chain handled in onResponse.
        requestType = "mobile_station_status";
        new ServiceRequestTask(this, this, String.format(buildServiceUrl("MOBILE_STATION_STATUS")));

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Report this screen to Firebase Analytics.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, this.getString(R.string.area_selection_screen), null /* class override */);
    }





    /**
     * Branches on requestType rather than on the reply's content. A reply without "result" is
     * silently ignored in every branch.
     */
    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonResponse = new JSONObject(response);


            if (requestType.equalsIgnoreCase("mobile_station_status")) {

                if (jsonResponse.has("result")) {
                    String result = jsonResponse.getString("result");
                    // Only the string "true" moves on to the details request. Any other value
                    // leaves all three station checkboxes as the layout defines them.
                    if (result.equalsIgnoreCase("true")) {
                        requestType = "user_details";
                        new ServiceRequestTask(this, this, String.format(buildServiceUrl("MOBILE_STATION_DETAILS")));
                    }
                }
            }else if (requestType.equalsIgnoreCase("user_details")) {
                if (jsonResponse.has("result")) {
                    JSONObject jsonObject =  jsonResponse.getJSONObject("result");
                    // getString throws JSONException if either key is missing, which skips the
                    // rest of this branch and goes to the catch.
                    String mobile_county_name =  jsonObject.getString("mobile_county_name");
                    String mobile_station_name =  jsonObject.getString("mobile_station_name");
                    mobileStationName = mobile_station_name;
                    mobileCountyName = mobile_county_name;
                    // Island County shows station 1 and Skagit County shows station 2. Any other
                    // county name, including an unknown one, falls through to station 3.
                    if(mobile_county_name.equalsIgnoreCase("Island County")){
                        mobileStation1Selected=false;
                        mobilestation1.setChecked(false);
                        mobilestation1.setVisibility(View.VISIBLE);
                        mobilestation1.setText(mobile_station_name);
                    }else if(mobile_county_name.equalsIgnoreCase("Skagit County")){
                        mobileStation2Selected=false;
                        mobilestation2.setChecked(false);
                        mobilestation2.setVisibility(View.VISIBLE);
                        mobilestation2.setText(mobile_station_name);
                    }else{
                        mobileStation3Selected=false;
                        mobilestation3.setChecked(false);
                        mobilestation3.setVisibility(View.VISIBLE);
                        mobilestation3.setText(mobile_station_name);
                    }
                }

            }else {
                // Reached for "update_areas", the only other value requestType takes.
                if (jsonResponse.has("result")) {
                    String result = jsonResponse.getString("result");

                    if (result.equals("Updated successfully")) {
                        // Adds tags for every chosen area and county and removes the rest, so the
                        // push tags match the full on-screen selection, not just the changes.
                        TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                        tagEditor.addTags(selectedAreas);
                        tagEditor.removeTags(unselectedAreas);
                        tagEditor.apply();
                        UAirship.shared().getPushManager().updateRegistration();
                        userSettings.saveNewEmail("");
                        userSettings.saveUpdatedPassword("");

                        // Tells local broadcast receivers for this action that the areas changed
                        // before the screen closes.
                        Intent in = new Intent("custom-event-name");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(in);
                        AreaSelection.this.finish();
                    } else {
                        // Any other result text is shown as the dialog message, and the screen
                        // stays open so the user can retry.
                        messageDialog.show(R.drawable.ic_launcher, getString(R.string.app_name), result, true);

                    }
                }
            }
        }catch (JSONException je) {
            // Parse errors are only logged, so a malformed reply leaves the screen unchanged with
            // no message to the user.
            je.printStackTrace();
        }

    }

    /**
     * The message dialog's buttons trigger no extra action on this screen.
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
     * Not calling super means the back key does not close this screen. It closes only through
     * finish after a successful update.
     */
    @Override
    public void onBackPressed() {

    }
}
