/*
 * Connects UpdateEmailPassword's views for ButterKnife. It fills the four view fields that
 * onCreate uses right after ButterKnife.bind, and routes the back and confirm buttons to
 * update_pass_back and confirm_password_btn. Each lookup is required, so a layout missing any of
 * these ids throws while binding, before onCreate reaches the views.
 */
package com.fenlarix.app.android.main_ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlarix.app.android.ui.R;

public class UpdateEmailPassword_ViewBinding implements Unbinder {
  public UpdateEmailPassword_ViewBinding(final UpdateEmailPassword target, View source) {
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.update_confirm_pass, "field 'relativeLayout'", RelativeLayout.class);
    target.new_fielsd = Utils.findRequiredViewAsType(source, R.id.new_fielsd, "field 'new_fielsd'", EditText.class);
    target.confirm_password_bottom_text11 = Utils.findRequiredViewAsType(source, R.id.confirm_password_bottom_text11, "field 'confirm_password_bottom_text11'", TextView.class);
    target.textView_update = Utils.findRequiredViewAsType(source, R.id.textView_update, "field 'textView_update'", TextView.class);
    // The debouncing listener drops a repeat tap that arrives before the previous click is
    // handled, so one press starts one navigation.
    Utils.findRequiredView(source, R.id.update_pass_back, "method 'update_pass_back'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.update_pass_back();
      }
    });
    // Confirm taps run the mode-specific validation in confirm_password_btn.
    Utils.findRequiredView(source, R.id.confirm_password_btn, "method 'confirm_password_btn'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm_password_btn();
      }
    });
  }

  /**
   * Nothing is cleared here; the fields and listeners stay set after unbind.
   */
  @Override
  public void unbind() {
  }
}
