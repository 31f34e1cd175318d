/*
 * Shows a signed-in user's station area choices and account fields, and lets the user change them.
 * onCreate binds the views, sends every checkbox change to onCheckedChanged and sends a
 * user-details request. onResponse fills the email field, password field and station checkboxes
 * from the reply. Checkbox changes keep ten boolean flags in step with the boxes and repaint each
 * county box as selected, partial or deselected. update_preferences_btn turns the flags into a
 * comma list and push tag sets and sends an update request; pendingRequestType tells onResponse
 * which reply it is handling. On a successful update the push tags, mobile station and pending
 * email and password are committed before the screen closes.
 */
package com.fenlarix.app.android.main_ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenlarix.app.android.ui.R;
import com.fenlarix.app.android.utils.DialogCallback;
import com.fenlarix.app.android.utils.DialogHelper;
import com.fenlarix.app.android.utils.LoginPrefs;
import com.urbanairship.UAirship;
import com.urbanairship.push.TagEditor;

import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.request.ResponseListener;
import app.net.request.ServiceRequestTask;

/**
 * Acts as its own checkbox listener, network response listener and dialog callback, so all three
 * kinds of event reach this one instance and share its fields.
 */
public class UpdatePreferences extends Activity implements CompoundButton.OnCheckedChangeListener, ResponseListener, DialogCallback {

    /**
     * Shows the server's text in a dialog when an area update is rejected; it is built with this
     * activity as its callback.
     */
    private DialogHelper serviceRequestHelper;
    /**
     * Area and county names to add as push tags after a successful update; null until
     * update_preferences_btn passes its check that at least one area is chosen.
     */
    private Set<String> selectedAreas;
    /**
     * Names to remove as push tags; update_preferences_btn replaces it with a fresh set each time
     * it builds a request.
     */
    private Set<String> unselectedAreas;
    /**
     * Either "user_details" or "update_areas", set just before each request so onResponse knows
     * how to parse the reply. Only the latest request is tracked, so two requests in flight would
     * share one value.
     */
    private String pendingRequestType;
    /**
     * One flag per station box. onCheckedChanged keeps each flag equal to its box's checked state,
     * and both the request and the county drawables are computed from these flags rather than from
     * the views.
     */
    private boolean oakHarborSelected;
    private boolean anacortesDowntownSelected;
    private boolean anacortesMarchPointSelected;
    private boolean mountVernonSelected;
    private boolean bellinghamSelected;
    private boolean columbiaValleySelected;
    private boolean lyndenCusterSelected = false;
    /**
     * Flags for the three mobile station boxes, one per county; each box shows whatever extra
     * station name the server listed for that county.
     */
    private boolean mobilestation1Selected = false;
    private boolean mobilestation2Selected = false;
    private boolean mobilestation3Selected = false;
    /**
     * Wrapper around stored login values, including a pending email and password where an empty
     * string is treated as no pending edit.
     */
    private LoginPrefs userSessionStore;
    /**
     * Name and county of the last non-fixed station seen while parsing regions; each such station
     * overwrites them, so after parsing they hold the final one found.
     */
    String lastStationName = "";
    String lastCountyName = "";
    @BindView(R.id.update_email_buttom)
    Button update_email_buttom;
    @BindView(R.id.update_email)
    EditText update_email;
    @BindView(R.id.update_password_buttom)
    Button update_password_buttom;
    @BindView(R.id.area_boarder)
    LinearLayout area_boarder;
    @BindView(R.id.update_password)
    EditText update_password;
    /**
     * The country_N_check boxes work as county-level toggles and the country_N_itemM boxes as
     * fixed stations within them, as onCheckedChanged and onResponse use them.
     */
    @BindView(R.id.country_1_check_1)
    CheckBox country_1_check;
    @BindView(R.id.country_2_check_1)
    CheckBox country_2_check;
    @BindView(R.id.country_3_check_1)
    CheckBox country_3_check;
    @BindView(R.id.country_1_item1_1)
    CheckBox country_1_item1;
    @BindView(R.id.country_2_item1_1)
    CheckBox country_2_item1;
    @BindView(R.id.country_2_item2_1)
    CheckBox country_2_item2;
    @BindView(R.id.country_2_item3_1)
    CheckBox country_2_item3;
    @BindView(R.id.mobilestation1)
    CheckBox mobilestation1;
    @BindView(R.id.mobilestation2)
    CheckBox mobilestation2;
    @BindView(R.id.mobilestation3)
    CheckBox mobilestation3;
    @BindView(R.id.country_3_item1_1)
    CheckBox country_3_item1;
    @BindView(R.id.country_3_item2_1)
    CheckBox country_3_item2;
    @BindView(R.id.country_3_item3_1)
    CheckBox country_3_item3;
    @BindView(R.id.update_preferences_btn)
    Button update_preferences_btn;
    @BindView(R.id.parent_area_selection11)
    RelativeLayout parent_area_selection11;
    /**
     * Warning that update_preferences_btn shows when an update is attempted with no area chosen.
     */
    @BindView(R.id.atleast_one_area)
    TextView atleast_one_area;
    /**
     * Read once per instance; it chooses between setBackgroundDrawable and setBackground, because
     * setBackground needs API 16 (JELLY_BEAN).
     */
    final int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Extras for ConfirmPasswordActivity, rebuilt on every email or password update call.
     */
    private Bundle pendingExtras;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_preferences);
        // Binding must come before any use of the annotated view fields below.
        ButterKnife.bind(this);
        // Makes the area panel background about 86% opaque (220 of 255).
        parent_area_selection11.getBackground().setAlpha(220);
        // Listeners are attached before the details request, so the setChecked calls in onResponse
        // also run onCheckedChanged and repaint the county boxes.
        setupCheckBoxListeners();
        userSessionStore = new LoginPrefs(this);
        serviceRequestHelper = new DialogHelper(UpdatePreferences.this, this);
        // The email and password fields are display only here; changes go through the update
        // methods that open ConfirmPasswordActivity.
        update_email.setEnabled(false);
        update_email.setFocusable(false);
        update_password.setEnabled(false);
        update_password.setFocusable(false);
        unselectedAreas = new HashSet<String>();
        System.out.println("Data--->11--->" + userSessionStore.getUpdatedEmail());
        // When no edit is pending, the pending email and password are seeded from the saved ones,
        // so a later area update sends the current values rather than blanks.
        if (userSessionStore.getUpdatedEmail().equals("")) {
            userSessionStore.saveNewEmail(userSessionStore.getEmail());
        }
        if (userSessionStore.getUpdatedPassword().equals("")) {
            userSessionStore.saveUpdatedPassword(userSessionStore.getPassword());
        }
        System.out.println("Data--->22--->" + userSessionStore.getUpdatedEmail());
        // Set before the task is created so the reply is routed to the user_details branch of
        // onResponse.
        pendingRequestType = "user_details";
        // The URL template takes one argument, the user id; the reply comes back through
        // onResponse because this activity is passed as the listener.
        new ServiceRequestTask(this, this,
                String.format(buildServiceUrl("USER_DETAILS"), userSessionStore.getUserId()));

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs this screen's title as the current analytics screen each time the activity starts.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, getString(R.string.update_preferences_txt), null);
    }

    /**
     * Joins the SERVICE_URL base and the entry for key, both read from the "lobbyday" resource
     * bundle; the result is used as a String.format template. A missing key makes ResourceBundle
     * throw MissingResourceException.
     */
    private String buildServiceUrl(String key) {
        return ResourceBundle.getBundle("lobbyday").getString("SERVICE_URL")
                + ResourceBundle.getBundle("lobbyday").getString(key);
    }

    /**
     * The dialog button callbacks do nothing; the error dialog only informs, and the user stays on
     * the screen.
     */
    @Override
    public void onConfirm() {
    }

    @Override
    public void onNeutral() {
    }

    @Override
    public void onCancel() {
    }

    /**
     * Discards any pending email and password edit and closes the screen without sending anything.
     */
    public void cancel_preferences() {
        userSessionStore.saveNewEmail("");
        userSessionStore.saveUpdatedPassword("");
        finish();
    }

    /**
     * Parses the reply for the request named in pendingRequestType. A JSON or other error is only
     * printed and leaves the screen as it was; a reply without "result" is ignored in both
     * branches.
     */
    @Override
    public void onResponse(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);

            JSONObject userDetails;
            JSONObject countyDetails;
            // key is reused for each nested JSON string as parsing goes deeper.
            String key;
            switch (pendingRequestType) {
                case "user_details":
                    if (jsonObject.has("result")) {
                        // The result value is read as a string and parsed again, so both a nested
                        // object and a JSON-encoded string work.
                        key = jsonObject.getString("result");
                        userDetails = new JSONObject(key);
                        if (userDetails.has("email") && userDetails.getString("email") != null) {
                            System.out.println("Data--->33--->" + userSessionStore.getUpdatedEmail());
                            System.out.println("Data--->33--->" + userDetails.getString("email"));
                            // A pending edited email takes priority over the server value in the
                            // field, while the server value still becomes the saved email.
                            if (userSessionStore.getUpdatedEmail().equals("")) {
                                update_email.setText(userDetails.getString("email"));
                            } else {
                                update_email.setText(userSessionStore.getUpdatedEmail());
                            }
                            userSessionStore.saveEmail(userDetails.getString("email"));
                        }
                        if (userDetails.has("password") && userDetails.getString("password") != null) {
                            // The server's password is shown in the field and saved locally as the
                            // account password.
                            update_password.setText(userDetails.getString("password"));
                            userSessionStore.savePassword(userDetails.getString("password"));
                        }
                        // Accounts whose type is "facebook" get no email or password editing: the
                        // email field is resized to full width and 100 px high, and the password
                        // field and both update buttons are hidden.
                        if (userDetails.has("type") && userDetails.getString("type") != null && userDetails.getString("type").equals("facebook")) {
                            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    100,
                                    1.0f);
                            update_email.setLayoutParams(parms);
                            update_password.setVisibility(View.GONE);
                            update_email_buttom.setVisibility(View.GONE);
                            update_password_buttom.setVisibility(View.GONE);
                        }
                        // The locally saved mobile station and its county decide whether a
                        // server-selected extra station is shown checked.
                        final String mobileStation = this.userSessionStore.getMobileStation();
                        final String mobileStationCounty = this.userSessionStore.getMobileStationCounty();
                        // Each county holds a stations array of objects with "station" and
                        // "is_selected", and only "1" counts as selected. A county missing from
                        // regions leaves its boxes in their layout state.
                        if (userDetails.has("regions")) {
                            key = userDetails.getString("regions");
                            if (key != null) {
                                JSONObject regionsObj = new JSONObject(key);
                                JSONArray stationsArray;
                                JSONObject stationObj;

                                if (regionsObj.has("Island County")) {
                                    key = regionsObj.getString("Island County");
                                    countyDetails = new JSONObject(key);
                                    stationsArray = countyDetails.getJSONArray("stations");
                                    if (stationsArray.length() > 0) {
                                        for (int ik = 0; ik < stationsArray.length(); ik++) {
                                            stationObj = stationsArray.getJSONObject(ik);
                                            // Known station names map to fixed boxes, which this
                                            // method only ever checks and never unchecks.
                                            if (stationObj.getString("station").equals("Oak Harbor")) {
                                                if ((stationObj.getString("is_selected")).equals("1")) {
                                                    oakHarborSelected = true;
                                                    // setChecked also fires onCheckedChanged, which sets
                                                    // the same flag again and repaints the Island County
                                                    // box.
                                                    country_1_item1.setChecked(true);
                                                }
                                            } else {
                                                // Any other Island County station is treated as the
                                                // county's mobile station and shown in
                                                // mobilestation1; if several appear, the last one's
                                                // name and state win.
                                                if ((stationObj.getString("is_selected")).equals("1")) {
                                                    // A selected extra station is shown checked only
                                                    // when it matches the saved mobile station and
                                                    // county, ignoring case. Example: the server selects
                                                    // "Ferry Dock" in Island County but the saved
                                                    // station is another name, so the box stays
                                                    // unchecked and "Ferry Dock" goes into
                                                    // unselectedAreas.
                                                    if (mobileStation.equalsIgnoreCase(stationObj.getString("station")) && mobileStationCounty.equalsIgnoreCase("Island County")) {
                                                        this.mobilestation1Selected = true;
                                                        this.mobilestation1.setChecked(true);
                                                    } else {
                                                        this.mobilestation1Selected = false;
                                                        this.mobilestation1.setChecked(false);
                                                        this.unselectedAreas.add(stationObj.getString("station"));
                                                    }
                                                    this.lastStationName = stationObj.getString("station");
                                                    this.lastCountyName = "Island County";
                                                    this.mobilestation1.setVisibility(View.VISIBLE);
                                                    this.mobilestation1.setText(stationObj.getString("station"));
                                                } else {
                                                    // An unselected extra station still makes the box
                                                    // visible, so the user can pick it.
                                                    this.mobilestation1Selected = false;
                                                    this.mobilestation1.setChecked(false);
                                                    this.mobilestation1.setVisibility(View.VISIBLE);
                                                    this.mobilestation1.setText(stationObj.getString("station"));
                                                    this.lastStationName = stationObj.getString("station");
                                                    this.lastCountyName = "Island County";
                                                }
                                            }
                                        }
                                    }
                                }
                                // Skagit County follows the same pattern, with three fixed boxes
                                // and mobilestation2 for any other station.
                                if (regionsObj.has("Skagit County")) {
                                    key = regionsObj.getString("Skagit County");
                                    countyDetails = new JSONObject(key);
                                    stationsArray = countyDetails.getJSONArray("stations");
                                    if (stationsArray.length() > 0) {
                                        for (int ik = 0; ik < stationsArray.length(); ik++) {
                                            stationObj = stationsArray.getJSONObject(ik);
                                            if (stationObj.getString("station").equals("Anacortes Downtown")) {
                                                if ((stationObj.getString("is_selected")).equals("1")) {
                                                    anacortesDowntownSelected = true;
                                                    country_2_item1.setChecked(true);
                                                }
                                            } else if (stationObj.getString("station").equals("Anacortes March Point")) {
                                                if ((stationObj.getString("is_selected")).equals("1")) {
                                                    anacortesMarchPointSelected = true;
                                                    country_2_item2.setChecked(true);
                                                }
                                            } else if (stationObj.getString("station").equals("Mount Vernon")) {
                                                if ((stationObj.getString("is_selected")).equals("1")) {
                                                    mountVernonSelected = true;
                                                    country_2_item3.setChecked(true);
                                                }
                                            } else {
                                                if ((stationObj.getString("is_selected")).equals("1")) {
                                                    if (mobileStation.equalsIgnoreCase(stationObj.getString("station")) && mobileStationCounty.equalsIgnoreCase("Skagit County")) {
                                                        mobilestation2Selected = true;
                                                        mobilestation2.setChecked(true);
                                                    } else {
                                                        mobilestation2Selected = false;
                                                        mobilestation2.setChecked(false);
                                                        unselectedAreas.add(stationObj.getString("station"));
                                                    }
                                                    this.lastStationName = stationObj.getString("station");
                                                    this.lastCountyName = "Skagit County";
                                                    this.mobilestation2.setVisibility(View.VISIBLE);
                                                    this.mobilestation2.setText(stationObj.getString("station"));
                                                } else {
                                                    mobilestation2Selected = false;
                                                    mobilestation2.setChecked(false);
                                                    this.mobilestation2.setVisibility(View.VISIBLE);
                                                    this.mobilestation2.setText(stationObj.getString("station"));
                                                    this.lastStationName = stationObj.getString("station");
                                                    this.lastCountyName = "Skagit County";
                                                }
                                            }
                                        }
                                    }
                                }
                                // Whatcom County likewise, with three fixed boxes and
                                // mobilestation3 for any other station.
                                if (regionsObj.has("Whatcom County")) {
                                    key = regionsObj.getString("Whatcom County");
                                    countyDetails = new JSONObject(key);
                                    stationsArray = countyDetails.getJSONArray("stations");
                                    if (stationsArray.length() > 0) {
                                        for (int ik = 0; ik < stationsArray.length(); ik++) {
                                            stationObj = stationsArray.getJSONObject(ik);
                                            if (stationObj.getString("station").equals("Bellingham")) {
                                                if ((stationObj.getString("is_selected")).equals("1")) {
                                                    bellinghamSelected = true;
                                                    country_3_item1.setChecked(true);
                                                }
                                            } else if (stationObj.getString("station").equals("Columbia Valley")) {
                                                if ((stationObj.getString("is_selected")).equals("1")) {
                                                    columbiaValleySelected = true;
                                                    country_3_item2.setChecked(true);
                                                }
                                            } else if (stationObj.getString("station").equals("Lynden/Custer")) {
                                                if ((stationObj.getString("is_selected")).equals("1")) {
                                                    lyndenCusterSelected = true;
                                                    country_3_item3.setChecked(true);
                                                }
                                            } else {
                                                if ((stationObj.getString("is_selected")).equals("1")) {
                                                    if (mobileStation.equalsIgnoreCase(stationObj.getString("station")) && mobileStationCounty.equalsIgnoreCase("Whatcom County")) {
                                                        mobilestation3Selected = true;
                                                        mobilestation3.setChecked(true);
                                                    } else {
                                                        mobilestation3Selected = false;
                                                        mobilestation3.setChecked(false);
                                                        unselectedAreas.add(stationObj.getString("station"));
                                                    }
                                                    this.lastStationName = stationObj.getString("station");
                                                    this.lastCountyName = "Whatcom County";
                                                    this.mobilestation3.setVisibility(View.VISIBLE);
                                                    this.mobilestation3.setText(stationObj.getString("station"));
                                                } else {
                                                    mobilestation3Selected = false;
                                                    mobilestation3.setChecked(false);
                                                    this.mobilestation3.setVisibility(View.VISIBLE);
                                                    this.mobilestation3.setText(stationObj.getString("station"));
                                                    this.lastStationName = stationObj.getString("station");
                                                    this.lastCountyName = "Whatcom County";
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                case "update_areas":
                    if (jsonObject.has("result")) {
                        key = jsonObject.getString("result");
                        // Only the exact string "Updated successfully" counts as success; any
                        // other result text is shown to the user.
                        if (key.equals("Updated successfully")) {
                            // Push the new area selection to the push notification tags
                            TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                            // Additions and removals come from the sets built in
                            // update_preferences_btn, so county names are tagged too; apply and
                            // then updateRegistration send the change.
                            tagEditor.addTags(this.selectedAreas);
                            tagEditor.removeTags(this.unselectedAreas);
                            tagEditor.apply();
                            UAirship.shared().getPushManager().updateRegistration();
                            // Only one mobile station is saved, checked in county order. Example:
                            // with mobilestation1 and mobilestation3 both selected, only
                            // mobilestation1's name is saved, with Island County; with none
                            // selected, blanks are saved.
                            if (this.mobilestation1Selected) {
                                this.userSessionStore.saveMobileStation(this.mobilestation1.getText().toString(), "Island County");
                            } else if (this.mobilestation2Selected) {
                                this.userSessionStore.saveMobileStation(this.mobilestation2.getText().toString(), "Skagit County");
                            } else if (this.mobilestation3Selected) {
                                this.userSessionStore.saveMobileStation(this.mobilestation3.getText().toString(), "Whatcom County");
                            } else {
                                this.userSessionStore.saveMobileStation("", "");
                            }
                            // The pending email and password, which were sent with the update,
                            // become the saved values, and then the pending slots are cleared.
                            if (!userSessionStore.getUpdatedEmail().equals("")) {
                                userSessionStore.saveEmail(userSessionStore.getUpdatedEmail());
                            }
                            if (!userSessionStore.getUpdatedPassword().equals("")) {
                                userSessionStore.savePassword(userSessionStore.getUpdatedPassword());
                            }
                            userSessionStore.saveNewEmail("");
                            userSessionStore.saveUpdatedPassword("");
                            // A local broadcast with action "custom-event-name" lets receivers
                            // registered for it in this app react to the change before this screen
                            // finishes.
                            Intent intent = new Intent("custom-event-name");
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                            finish();
                        } else {
                            // Shows the server's result text in a dialog; the screen stays open so
                            // the user can try again.
                            serviceRequestHelper.show(R.drawable.ic_launcher, getString(R.string.app_name), key, true);
                        }
                    }
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after ButterKnife.bind, since it uses the bound boxes. It adds left padding to all
     * thirteen boxes and routes each one to onCheckedChanged.
     */
    public void setupCheckBoxListeners() {
        applyCheckBoxPadding(country_1_check);
        applyCheckBoxPadding(country_2_check);
        applyCheckBoxPadding(country_3_check);
        applyCheckBoxPadding(country_1_item1);
        applyCheckBoxPadding(country_2_item1);
        applyCheckBoxPadding(country_2_item2);
        applyCheckBoxPadding(country_2_item3);
        applyCheckBoxPadding(country_3_item1);
        applyCheckBoxPadding(country_3_item2);
        applyCheckBoxPadding(country_3_item3);
        applyCheckBoxPadding(mobilestation1);
        applyCheckBoxPadding(mobilestation2);
        applyCheckBoxPadding(mobilestation3);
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
     * Leaving with back discards any pending email or password edit, as cancel_preferences does.
     */
    @Override
    public void onBackPressed() {
        userSessionStore.saveNewEmail("");
        userSessionStore.saveUpdatedPassword("");
        super.onBackPressed();
    }

    /**
     * Keeps the flags in step with the boxes, treats the county boxes as group toggles, then
     * repaints all three county boxes and clears the missing-area warning. Changing a child box
     * from here runs this method again for that box before the outer call continues.
     */
    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        // Leaf boxes simply copy their new state into the matching flag.
        if (compoundButton.getId() == R.id.country_1_item1_1) {
            this.oakHarborSelected = b;
        } else if (compoundButton.getId() == R.id.country_2_item1_1) {
            this.anacortesDowntownSelected = b;
        } else if (compoundButton.getId() == R.id.country_2_item2_1) {
            this.anacortesMarchPointSelected = b;
        } else if (compoundButton.getId() == R.id.country_2_item3_1) {
            this.mountVernonSelected = b;
        } else if (compoundButton.getId() == R.id.country_3_item1_1) {
            this.bellinghamSelected = b;
        } else if (compoundButton.getId() == R.id.country_3_item2_1) {
            this.columbiaValleySelected = b;
        } else if (compoundButton.getId() == R.id.country_3_item3_1) {
            this.lyndenCusterSelected = b;
        } else if (compoundButton.getId() == R.id.mobilestation1) {
            this.mobilestation1Selected = b;
        } else if (compoundButton.getId() == R.id.mobilestation2) {
            this.mobilestation2Selected = b;
        } else if (compoundButton.getId() == R.id.mobilestation3) {
            this.mobilestation3Selected = b;
        } else if (compoundButton.getId() == R.id.country_1_check_1) {
            this.country_1_item1.setChecked(b);
            if (this.mobilestation1.getVisibility() == View.VISIBLE) {
                this.mobilestation1.setChecked(b);
            }
        } else if (compoundButton.getId() == R.id.country_2_check_1) {
            if (this.anacortesDowntownSelected || this.anacortesMarchPointSelected || this.mountVernonSelected) {
                this.country_2_item1.setChecked(false);
                this.country_2_item2.setChecked(false);
                this.country_2_item3.setChecked(false);
                if (this.mobilestation2.getVisibility() == View.VISIBLE) {
                    this.mobilestation2.setChecked(false);
                }
            } else {
                this.country_2_item1.setChecked(true);
                this.country_2_item2.setChecked(true);
                this.country_2_item3.setChecked(true);
                if (this.mobilestation2.getVisibility() == View.VISIBLE) {
                    // Here the mobile box follows b rather than being forced on.
                    this.mobilestation2.setChecked(b);
                }
            }
        } else if (compoundButton.getId() == R.id.country_3_check_1) {
            if (this.bellinghamSelected || this.columbiaValleySelected || this.lyndenCusterSelected) {
                this.country_3_item1.setChecked(false);
                this.country_3_item2.setChecked(false);
                this.country_3_item3.setChecked(false);
                if (this.mobilestation3.getVisibility() == View.VISIBLE) {
                    this.mobilestation3.setChecked(false);
                }
            } else {
                this.country_3_item1.setChecked(true);
                this.country_3_item2.setChecked(true);
                this.country_3_item3.setChecked(true);
                if (this.mobilestation3.getVisibility() == View.VISIBLE) {
                    this.mobilestation3.setChecked(b);
                }
            }
        }
        System.out.println("Data1--->" + this.oakHarborSelected);
        System.out.println("Data2--->" + this.anacortesDowntownSelected + this.anacortesMarchPointSelected + this.mountVernonSelected);
        System.out.println("Data3--->" + this.bellinghamSelected + this.columbiaValleySelected + this.lyndenCusterSelected);
        // Island County drawable: check_selected when Oak Harbor and a shown mobilestation1 are
        // both on (or Oak Harbor alone when no mobile box is shown), check_intermediate when only
        // one of the two is on, check_deselected otherwise.
        if (this.oakHarborSelected) {
            if (this.mobilestation1.getVisibility() == View.VISIBLE) {
                if (this.mobilestation1Selected) {
                    this.country_1_check.setButtonDrawable(R.drawable.check_selected);
                } else {
                    this.country_1_check.setButtonDrawable(R.drawable.check_intermediate);
                }
            } else {
                this.country_1_check.setButtonDrawable(R.drawable.check_selected);
            }
        } else if (this.mobilestation1.getVisibility() == View.VISIBLE) {
            if (this.mobilestation1Selected) {
                this.country_1_check.setButtonDrawable(R.drawable.check_intermediate);
            } else {
                this.country_1_check.setButtonDrawable(R.drawable.check_deselected);
            }
        } else {
            this.country_1_check.setButtonDrawable(R.drawable.check_deselected);
        }
        // Skagit drawable: check_selected needs all three fixed stations plus a shown
        // mobilestation2. Example: all three fixed stations on with mobilestation2 visible but off
        // gives check_intermediate.
        if (this.anacortesDowntownSelected && this.anacortesMarchPointSelected && this.mountVernonSelected) {
            if (this.mobilestation2.getVisibility() == View.VISIBLE) {
                if (this.mobilestation2Selected) {
                    this.country_2_check.setButtonDrawable(R.drawable.check_selected);
                } else {
                    this.country_2_check.setButtonDrawable(R.drawable.check_intermediate);
                }
            } else {
                this.country_2_check.setButtonDrawable(R.drawable.check_selected);
            }
        } else if (this.anacortesDowntownSelected || this.anacortesMarchPointSelected || this.mountVernonSelected || this.mobilestation2Selected) {
            this.country_2_check.setButtonDrawable(R.drawable.check_intermediate);
        } else {
            if (this.mobilestation2.getVisibility() == View.VISIBLE) {
                if (this.mobilestation2Selected) {
                    this.country_2_check.setButtonDrawable(R.drawable.check_intermediate);
                } else {
                    this.country_2_check.setButtonDrawable(R.drawable.check_deselected);
                }
            } else {
                this.country_2_check.setButtonDrawable(R.drawable.check_deselected);
            }
        }
        // The Whatcom drawable follows the same three-state rule, using mobilestation3.
        if (this.bellinghamSelected && this.columbiaValleySelected && this.lyndenCusterSelected) {
            if (this.mobilestation3.getVisibility() == View.VISIBLE) {
                if (this.mobilestation3Selected) {
                    this.country_3_check.setButtonDrawable(R.drawable.check_selected);
                } else {
                    this.country_3_check.setButtonDrawable(R.drawable.check_intermediate);
                }
            } else {
                this.country_3_check.setButtonDrawable(R.drawable.check_selected);
            }
        } else if (this.bellinghamSelected || this.columbiaValleySelected || this.lyndenCusterSelected || this.mobilestation3Selected) {
            this.country_3_check.setButtonDrawable(R.drawable.check_intermediate);
        } else {
            if (this.mobilestation3.getVisibility() == View.VISIBLE) {
                if (this.mobilestation3Selected) {
                    this.country_3_check.setButtonDrawable(R.drawable.check_intermediate);
                } else {
                    this.country_3_check.setButtonDrawable(R.drawable.check_deselected);
                }
            } else {
                this.country_3_check.setButtonDrawable(R.drawable.check_deselected);
            }
        }
        // Any selection clears the warning shown by update_preferences_btn and restores the normal
        // border and button backgrounds; nothing in this method turns them red again.
        if (this.oakHarborSelected || this.anacortesDowntownSelected || this.anacortesMarchPointSelected || this.mountVernonSelected || this.bellinghamSelected || this.columbiaValleySelected || this.lyndenCusterSelected || this.mobilestation2Selected || this.mobilestation1Selected || this.mobilestation3Selected) {
            this.atleast_one_area.setVisibility(View.GONE);
            if (this.sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                this.area_boarder.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.dir_cutom_edit_text_style));
            } else {
                this.area_boarder.setBackground(this.getResources().getDrawable(R.drawable.dir_cutom_edit_text_style));
            }
            if (this.sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                this.update_preferences_btn.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.login_button_back));
            } else {
                this.update_preferences_btn.setBackground(this.getResources().getDrawable(R.drawable.login_button_back));
            }
        }

    }

    /**
     * Clears pending edits, opens SignOutActivity and finishes this screen so it is removed from
     * the back stack.
     */
    public void sign_out_option() {
        userSessionStore.saveNewEmail("");
        userSessionStore.saveUpdatedPassword("");
        Intent myIntent = new Intent(UpdatePreferences.this, SignOutActivity.class);
        UpdatePreferences.this.startActivity(myIntent);
        UpdatePreferences.this.finish();
    }

    /**
     * Clears pending edits, then opens ConfirmPasswordActivity with is_update set to "email" and
     * the field's current text as updated_field, and finishes this screen.
     */
    public void update_email_buttom() {
        userSessionStore.saveNewEmail("");
        userSessionStore.saveUpdatedPassword("");
        pendingExtras = new Bundle();
        Intent confirmIntent = new Intent(UpdatePreferences.this, ConfirmPasswordActivity.class);
        pendingExtras.putString("is_update", "email");
        pendingExtras.putString("updated_field", update_email.getText().toString());
        confirmIntent.putExtras(pendingExtras);
        startActivity(confirmIntent);
        finish();
    }

    /**
     * Same as update_email_buttom, with is_update set to "password" and the password field's text.
     */
    public void update_password_buttom() {
        userSessionStore.saveNewEmail("");
        userSessionStore.saveUpdatedPassword("");
        pendingExtras = new Bundle();
        Intent confirmIntent = new Intent(UpdatePreferences.this, ConfirmPasswordActivity.class);
        pendingExtras.putString("is_update", "password");
        pendingExtras.putString("updated_field", update_password.getText().toString());
        confirmIntent.putExtras(pendingExtras);
        startActivity(confirmIntent);
        finish();
    }


    /**
     * Checks that at least one area is chosen, then builds the request and the push tag sets. With
     * none chosen it shows the warning, a red border and a dull button, and sends nothing.
     */
    public void update_preferences_btn() {
        if (!oakHarborSelected &&
                !anacortesDowntownSelected &&
                !anacortesMarchPointSelected &&
                !mountVernonSelected &&
                !bellinghamSelected &&
                !columbiaValleySelected &&
                !lyndenCusterSelected &&
                !mobilestation1Selected &&
                !mobilestation2Selected &&
                !mobilestation3Selected) {
            // The red border on the area panel marks the empty selection until onCheckedChanged
            // sees a box turned on.
            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                area_boarder.setBackgroundDrawable(getResources().getDrawable(R.drawable.dir_cutom_edit_text_style_red));
            } else {
                area_boarder.setBackground(getResources().getDrawable(R.drawable.dir_cutom_edit_text_style_red));
            }
            atleast_one_area.setVisibility(View.VISIBLE);
            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                update_preferences_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_button_back_dull));
            } else {
                update_preferences_btn.setBackground(getResources().getDrawable(R.drawable.login_button_back_dull));
            }
        } else {
            // Fresh sets are made each time, so tags from an earlier attempt or from onResponse do
            // not carry over.
            selectedAreas = new HashSet<String>();
            unselectedAreas = new HashSet<String>();
            String requestStr = "";

            // Oak Harbor goes first without a comma and every later name is prefixed with one; the
            // leading comma is stripped below if Oak Harbor is off.
            if (oakHarborSelected) {
                requestStr += "Oak Harbor";
                selectedAreas.add("Oak Harbor");
            } else {
                unselectedAreas.add("Oak Harbor");
            }
            if (anacortesDowntownSelected) {
                requestStr += ",Anacortes Downtown";
                selectedAreas.add("Anacortes Downtown");
            } else {
                unselectedAreas.add("Anacortes Downtown");
            }
            if (anacortesMarchPointSelected) {
                requestStr += ",Anacortes March Point";
                selectedAreas.add("Anacortes March Point");
            } else {
                unselectedAreas.add("Anacortes March Point");
            }
            if (mountVernonSelected) {
                requestStr += ",Mount Vernon";
                selectedAreas.add("Mount Vernon");
            } else {
                unselectedAreas.add("Mount Vernon");
            }
            if (bellinghamSelected) {
                requestStr += ",Bellingham";
                selectedAreas.add("Bellingham");
            } else {
                unselectedAreas.add("Bellingham");
            }
            if (columbiaValleySelected) {
                requestStr += ",Columbia Valley";
                selectedAreas.add("Columbia Valley");
            } else {
                unselectedAreas.add("Columbia Valley");
            }
            if (lyndenCusterSelected) {
                requestStr += ",Lynden/Custer";
                selectedAreas.add("Lynden/Custer");
            } else {
                unselectedAreas.add("Lynden/Custer");
            }

            // Mobile boxes contribute their displayed text, which onResponse set to the server's
            // station name; a box it never filled contributes its layout text.
            if (mobilestation1Selected) {
                requestStr += "," + mobilestation1.getText().toString();
                selectedAreas.add(mobilestation1.getText().toString());
            } else {
                unselectedAreas.add(mobilestation1.getText().toString());
            }
            if (mobilestation2Selected) {
                requestStr += "," + mobilestation2.getText().toString();
                selectedAreas.add(mobilestation2.getText().toString());
            } else {
                unselectedAreas.add(mobilestation2.getText().toString());
            }
            if (mobilestation3Selected) {
                requestStr += "," + mobilestation3.getText().toString();
                selectedAreas.add(mobilestation3.getText().toString());
            } else {
                unselectedAreas.add(mobilestation3.getText().toString());
            }
            // County names are tagged from the fixed stations only, and mobile station choices do
            // not affect them. Example: with only mobilestation1 on, Island County goes into
            // unselectedAreas.
            if (oakHarborSelected) {
                selectedAreas.add("Island County");
            } else {
                unselectedAreas.add("Island County");
            }
            if (anacortesDowntownSelected || anacortesMarchPointSelected || mountVernonSelected) {
                selectedAreas.add("Skagit County");
            } else {
                unselectedAreas.add("Skagit County");
            }
            if (bellinghamSelected || columbiaValleySelected || lyndenCusterSelected) {
                selectedAreas.add("Whatcom County");
            } else {
                unselectedAreas.add("Whatcom County");
            }

            // Example: with only Mount Vernon and Bellingham on, the string is ",Mount
            // Vernon,Bellingham", trimmed to "Mount Vernon,Bellingham", which Uri.encode turns
            // into "Mount%20Vernon%2CBellingham".
            if (requestStr.startsWith(",")) {
                requestStr = requestStr.substring(1);
            }
            requestStr = Uri.encode(requestStr);
            // The pending email and password are sent with the areas; onResponse saves them as the
            // account values on success.
            String email = userSessionStore.getUpdatedEmail();
            String password = userSessionStore.getUpdatedPassword();
            pendingRequestType = "update_areas";
            // The UPDATE_AREAS template takes four arguments in this order: user id, encoded area
            // list, encoded email and encoded password.
            new ServiceRequestTask(this, this,
                    String.format(buildServiceUrl("UPDATE_AREAS"), userSessionStore.getUserId(), requestStr, Uri.encode(email), Uri.encode(password)));
        }

    }

    /**
     * Converts 10 dp to pixels with rounding and adds the result to the existing left padding.
     * Example: density 1.5 gives 15.5, truncated to 15 px; density 2.0 gives 20 px. Calling it
     * twice on one box would add the padding twice.
     */
    public void applyCheckBoxPadding(CheckBox checkBox) {
        float scale = UpdatePreferences.this.getResources().getDisplayMetrics().density;
        int pixels = (int) (10 * scale + 0.5f);

        checkBox.setPadding(checkBox.getPaddingLeft() + pixels,
                checkBox.getPaddingTop(),
                checkBox.getPaddingRight(),
                checkBox.getPaddingBottom());

    }
}
