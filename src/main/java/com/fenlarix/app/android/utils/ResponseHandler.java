/*
 * Fetches one URL and turns the JSON reply into navigation. A "message" key shows an alert, a
 * one-item "result" array opens a detail screen chosen by section name, and any other result array
 * sends the raw response to the list screen. startRequest must run first, because it creates the
 * dialog helper and the extras bundle that onResponse and openTalkingPoints use. Share flags come
 * from MenuScreen.appSettings, with "0" used when a value is null.
 */
package com.fenlarix.app.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.fenlarix.app.android.main_ui.MenuScreen;
import com.fenlarix.app.android.main_ui.TakeAction;
import com.fenlarix.app.android.main_ui.TalkingPointList;
import com.fenlarix.app.android.main_ui.TalkingPointsActivity;
import com.fenlarix.app.android.main_ui.ViewDownload;
import com.fenlarix.app.android.ui.R;

import app.net.request.ResponseListener;
import app.net.request.ServiceRequestTask;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class ResponseHandler implements ResponseListener, DialogCallback {
    private final Context context;
    /**
     * sectionName picks the branch in onResponse and openTalkingPoints; screenName labels the
     * screens that open.
     */
    private final String url, sectionName,screenName;
    /**
     * startRequest creates this bundle, openTalkingPoints fills it, and the Take Action branch
     * replaces it with a new one.
     */
    private Bundle extras;
    private DialogHelper dialog;

    public ResponseHandler(Context context, String url, String sectionName, String screenName) {
        this.context = context;
        this.url = url;
        this.screenName = screenName;
        this.sectionName = sectionName;
    }
    private  String toAbsoluteUrl(String url) {
        String safeUrl = url;
        Uri parsedUri = Uri.parse(safeUrl);
        System.out.println(safeUrl);
        if (!parsedUri.isAbsolute()) {
            System.out.println("http://" + safeUrl);
            safeUrl = "http://" + safeUrl;
        }

        return safeUrl;
    }

    /**
     * Passes the whole raw response to TalkingPointList under "URL", not a link. SUB_TITLE goes in
     * as a string resource id here, whereas the detail path passes a title string.
     */
    private void openTalkingPoints(String response) {
        extras.putString("URL", response);
        extras.putInt("SUB_TITLE", R.string.talking_points_s);
        extras.putString("icon_name", sectionName);
        // Only Exemptions, About Burn Bans and Health Information get a "share" value; other
        // sections leave the key absent.
        if (!sectionName.equals("Take Action")) {
            if (sectionName.equals("Exemptions")) {
                if (MenuScreen.appSettings.getExemptionsShare() != null)
                    extras.putString("share", MenuScreen.appSettings.getExemptionsShare());
                else
                    extras.putString("share", "0");
            } else if (sectionName.equals("About Burn Bans")) {
                if (MenuScreen.appSettings.getAboutBurnBansShare() != null)
                    extras.putString("share", MenuScreen.appSettings.getAboutBurnBansShare());
                else
                    extras.putString("share", "0");
            }
        }
        if (sectionName.equals("Health Information")) {
            if (MenuScreen.appSettings.getHealthInformationShare() != null)
                extras.putString("share", MenuScreen.appSettings.getHealthInformationShare());
            else
                extras.putString("share", "0");
        }
        extras.putString("screen_name", screenName );
        Intent intent = new Intent(context, TalkingPointList.class);
        // NEW_TASK is needed because the context may not be an Activity, and starting an activity
        // from a non-Activity context requires that flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject resultObject = new JSONObject(response);
            // A message reply shows a one-button alert. Any exception while reading or showing it
            // is swallowed, so nothing happens on screen.
            if (resultObject.has("message")) {
                try{
                    String  message= resultObject.getString("message");
                    dialog.show(R.drawable.ic_launcher, MenuScreen.appSettings.getAlertTitle(), message, true);
                }catch (Exception e){
                    // ignored
                }

            } else {
                // A missing "result" key throws and lands in the outer catch. A result that is not
                // an array matches no branch and does nothing.
                Object object = resultObject.get("result");
                if (object instanceof JSONArray) {
                    JSONArray resultArray = resultObject.getJSONArray("result");
                    // Exactly one item opens its detail directly; an empty array or one with
                    // several items goes to the list screen instead.
                    if (resultArray.length() == 1) {

                        JSONObject item = resultArray.getJSONObject(0);
                        // Sections not named in the cases do nothing for a single item.
                        switch (sectionName) {
                            case "Health Information":
                            case "About Burn Bans":
                            case "Exemptions":
                                String htmlString = item.getString("html_desc");
                                String title = item.getString("title");
                                Bundle b = new Bundle();
                                b.putString("HTML_DATA", htmlString);
                                b.putString("SUB_TITLE", title);
                                // For example, screen "Home" and title "Smoke" give the screen
                                // name "Home : Smoke : Details".
                                b.putString("screen_name", screenName + " : " + title + " : Details");
                                if (sectionName.equals("Health Information")) {
                                    if (MenuScreen.appSettings.getHealthInformationShare() != null)
                                        b.putString("share", MenuScreen.appSettings.getHealthInformationShare());
                                    else
                                        b.putString("share", "0");
                                } else if (sectionName.equals("About Burn Bans")) {
                                    if (MenuScreen.appSettings.getAboutBurnBansShare() != null)
                                        b.putString("share", MenuScreen.appSettings.getAboutBurnBansShare());
                                    else
                                        b.putString("share", "0");
                                } else if (sectionName.equals("Exemptions")) {
                                    if (MenuScreen.appSettings.getExemptionsShare() != null)
                                        b.putString("share", MenuScreen.appSettings.getExemptionsShare());
                                    else
                                        b.putString("share", "0");
                                }
                                context.startActivity(new Intent(context, TalkingPointsActivity.class).

                                        putExtras(b).

                                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                                break;
                            case "Take Action":
                            case "Feedback":
                                String url = item.getString("url");
                                title = item.getString("title");
                                // A value of "1" opens the link in an external browser; a missing
                                // key or any other value keeps it inside the app's screens.
                                String mobileCompatible = "";
                                if (item.has("mobile_browser_compatible"))
                                    mobileCompatible = item.getString("mobile_browser_compatible");
                                if (!mobileCompatible.equals("1")) {
                                    url = toAbsoluteUrl(url);

                                    // After toAbsoluteUrl, only http and https links go on; links
                                    // with other schemes open nothing.
                                    if (url.startsWith("http://") || url.startsWith("https://")) {
                                        // PDFs are recognised only by a ".pdf" or ".PDF" ending,
                                        // so ".Pdf" or a query string after the extension sends
                                        // the link to TakeAction instead.
                                        if (url.endsWith(".pdf") || url.endsWith(".PDF")) {
                                            extras = new Bundle();

                                            // The title, the URL and a "section : title" screen
                                            // name travel as separate extras to the download
                                            // screen.
                                            Intent intent = new Intent(context, ViewDownload.class);
                                            intent.putExtra("pdf_title", title);
                                            intent.putExtra("pdf_url", url);
                                            intent.putExtra("screen_name", sectionName + " : " + title);
                                            intent.putExtras(extras);
                                            context.startActivity(intent);

                                        } else {
                                            extras = new Bundle();


                                            if (url.length() == 0)
                                                return;
                                            if (!url.startsWith("http"))
                                                url = "http://" + url;
                                            Log.d("Take action url is", url);
                                            // TakeAction reads the link from "take_url" and gets
                                            // the title and a "section : title : Details" screen
                                            // name.
                                            extras.putString("take_url", url);

                                            extras.putString("SUB_TITLE", title);
                                            extras.putString("screen_name", sectionName + " : " + title + " : Details");
                                            context.startActivity(new Intent(context, TakeAction.class)

                                                    .putExtras(extras));
                                        }
                                    }
                                } else {

                                    // The chooser lets the user pick a browser each time, under a
                                    // title taken from a string resource.
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(toAbsoluteUrl(url)));
                                    context.startActivity(Intent.createChooser(i, context.getString(R.string.chooseBrowserClient)));

                                }


                                break;
                        }

                    } else
                        openTalkingPoints(response);
                }
            }

        } catch (Exception e) {
            // Any parse error or missing key ends here and is only printed; no screen opens and no
            // callback fires.
            e.printStackTrace();
        }


    }

    /**
     * Creates the dialog helper and bundle before the task, so both exist when onResponse runs.
     * The task is only constructed here, with this object as its listener, and no other call is
     * made on it.
     */
    public void startRequest() {
        dialog = new DialogHelper(context, this);
        extras = new Bundle();
        new ServiceRequestTask(context, this, url);
    }

    /**
     * All three callbacks are empty, so pressing an alert button only closes the alert.
     */
    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onNeutral() {
    }
}
