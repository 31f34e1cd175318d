/*
 * Shows a translucent prompt with two choices: maybe_later_btn just closes it, while
 * changed_mind_btn opens LogInActivity and then closes it. ChangedMyMind_ViewBinding, reached
 * through ButterKnife.bind, wires both buttons and the background layout.
 */
package com.fenlarix.app.android.main_ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenlarix.app.android.ui.R;

public class ChangedMyMind extends Activity {

    RelativeLayout parent_changed_my_mind;

    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changed_my_mint);
        ButterKnife.bind(this);
        // Alpha 220 of 255 leaves the background about 86 percent opaque, letting what lies behind
        // show through.
        parent_changed_my_mind.getBackground().setAlpha(220);

        extras = this.getIntent().getExtras();
        if (extras != null && extras.containsKey("navigation")) {
            extras.getString("navigation");
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics screen name comes from a string resource, not from the extras.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, getString(R.string.skip_password_screen), null);
    }

    public void maybe_later_btn() {
        finish();
    }

    public void
    changed_mind_btn() {
        Intent register_intent = new Intent(this, LogInActivity.class);
        startActivity(register_intent);
        // Finishing after starting login keeps Back from returning to this prompt.
        finish();
    }
}
