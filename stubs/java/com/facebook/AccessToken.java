/*
 * Stand-in for the Facebook SDK's access token: it stands for the stand-in account that is signed
 * in, and getCurrentAccessToken() gives the current one, or null when nobody is logged in.
 */
package com.facebook;

import org.json.JSONObject;

public class AccessToken {
    private static AccessToken currentAccessToken;
    private final JSONObject account;

    public AccessToken(JSONObject account) {
        this.account = account;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    JSONObject getAccount() {
        return account;
    }
}
