/*
 * Stand-in for the Facebook SDK's access token: it stands for the stand-in account that is signed
 * in, and j() gives the current one, or null when nobody is logged in.
 */
package com.facebook;

import org.json.JSONObject;

public class a_2 {
    private static a_2 currentToken;
    private final JSONObject account;

    public a_2(JSONObject account) {
        this.account = account;
    }

    public static a_2 j() {
        return currentToken;
    }

    public static void setCurrentToken(a_2 token) {
        currentToken = token;
    }

    JSONObject getAccount() {
        return account;
    }
}
