/*
 * Lets the user replace the stored email or password; the is_update extra ("email" or "password")
 * picks the mode. onCreate sets the prompt, hint and input type for that mode.
 * confirm_password_btn checks the field against the mode's rules and the value held in LoginPrefs.
 * It then either saves the value and returns to UpdatePreferences, or shows an inline error in
 * confirm_password_bottom_text11. onResponse reads a JSON reply and shows a success dialog through
 * DialogHelper, and its onNeutral callback also leads back to UpdatePreferences.
 */
package com.fenlarix.app.android.main_ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.net.request.ResponseListener;

import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenlarix.app.android.ui.R;
import com.fenlarix.app.android.utils.DialogCallback;
import com.fenlarix.app.android.utils.DialogHelper;
import com.fenlarix.app.android.utils.LoginPrefs;

import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEmailPassword extends Activity implements ResponseListener, DialogCallback {
    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
    EditText new_fielsd;
    TextView confirm_password_bottom_text11;
    TextView textView_update;
    RelativeLayout relativeLayout;
    /**
     * Defaults to "" so that, without the is_update extra, neither mode branch matches and the
     * confirm button does nothing; getString can still set it to null, hence the null checks.
     */
    private String updateType="";
    private DialogHelper notificationHelper;
    private Bundle extras;
    private LoginPrefs accountManager;

    public void update_pass_back() {
        Intent intent = new Intent(UpdateEmailPassword.this, UpdatePreferences.class);
        startActivity(intent);
        finish();
    }
    /**
     * getCurrentFocus is null when no view has focus, and its window token is needed to close the
     * keyboard, so the call is skipped then.
     */
    public void hideKeyboard() {
        if(getCurrentFocus()!=null){
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_email_password);
        ButterKnife.bind(this);
        // relativeLayout is set by ButterKnife.bind above, so this line must follow it.
        relativeLayout.getBackground().setAlpha(220);

        accountManager=new LoginPrefs(this);

        // The loaded bundle is not used here
        ResourceBundle.getBundle("lobbyday");
        notificationHelper=new DialogHelper(this,this);
        extras=getIntent().getExtras();
        if(extras!=null&&extras.containsKey("is_update")){
            updateType=extras.getString("is_update");
        }
        // Only email mode changes the input type; password mode keeps whatever the layout defines.
        if(updateType!=null&&updateType.equals("email")){
            textView_update.setText(getString(R.string.pls_enter_your_email_update));
            new_fielsd.setHint(getString(R.string.enter_your_new_email));
            new_fielsd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }else if(updateType!=null&& updateType.equals("password")){
            textView_update.setText(getString(R.string.pls_enter_your_password_update));
            new_fielsd.setHint(getString(R.string.enter_your_new_password));
        }
        new_fielsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the previous error, so a stale message never sits under new
                // input.
                confirm_password_bottom_text11.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this,getString(R.string.update_email_pass),null);
    }

    public void confirm_password_btn() {
        if(updateType!=null&&updateType.equals("email")){
            if (new_fielsd.getText().toString().length() > 0){
                confirm_password_bottom_text11.setVisibility(View.GONE);
                if(isValidEmail(new_fielsd.getText().toString())){
                    if(!new_fielsd.getText().toString().equals(accountManager.getEmail())) {
                        confirm_password_bottom_text11.setVisibility(View.GONE);
                        accountManager.saveNewEmail(new_fielsd.getText().toString());
                        Intent intent = new Intent(UpdateEmailPassword.this, UpdatePreferences.class);
                        startActivity(intent);
                        finish();
                    }else {
                        confirm_password_bottom_text11.setVisibility(View.VISIBLE);
                        confirm_password_bottom_text11.setText("Email same as existing. Try with new.");
                    }
                }else {
                    confirm_password_bottom_text11.setVisibility(View.VISIBLE);
                    confirm_password_bottom_text11.setText(getString(R.string.invalid_email));
                }
            }else{
                confirm_password_bottom_text11.setVisibility(View.VISIBLE);
                confirm_password_bottom_text11.setText(getString(R.string.invalid_email));
            }
        }else if(updateType!=null&& updateType.equals("password")) {
            if (new_fielsd.getText().toString().length() > 0){
                // Any non-empty text that differs from the stored password is accepted; even a
                // single character passes.
                if(!new_fielsd.getText().toString().equals(accountManager.getPassword())) {
                    confirm_password_bottom_text11.setVisibility(View.GONE);
                    accountManager.saveUpdatedPassword(new_fielsd.getText().toString());
                    Intent intent = new Intent(UpdateEmailPassword.this, UpdatePreferences.class);
                    startActivity(intent);
                    finish();
                }else {
                    confirm_password_bottom_text11.setVisibility(View.VISIBLE);
                    confirm_password_bottom_text11.setText("Please enter a new, previously unused password.");
                }
            }else{
                confirm_password_bottom_text11.setVisibility(View.VISIBLE);
                confirm_password_bottom_text11.setText(getString(R.string.invalid_password));
            }
        }
    }

    /**
     * The keyboard is hidden first so the dialog or error text is not covered.
     */
    @Override
    public void onResponse(String response) {
        hideKeyboard();
        try {
            JSONObject jsonObject=new JSONObject(response);
            // A reply without a result key changes nothing on screen.
            if (jsonObject.has("result")){
                // A substring match, so any result text containing "Updated successfully" counts
                // as success.
                if (jsonObject.getString("result").contains("Updated successfully")){
                    if(updateType!=null&&updateType.equals("email")) {
                        notificationHelper.show(R.drawable.ic_launcher, getString(R.string.app_name), "Email updated successfully.", true);
                    }else {
                        notificationHelper.show(R.drawable.ic_launcher, getString(R.string.app_name), "Password updated successfully.", true);
                    }
                }else {
                    // Any other result shows the mode's rejection text; modes other than email get
                    // the password message.
                    confirm_password_bottom_text11.setVisibility(View.VISIBLE);
                    if(updateType!=null&&updateType.equals("email")) {
                        confirm_password_bottom_text11.setText("That email already exists. Please try again.");
                    }else {
                        confirm_password_bottom_text11.setText("Please enter a new, previously unused password.");
                    }
                }
            }

        } catch (JSONException e) {
            // Malformed JSON only logs the trace, leaving the screen as it was apart from the
            // hidden keyboard.
            e.printStackTrace();
        }
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }

    /**
     * Leaves for UpdatePreferences and finishes, so Back does not return to this form.
     */
    @Override
    public void onNeutral() {
        Intent intent = new Intent(UpdateEmailPassword.this, UpdatePreferences.class);
        startActivity(intent);
        finish();
    }
}
