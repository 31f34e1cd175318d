/*
 * Stores and reads the user's login state in one private SharedPreferences file. The file name and
 * every key come from string resources. Each save method opens a fresh editor, writes its keys and
 * calls apply. Reads through the same prefs instance see a write at once, even before it reaches
 * disk. Readers return null, an empty string or false for a key that was never written.
 */
package com.fenlarix.app.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlarix.app.android.ui.R;

public class LoginPrefs {
    private final SharedPreferences prefs;
    private final Context context;
    /**
     * Every save method reassigns this editor and uses it only within that call.
     */
    private SharedPreferences.Editor editor;


    public LoginPrefs(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the file readable only by this app.
        this.prefs = context.getSharedPreferences(context.getString(R.string.FENLARIX_PREF),
                Context.MODE_PRIVATE);


    }

    /**
     * All four values go into one editor, so they are applied together.
     */
    public void saveLoginDetails(String userEmail, String userPassword,
                                 boolean isLoggedIn, String userId) {

        System.out.println("saveLoginDetails--->==>" + userEmail + "==>" + isLoggedIn + "==>" + userId);
        editor = prefs.edit();
        editor.putString(context.getString(R.string.USER_EMAIL), userEmail);
        editor.putString(context.getString(R.string.USER_PASSWORD), userPassword);
        editor.putBoolean(context.getString(R.string.IS_LOGIN), isLoggedIn);
        editor.putString(context.getString(R.string.USER_ID), userId);

        // apply updates memory at once and writes to disk in the background, and it reports no
        // success or failure.
        editor.apply();
    }


    /**
     * Writes to UPDATED_PASSWORD, not USER_PASSWORD, so getPassword does not return this value;
     * getUpdatedPassword does.
     */
    public void saveUpdatedPassword(String newPassword) {
        System.out.println("newPassword--->==>");
        editor = prefs.edit();
        editor.putString(context.getString(R.string.UPDATED_PASSWORD), newPassword);
        editor.apply();
    }

    /**
     * Overwrites USER_EMAIL, the same key that saveLoginDetails writes.
     */
    public void saveEmail(String updatedEmail) {
        System.out.println("updateEmail--->==>" + updatedEmail + "==>");
        editor = prefs.edit();
        editor.putString(context.getString(R.string.USER_EMAIL), updatedEmail);
        editor.apply();
    }

    public void savePassword(String updatedPassword) {
        System.out.println("updatePassword--->==>");
        editor = prefs.edit();
        editor.putString(context.getString(R.string.USER_PASSWORD), updatedPassword);
        editor.apply();
    }

    /**
     * Returns null until saveLoginDetails has stored an id.
     */
    public String getUserId() {
        return prefs.getString(context.getString(R.string.USER_ID), null);
    }

    public String getPassword() {
        return prefs.getString(context.getString(R.string.USER_PASSWORD), null);
    }


    /**
     * Reads UPDATED_EMAIL, which only saveNewEmail writes; saveEmail writes a different key.
     */
    public String getUpdatedEmail() {
        return prefs.getString(context.getString(R.string.UPDATED_EMAIL), "");
    }

    public String getUpdatedPassword() {
        return prefs.getString(context.getString(R.string.UPDATED_PASSWORD), "");
    }

    /**
     * False when nothing has been saved, so a fresh install reads as logged out.
     */
    public boolean isLoggedIn() {
        return prefs.getBoolean(context.getString(R.string.IS_LOGIN), false);
    }

    public String getMobileStation() {
        return prefs.getString(context.getString(R.string.Mobilestation), "");
    }

    public String getMobileStationCounty() {

        return prefs.getString(context.getString(R.string.Mobilestationcounty), "");
    }

    /**
     * Returns null, not an empty string, when no email has been saved.
     */
    public String getEmail() {
        return prefs.getString(context.getString(R.string.USER_EMAIL), null);
    }

    public void saveNewEmail(String newEmail) {

        System.out.println("newEmail--->==>" + newEmail + "==>");
        editor = prefs.edit();
        editor.putString(context.getString(R.string.UPDATED_EMAIL), newEmail);
        editor.apply();
    }

    public void setFirstTime(boolean isFirstTime) {
        System.out.println("setFirstTime--->==>" + isFirstTime + "==>");
        editor = prefs.edit();
        editor.putBoolean(context.getString(R.string.FIRST_TIME), isFirstTime);
        editor.apply();
    }


    /**
     * Defaults to false, so on a fresh install this returns false until setFirstTime(true) has
     * run.
     */
    public boolean isFirstTime() {
        return prefs.getBoolean(context.getString(R.string.FIRST_TIME), false);
    }

    /**
     * Station and county are written in one batch, so they are applied together.
     */
    public void saveMobileStation(String station, String county) {
        editor = prefs.edit();
        editor.putString(context.getString(R.string.Mobilestation), station);
        editor.putString(context.getString(R.string.Mobilestationcounty), county);
        editor.apply();
    }
}
