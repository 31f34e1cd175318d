/*
 * Collects a password twice for the e-mail handed in through the launching Intent, checks both
 * entries, and sends them to the account service, whose reply decides what happens next. onCreate
 * fills and locks the e-mail field and registers text watchers. The bound create button runs
 * create_account, which either marks the password fields red or builds a ServiceRequestTask with
 * this activity as its ResponseListener. onResponse then shows the server's message or, on
 * success, swaps the push tags, saves the login, broadcasts custom-event-name and opens
 * AreaSelection. The email and password fields carry the submitted values from create_account to
 * onResponse, and clearErrorState undoes the red marking whenever any field is edited.
 */
package com.fenlarix.app.android.main_ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import org.json.JSONException;
import org.json.JSONObject;

public class CreateAccount extends Activity implements ResponseListener, DialogCallback {

    /**
     * The views below are assigned by CreateAccount_ViewBinding during ButterKnife.bind, so they
     * must stay non-private and are null until onCreate binds them.
     */
    RelativeLayout relativeLayout;

    Button skip_button;

    EditText email_address_sign;

    EditText create_password;

    EditText repeat_password;

    TextView vaild_email_enter;

    TextView pass_not_match;

    private LoginPrefs userSession;
    /**
     * Read once. JELLY_BEAN (API 16) is the level where View.setBackground appeared, so each
     * background change branches on it and uses the older setBackgroundDrawable on lower levels.
     */
    final int sdkVersion = Build.VERSION.SDK_INT;
    private Bundle extras;
    private DialogHelper alertHelper;

    /**
     * The submitted e-mail, set from the Intent extra in onCreate and again in create_account.
     * onResponse saves it, and parent_create_account_back sends it back.
     */
    private String email;

    private ResourceBundle resourceBundle;
    /**
     * Set only just before the request is built, so onResponse saves exactly the password that was
     * sent.
     */
    private String password;

    /**
     * Builds a url for making http request.
     *
     * @param key - resource key
     * @return - returns complete url
     */
    private String buildUrl(final String key) {
        // Appends the bundle value under key to SERVICE_URL. Keys such as CREATE_ACCOUNT hold
        // templates that callers fill with String.format, and a missing key throws
        // MissingResourceException.
        return resourceBundle.getString("SERVICE_URL")
                + resourceBundle.getString(key);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_account);
        ButterKnife.bind(this);

        // An alpha of 220 out of 255 leaves the background about 86 percent opaque.
        relativeLayout.getBackground().setAlpha(220);
        userSession = new LoginPrefs(this);
        alertHelper = new DialogHelper(this, this);

        // Loads the lobbyday bundle that buildUrl reads; it must be loaded before create_account
        // can build a request.
        resourceBundle = ResourceBundle.getBundle("lobbyday");
        extras = getIntent().getExtras();

        // Without extras, or without user_email, the field stays empty and email stays null, so
        // isValidEmail fails later and create_account never sends.
        if (extras != null) {

            if (extras.containsKey("user_email")) {

                email_address_sign.setText(extras.getString("user_email"));
                email = extras.getString("user_email");

            }
        }
        // The e-mail is fixed to what the previous screen passed in. Watchers are added only after
        // setText, so filling the field here does not call clearErrorState.
        email_address_sign.setEnabled(false);
        email_address_sign.setFocusable(false);

        addTextWatchers();
    }

    /**
     * Log screen to google analytics
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen reports it again under
        // create_user_screen.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, getString(R.string.create_user_screen), null);
    }

    /**
     * Goes back to LogInActivity1 with email as the user_email extra, and finishes so this
     * activity leaves the back stack.
     */
    public void parent_create_account_back() {

        this.extras = new Bundle();
        this.extras.putString("user_email", email);
        Intent create_account = new Intent(CreateAccount.this,
                LogInActivity1.class);
        create_account.putExtras(this.extras);
        startActivity(create_account);
        finish();
    }

    /**
     * Leaves without an account: ChangedMyMind gets the navigation extra from_signup, then this
     * activity finishes.
     */
    public void skip() {

        extras = new Bundle();
        extras.putString("navigation", "from_signup");
        Intent home = new Intent(CreateAccount.this, ChangedMyMind.class);
        home.putExtras(extras);
        startActivity(home);
        finish();
    }

    /**
     * If either password field is empty, the missing-password message is shown. Otherwise a valid
     * e-mail with equal passwords sends the request, and anything else shows the mismatch message.
     */
    public void create_account() {

        if (create_password.getText().toString().length() == 0
                || repeat_password.getText().toString().length() == 0) {

            // A red outline and red text mark both password fields; clearErrorState reverses each
            // of these changes.
            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {

                create_password.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.dir_cutom_edit_text_style_red));

            } else {
                create_password.setBackground(getResources().getDrawable(
                        R.drawable.dir_cutom_edit_text_style_red));

            }

            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {

                repeat_password.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.dir_cutom_edit_text_style_red));

            } else {
                repeat_password.setBackground(getResources().getDrawable(
                        R.drawable.dir_cutom_edit_text_style_red));

            }

            pass_not_match.setText("Please provide a password.");
            pass_not_match.setVisibility(View.VISIBLE);
            create_password.setTextColor(getResources().getColor(
                    R.color.red_color));
            repeat_password.setTextColor(getResources().getColor(
                    R.color.red_color));

        } else {
            // Both checks share one condition, so an invalid e-mail also lands in the else branch
            // and shows the passwords_do_not_match text. For example, passwords abc and abd fail
            // equals and nothing is sent.
            if (isValidEmail(email_address_sign.getText().toString())
                    && create_password.getText()
                    .toString()
                    .equals(repeat_password.getText().toString())) {

                email = email_address_sign.getText().toString();
                password = create_password.getText().toString();

                new ServiceRequestTask(this, this, String.format(
                        buildUrl("CREATE_ACCOUNT"),
                        Uri.encode(email_address_sign.getText().toString()), Uri.encode(create_password
                                .getText().toString())));

            } else {

                if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {

                    create_password.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.dir_cutom_edit_text_style_red));

                } else {
                    create_password.setBackground(getResources().getDrawable(
                            R.drawable.dir_cutom_edit_text_style_red));

                }

                if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {

                    repeat_password.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.dir_cutom_edit_text_style_red));

                } else {
                    repeat_password.setBackground(getResources().getDrawable(
                            R.drawable.dir_cutom_edit_text_style_red));

                }

                pass_not_match.setText(R.string.passwords_do_not_match);
                pass_not_match.setVisibility(View.VISIBLE);
                create_password.setTextColor(getResources().getColor(
                        R.color.red_color));
                repeat_password.setTextColor(getResources().getColor(
                        R.color.red_color));
            }

        }
    }

    public static final boolean isValidEmail(CharSequence target) {

        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target)
                    .matches();
        }

    }

    @Override
    public void onResponse(String responseBody) {

        try {
            // Malformed JSON, or a missing status or user_id key, throws JSONException, which is
            // only printed; the screen stays as it is.
            JSONObject response = new JSONObject(responseBody);

            // A message key takes priority over result and is shown in a dialog as it stands.
            if (response.has("message")) {

                alertHelper.show(R.drawable.ic_launcher, getString(R.string.app_name), response.getString("message"), true);

            } else if (response.has("result")) {

                // result holds JSON as a string, so it is parsed a second time.
                JSONObject jsonObject = new JSONObject(response.getString("result"));
                String status = jsonObject.getString("status");

                if (status.equals("success")) {

                    // Swaps the push tag from Unregistered user to Registered user before
                    // updateRegistration sends the new tag set; LogInActivity.skip_butto applies
                    // the reverse swap.
                    TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
                    tagEditor.addTag("Registered user");
                    tagEditor.removeTag("Unregistered user");
                    tagEditor.apply();
                    UAirship.shared().getPushManager().updateRegistration();
                    // Uses the email and password captured in create_account, not the current
                    // field text.
                    userSession.saveLoginDetails(email, password, true, jsonObject.getString("user_id"));
                    // The local broadcast custom-event-name carries no extras and reaches only
                    // receivers registered for that action within this app.
                    Intent intent = new Intent("custom-event-name");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    startActivity(new Intent(CreateAccount.this, AreaSelection.class));
                    finish();

                } else {
                    // Any status other than success becomes the dialog text as it stands.
                    alertHelper.show(R.drawable.ic_launcher, getString(R.string.app_name), status, true);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Restores the normal drawable, hides the message and resets the text colour on both password
     * fields, whichever branch of create_account set them.
     */
    public void clearErrorState() {
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {

            create_password.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.dir_cutom_edit_text_style));

        } else {
            create_password.setBackground(getResources().getDrawable(
                    R.drawable.dir_cutom_edit_text_style));

        }

        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {

            repeat_password.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.dir_cutom_edit_text_style));

        } else {
            repeat_password.setBackground(getResources().getDrawable(
                    R.drawable.dir_cutom_edit_text_style));

        }

        pass_not_match.setVisibility(View.GONE);
        create_password.setTextColor(getResources().getColor(R.color.list_items_color));
        repeat_password.setTextColor(getResources().getColor(R.color.list_items_color));
    }

    /**
     * Register text-watchers to clear the error state of input fields on text change
     */
    public void addTextWatchers() {
        // All three watchers act only after a change and all call clearErrorState, so typing in
        // any field removes the error display.
        email_address_sign.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                clearErrorState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        create_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                clearErrorState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        repeat_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                clearErrorState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    /**
     * All three dialog callbacks are empty, so dismissing a dialog leaves the user on this screen
     * with the fields unchanged.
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
