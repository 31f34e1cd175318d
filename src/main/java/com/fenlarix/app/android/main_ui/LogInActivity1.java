/*
 * Collects an email address as the first login step, checks its format on the device, then asks
 * the service whether that address already has an account. ButterKnife fills the view fields and
 * click handlers through LogInActivity1_ViewBinding. onCreate pre-fills the field from a
 * "user_email" extra, so a user coming back from the password step sees their address again. A
 * valid address is stored in userEmail before the request so that onResponse can pass it on: a
 * true "result" opens LogInActivity2, a false one opens CreateAccount, and a "message" key is
 * shown in a dialog instead.
 */
package com.fenlarix.app.android.main_ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenlarix.app.android.ui.R;
import com.fenlarix.app.android.utils.DialogCallback;
import com.fenlarix.app.android.utils.DialogHelper;

import app.net.request.ResponseListener;
import app.net.request.ServiceRequestTask;

import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own ResponseListener for ServiceRequestTask and as its own DialogCallback for
 * DialogHelper.
 */
public class LogInActivity1 extends Activity implements ResponseListener, DialogCallback {

    /**
     * These three views are assigned directly by LogInActivity1_ViewBinding, so they must not be
     * private and are null until ButterKnife.bind runs.
     */
    RelativeLayout relativeLayout;

    EditText email_address1;

    TextView email_address1_under;

    /**
     * Read once and compared with JELLY_BEAN to choose between setBackgroundDrawable and
     * setBackground when restyling the email field.
     */
    final int sdkVersion = Build.VERSION.SDK_INT;

    /* Private class variables */
    private DialogHelper alertHelper;
    private ResourceBundle resourceBundle;
    /**
     * Holds either the address from the incoming extra or the last address that passed validation;
     * onResponse forwards it to the next screen.
     */
    private String userEmail;
    /**
     * Holds the incoming extras at first and is later replaced with the outgoing bundle in
     * onResponse.
     */
    private Bundle extras;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_in1);

        // Must follow setContentView so the bound ids exist; the next line dereferences
        // relativeLayout and would throw if binding had not run.
        ButterKnife.bind(this);

        // Alpha runs from 0 to 255, so 220 leaves the background about 86% opaque.
        relativeLayout.getBackground().setAlpha(220);

        alertHelper = new DialogHelper(this, this);
        // Supplies SERVICE_URL and the endpoint keys that buildServiceUrl joins.
        resourceBundle = ResourceBundle.getBundle("lobbyday");

        extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("user_email")) {
                email_address1.setText(extras.getString("user_email"));
                userEmail = extras.getString("user_email");
            }
        }

        // Registered after the prefill, so setting the saved address does not fire the reset;
        // every later edit clears any error styling.
        email_address1.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                resetEmailField();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // do nothing
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, getString(R.string.email_validation_screen), null);
    }

    /*------------------ Email Validation code starts here ----------------------*/
    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Method resets the email address field border background and hides the error text.
     */
    public void resetEmailField() {
        // Both branches apply the same normal border; only the setter differs by API level.
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
            email_address1.setBackgroundDrawable(getResources().getDrawable(R.drawable.dir_cutom_edit_text_style));
        } else {
            email_address1.setBackground(getResources().getDrawable(R.drawable.dir_cutom_edit_text_style));
        }

        email_address1_under.setVisibility(View.GONE);
    }

    /**
     * Method invoked when clicked on login email button 1.
     */
    public void login_email1() {
        if (isValidEmail(email_address1.getText().toString())) {
            userEmail = email_address1.getText().toString();
            new ServiceRequestTask(this, this, String.format(buildServiceUrl("IS_EMAIL_EXISTS"), Uri.encode(email_address1.getText().toString())));
        } else {
            // An invalid address gets the red border and the error text, which stay until the next
            // edit calls resetEmailField.
            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                email_address1.setBackgroundDrawable(getResources().getDrawable(R.drawable.dir_cutom_edit_text_style_red));
            } else {
                email_address1.setBackground(getResources().getDrawable(R.drawable.dir_cutom_edit_text_style_red));
            }

            email_address1_under.setVisibility(View.VISIBLE);
            email_address1_under.setText(getString(R.string.pls_enter_valid_email_text));
        }
    }



    /**
     * Method invoked when clicked on back button.
     */
    public void parent_login1_back() {
        // finish() closes this screen after LogInActivity starts, so Back does not return here.
        startActivity(new Intent(this, LogInActivity.class));
        finish();
    }

	/* Web service related methods implementation */

    @Override
    public void onResponse(String response) {
        // "message" is checked before "result". A reply with neither key does nothing, and
        // unparsable JSON is only logged.
        try {
            JSONObject responseJSON = new JSONObject(response);

            if (responseJSON.has("message")) {
                alertHelper.show(R.drawable.ic_launcher, getString(R.string.app_name), responseJSON.getString("message"), true);

            } else if (responseJSON.has("result")) {
                // getBoolean also accepts the strings "true" and "false". Any other value throws
                // JSONException, which the catch below logs, leaving the user on this screen.
                if (responseJSON.getBoolean("result")) {
                    extras = new Bundle();
                    extras.putString("user_email", userEmail);
                    Intent intent = new Intent(LogInActivity1.this, LogInActivity2.class);
                    intent.putExtras(extras);
                    startActivity(intent);
                    finish();
                } else {
                    extras = new Bundle();
                    extras.putString("user_email", userEmail);
                    Intent intent = new Intent(LogInActivity1.this, CreateAccount.class);
                    intent.putExtras(extras);
                    startActivity(intent);
                    finish();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /* Private class methods */

    private String buildServiceUrl(String requiredURL) {
        // Joins the base URL with the endpoint value for the given key. A missing key makes
        // ResourceBundle throw MissingResourceException.
        return resourceBundle.getString("SERVICE_URL") + resourceBundle.getString(requiredURL);
    }

	/* Dialog callback methods implementation */

    @Override
    public void onConfirm() {
    }

    /**
     * None of the dialogs on this screen needs follow-up, so all three callbacks are empty.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onNeutral() {
    }
}
