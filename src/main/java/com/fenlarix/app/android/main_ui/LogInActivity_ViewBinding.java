/*
 * Connects LogInActivity's background layout and three buttons. skip_butto, login_facebook and
 * login_email each pass their clicks to the LogInActivity method with the same name. A missing or
 * mistyped id makes Utils throw an error naming the quoted field or method.
 */
package com.fenlarix.app.android.main_ui;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlarix.app.android.ui.R;

public class LogInActivity_ViewBinding implements Unbinder {
  public LogInActivity_ViewBinding(final LogInActivity target, View source) {
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.parent_login, "field 'relativeLayout'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.skip_butto, "method 'skip_butto'");
    // Debouncing ignores a repeat click that arrives before the first is handled, so each button
    // runs its handler only once per quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.skip_butto();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_facebook, "method 'login_facebook'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.login_facebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_email, "method 'login_email'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.login_email();
      }
    });
  }

  /**
   * No teardown is done; the field and listeners stay attached.
   */
  @Override
  public void unbind() {
  }
}
