/*
 * Links the bound fields of AirQualityCenter to views in the inflated layout, looking each one up
 * by id. The constructor fills the fields in one pass; unbind leaves them set.
 */
package com.fenlarix.app.android.main_ui;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlarix.app.android.ui.R;

public class AirQualityCenter_ViewBinding implements Unbinder {
  /**
   * Each lookup is required: ButterKnife's findRequiredViewAsType throws if the id is missing from
   * the layout or the view is of another type, naming the field in the message.
   */
  public AirQualityCenter_ViewBinding(AirQualityCenter target, View source) {
    target.expandableListView = Utils.findRequiredViewAsType(source, R.id.expandableList, "field 'expandableListView'", ExpandableListView.class);
    target.lnr_baner = Utils.findRequiredViewAsType(source, R.id.lnr_baner, "field 'lnr_baner'", RelativeLayout.class);
    target.navigation_back = Utils.findRequiredViewAsType(source, R.id.navigation_back, "field 'navigation_back'", ImageView.class);
    target.lnr_baner_change = Utils.findRequiredViewAsType(source, R.id.lnr_baner_change, "field 'lnr_baner_change'", LinearLayout.class);
    target.linear_register = Utils.findRequiredViewAsType(source, R.id.linear_register, "field 'linear_register'", LinearLayout.class);
    target.no_content_found = Utils.findRequiredViewAsType(source, R.id.no_content_found, "field 'no_content_found'", TextView.class);
    target.navigation_share = Utils.findRequiredViewAsType(source, R.id.navigation_share, "field 'navigation_share'", ImageView.class);
  }

  @Override
  public void unbind() {
  }

}
