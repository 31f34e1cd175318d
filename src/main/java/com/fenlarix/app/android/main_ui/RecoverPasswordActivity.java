/*
 * Lets the user request a password reset email and moves between the login, reset and confirmation
 * screens. ButterKnife binds the views and click handlers through
 * RecoverPasswordActivity_ViewBinding, which calls recover_password_btn, recover_pass_back and
 * back_to_login. recover_password_btn checks the typed address and builds the FORGOT_PASSWORD
 * request. onResponse then opens ThankuActivity on success or shows the server's message on error.
 * The email travels between screens in the "user_email" extra.
 */
package com.fenlarix.app.android.main_ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.RelativeLayout;

import app.net.request.ResponseListener;
import app.net.request.ServiceRequestTask;

import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenlarix.app.android.ui.R;
import com.fenlarix.app.android.utils.DialogCallback;
import com.fenlarix.app.android.utils.DialogHelper;

import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

public class RecoverPasswordActivity extends Activity implements ResponseListener, DialogCallback {
    private ResourceBundle resourceBundle;

    private DialogHelper alertHelper;
    private Bundle extras;
    private String userEmail;

    /**
     * Null is rejected up front because the matcher cannot take it. Any other input has to match
     * the platform EMAIL_ADDRESS pattern in full.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Package-private so the binding class can assign them. Both stay null until ButterKnife.bind
     * runs in onCreate.
     */
    RelativeLayout relativeLayout;
    EditText recover_email;

    private String buildServiceUrl(String key) {
        String url = resourceBundle.getString("SERVICE_URL") + resourceBundle.getString(key);
        return url;
    }


    /**
     * Returns to LogInActivity2 with the last known email and closes this screen. It passes the
     * same extras as recover_pass_back.
     */
    public void back_to_login(){
        extras = new Bundle();
        extras.putString("user_email", userEmail);

        Intent intent = new Intent(RecoverPasswordActivity.this, LogInActivity2.class);
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recover_password);
        ButterKnife.bind(this);

        // Alpha 220 out of 255 leaves the background slightly see-through. This has to come after
        // bind, which sets relativeLayout.
        relativeLayout.getBackground().setAlpha(220);

        alertHelper = new DialogHelper(RecoverPasswordActivity.this, this);
        resourceBundle = ResourceBundle.getBundle("lobbyday");

        extras = getIntent().getExtras();

        // Pre-fills the field; userEmail takes the typed address when the request is sent.
        if (extras != null && extras.containsKey("user_email")) {
            userEmail = extras.getString("user_email");
            recover_email.setText(extras.getString("user_email"));
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, getString(R.string.recover_pass_screen), null /* class override */);
    }

    public void recover_pass_back() {
        extras = new Bundle();
        extras.putString("user_email", userEmail);

        Intent intent = new Intent(RecoverPasswordActivity.this, LogInActivity2.class);
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }

    public void recover_password_btn() {

        if (isValidEmail(recover_email.getText().toString())) {
            userEmail = recover_email.getText().toString();
            // FORGOT_PASSWORD must hold two format slots, filled with the typed email, URL-encoded,
            // and then "mail".
            String url = String.format(buildServiceUrl("FORGOT_PASSWORD"), Uri.encode(userEmail), "mail");
            new ServiceRequestTask(RecoverPasswordActivity.this, this, url);

        } else {
            // Invalid or empty input only shows this alert, and no request is built.
            alertHelper.show(R.drawable.ic_launcher, getString(R.string.app_name), "Please enter valid Email/password", true);
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onNeutral() {

    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onResponse(String response) {
        // A reply without "result", or with a value other than "success" or "error", changes
        // nothing. Malformed JSON is only printed.
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.has("result")) {

                String result = obj.getString("result");
                if (result.equals("success")) {
                    extras = new Bundle();
                    extras.putString("user_email", userEmail);
                    extras.putBoolean("is_from_preferences", false);
                    Intent intent = new Intent(RecoverPasswordActivity.this, ThankuActivity.class);
                    intent.putExtras(extras);
                    startActivity(intent);
                    finish();

                } else if (result.equals("error")) {
                    String error = obj.getString("message");
                    alertHelper.show(R.drawable.ic_launcher, getString(R.string.app_name), error, true);


                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
