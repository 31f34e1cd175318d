/*
 * Offers three ways in. login_email hands off to LogInActivity1, skip_butto tags the push
 * registration as unregistered and opens ChangedMyMind, and login_facebook runs the Facebook SDK
 * login. A successful Facebook login fetches the profile through a Graph me request and then calls
 * the USER_LOGIN service; onResponse reads requestType to tell that reply apart from a later
 * USER_DETAILS reply. An existing user is saved, and their regions and stations are then fetched
 * and turned into push tags before the activity finishes; a new user is saved and sent to
 * AreaSelection. requestType, email and password are shared between the Facebook callbacks and
 * onResponse, and each request sets requestType before it is sent.
 */
package com.fenlarix.app.android.main_ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenlarix.app.android.ui.R;
import com.fenlarix.app.android.utils.DialogCallback;
import com.fenlarix.app.android.utils.DialogHelper;
import com.fenlarix.app.android.utils.LoginPrefs;
import com.urbanairship.UAirship;
import com.urbanairship.push.TagEditor;

import app.net.request.ResponseListener;
import app.net.request.ServiceRequestTask;

import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Offers the login options: e-mail, Facebook, or skipping the login.
 */
public class LogInActivity extends Activity implements ResponseListener, DialogCallback {

    /**
     * Assigned by ButterKnife.bind in onCreate, so it stays non-private.
     */
    RelativeLayout relativeLayout;
    /**
     * Receives the Facebook login result that onActivityResult forwards; it is created in
     * onCreate, before login_facebook can use it.
     */
    CallbackManager callbackManager;
    private LoginPrefs userSession;
    private Bundle extras;
    /**
     * Read permissions requested from Facebook; email is among them because the USER_LOGIN call
     * sends the profile e-mail.
     */
    private List<String> permissions;
    private LoginManager loginManager;
    private DialogHelper alertHelper;
    private ResourceBundle resourceBundle;
    /**
     * Routes the next onResponse: fb_login after USER_LOGIN and user_details after USER_DETAILS.
     * It must be set before the request is built.
     */
    private String requestType;
    private String email;
    /**
     * Always null on the Facebook path, and saved that way until the USER_DETAILS reply supplies a
     * password.
     */
    private String password;
    /**
     * context and responseListener hold this activity so that the Graph callback, where this
     * refers to the anonymous callback, can start the request with the activity as context and
     * listener.
     */
    private Context context;
    private ResponseListener responseListener;

    /**
     * Records setFirstTime(true) before leaving for LogInActivity1; finish removes this screen
     * from the back stack.
     */
    public void login_email() {
        userSession.setFirstTime(true);
        Intent loginEmail = new Intent(LogInActivity.this, LogInActivity1.class);
        startActivity(loginEmail);
        finish();
    }

    public void login_facebook() {
        userSession.setFirstTime(true);

        // Starting the login before registering the callback still works, because the result only
        // arrives later through onActivityResult. Each call registers again on the shared
        // LoginManager instance.
        loginManager.logInWithReadPermissions(this, permissions);
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                // The me request runs asynchronously after login, and its onCompleted continues
                // the flow with the profile JSON.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {

                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                Log.i("LoginActivity", response.toString());

                                // Only first_name, last_name and email are copied, so the gender
                                // and location lines print null. email is null if Facebook
                                // returned no e-mail.
                                Bundle userBundle = extractUserBundle(object);
                                email = userBundle.getString("email");
                                password = null;

                                System.out.println("Data--->first_name--->" + userBundle.getString("first_name"));
                                System.out.println("Data--->last_name--->" + userBundle.getString("last_name"));
                                System.out.println("Data--->email--->" + userBundle.getString("email"));
                                System.out.println("Data--->gender--->" + userBundle.getString("gender"));
                                System.out.println("Data--->location--->" + userBundle.getString("location"));

                                // Set before the request so onResponse handles the reply as the
                                // fb_login case. The USER_LOGIN template gets the encoded e-mail,
                                // an empty string and the literal facebook, in that order.
                                requestType = "fb_login";
                                new ServiceRequestTask(context, responseListener, String.format(
                                        buildUrl("USER_LOGIN"), Uri.encode(email), "", "facebook"));

                            }
                        });
                // The fields asked of the Graph API; the callback above reads only some of them.
                Bundle parameters = new Bundle();
                parameters
                        .putString(
                                "fields",
                                "id, first_name, last_name, email,gender, birthday, location");
                request.setParameters(parameters);
                request.executeAsync();
            }

            // Cancel and error leave the user on this screen with nothing saved; an error is only
            // printed.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {

                System.out.println("Data--->exception--->" + exception.toString());

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward, the Facebook SDK never sees the login result and the
        // FacebookCallback never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_in);
        ButterKnife.bind(this);
        // Kept for the anonymous Facebook callbacks, which cannot use this to refer to the
        // activity.
        context = this;
        responseListener = this;

        // An alpha of 220 out of 255 leaves the background about 86 percent opaque.
        relativeLayout.getBackground().setAlpha(220);
        resourceBundle = ResourceBundle.getBundle("lobbyday");
        alertHelper = new DialogHelper(this, this);
        userSession = new LoginPrefs(this);

        callbackManager = CallbackManager.Factory.create();

        // Set permissions
        permissions = Arrays.asList("email", "public_profile");

        // The shared SDK instance; login_facebook registers its callback on it each time.
        loginManager = LoginManager.getInstance();

    }

    /**
     * Log screen to google analytics
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Reported on every start, including a return to this screen from another activity.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, getString(R.string.login_options_screen), null);
    }

    /**
     * The opposite of the registration path: adds Unregistered user and removes Registered user,
     * then updateRegistration publishes the change before ChangedMyMind opens with navigation set
     * to from_login.
     */
    public void skip_butto() {

        TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
        tagEditor.addTag("Unregistered user");
        tagEditor.removeTag("Registered user");
        tagEditor.apply();
        UAirship.shared().getPushManager().updateRegistration();
        userSession.setFirstTime(true);

        extras = new Bundle();
        extras.putString("navigation", "from_login");
        Intent log_out = new Intent(LogInActivity.this, ChangedMyMind.class);
        log_out.putExtras(extras);
        startActivity(log_out);
        finish();
    }

    /**
     * Builds a url for making http request.
     *
     * @param key - resource key
     * @return - returns complete url
     */
    private String buildUrl(final String key) {
        // Concatenates SERVICE_URL with the template under key. Callers fill the template with
        // String.format, and a missing key throws MissingResourceException.
        return resourceBundle.getString("SERVICE_URL")
                + resourceBundle.getString(key);
    }

    @Override
    public void onResponse(String responseBody) {
        // Any exception while parsing, including a missing key deep in the regions data, is
        // printed and stops the rest of the handling, so later tags, the broadcast and finish are
        // skipped.
        try {
            JSONObject response = new JSONObject(responseBody);

            // An unknown requestType matches no case, so its reply is ignored.
            switch (requestType) {
                case "fb_login":

                    // A message key is shown as it stands and ends the handling.
                    if (response.has("message")) {

                        alertHelper.show(R.drawable.ic_launcher, getString(R.string.app_name), response.getString("message"), true);
                    } else if (response.has("result")) {

                        // result carries JSON as a string, so it is parsed again.
                        JSONObject jsonObject = new JSONObject(response.getString("result"));
                        String status = jsonObject.getString("status");

                        // An existing user is saved now, but the screen stays open until the
                        // USER_DETAILS reply has turned their stations into tags.
                        if (status.equals("existing user")) {

                            TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                            tagEditor.addTag("Registered user");
                            tagEditor.removeTag("Unregistered user");
                            tagEditor.apply();
                            UAirship.shared().getPushManager().updateRegistration();
                            // At this point email comes from Facebook and password is null.
                            userSession.saveLoginDetails(email, password, true, jsonObject.getString("user_id"));

                            // Switched before the second request so its reply lands in the
                            // user_details case; the template is filled with user_id alone.
                            requestType = "user_details";
                            new ServiceRequestTask(this, this, String.format(
                                    buildUrl("USER_DETAILS"), jsonObject.getString("user_id")));

                        } else if (status.equals("new user")) {

                            // A new user skips the USER_DETAILS fetch. After the same tag swap,
                            // this branch broadcasts custom-event-name, saves the login and goes
                            // to AreaSelection.
                            TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                            tagEditor.addTag("Registered user");
                            tagEditor.removeTag("Unregistered user");
                            tagEditor.apply();
                            UAirship.shared().getPushManager().updateRegistration();
                            Intent intent = new Intent("custom-event-name");
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                            userSession.saveLoginDetails(email, password, true, jsonObject.getString("user_id"));
                            startActivity(new Intent(LogInActivity.this, AreaSelection.class));
                            finish();

                        } else {
                            // Any other status gets this fixed message rather than the server's
                            // text.
                            alertHelper.show(R.drawable.ic_launcher, getString(R.string.app_name), "There is an issue with login. Please try later", true);
                        }
                    }

                    break;


                case "user_details":

                    // Without a result key nothing happens and the activity stays open.
                    if (response.has("result")) {

                        String regions = response.getString("result");
                        JSONObject user_details = new JSONObject(regions);

                        if (user_details.has("email") && (user_details.getString("email") != null)) {
                            // The server's e-mail and password overwrite what the fb_login case
                            // saved.
                            userSession.saveEmail(user_details.getString("email"));
                        }

                        if (user_details.has("password") && (user_details.getString("password") != null)) {
                            userSession.savePassword(user_details.getString("password"));
                        }

                        if (user_details.has("type") && (user_details.getString("type") != null)) {
                            user_details.getString("type").equals("facebook");
                        }

                        // regions is a JSON string keyed by county name. Each county object needs
                        // a stations array and an is_selected value, and each station object needs
                        // station and is_selected.
                        if (user_details.has("regions")) {
                            String regions_detail = user_details.getString("regions");
                            if (regions_detail != null) {
                                JSONObject regions_json = new JSONObject(regions_detail);

                                // Handled like the two counties below: a selected Oak Harbor gets
                                // only a tag, while any other selected station gets a tag plus
                                // saveMobileStation with the county name.
                                if (regions_json.has("Island County")) {

                                    String island_county = regions_json.getString("Island County");
                                    JSONObject island_county_json = new JSONObject(island_county);
                                    JSONArray statins_array = island_county_json.getJSONArray("stations");

                                    if (statins_array.length() > 0) {

                                        for (int i = 0; i < statins_array.length(); i++) {
                                            JSONObject stations_detail = statins_array.getJSONObject(i);

                                            if (stations_detail.getString("station").equals("Oak Harbor")) {

                                                if (stations_detail.getString("is_selected").equals("1")) {

                                                    TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                                                    tagEditor.addTag("Oak Harbor");
                                                    tagEditor.apply();

                                                }
                                            } else if ((stations_detail.getString("is_selected").equals("1"))) {

                                                TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                                                tagEditor.addTag(stations_detail.getString("station"));
                                                tagEditor.apply();
                                                userSession.saveMobileStation(stations_detail.getString("station"), "Island County");
                                            }
                                        }
                                    }

                                    // A county is tagged when its is_selected is 1 or inter,
                                    // whatever its stations hold.
                                    if (island_county_json.getString("is_selected").equals("1") || (island_county_json.getString("is_selected").equals("inter"))) {

                                        TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                                        tagEditor.addTag("Island County");
                                        tagEditor.apply();
                                    }

                                }

                                // Example: stations [{station: Mount Vernon, is_selected: 1},
                                // {station: S, is_selected: 1}, {station: T, is_selected: 0}] tag
                                // Mount Vernon and S, save S as a mobile station for Skagit
                                // County, and skip T. A county is_selected of inter then adds the
                                // Skagit County tag.
                                if (regions_json.has("Skagit County")) {

                                    String skagit_county = regions_json.getString("Skagit County");
                                    JSONObject skagit_county_json = new JSONObject(skagit_county);
                                    JSONArray statins_array = skagit_county_json.getJSONArray("stations");

                                    if (statins_array.length() > 0) {

                                        for (int i = 0; i < statins_array.length(); i++) {
                                            JSONObject stations_detail = statins_array.getJSONObject(i);

                                            if (stations_detail.getString("station").equals("Anacortes Downtown")) {

                                                if (stations_detail.getString("is_selected").equals("1")) {

                                                    TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                                                    tagEditor.addTag("Anacortes Downtown");
                                                    tagEditor.apply();
                                                }

                                            } else if (stations_detail.getString("station").equals("Anacortes March Point")) {

                                                if (stations_detail.getString("is_selected").equals("1")) {
                                                    TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                                                    tagEditor.addTag("Anacortes March Point");
                                                    tagEditor.apply();
                                                }

                                            } else if (stations_detail.getString("station").equals("Mount Vernon")) {

                                                if (stations_detail.getString("is_selected").equals("1")) {
                                                    TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                                                    tagEditor.addTag("Mount Vernon");
                                                    tagEditor.apply();
                                                }

                                            } else if ((stations_detail.getString("is_selected").equals("1"))) {

                                                TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                                                tagEditor.addTag(stations_detail.getString("station"));
                                                tagEditor.apply();
                                                userSession.saveMobileStation(stations_detail.getString("station"), "Skagit County");
                                            }
                                        }
                                    }

                                    if (skagit_county_json.getString("is_selected").equals("1") || (skagit_county_json
                                            .getString("is_selected").equals("inter"))) {

                                        TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                                        tagEditor.addTag("Skagit County");
                                        tagEditor.apply();
                                    }

                                }

                                // Whatcom County exempts Bellingham, Columbia Valley and
                                // Lynden/Custer from saveMobileStation in the same way.
                                if (regions_json.has("Whatcom County")) {

                                    String whatcom_county = regions_json.getString("Whatcom County");
                                    JSONObject whatcom_county_json = new JSONObject(whatcom_county);
                                    JSONArray statins_array = whatcom_county_json.getJSONArray("stations");

                                    if (statins_array.length() > 0) {

                                        for (int i = 0; i < statins_array.length(); i++) {
                                            JSONObject stations_detail = statins_array.getJSONObject(i);

                                            if (stations_detail.getString("station").equals("Bellingham")) {

                                                if (stations_detail.getString("is_selected").equals("1")) {
                                                    TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                                                    tagEditor.addTag("Bellingham");
                                                    tagEditor.apply();
                                                }

                                            } else if (stations_detail.getString("station").equals("Columbia Valley")) {

                                                if (stations_detail.getString("is_selected").equals("1")) {

                                                    TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                                                    tagEditor.addTag("Columbia Valley");
                                                    tagEditor.apply();
                                                }

                                            } else if (stations_detail.getString("station").equals("Lynden/Custer")) {

                                                if (stations_detail.getString("is_selected").equals("1")) {

                                                    TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                                                    tagEditor.addTag("Lynden/Custer");
                                                    tagEditor.apply();
                                                }

                                            } else if ((stations_detail.getString("is_selected").equals("1"))) {

                                                TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                                                tagEditor.addTag(stations_detail.getString("station"));
                                                tagEditor.apply();
                                                userSession.saveMobileStation(stations_detail.getString("station"), "Whatcom County");
                                            }
                                        }
                                    }
                                    if (whatcom_county_json.getString("is_selected").equals("1") || (whatcom_county_json
                                            .getString("is_selected").equals("inter"))) {

                                        TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                                        tagEditor.addTag("Whatcom County");
                                        tagEditor.apply();
                                    }

                                }
                            }
                        }

                        // Tags were applied one edit at a time above; a single updateRegistration
                        // then sends the full set, and the broadcast goes to receivers registered
                        // for custom-event-name.
                        UAirship.shared().getPushManager().updateRegistration();
                        Intent intent = new Intent("custom-event-name");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        // This path only finishes and opens no new activity, so the user returns
                        // to whatever lies beneath this screen.
                        finish();
                    }

                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


	/* Facebook login methods */

    private Bundle extractUserBundle(JSONObject json) {

        // Keys missing from json are left out, so getString on the bundle returns null for them. A
        // JSONException keeps whatever was copied before it.
        Bundle bundle = new Bundle();

        try {
            if (json.has("first_name")) {
                bundle.putString("first_name", json.getString("first_name"));
            }
            if (json.has("last_name")) {
                bundle.putString("last_name", json.getString("last_name"));
            }
            if (json.has("email")) {
                bundle.putString("email", json.getString("email"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bundle;
    }

    /**
     * All three dialog callbacks are empty, so closing any dialog here leaves the user on the
     * login options.
     */
    @Override
    public void onNeutral() {

    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }
}
