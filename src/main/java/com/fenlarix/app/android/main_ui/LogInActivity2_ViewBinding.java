/*
 * Connects LogInActivity2's layout to its fields and buttons. The R.id.password2 view fills
 * email_password2, and the login_email2 and parent_login2_back buttons pass their clicks to the
 * activity methods with those names. If an id is missing or has the wrong type, Utils throws an
 * error naming the quoted field or method.
 */
package com.fenlarix.app.android.main_ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlarix.app.android.ui.R;

public class LogInActivity2_ViewBinding implements Unbinder {
  public LogInActivity2_ViewBinding(final LogInActivity2 target, View source) {
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.parent_login2, "field 'relativeLayout'", RelativeLayout.class);
    target.email_password2 = Utils.findRequiredViewAsType(source, R.id.password2, "field 'email_password2'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.login_email2, "method 'login_email2'");
    // Debouncing drops a repeat click that arrives before the first is handled, so a double tap
    // does not send two login requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.login_email2();
      }
    });
    view = Utils.findRequiredView(source, R.id.parent_login2_back, "method 'parent_login2_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.parent_login2_back();
      }
    });
  }

  /**
   * Nothing is released; the bindings last as long as the activity.
   */
  @Override
  public void unbind() {
  }
}
