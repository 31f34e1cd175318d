/*
 * Shows one web page whose URL arrives in the launching Intent, inside a WebView, with a top-right
 * icon that has two modes. When the "share" extra is "1", the icon offers the URL through a send
 * chooser. Otherwise it is a profile button that opens the login or preferences screen. onCreate
 * reads the extras, sets up the icon and the WebView, and then builds the SSL error dialog that
 * TakeActionWebViewClient fills in and shows. sslHandler keeps the latest error handler so the
 * dialog's Cancel button can act on it. A "custom-event-name" local broadcast redraws the profile
 * icon, and onStart reports screenName to Firebase Analytics.
 */
package com.fenlarix.app.android.main_ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenlarix.app.android.ui.R;
import com.fenlarix.app.android.utils.LoginPrefs;

public class TakeAction extends Activity {
  // URL that is opened in the web view
  private String takeUrl;
  /**
   * share selects the icon mode, subTitle becomes the mail subject, and screenName is the name
   * reported to analytics.
   */
  private String share, screenName, subTitle;
  private ImageView shareIcon;

  //for ssl cert error
  private SslErrorHandler sslHandler;
  /**
   * Created once at the end of onCreate and reused for every SSL error; only its title and message
   * change between errors.
   */
  private AlertDialog sslErrorDialog;

  /**
   * Decides which profile drawable and click target updateProfileIcon installs.
   */
  private LoginPrefs loginHelper;
  @SuppressLint("SetJavaScriptEnabled") @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_take_action);

    // Must be set before the else branch further down calls updateProfileIcon, which reads it.
    loginHelper = new LoginPrefs(TakeAction.this);

    ImageView btnSidebar = ((ImageView) findViewById(R.id.navigation_back));
    btnSidebar.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });

    // The receiver is registered here and unregistered in onDestroy; each "custom-event-name"
    // broadcast redraws the profile icon through updateProfileIcon.
    LocalBroadcastManager.getInstance(this)
          .registerReceiver(messageReceiver, new IntentFilter("custom-event-name"));

    // The launching Intent must carry extras; without them bundle is null and the next line
    // throws.
    Bundle bundle = getIntent().getExtras();
    takeUrl = bundle.getString("take_url");
    share = bundle.getString("share");
    screenName = bundle.getString("screen_name");
    subTitle = bundle.getString("SUB_TITLE");

    shareIcon = (ImageView) findViewById(R.id.navigation_share);

    // Only the exact string "1" selects share mode; null or any other value, such as "0", gives
    // profile mode.
    if (share != null && share.equals("1")) {
      shareIcon.setVisibility(View.VISIBLE);
      // The getDrawable overload that takes a theme exists from API 21, so older devices use the
      // single-argument form.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        shareIcon.setImageDrawable(getResources().getDrawable(R.drawable.navigationbar_share_mail, getApplicationContext().getTheme()));
      } else {
        shareIcon.setImageDrawable(getResources().getDrawable(R.drawable.navigationbar_share_mail));
      }

      shareIcon.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Only the item title (as subject) and the page URL (as body) are sent, not the page
          // content.
          Intent intent = new Intent(android.content.Intent.ACTION_SEND);
          intent.putExtra(Intent.EXTRA_SUBJECT, subTitle);
          intent.putExtra(Intent.EXTRA_TEXT, takeUrl);

          intent.setType("text/html");

          startActivity(Intent.createChooser(intent, "Send mail"));
        }
      });
    } else {
      // The icon is visible in both modes; here it becomes the profile button.
      shareIcon.setVisibility(View.VISIBLE);
      updateProfileIcon();
    }
    WebView wv = (WebView) findViewById(R.id.take_webview);
    // The client handles the progress dialog, SSL errors and link routing; the chrome client turns
    // page alerts into native dialogs.
    wv.setWebViewClient(new TakeActionWebViewClient());

    wv.setWebChromeClient(new JsAlertChromeClient());

    wv.getSettings().setJavaScriptEnabled(true);
    // A wide viewport plus overview mode scales desktop-width pages to fit the screen, and the
    // zoom controls let the user enlarge them.
    wv.getSettings().setUseWideViewPort(true);

    wv.getSettings().setLoadWithOverviewMode(true);
    wv.getSettings().setBuiltInZoomControls(true);

    // WebView client callbacks run on the main thread, so none can fire before onCreate returns
    // and sslErrorDialog is assigned below.
    wv.loadUrl(takeUrl);

    //ssl cert
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    // Does nothing until an SSL error has stored a handler; after that it cancels the load and
    // closes the screen.
    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        if (sslHandler != null) {
          sslHandler.cancel();
          finish();
        }
      }
    });
    sslErrorDialog = builder.create();
  }

  @Override protected void onStart() {
    super.onStart();
    // Obtain the FirebaseAnalytics instance.
    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    mFirebaseAnalytics.setCurrentScreen(this, screenName, null);

  }

  @Override protected void onDestroy() {
    // Pairs with the registration in onCreate; without it the receiver would keep this activity
    // reachable after it is destroyed.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    super.onDestroy();
  }

  /**
   * An inner class, so it can reach sslHandler, sslErrorDialog and startActivity on the activity.
   */
  public class TakeActionWebViewClient extends WebViewClient {
    /**
     * Null means no dialog is showing; one dialog covers a page load from start to finish.
     */
    private ProgressDialog loadingDialog;

    @Override public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      try {
        // If a page finishes with no dialog showing, nothing happens; setting the field back to
        // null lets the next onPageStarted create a fresh dialog.
        if (loadingDialog != null) {
          loadingDialog.cancel();
          loadingDialog = null;
        }
      } catch (Exception e) {

      }
    }

    @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
      try {
        // Pages that start while a dialog is already showing, such as redirects, reuse it instead
        // of stacking a second one.
        if (loadingDialog == null) {
          loadingDialog = new ProgressDialog(TakeAction.this);
          loadingDialog.setMessage("Please wait...");
          loadingDialog.show();
        }
      } catch (Exception e) {

      }
      super.onPageStarted(view, url, favicon);
    }

    @Override public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
      // Stored so the dialog's Cancel button can reach the handler.
      sslHandler = handler;
      // The load is cancelled at once, so the page never appears over a bad certificate; the
      // dialog only explains why.
      handler.cancel();
      String message = "Certificate error.";
      // The primary error chooses the text, and any other code keeps the generic one. For an
      // expired certificate the final message is "The certificate has expired. The page cannot be
      // loaded."
      switch (error.getPrimaryError()) {
        case SslError.SSL_UNTRUSTED:
          message = "The certificate authority is not trusted.";
          break;
        case SslError.SSL_EXPIRED:
          message = "The certificate has expired.";
          break;
        case SslError.SSL_IDMISMATCH:
          message = "The certificate Hostname mismatch.";
          break;
        case SslError.SSL_NOTYETVALID:
          message = "The certificate is not yet valid.";
          break;
      }
      message += " The page cannot be loaded.";

      sslErrorDialog.setMessage(message);
      sslErrorDialog.setTitle("SSL Certificate Error");
      // Dismissing before showing lets a later error show the dialog again with the new text.
      if (sslErrorDialog != null && sslErrorDialog.isShowing()) {
        sslErrorDialog.dismiss();
      }
      sslErrorDialog.show();
    }

    /**
     * tel: and mailto: links go to a dialer or mail chooser. Every other URL is loaded into this
     * same WebView, and returning true stops the WebView from loading it a second time.
     */
    @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
      if (url.startsWith("tel:")) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        startActivity(Intent.createChooser(intent, getString(R.string.chooseCallClient)));
        return true;
      } else if (url.startsWith("mailto:")) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
        startActivity(Intent.createChooser(intent, getString(R.string.chooseEmailClient)));
        return true;
      }

      view.loadUrl(url);

      return true;
    }
  }

  private class JsAlertChromeClient extends WebChromeClient {

    @Override public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
      // The dialog has no buttons and the result is confirmed straight away, so page scripts
      // continue without waiting for the user.
      new AlertDialog.Builder(view.getContext()).setMessage(message).setCancelable(true).show();
      result.confirm();
      return true;
    }
  }

  /**
   * Reuses the navigation_share view. The broadcast receiver calls this in share mode as well,
   * where it replaces the share drawable and listener with the profile ones.
   */
  public void updateProfileIcon() {
    if (loginHelper.isLoggedIn()) {

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        shareIcon.setImageDrawable(getResources().getDrawable(R.drawable.profile_logged, getApplicationContext().getTheme()));
      } else {
        shareIcon.setImageDrawable(getResources().getDrawable(R.drawable.profile_logged));
      }

      shareIcon.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Intent intent = new Intent(TakeAction.this, UpdatePreferences.class);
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
          Intent intent = new Intent(TakeAction.this, LogInActivity.class);
          startActivity(intent);
        }
      });
    }
  }

  /**
   * Initialised when the activity object is created, so it exists before onCreate registers it.
   */
  private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      // Extract data included in the Intent
      String message = intent.getStringExtra("message");
      Log.d("receiver", "Got message: " + message);
      updateProfileIcon();
    }
  };
}
