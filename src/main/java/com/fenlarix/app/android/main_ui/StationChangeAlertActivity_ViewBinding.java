/*
 * Fills StationChangeAlertActivity's relativeLayout, textView and return_to_account_btn_1 fields
 * from the inflated view, and sends debounced clicks on that button to the activity's method of
 * the same name. It keeps no references, so unbind releases nothing.
 */
package com.fenlarix.app.android.main_ui;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlarix.app.android.ui.R;

public class StationChangeAlertActivity_ViewBinding implements Unbinder {
  public StationChangeAlertActivity_ViewBinding(final StationChangeAlertActivity target, View source) {
    // This reuses the parent_signout_account id, so update_station_activity must define a view
    // with that id.
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.parent_signout_account, "field 'relativeLayout'", RelativeLayout.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    View view;
    // One lookup serves both the field, whose castView requires a Button, and the click listener.
    view = Utils.findRequiredView(source, R.id.return_to_account_btn_1, "field 'return_to_account_btn_1' and method 'return_to_account_btn_1'");
    target.return_to_account_btn_1 = Utils.castView(view, R.id.return_to_account_btn_1, "field 'return_to_account_btn_1'", Button.class);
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
