/*
 * Connects each ButterKnife-annotated field of the area selection screen to its layout view and
 * wires the Continue button's click to continue_area. The constructor must run after the content
 * view is set and before any of those fields are used, which the screen's onCreate ensures by
 * calling ButterKnife.bind right after setContentView.
 */
package com.fenlarix.app.android.main_ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlarix.app.android.ui.R;

public class AreaSelection_ViewBinding implements Unbinder {

    /**
     * Writes straight into target's fields, so those fields must stay non-private.
     * Utils.findRequiredViewAsType throws IllegalStateException when an id is absent or the view
     * has another type, which makes a layout mismatch fail at bind time.
     */
    public AreaSelection_ViewBinding(final AreaSelection target, View source) {
        super();
        target.parent_area_selection  = Utils.findRequiredViewAsType(source, R.id.parent_area_selection , "field 'parent_area_selection'", RelativeLayout.class);


        target.area_boarder = Utils.findRequiredViewAsType(source, R.id.area_boarder, "field 'area_boarder'", LinearLayout.class);
        target.country_1_check = Utils.findRequiredViewAsType(source, R.id.country_1_check, "field 'country_1_check'", CheckBox.class);
        target.country_2_check = Utils.findRequiredViewAsType(source, R.id.country_2_check, "field 'country_2_check'", CheckBox.class);
        target.country_3_check = Utils.findRequiredViewAsType(source, R.id.country_3_check, "field 'country_3_check'", CheckBox.class);

        target.country_1_item1 = Utils.findRequiredViewAsType(source, R.id.country_1_item1, "field 'country_1_item1'", CheckBox.class);
        target.country_2_item1 = Utils.findRequiredViewAsType(source, R.id.country_2_item1, "field 'country_2_item1'", CheckBox.class);
        target.country_2_item2 = Utils.findRequiredViewAsType(source, R.id.country_2_item2, "field 'country_2_item2'", CheckBox.class);
        target.country_2_item3 = Utils.findRequiredViewAsType(source, R.id.country_2_item3, "field 'country_2_item3'", CheckBox.class);
        target.country_3_item1 = Utils.findRequiredViewAsType(source, R.id.country_3_item1, "field 'country_3_item1'", CheckBox.class);
        target.country_3_item2 = Utils.findRequiredViewAsType(source, R.id.country_3_item2, "field 'country_3_item2'", CheckBox.class);
        target.country_3_item3 = Utils.findRequiredViewAsType(source, R.id.country_3_item3, "field 'country_3_item3'", CheckBox.class);

        target.mobilestation3 = Utils.findRequiredViewAsType(source, R.id.mobilestation3, "field 'mobilestation3'", CheckBox.class);
        target.mobilestation2 = Utils.findRequiredViewAsType(source, R.id.mobilestation2, "field 'mobilestation2'", CheckBox.class);
        target.mobilestation1 = Utils.findRequiredViewAsType(source, R.id.mobilestation1, "field 'mobilestation1'", CheckBox.class);

        View continue_area;
        // The view is looked up and cast in two steps because the uncast View is also needed to
        // attach the click listener.
        continue_area = Utils.findRequiredView(source, R.id.continue_area, "field 'continue_area' and method 'continue_area'");
        target.continue_area = Utils.castView(continue_area, R.id.continue_area, "field 'continue_area'", Button.class);
        // ButterKnife's debouncing listener drops clicks that arrive before the previous one is
        // handled, so a double tap triggers continue_area only once.
        continue_area.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.continue_area();
            }
        });

        target.atleast_one_area = Utils.findRequiredViewAsType(source, R.id.atleast_one_area, "field 'atleast_one_area'", TextView.class);
    }

    @Override
    public void unbind() {

    }
}
