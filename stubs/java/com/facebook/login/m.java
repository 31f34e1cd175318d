/*
 * Stand-in for the Facebook SDK's log-in manager, a sign-in service this build cannot have. Nobody
 * is signed in to it unless a test signs one stand-in account in; a log-in then answers success to
 * the registered callback, otherwise cancel, always through the main looper. Log out clears both.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.a_2;
import com.facebook.e;
import com.facebook.g;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

public class m {
    private static final m INSTANCE = new m();
    private static JSONObject signedInAccount;
    private g<o> callback;

    public static m b() {
        return INSTANCE;
    }

    /**
     * Signs one stand-in account in to the sign-in service, as a user would in its own app.
     */
    public static void setSignedInAccount(String firstName, String lastName, String email) throws JSONException {
        signedInAccount = new JSONObject().put("first_name", firstName).put("last_name", lastName).put("email", email);
    }

    public void a(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (signedInAccount == null) {
                    callback.a();
                } else {
                    a_2 token = new a_2(signedInAccount);
                    a_2.setCurrentToken(token);
                    callback.a(new o(token));
                }
            }
        });
    }

    public void a(e callbackManager, g<o> callback) {
        this.callback = callback;
    }

    public void a() {
        a_2.setCurrentToken(null);
        signedInAccount = null;
    }
}
