/*
 * Shows a screen with a single button that sends the user on to UpdatePreferences or to
 * LogInActivity2. onCreate reads the email and the is_from_preferences flag from the launching
 * intent. return_to_sign_btn, which ThankuActivity_ViewBinding wires as the button's click
 * handler, later uses both values to pick the next screen and pass the email along.
 */
package com.fenlarix.app.android.main_ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenlarix.app.android.ui.R;

public class ThankuActivity extends Activity {
    RelativeLayout relativeLayout;
    private Bundle extras;
    private String userEmail  ;
    private boolean fromPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.return_to_signin);
        ButterKnife.bind(this);
        // relativeLayout is only set by ButterKnife.bind on the line above, so this must come
        // after it; alpha 220 of 255 leaves the background about 86% opaque.
        relativeLayout.getBackground().setAlpha(220);

        extras = getIntent().getExtras();

        // Without this key userEmail stays null, and a null user_email extra is then forwarded to
        // the next screen.
        if(extras!=null&&extras.containsKey("user_email"))
            userEmail=extras.getString("user_email");

        // A missing flag leaves fromPreferences false, so the button leads to LogInActivity2.
        if(extras!=null&&extras.containsKey("is_from_preferences"))
            fromPreferences=extras.getBoolean("is_from_preferences");
    }

    @Override
    protected void onStart() {
        super.onStart();
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this,getString(R.string.recover_pass_success_screen),null);
    }

    public void return_to_sign_btn(){
        // A fresh Bundle forwards only user_email; is_from_preferences is not passed on.
        extras=new Bundle();
        extras.putString("user_email",userEmail);
        Intent intent;
        if (fromPreferences)
            intent = new Intent(ThankuActivity.this, UpdatePreferences.class);
        else
            intent=new Intent(ThankuActivity.this,LogInActivity2.class);
        intent.putExtras(extras);
        startActivity(intent);
        // Finishing removes this screen, so Back from the next one does not return here.
        finish();
    }
}
