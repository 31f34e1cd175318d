/*
 * Wires RecoverPasswordActivity's views and click handlers in the ButterKnife style. Two fields
 * are looked up by id with a required type, and three buttons get debouncing listeners that call
 * the matching methods on the activity. If a required view is missing, the lookup throws while the
 * activity is being bound. unbind leaves the listeners and fields as they are.
 */
package com.fenlarix.app.android.main_ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlarix.app.android.ui.R;

public class RecoverPasswordActivity_ViewBinding implements Unbinder {
  public RecoverPasswordActivity_ViewBinding(final RecoverPasswordActivity target, View source) {
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.recover_pass_parent, "field 'relativeLayout'", RelativeLayout.class);
    target.recover_email = Utils.findRequiredViewAsType(source, R.id.recover_email, "field 'recover_email'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.recover_password_btn, "method 'recover_password_btn'");
    // DebouncingOnClickListener filters repeated clicks that arrive in quick succession, so a
    // double tap does not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recover_password_btn();
      }
    });
    view = Utils.findRequiredView(source, R.id.recover_pass_back, "method 'recover_pass_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recover_pass_back();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_to_login, "method 'back_to_login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back_to_login();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
