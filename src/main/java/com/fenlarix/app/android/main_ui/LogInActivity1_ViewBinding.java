/*
 * Connects LogInActivity1's layout to its fields and click handlers. Three views are looked up by
 * id and cast to the field types. The login_email1 and parent_login1_back buttons pass their
 * clicks to the activity methods with the same names. If an id is missing or has the wrong type,
 * Utils throws an error that names the quoted field or method, so the layout must contain every id
 * used here.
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

public class LogInActivity1_ViewBinding implements Unbinder {
  public LogInActivity1_ViewBinding(final LogInActivity1 target, View source) {
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.parent_login1, "field 'relativeLayout'", RelativeLayout.class);
    target.email_address1 = Utils.findRequiredViewAsType(source, R.id.email_address1, "field 'email_address1'", EditText.class);
    target.email_address1_under = Utils.findRequiredViewAsType(source, R.id.email_address1_under, "field 'email_address1_under'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.login_email1, "method 'login_email1'");
    // DebouncingOnClickListener ignores a repeat click that arrives before the first one is
    // handled, so a quick double tap sends only one email check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.login_email1();
      }
    });
    view = Utils.findRequiredView(source, R.id.parent_login1_back, "method 'parent_login1_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.parent_login1_back();
      }
    });
  }

  /**
   * No teardown is done: the fields and listeners stay in place for the life of the activity.
   */
  @Override
  public void unbind() {
  }
}
