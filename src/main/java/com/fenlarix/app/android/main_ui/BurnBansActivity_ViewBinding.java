/*
 * Connects BurnBansActivity's seven view fields to views found by id under the given root.
 * findRequiredViewAsType throws when a view is missing or of the wrong type, naming the field in
 * its message, so a layout without any of these ids fails at bind time.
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

public class BurnBansActivity_ViewBinding implements Unbinder {
    public BurnBansActivity_ViewBinding(BurnBansActivity target, View view) {
        target.expandableListView = Utils.findRequiredViewAsType(view, R.id.expandableList, "field 'expandableListView'", ExpandableListView.class);
        target.lnr_baner = Utils.findRequiredViewAsType(view, R.id.lnr_baner, "field 'lnr_baner'", RelativeLayout.class);
        target.navigation_back = Utils.findRequiredViewAsType(view, R.id.navigation_back, "field 'navigation_back'", ImageView.class);
        target.lnr_baner_change = Utils.findRequiredViewAsType(view, R.id.lnr_baner_change, "field 'lnr_baner_change'", LinearLayout.class);
        target.linear_register = Utils.findRequiredViewAsType(view, R.id.linear_register, "field 'linear_register'", LinearLayout.class);
        target.no_content_found = Utils.findRequiredViewAsType(view, R.id.no_content_found, "field 'no_content_found'", TextView.class);
        target.navigation_share = Utils.findRequiredViewAsType(view, R.id.navigation_share, "field 'navigation_share'", ImageView.class);
    }

    /**
     * Does nothing, so the activity keeps its view references after unbind.
     */
    @Override
    public void unbind() {
    }
}
