/*
 * Assigns TalkingPointsActivity's img_back, share_icon and webView from the root view by id;
 * ButterKnife.bind(activity) constructs this class. findRequiredViewAsType throws if a view is
 * missing or has the wrong type, and the field names in its message identify which one.
 */
package com.fenlarix.app.android.main_ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlarix.app.android.ui.R;

public class TalkingPointsActivity_ViewBinding implements Unbinder {
  public TalkingPointsActivity_ViewBinding(TalkingPointsActivity target, View source) {
    target.img_back = Utils.findRequiredViewAsType(source, R.id.navigation_back, "field 'img_back'", ImageView.class);
    target.share_icon = Utils.findRequiredViewAsType(source, R.id.navigation_share, "field 'share_icon'", ImageView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview_talkingpoints, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
  }
}
