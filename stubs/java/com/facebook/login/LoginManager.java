/*
 * Stand-in for the Facebook SDK's log-in manager, a sign-in service this build cannot have. Nobody
 * is signed in to it unless a test signs one stand-in account in; a log-in then answers success to
 * the registered callback, otherwise cancel, always through the main looper. Log out clears both.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static JSONObject signedInAccount;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Signs one stand-in account in to the sign-in service, as a user would in its own app.
     */
    public static void setSignedInAccount(String firstName, String lastName, String email) throws JSONException {
        signedInAccount = new JSONObject().put("first_name", firstName).put("last_name", lastName).put("email", email);
    }

    /**
     * Unlike the SDK, this shows no log-in screen and ignores the activity and permissions.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (signedInAccount == null) {
                    callback.onCancel();
                } else {
                    AccessToken accessToken = new AccessToken(signedInAccount);
                    AccessToken.setCurrentAccessToken(accessToken);
                    callback.onSuccess(new LoginResult(accessToken));
                }
            }
        });
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        signedInAccount = null;
    }
}
