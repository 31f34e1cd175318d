/*
 * Stand-in for the Facebook SDK's graph request: the me-request answers, through the main looper,
 * the first_name, last_name and email of the stand-in account that the token stands for.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class p {
    private final a_2 token;
    private final g callback;
    private Bundle parameters = new Bundle();

    private p(a_2 token, g callback) {
        this.token = token;
        this.callback = callback;
    }

    public static p a(a_2 token, g callback) {
        return new p(token, callback);
    }

    public void a(Bundle parameters) {
        this.parameters = parameters;
    }

    public void b() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = new JSONObject();
                try {
                    for (String field : new String[]{"first_name", "last_name", "email"}) {
                        if (parameters.getString("fields", "").contains(field)) {
                            me.put(field, token.getAccount().opt(field));
                        }
                    }
                } catch (JSONException e) {
                    throw new i(e.getMessage());
                }
                callback.a(me, new s());
            }
        });
    }

    public interface g {
        void a(JSONObject object, s response);
    }
}
