/*
 * Second login step: takes the password for the email passed in from LogInActivity1 and runs two
 * chained service calls that both report to one onResponse. requestType records which reply is
 * expected. "mail_login" sends the email and password, and on a "success" status it saves the
 * credentials, tags the push channel as a registered user and requests "user_details" for the
 * returned user_id. The details reply refreshes the stored email and password, adds a push tag for
 * each selected station and county in the regions data, sends a local "custom-event-name"
 * broadcast and closes the screen. Any other login status sends the user to
 * RecoverPasswordActivity with the email.
 */
package com.fenlarix.app.android.main_ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenlarix.app.android.ui.R;
import com.fenlarix.app.android.utils.DialogCallback;
import com.fenlarix.app.android.utils.DialogHelper;
import com.fenlarix.app.android.utils.LoginPrefs;
import com.urbanairship.UAirship;
import com.urbanairship.push.TagEditor;

import app.net.request.ResponseListener;
import app.net.request.ServiceRequestTask;

import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives both service replies through onResponse; the dialog callbacks are empty because dialogs
 * here only inform.
 */
public class LogInActivity2 extends Activity implements ResponseListener, DialogCallback {

    /* Private class variables */
    private DialogHelper alertHelper;
    private ResourceBundle resourceBundle;
    /**
     * Persists the login details, the user id, server-supplied email and password, and the chosen
     * mobile station.
     */
    private LoginPrefs loginPrefs;
    private Bundle extras;
    /**
     * Set only from the incoming extra; the login URL and every screen opened from here carry it.
     */
    private String userEmail;
    /**
     * Captured at submit time so it can be saved once a success reply arrives, instead of being
     * read again from the field.
     */
    private String password;
    /**
     * Must be set before each ServiceRequestTask is created, because onResponse switches on it to
     * decide how to read the reply.
     */
    private String requestType;
	
	/* UI components */

    RelativeLayout relativeLayout;

    /**
     * Bound to the R.id.password2 view by LogInActivity2_ViewBinding, so it must stay non-private.
     */
    EditText email_password2;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_in2);

        // Must follow setContentView; relativeLayout is dereferenced on the next line.
        ButterKnife.bind(this);

        relativeLayout.getBackground().setAlpha(220);

        alertHelper = new DialogHelper(this, this);
        resourceBundle = ResourceBundle.getBundle("lobbyday");
        loginPrefs = new LoginPrefs(this);

        extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("user_email")) {
                userEmail = extras.getString("user_email");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, getString(R.string.login_screen), null);
    }

    /**
     * Method invoked when clicked on login email button 2.
     */
    public void login_email2() {
        // Only emptiness is checked, so any non-empty text, including spaces, is sent. The
        // template takes the encoded email, the encoded password and the literal "mail" in that
        // order, so a password "p&ss" is sent as "p%26ss".
        if (email_password2.getText().toString().length() > 0) {
            password = email_password2.getText().toString();
            requestType = "mail_login";
            new ServiceRequestTask(this, this, String.format(buildServiceUrl("USER_LOGIN"), Uri.encode(userEmail), Uri.encode(email_password2.getText().toString()), "mail"));
        } else {
            // With an empty field no request is made; only the dialog is shown.
            alertHelper.show(R.drawable.ic_launcher, getString(R.string.app_name), "Please provide a password.", true);
        }
    }

    /**
     * Method invoked when clicked on back button.
     */
    public void parent_login2_back() {
        // Sends the email back so LogInActivity1 can pre-fill its field, and finishes this screen
        // so it is not stacked twice.
        extras = new Bundle();
        extras.putString("user_email", userEmail);
        Intent intent = new Intent(LogInActivity2.this, LogInActivity1.class);
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }

	/* Web service related methods implementation */

    /*
     * (non-Javadoc)
     * @see app.net.request.ResponseListener#onResponse(java.lang.String)
     */
    @Override
    public void onResponse(String response) {
        try {
            JSONObject responseJSON = new JSONObject(response);

            switch (requestType) {
                case "mail_login":
                    // A "message" key takes priority and leaves the flow where it is, so no second
                    // request is sent.
                    if (responseJSON.has("message")) {
                        alertHelper.show(R.drawable.ic_launcher, getString(R.string.app_name), responseJSON.getString("message"), true);

                    } else if (responseJSON.has("result")) {
                        // "result" is read as text and parsed again, so it works whether the
                        // server nests an object or sends it as a JSON-encoded string.
                        JSONObject resultJsonObject = new JSONObject(responseJSON.getString("result"));
                        // Any status other than exactly "success" counts as a failure. A missing
                        // "status" throws JSONException, which is only logged.
                        if (resultJsonObject.getString("status").equals("success")) {

                            // Tag the user as registered
                            TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                            // The tag add and remove are gathered in the editor and take effect
                            // together on apply().
                            tagEditor.addTag("Registered user");
                            tagEditor.removeTag("Unregistered user");
                            tagEditor.apply();

                            // Pushes the changed tags to the push service right away, before the
                            // details request.
                            UAirship.shared().getPushManager().updateRegistration();

                            // Save user email & password
                            loginPrefs.saveLoginDetails(userEmail, password, true, resultJsonObject.getString("user_id"));

                            // Switched before the next task is created so its reply is read by the
                            // "user_details" branch.
                            requestType = "user_details";
                            new ServiceRequestTask(this, this, String.format(buildServiceUrl("USER_DETAILS"),
                                    resultJsonObject.getString("user_id")));

                        } else { // failed
                            extras = new Bundle();
                            extras.putString("user_email", userEmail);
                            Intent intent = new Intent(LogInActivity2.this, RecoverPasswordActivity.class);
                            intent.putExtras(extras);
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
                case "user_details":

                    // A reply without "result" leaves the screen open and sends no broadcast.
                    if (responseJSON.has("result")) {
                        String resultData = responseJSON.getString("result");
                        JSONObject resultJsonObject = new JSONObject(resultData);

                        // Server values replace the email and password saved at login, but only
                        // for keys present in the reply.
                        if (resultJsonObject.has("email")) {
                            if (resultJsonObject.getString("email") != null) {
                                loginPrefs.saveEmail(resultJsonObject.getString("email"));
                            }
                        }

                        if (resultJsonObject.has("password")) {
                            if (resultJsonObject.getString("password") != null) {
                                loginPrefs.savePassword(resultJsonObject.getString("password"));
                            }
                        }
                        if (resultJsonObject.has("type")) {
                            if (resultJsonObject.getString("type") != null) {
                                if (resultJsonObject.getString("type").equals("facebook")) {
                                }
                            }
                        }

                        // "regions" maps a county name to an object that holds a "stations" array
                        // and its own "is_selected" flag; each county is handled in the same way.
                        if (resultJsonObject.has("regions")) {
                            String regionsJson = resultJsonObject.getString("regions");
                            if (regionsJson != null) {
                                JSONObject regionsJsonObject = new JSONObject(regionsJson);
                                // In Island County, a selected "Oak Harbor" gets only a push tag,
                                // while any other selected station also becomes the saved mobile
                                // station for that county. For example, [{"station":"Oak
                                // Harbor","is_selected":"1"}] adds just the "Oak Harbor" tag and
                                // saves nothing.
                                if (regionsJsonObject.has("Island County")) {
                                    String islandCountyString = regionsJsonObject.getString("Island County");
                                    JSONObject islandCountyObject = new JSONObject(islandCountyString);
                                    // A county without a "stations" array throws JSONException.
                                    // That skips the remaining counties, the registration update,
                                    // the broadcast and finish(), and is only logged.
                                    JSONArray jsonArray = islandCountyObject.getJSONArray("stations");

                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                                            if (jsonObject.getString("station").equals("Oak Harbor")) {
                                                if (jsonObject.getString("is_selected").equals("1")) {
                                                    TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                                                    tagEditor.addTag("Oak Harbor");
                                                    tagEditor.apply();
                                                }
                                            } else {
                                                if (jsonObject.getString("is_selected").equals("1")) {
                                                    TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                                                    tagEditor.addTag(jsonObject.getString("station"));
                                                    tagEditor.apply();
                                                    // Save mobile station and county name in prefs
                                                    loginPrefs.saveMobileStation(jsonObject.getString("station"), "Island County");
                                                }
                                            }
                                        }
                                    }
                                    // The county tag depends only on the county's own flag: both
                                    // "1" and "inter" add it, whatever the stations say.
                                    if (islandCountyObject.getString("is_selected").equals("1") || islandCountyObject.getString("is_selected").equals("inter")) {
                                        TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                                        tagEditor.addTag("Island County");
                                        tagEditor.apply();
                                    }
                                }

                                // The three named Skagit stations are only tagged; any other
                                // selected station is tagged and saved with "Skagit County".
                                if (regionsJsonObject.has("Skagit County")) {
                                    String skagitCountyString = regionsJsonObject.getString("Skagit County");
                                    JSONObject skagitCountyObject = new JSONObject(skagitCountyString);
                                    JSONArray jsonArray = skagitCountyObject.getJSONArray("stations");

                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                                            if (jsonObject.getString("station").equals("Anacortes Downtown")) {
                                                if (jsonObject.getString("is_selected").equals("1")) {
                                                    TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                                                    tagEditor.addTag("Anacortes Downtown");
                                                    tagEditor.apply();
                                                }
                                            } else if (jsonObject.getString("station").equals("Anacortes March Point")) {
                                                if (jsonObject.getString("is_selected").equals("1")) {
                                                    TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                                                    tagEditor.addTag("Anacortes March Point");
                                                    tagEditor.apply();
                                                }
                                            } else if (jsonObject.getString("station").equals("Mount Vernon")) {
                                                if (jsonObject.getString("is_selected").equals("1")) {
                                                    TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                                                    tagEditor.addTag("Mount Vernon");
                                                    tagEditor.apply();
                                                }
                                            } else {
                                                if (jsonObject.getString("is_selected").equals("1")) {
                                                    TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                                                    tagEditor.addTag(jsonObject.getString("station"));
                                                    tagEditor.apply();
                                                    // Save mobile station and county name in prefs
                                                    loginPrefs.saveMobileStation(jsonObject.getString("station"), "Skagit County");
                                                }
                                            }
                                        }
                                    }
                                    if (skagitCountyObject.getString("is_selected").equals("1") || skagitCountyObject.getString("is_selected").equals("inter")) {
                                        TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                                        tagEditor.addTag("Skagit County");
                                        tagEditor.apply();
                                    }
                                }

                                // The three named Whatcom stations are only tagged; any other
                                // selected station is tagged and saved with "Whatcom County".
                                if (regionsJsonObject.has("Whatcom County")) {
                                    String whatcomCountyString = regionsJsonObject.getString("Whatcom County");
                                    JSONObject whatcomCountyObject = new JSONObject(whatcomCountyString);
                                    JSONArray jsonArray = whatcomCountyObject.getJSONArray("stations");

                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                                            if (jsonObject.getString("station").equals("Bellingham")) {
                                                if (jsonObject.getString("is_selected").equals("1")) {
                                                    TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                                                    tagEditor.addTag("Bellingham");
                                                    tagEditor.apply();
                                                }
                                            } else if (jsonObject.getString("station").equals("Columbia Valley")) {
                                                if (jsonObject.getString("is_selected").equals("1")) {
                                                    TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                                                    tagEditor.addTag("Columbia Valley");
                                                    tagEditor.apply();
                                                }
                                            } else if (jsonObject.getString("station").equals("Lynden/Custer")) {
                                                if (jsonObject.getString("is_selected").equals("1")) {
                                                    TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                                                    tagEditor.addTag("Lynden/Custer");
                                                    tagEditor.apply();
                                                }
                                            } else {
                                                if (jsonObject.getString("is_selected").equals("1")) {
                                                    TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                                                    tagEditor.addTag(jsonObject.getString("station"));
                                                    tagEditor.apply();
                                                    // Save mobile station and county name in prefs
                                                    loginPrefs.saveMobileStation(jsonObject.getString("station"), "Whatcom County");
                                                }
                                            }
                                        }
                                    }
                                    if (whatcomCountyObject.getString("is_selected").equals("1") || whatcomCountyObject.getString("is_selected").equals("inter")) {
                                        TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                                        tagEditor.addTag("Whatcom County");
                                        tagEditor.apply();
                                    }
                                }
                            }
                        }

                        // A single registration update after all the station and county tags have
                        // been applied.
                        UAirship.shared().getPushManager().updateRegistration();
                        // Broad cast event
                        Intent intent = new Intent("custom-event-name");// Sending an Intent with an action named "custom-event-name".
                        // Delivered only to receivers registered in this app for the
                        // "custom-event-name" action. No new activity is started, so finish()
                        // shows whatever lies beneath in the back stack.
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        finish();
                    }
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
            // Both handlers only log. A failure partway through leaves the tags already applied
            // and the prefs already saved, and the screen stays open.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Private class methods */

    private String buildServiceUrl(String requiredURL) {
        // Joins the base URL with the endpoint value for the key; a missing key throws
        // MissingResourceException.
        return resourceBundle.getString("SERVICE_URL") + resourceBundle.getString(requiredURL);
    }

	/* Dialog callback methods implementation */

    @Override
    public void onConfirm() {
    }

    /**
     * The dialogs here need no follow-up, so the callbacks are empty.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onNeutral() {
    }
}
