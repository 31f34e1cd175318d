/*
 * Asks the user to type their stored password again before UpdateEmailPassword opens, passing on
 * the "is_update" extra received. The check compares the input locally with the password held in
 * LoginPrefs; only password recovery goes to the service, for the stored email. pendingAction is
 * set before a request so onResponse knows which reply shape to parse. Button clicks arrive
 * through ConfirmPasswordActivity_ViewBinding.
 */
package com.fenlarix.app.android.main_ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import com.fenlarix.app.android.utils.DialogHelper;
import com.fenlarix.app.android.utils.DialogCallback;
import com.fenlarix.app.android.utils.LoginPrefs;
import app.net.request.ResponseListener;
import app.net.request.ServiceRequestTask;

import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmPasswordActivity extends Activity implements ResponseListener, DialogCallback {

    RelativeLayout relativeLayout;

    EditText confirm_password;

    TextView confirm_password_bottom_text;


    public static final boolean isValidEmail(CharSequence target) {
        if (target == null)
            return false;
        else
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private ResourceBundle resourceBundle;
    private LoginPrefs session;
    private DialogHelper alertHelper;
    private Bundle extras;
    /**
     * Copied from the session only when non-empty; otherwise they stay null.
     */
    private String userEmail, userPassword;
    private String updatedField, updateType;
    /**
     * Chooses the switch branch in onResponse, so it must be set before any request is sent.
     */
    private String pendingAction;


    /**
     * Joins SERVICE_URL with the value under the given key; callers format the result with the
     * encoded email and "mail".
     */
    private String buildUrl(String maybeParameterizedUrl) {
        return resourceBundle.getString("SERVICE_URL") + resourceBundle.getString(maybeParameterizedUrl);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_password);
        ButterKnife.bind(this);
        // Alpha 220 of 255 keeps the background slightly see-through.
        relativeLayout.getBackground().setAlpha(220);

        session = new LoginPrefs(this);

        resourceBundle = ResourceBundle.getBundle("lobbyday");

        alertHelper = new DialogHelper(this, this);

        extras = this.getIntent().getExtras();
        if (extras != null && extras.containsKey("is_update")) {
            updateType = extras.getString("is_update");
        }
        if (extras != null && extras.containsKey("updated_field")) {
            updatedField = extras.getString("updated_field");
        }

        System.out.println("Data1--->" + updatedField);

        if (session.getEmail() != null && session.getEmail().length() > 0) {
            userEmail = session.getEmail();
        }
        if (session.getPassword() != null && session.getPassword().length() > 0) {
            userPassword = session.getPassword();
        }


        // Any edit hides the error text, so a stale message never stays under new input.
        confirm_password.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                confirm_password_bottom_text.setVisibility(View.GONE);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

    }


    @Override
    protected void onStart() {
        super.onStart();
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, getString(R.string.confirm_pass_screen), null);
    }

    /**
     * Back starts a new UpdatePreferences and finishes this screen.
     */
    public void confirm_pass_back() {
        Intent password_intent = new Intent(this, UpdatePreferences.class);
        startActivity(password_intent);
        finish();
    }

    public void confirm_password_btn() {
        // Empty input and a wrong password show the same message.
        if (confirm_password.getText().toString().length() > 0) {
            confirm_password_bottom_text.setVisibility(View.GONE);

            // When no password was stored, userPassword is null and equals returns false, so every
            // input is rejected.
            if (confirm_password.getText().toString().equals(userPassword)) {
                confirm_password_bottom_text.setVisibility(View.GONE);

                // A fresh Bundle replaces the received extras, so only "is_update" reaches
                // UpdateEmailPassword.
                extras = new Bundle();
                Intent intent = new Intent(this, UpdateEmailPassword.class);
                extras.putString("is_update", updateType);
                intent.putExtras(extras);
                startActivity(intent);
                finish();


            } else {
                confirm_password_bottom_text.setVisibility(View.VISIBLE);
                confirm_password_bottom_text.setText("Invalid password. Try again.");
            }

        } else {
            confirm_password_bottom_text.setVisibility(View.VISIBLE);
            confirm_password_bottom_text.setText("Invalid password. Try again.");
        }
    }

    public void recover_password_btn() {
        if (isValidEmail(userEmail)) {

            pendingAction = "forgot_password";
            // Uri.encode escapes the email so characters like "+" or "@" cannot break the URL.
            new ServiceRequestTask(this, this, String.format(buildUrl("FORGOT_PASSWORD"), Uri.encode(userEmail), "mail"));

        } else {
            // Shown when the stored email is null or fails the pattern.
            alertHelper.show(R.drawable.ic_launcher, this.getString(R.string.app_name), "Please enter valid Email/password", true);

        }


    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);

            switch (pendingAction) {

                case "forgot_password":
                    // A reply without "result" does nothing; a result other than "success" or
                    // "error" is also ignored.
                    if (obj.has("result")) {
                        String result = obj.getString("result");

                        if (result.equals("success")) {
                            extras = new Bundle();
                            extras.putString("user_email", userEmail);
                            // ThankuActivity receives the email and a flag marking that it was
                            // reached from preferences.
                            extras.putBoolean("is_from_preferences", true);
                            Intent thankuIntent = new Intent(this, ThankuActivity.class);
                            thankuIntent.putExtras(extras);
                            startActivity(thankuIntent);
                            finish();
                        } else if (result.equals("error")) {
                            String resultMessage = obj.getString("message");
                            alertHelper.show(R.drawable.ic_launcher, this.getString(R.string.app_name), resultMessage, true);
                        }
                    }

                    break;

                case "update_fields":

                    if (obj.has("result")) {
                        String result = obj.getString("result");


                        // A substring check, so any result text containing "Updated successfully"
                        // counts as success.
                        if (result.contains("Updated successfully")) {

                            Intent update_pref_Intent = new Intent(this, UpdatePreferences.class);
                            startActivity(update_pref_Intent);
                            finish();

                        } else {
                            confirm_password_bottom_text.setVisibility(View.VISIBLE);
                            confirm_password_bottom_text.setText(result);
                        }
                    }

                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialogs here take this activity as callback, but their buttons trigger nothing.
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
}
