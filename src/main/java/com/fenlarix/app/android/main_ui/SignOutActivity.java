/*
 * Signs the user out. do_signout replaces the push channel's area and user tags with "Unregistered
 * user", logs out of Facebook when a token exists, and clears the stored login and station. It
 * then sends the local "custom-event-name" broadcast that MenuScreen uses to redraw its profile
 * icon. onCreate has to run first, because it builds channelTags and session.
 * return_to_account_btn_1 goes back to UpdatePreferences instead.
 */
package com.fenlarix.app.android.main_ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenlarix.app.android.ui.R;
import com.fenlarix.app.android.utils.LoginPrefs;
import com.urbanairship.UAirship;
import com.urbanairship.push.TagEditor;

import java.util.HashSet;
import java.util.Set;

public class SignOutActivity extends Activity {

    /**
     * Every tag a signed-in user can carry: the fixed area names, "Registered user" and the user's
     * own station. do_signout removes all of them.
     */
    private Set<String> channelTags;

    RelativeLayout relativeLayout;
    private LoginPrefs session;

    //Facebook Account
    private boolean isFacebookLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        return accessToken != null;
    }

    public void do_signout() {
        // Tag edits are collected and applied together, and then updateRegistration sends the new
        // tag set.
        TagEditor tagEditor = UAirship.shared().getPushManager().editTags();
        tagEditor.addTag("Unregistered user");
        tagEditor.removeTags(channelTags);


        tagEditor.apply();
        UAirship.shared().getPushManager().updateRegistration();

        if (isFacebookLoggedIn()) {
            LoginManager.getInstance().logOut();
        }
        //Reset the session
        session.saveLoginDetails(null, null, false, null);
        session.saveMobileStation("", "");

        // Sent after the session is reset, so the receiver finds the logged-out state when it
        // redraws the icon.
        Intent intent = new Intent("custom-event-name");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signout);
        ButterKnife.bind(this);

        relativeLayout.getBackground().setAlpha(220);

        session = new LoginPrefs(this);
        channelTags = new HashSet<String>();
        channelTags.add("Oak Harbor");
        channelTags.add("Anacortes Downtown");
        channelTags.add("Anacortes March Point");
        channelTags.add("Mount Vernon");
        channelTags.add("Bellingham");
        channelTags.add("Columbia Valley");
        channelTags.add("Lynden/Custer");
        channelTags.add("Island County");
        channelTags.add("Skagit County");
        channelTags.add("Whatcom County");
        channelTags.add("Registered user");
        // Adds whatever station is stored, so a custom value is removed too; a value equal to one
        // of the fixed names is absorbed by the set.
        channelTags.add(session.getMobileStation());
    }

    @Override
    protected void onStart() {
        super.onStart();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, getString(R.string.sign_out_screen), null /* class override */);

    }

    public void return_to_account_btn_1(){
        Intent intent=new Intent(SignOutActivity.this, UpdatePreferences.class);
        startActivity(intent);
        finish();
    }

}
