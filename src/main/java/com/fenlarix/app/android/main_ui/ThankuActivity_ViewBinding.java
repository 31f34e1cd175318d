/*
 * Connects ThankuActivity's views for ButterKnife. It stores the layout's RelativeLayout in
 * relativeLayout and routes taps on the return_to_sign_btn view to return_to_sign_btn. The
 * required-view lookups throw if either id is absent from the inflated layout.
 */
package com.fenlarix.app.android.main_ui;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlarix.app.android.ui.R;

public class ThankuActivity_ViewBinding implements Unbinder {
  public ThankuActivity_ViewBinding(final ThankuActivity target, View source) {
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.returnt_to_parent, "field 'relativeLayout'", RelativeLayout.class);
    Utils.findRequiredView(source, R.id.return_to_sign_btn, "method 'return_to_sign_btn'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.return_to_sign_btn();
      }
    });
  }

  /**
   * Nothing is released here; the field and the listener stay attached after unbind.
   */
  @Override
  public void unbind() {
  }
}
