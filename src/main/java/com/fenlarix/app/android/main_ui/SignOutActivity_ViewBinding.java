/*
 * Wires SignOutActivity to its inflated layout. The constructor puts the parent layout into the
 * activity's relativeLayout field and adds debounced click listeners that call do_signout and
 * return_to_account_btn_1 on the activity. It keeps no references, so unbind has nothing to
 * release.
 */
package com.fenlarix.app.android.main_ui;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlarix.app.android.ui.R;

public class SignOutActivity_ViewBinding implements Unbinder {
  public SignOutActivity_ViewBinding(final SignOutActivity target, View source) {
    // The lookup fails at bind time if the layout lacks parent_signout_account or that view is not
    // a RelativeLayout.
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.parent_signout_account, "field 'relativeLayout'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.do_signout, "method 'do_signout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.do_signout();
      }
    });
    view = Utils.findRequiredView(source, R.id.return_to_account_btn_1, "method 'return_to_account_btn_1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.return_to_account_btn_1();
      }
    });
  }

  @Override
  public void unbind() {
    // this binding keeps no references to release
  }
}
