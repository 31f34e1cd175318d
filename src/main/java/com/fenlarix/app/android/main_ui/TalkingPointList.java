/*
 * Lists items parsed from a JSON string carried in the "URL" extra under a header row showing
 * iconName, then routes taps to the matching detail screen. Each entry is a ContactInfo whose
 * fields are reused: email holds the title, name holds either a URL or an HTML description, and
 * phone holds the mobile_browser_compatible flag. When iconName contains "Take Action" or
 * "Feedback", a tap opens an external browser, ViewDownload for PDFs, or TakeAction for other web
 * URLs; otherwise it opens TalkingPointsActivity with the HTML. onCreate must find shareIcon
 * before setupNavigation, and setupHeader must assign listView before anything uses it. A
 * "custom-event-name" broadcast redraws the profile icon.
 */
package com.fenlarix.app.android.main_ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.adapter.TalkingPointsAdapter;
import app.net.request.ResponseListener;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenlarix.app.android.ui.R;
import com.fenlarix.app.android.utils.ContactInfo;
import com.fenlarix.app.android.utils.DialogCallback;
import com.fenlarix.app.android.utils.DialogHelper;
import com.fenlarix.app.android.utils.FontLoader;
import com.fenlarix.app.android.utils.LoginPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TalkingPointList extends Activity implements ResponseListener, DialogCallback {
  private ListView listView;
  /**
   * Index i here is list position i+1, because the header row takes position 0.
   */
  private ArrayList<ContactInfo> items;
  private TextView noContentView;

  /**
   * Set on each tap as position minus one; for example, a tap on position 1 selects items.get(0).
   */
  private int selectedIndex;
  private Context context;

  /**
   * Starts as the launching extras and is replaced by a fresh Bundle on some taps; it is read only
   * during onCreate.
   */
  private Bundle extras;

  private DialogHelper alertHelper;
  /**
   * parseTalkingPoints handles only this value and ignores any other.
   */
  private String resultType = "talkingpoint";
  private String share, screenName;
  /**
   * Used as the header text and as the routing switch; it is read with contains, so the
   * "icon_name" extra must be present.
   */
  private String iconName;
  private ImageView shareIcon;
  private LoginPrefs loginHelper;

  /**
   * Needs shareIcon already assigned, because updateProfileIcon draws into it.
   */
  private void setupNavigation() {
    ImageView btnSidebar = ((ImageView) findViewById(R.id.navigation_back));
    btnSidebar.setVisibility(View.VISIBLE);
    btnSidebar.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });

    shareIcon.setVisibility(View.VISIBLE);
    updateProfileIcon();
  }

  public void onBack(View view) {
    finish();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_talking_points_list);
    loginHelper = new LoginPrefs(TalkingPointList.this);
    // Looked up before setupNavigation, which calls updateProfileIcon on this view.
    shareIcon = (ImageView) findViewById(R.id.navigation_share);

    LocalBroadcastManager.getInstance(this)
          .registerReceiver(messageReceiver, new IntentFilter("custom-event-name"));

    context = this;
    // This activity is also the dialog callback, and its onCancel, onConfirm and onNeutral do
    // nothing.
    alertHelper = new DialogHelper(this, this);
    extras = getIntent().getExtras();
    share = extras.getString("share");
    iconName = extras.getString("icon_name");
    screenName = extras.getString("screen_name");
    noContentView = (TextView) findViewById(R.id.no_content);

    // setupHeader runs after this and assigns listView, which the next line uses.
    setupNavigation();
    setupHeader();
    // The list stays hidden unless parsing finds at least one item and makes it visible.
    listView.setVisibility(View.INVISIBLE);
    try {
      items = new ArrayList<ContactInfo>();
      try {
        // The extra's value is parsed as JSON text here; no network request is made, and
        // onResponse is empty.
        String data = extras.getString("URL");
        System.out.println("URL Data: " + data);
        resultType = "talkingpoint";

        parseTalkingPoints(data);
      } catch (Exception e) {
        e.printStackTrace();
      }

    } catch (Exception e1) {
      e1.printStackTrace();
    }

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // the list has a header row, so positions are shifted by one
        selectedIndex = position - 1;

        //Open a webview if take action
        if (iconName.contains("Take Action") || iconName.contains("Feedback")) {
          String url = items.get(selectedIndex).getName();
          url = resolveUrl(url);
          // A phone flag of "1" means the page is opened in an external browser. Calling
          // resolveUrl again is harmless, since the URL is already absolute after the line above.
          if (items.get(selectedIndex).getPhone() != null && items.get(selectedIndex).getPhone().equals("1")) {
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(resolveUrl(url)));
            context.startActivity(Intent.createChooser(launchBrowser, context.getString(R.string.chooseBrowserClient)));
          } else {
            // resolveUrl has already prefixed scheme-less values, so only absolute URLs with other
            // schemes reach the else case, and a tap on them does nothing.
            if (url.startsWith("http://") || url.startsWith("https://")) {
              // Only all-lowercase or all-uppercase extensions match; ".Pdf" goes to TakeAction.
              if (url.endsWith(".pdf") || url.endsWith(".PDF")) {

                extras = new Bundle();
                Intent intent = new Intent(context, ViewDownload.class);
                intent.putExtra("pdf_title", items.get(selectedIndex).getEmail());
                intent.putExtra("pdf_url", url);
                extras.putString("share", share);
                // Screen names are built as "<screen> : <title>", and the TakeAction and detail
                // paths append " : Details".
                intent.putExtra("screen_name", screenName + " : " + items.get(selectedIndex).getEmail());
                intent.putExtras(extras);
                context.startActivity(intent);
              } else {

                extras = new Bundle();
                Log.d("Take action url is", url);
                extras.putString("take_url", url);
                extras.putString("share", share);
                extras.putString("SUB_TITLE", items.get(selectedIndex).getEmail());
                extras.putString("screen_name", screenName + " : " + items.get(selectedIndex).getEmail() + " : Details");
                context.startActivity(new Intent(context, TakeAction.class).putExtras(extras));
              }
            }
          }

        } else {
          // This local Bundle shadows the extras field.
          Bundle extras = new Bundle();
          extras.putString("HTML_DATA", items.get(selectedIndex).getName());
          extras.putString("SUB_TITLE", items.get(selectedIndex).getEmail());
          extras.putString("share", share);
          extras.putString("screen_name", screenName + " : " + items.get(selectedIndex).getEmail() + " : Details");

          Intent intent = new Intent(TalkingPointList.this, TalkingPointsActivity.class).putExtras(extras);

          TalkingPointList.this.startActivity(intent);
        }
      }
    });
  }

  @Override protected void onStart() {
    super.onStart();
    // Obtain the FirebaseAnalytics instance.
    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    mFirebaseAnalytics.setCurrentScreen(this, screenName, null);

  }

  @Override protected void onDestroy() {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    super.onDestroy();
  }

  /**
   * Expects {"result":[{"title":...,"url":...}]}, with an optional "mobile_browser_compatible" in
   * Take Action and Feedback mode, or "html_desc" instead of "url" otherwise. If result is an
   * empty array or not an array, the "message" string is shown in a dialog, and a missing message
   * is ignored. Any other JSON failure shows the empty state; items already added stay in the
   * list, but no adapter is set.
   */
  private void parseTalkingPoints(String data) {
    try {

      if (resultType.equalsIgnoreCase("talkingpoint")) {
        JSONObject jsonObj = new JSONObject(data);

        //iterate through json array
        if (jsonObj.get("result") instanceof JSONArray) {
          JSONArray jsonArr = jsonObj.getJSONArray("result");
          if (jsonArr.length() > 0) {
            for (int i = 0; i < jsonArr.length(); i++) {
              JSONObject jsonLevel2 = jsonArr.getJSONObject(i);
              ContactInfo contactInfo = new ContactInfo();
              if (iconName.contains("Take Action") || iconName.contains("Feedback")) {
                contactInfo.setEmail(jsonLevel2.getString("title").trim());
                contactInfo.setName(jsonLevel2.getString("url").trim());
                if (jsonLevel2.has("mobile_browser_compatible")) {
                  contactInfo.setPhone(jsonLevel2.getString("mobile_browser_compatible").trim());
                }
              } else {
                contactInfo.setEmail(jsonLevel2.getString("title").trim());
                contactInfo.setName(jsonLevel2.getString("html_desc").trim());
              }
              items.add(contactInfo);
            }

            // The adapter is set only after every entry has parsed, so the list never shows a
            // partial result.
            TalkingPointsAdapter adapter = new TalkingPointsAdapter(items, TalkingPointList.this);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
          } else {
            try {

              String msg = jsonObj.getString("message");
              alertHelper.show(R.drawable.ic_launcher, MenuScreen.appSettings.getAlertTitle(), msg, true);
            } catch (Exception e) {
            }
          }
        } else {
          try {
            String msg = jsonObj.getString("message");
            alertHelper.show(R.drawable.ic_launcher, MenuScreen.appSettings.getAlertTitle(), msg, true);
          } catch (Exception e) {
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      showEmptyState();
    }
  }

  @Override public void onResponse(String response) {
  }

  private String resolveUrl(String urlString) {
    Uri uri = Uri.parse(urlString);
    System.out.println(urlString);
    if (!uri.isAbsolute()) {
      System.out.println("https://" + urlString);
      urlString = "https://" + urlString;
    }
    return urlString;
  }

  private void setupHeader() {
    listView = (ListView) findViewById(R.id.listview);

    // Passing the list as parent with attach set to false gives the header the right layout params
    // without adding it twice.
    View header = getLayoutInflater().inflate(R.layout.list_header, listView, false);

    TextView title = (TextView) header.findViewById(R.id.text_headertitle);
    title.setTypeface(FontLoader.getRegularTypeface(getApplicationContext()));

    title.setText(iconName);

    // The false flag makes the header non-selectable, but it still takes position 0, which is why
    // taps subtract one.
    listView.addHeaderView(header, null, false);
  }

  /**
   * Reached only when parsing throws; an empty result shows a message dialog instead.
   */
  private void showEmptyState() {
    noContentView.setVisibility(View.VISIBLE);
    listView.setVisibility(View.GONE);
  }

  public void updateProfileIcon() {
    if (loginHelper.isLoggedIn()) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        shareIcon.setImageDrawable(getResources().getDrawable(R.drawable.profile_logged, getApplicationContext().getTheme()));
      } else {
        shareIcon.setImageDrawable(getResources().getDrawable(R.drawable.profile_logged));
      }

      shareIcon.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Intent intent = new Intent(TalkingPointList.this, UpdatePreferences.class);
          startActivity(intent);
        }
      });
    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        shareIcon.setImageDrawable(getResources().getDrawable(R.drawable.profile_not_logged, getApplicationContext().getTheme()));
      } else {
        shareIcon.setImageDrawable(getResources().getDrawable(R.drawable.profile_not_logged));
      }

      shareIcon.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Intent intent = new Intent(TalkingPointList.this, LogInActivity.class);
          startActivity(intent);
        }
      });
    }
  }

  /**
   * The dialog buttons cause no action in this activity.
   */
  @Override public void onCancel() {

  }

  @Override public void onConfirm() {

  }

  @Override public void onNeutral() {

  }

  private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      // Extract data included in the Intent
      String message = intent.getStringExtra("message");
      Log.d("receiver", "Got message: " + message);
      updateProfileIcon();
    }
  };
}
