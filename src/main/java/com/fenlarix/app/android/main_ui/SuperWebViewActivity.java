/*
 * Shows web content in a WebView, configured entirely by intent extras. A "data" extra is rendered
 * directly as HTML. Otherwise the "type" extra chooses a link kind and a display mode: link kind 4
 * first sends the "linkorservice" URL as a service request and takes the target from the JSON
 * reply in onResponse, while other kinds open that URL at once. openTarget then either renders the
 * target as HTML (display mode 6) or loads it as a URL, sending PDFs through an embedded online
 * viewer. WebClient manages a progress dialog across page loads, an SSL error prompt and
 * tel:/mailto: links.
 */
package com.fenlarix.app.android.main_ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import app.net.request.ResponseListener;
import app.net.request.ServiceRequestTask;

import com.fenlarix.app.android.ui.R;

import org.json.JSONObject;

public class SuperWebViewActivity extends Activity implements ResponseListener {
  // Declare Variables
  private WebView webView;
  private String currentUrl;
  /**
   * Created when a page starts and cleared when it finishes, so at most one progress dialog exists
   * across several page starts.
   */
  private ProgressDialog loadingDialog;
  private TextView noContentView;
  private Bundle arguments;
  /**
   * Holds the handler from the latest SSL error; the dialog's Cancel button cancels it and closes
   * the activity.
   */
  private SslErrorHandler pendingSslHandler;
  private AlertDialog sslErrorDialog;

  @Override
  @SuppressLint("SetJavaScriptEnabled")
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.webview_layout);

    // Callers must start this activity with extras, because the containsKey calls below use them
    // directly.
    this.arguments = getIntent().getExtras();

    this.webView = (WebView) findViewById(R.id.webview);
    this.webView.setWebViewClient(new WebClient());
    this.webView.setWebChromeClient(new ChromeClient());

    this.noContentView = (TextView) findViewById(R.id.no_content);
    ImageView navigationShare = (ImageView) findViewById(R.id.navigation_share);
    navigationShare.setVisibility(View.INVISIBLE);

    setupHeader();

    if (this.arguments.containsKey("data")) {
      // Inline HTML skips configureWebSettings, so JavaScript stays at the WebView default of off
      // and zoom is not set up.
      loadHtml("" + this.arguments.getString("data"));
    } else {
      configureWebSettings();
      loadContent();
    }

    // The SSL prompt is built once, with only a Cancel button, and is not cancelable, so the user
    // leaves it only by cancelling the pending load.
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setCancelable(false);
    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (pendingSslHandler != null) {
          pendingSslHandler.cancel();
          finish();
        }
      }
    });

    this.sslErrorDialog = builder.create();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    if (this.webView != null) {
      this.webView.getSettings().setBuiltInZoomControls(false);
      this.webView.destroy();
      this.webView = null;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (this.webView != null) {
      this.webView.onPause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (this.webView != null) {
      this.webView.onResume();
    }
  }

  @SuppressLint("SetJavaScriptEnabled")
  private void configureWebSettings() {
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    if (isZoomEnabled()) {
      // Zoom is on unless enable_zoom is passed as false; wide viewport plus overview mode fit the
      // page to the screen width.
      webSettings.setUseWideViewPort(true);
      webSettings.setLoadWithOverviewMode(true);
      webSettings.setBuiltInZoomControls(true);
    }
  }

  private void setupHeader() {
    TextView subTitle = (TextView) this.findViewById(R.id.tv_webviewHeader);
    subTitle.setText(getSubtitle());

    // A hideTitle of true removes the header text from the layout with GONE.
    if (isTitleHidden()) {
      subTitle.setVisibility(View.GONE);
    }

    ImageView backButton = (ImageView) findViewById(R.id.navigation_back);
    backButton.setVisibility(View.VISIBLE);
    backButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View arg0) {
        if (webView != null) {
          webView.getSettings().setBuiltInZoomControls(false);
          webView.destroy();
          webView = null;
        }
        finish();
      }
    });
  }

  private int getDisplayMode() {
    // Maps type to a display mode. Types 0 and 2 give 7, types 1 and 3 give 6, and any other or
    // missing type gives -1. Only 6 is tested, in openTarget, where it renders the target as HTML.
    if (!arguments.containsKey("type")) {
      return -1;
    }
    switch (arguments.getInt("type")) {
      case 0: {
        return 7;
      }
      case 1: {
        return 6;
      }
      case 2: {
        return 7;
      }
      case 3: {
        return 6;
      }
      default: {
        return -1;
      }
    }
  }

  private int getLinkKind() {
    // Maps type to a link kind: 0 and 1 give 4, 2 and 3 give 5, anything else gives -1, and
    // loadContent only tells 4 apart from the rest. For example, type 1 gives kind 4 and mode 6,
    // so the result from the service reply is rendered as HTML.
    if (!arguments.containsKey("type")) {
      return -1;
    }
    switch (arguments.getInt("type")) {
      case 0: {
        return 4;
      }
      case 1: {
        return 4;
      }
      case 2: {
        return 5;
      }
      case 3: {
        return 5;
      }
      default: {
        return -1;
      }
    }
  }

  private String getSubtitle() {
    if (arguments != null) {
      if (!arguments.containsKey("subtitle")) {
        return "Sub Title Not Specified";
      }
      // The subtitle may be passed as a string resource id or as literal text; the instanceof
      // check decides which.
      if (arguments.get("subtitle") instanceof Integer) {
        int subtitleResourceId = arguments.getInt("subtitle");
        return getResources().getString(subtitleResourceId);
      }
      return arguments.getString("subtitle");
    }
    return "";
  }

  private String getTargetUrl() {
    if (!arguments.containsKey("linkorservice")) {
      return null;
    }

    String url = arguments.getString("linkorservice");

    // The link itself is normalized, so with link kind 4 the service request also goes to an https
    // URL when the extra had no scheme.
    return normalizeUrl(url);
  }

  private String normalizeUrl(String url) {
    Uri source = Uri.parse(url);
    System.out.println(url);
    if (!source.isAbsolute()) {
      System.out.println("https://" + url);
      url = "https://" + url;
    }
    return url;
  }

  private void loadHtml(String html) {
    this.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
  }

  private void showNoContent() {
    noContentView.setVisibility(View.VISIBLE);
    webView.setVisibility(View.GONE);
  }

  private void openTarget(String targetUrl) {
    // A null or empty target replaces the WebView with the no-content text.
    if (targetUrl == null || targetUrl.length() < 1) {
      showNoContent();
      return;
    }

    if (getDisplayMode() == 6) {
      loadHtml(targetUrl);
    } else {
      // Normalized again because targets from the service reply have not been normalized yet; for
      // a URL from getTargetUrl this changes nothing.
      String normalizeUrl = normalizeUrl(targetUrl);
      loadDocument(normalizeUrl);
    }
  }

  private void loadDocument(String targetUrl) {

    String extension = MimeTypeMap.getFileExtensionFromUrl(targetUrl);
    System.out.println("Type : "+extension);
    // Only URLs ending in .pdf go to the embedded viewer. "page.aspx?file=doc.pdf" ends in .pdf,
    // but MimeTypeMap drops the query and reports aspx, so it is loaded directly.
    if (targetUrl.endsWith(".pdf")) {
      if(!extension.equals("aspx")){
        String url = "https://docs.google.com/gview?embedded=true&url=" + targetUrl;
        webView.loadUrl(url);
      }else{
        webView.loadUrl(targetUrl);
      }

    } else {
      webView.loadUrl(targetUrl);
    }
  }

  @Override
  public void onResponse(String result) {
    // Any exception here, such as a null or non-JSON reply or a missing result key, leads to
    // showNoContent.
    try {
      JSONObject json = new JSONObject(result);
      // A "message" key means the service sent text instead of a link; it is shown in a dialog
      // whose OK button closes the activity.
      if (json.has("message")) {
        String message = json.getString("message");
        showPasswordDialog(message);
      } else {
        String targetUrl = json.getString("result");
        openTarget(targetUrl);
      }
    } catch (Exception e) {
      // WE have no content
      showNoContent();
    }
  }

  private void loadContent() {
    int linkKind = getLinkKind();
    if (linkKind == 4) {
      // The task is created only to start the request; its reply arrives in onResponse.
      @SuppressWarnings("unused") ServiceRequestTask task = new ServiceRequestTask(this, this, getTargetUrl());
    } else {
      String targetUrl = getTargetUrl();
      openTarget(targetUrl);
    }
  }

  private boolean isZoomEnabled() {
    if (!arguments.containsKey("enable_zoom")) {
      return true;
    } else {
      return arguments.getBoolean("enable_zoom");
    }
  }

  private boolean isTitleHidden() {
    if (!arguments.containsKey("hideTitle")) {
      return false;
    } else {
      return arguments.getBoolean("hideTitle");
    }
  }

  private class ChromeClient extends WebChromeClient {

    @SuppressLint("NewApi")
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
      // JavaScript alerts become native dialogs, and confirming right away lets the page script
      // continue without waiting for the user.
      new AlertDialog.Builder(view.getContext()).setMessage(message).setCancelable(true).show();
      result.confirm();
      return true;
    }
  }

  private class WebClient extends WebViewClient {
    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // Close ProgressDialog
      try {
        if (loadingDialog != null) {
          loadingDialog.cancel();
          loadingDialog = null;
        }
      } catch (Exception ex) {
      }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      // Start ProgressDialog
      try {
        if (loadingDialog == null) {
          loadingDialog = new ProgressDialog(SuperWebViewActivity.this);
          loadingDialog.setMessage("Please wait...");
          loadingDialog.show();
        }
      } catch (Exception ex) {
      }
      super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      Log.d("URL IN ON onReceiveor  ", error.getUrl());
      // The handler is kept so the dialog's Cancel button can reject the connection; the load
      // stays pending until then.
      pendingSslHandler = handler;
      String message = "";
      switch (error.getPrimaryError()) {
        case SslError.SSL_NOTYETVALID:
          message = "The certificate is not yet valid.";
          break;
        case SslError.SSL_EXPIRED:
          message = "The certificate has expired.";
          break;
        case SslError.SSL_IDMISMATCH:
          message = "The certificate Hostname mismatch.";
          break;
        case SslError.SSL_UNTRUSTED:
          message = "The certificate authority is not trusted.";
          break;
        default:
          message = "Certificate error.";
      }
      message += " The page cannot be loaded securely.";
      sslErrorDialog.setMessage(message);
      sslErrorDialog.setTitle("SSL Certificate Error");
      // A prompt still showing from an earlier error is dismissed and shown again with the new
      // message.
      if (sslErrorDialog != null && sslErrorDialog.isShowing()) {
        sslErrorDialog.dismiss();
      }
      sslErrorDialog.show();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String Url) {
      // tel: and mailto: links open a chooser of dialer or mail apps and return true, so the
      // WebView itself does not load them.
      if (Url.startsWith("tel:")) {
        // tel: when clicked from webview
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(Url));
        String chooserTitle = getString(R.string.chooseCallClient);
        Intent chooserIntent = Intent.createChooser(intent, chooserTitle);
        SuperWebViewActivity.this.startActivity(chooserIntent);
        return true;
      }
      if (Url.startsWith("mailto:")) {
        // mailto: when clicked from webview so it opens up
        // default email app with this email selected in To list
        Uri target = Uri.parse(Url);
        Intent intent = new Intent(Intent.ACTION_SENDTO, target);
        String chooserTitle = getString(R.string.chooseEmailClient);
        Intent chooserIntent = Intent.createChooser(intent, chooserTitle);
        SuperWebViewActivity.this.startActivity(chooserIntent);
        return true;
      }
      webView.loadUrl(Url);
      return false;
    }
  }

  private void showPasswordDialog(String password) {
    final Dialog dialog = new Dialog(SuperWebViewActivity.this);
    dialog.setContentView(R.layout.alert_password);
    TextView title = (TextView) dialog.findViewById(R.id.alert_title);
    // Reads the title from MenuScreen's static appSettings, which must be set before this dialog
    // opens.
    title.setText(MenuScreen.appSettings.getAlertTitle());
    TextView passwordSubTite = (TextView) dialog.findViewById(R.id.tv_passwordSubTitle);
    passwordSubTite.setText(password);
    dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.show();

    TextView ok = (TextView) dialog.findViewById(R.id.tv_passwordOk);
    ok.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        dialog.dismiss();
        // OK closes both the dialog and this activity.
        SuperWebViewActivity.this.finish();
      }
    });
  }

}
