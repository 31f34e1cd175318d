/*
 * Looks up each required view of the preferences layout by id, assigns it to the matching
 * UpdatePreferences field, and wires five clickable views to the target's handler methods.
 * Utils.findRequiredView and castView throw an IllegalStateException when a view is missing or of
 * the wrong type, and the description string names the field in that message. Clicks go through
 * ButterKnife's DebouncingOnClickListener, so a burst of taps across any of these views reaches
 * only one handler call. unbind does nothing, so the target keeps its view references and
 * listeners after unbinding.
 */
package com.fenlarix.app.android.main_ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlarix.app.android.ui.R;

/**
 * Binds the views and click handlers of the preferences screen
 * on the controller
 */
public class UpdatePreferences_ViewBinding implements Unbinder {
    /**
     * Create view bindings
     * @param target target controller
     * @param source view
     */
    public UpdatePreferences_ViewBinding(final UpdatePreferences target, View source) {
        target.parent_area_selection11 = Utils.findRequiredViewAsType(source, R.id.parent_area_selection11, "field 'parent_area_selection11'", RelativeLayout.class);
        // Most layout ids carry a "_1" suffix that the field names lack, and the pairing is fixed
        // only here, so renaming an id in the layout means editing the matching line.
        target.country_1_check = Utils.findRequiredViewAsType(source, R.id.country_1_check_1, "field 'country_1_check'", CheckBox.class);
        target.country_2_check = Utils.findRequiredViewAsType(source, R.id.country_2_check_1, "field 'country_2_check'", CheckBox.class);
        target.country_3_check = Utils.findRequiredViewAsType(source, R.id.country_3_check_1, "field 'country_3_check'", CheckBox.class);
        target.country_1_item1 = Utils.findRequiredViewAsType(source, R.id.country_1_item1_1, "field 'country_1_item1'", CheckBox.class);
        target.country_2_item1 = Utils.findRequiredViewAsType(source, R.id.country_2_item1_1, "field 'country_2_item1'", CheckBox.class);
        target.country_2_item2 = Utils.findRequiredViewAsType(source, R.id.country_2_item2_1, "field 'country_2_item2'", CheckBox.class);
        target.country_2_item3 = Utils.findRequiredViewAsType(source, R.id.country_2_item3_1, "field 'country_2_item3'", CheckBox.class);
        target.country_3_item1 = Utils.findRequiredViewAsType(source, R.id.country_3_item1_1, "field 'country_3_item1'", CheckBox.class);
        target.country_3_item2 = Utils.findRequiredViewAsType(source, R.id.country_3_item2_1, "field 'country_3_item2'", CheckBox.class);
        target.country_3_item3 = Utils.findRequiredViewAsType(source, R.id.country_3_item3_1, "field 'country_3_item3'", CheckBox.class);
        // The mobilestation fields are bound in reverse order; each lookup is independent, so the
        // order has no effect.
        target.mobilestation3 = Utils.findRequiredViewAsType(source, R.id.mobilestation3, "field 'mobilestation3'", CheckBox.class);
        target.mobilestation2 = Utils.findRequiredViewAsType(source, R.id.mobilestation2, "field 'mobilestation2'", CheckBox.class);
        target.mobilestation1 = Utils.findRequiredViewAsType(source, R.id.mobilestation1, "field 'mobilestation1'", CheckBox.class);
        target.atleast_one_area = Utils.findRequiredViewAsType(source, R.id.atleast_one_area_1, "field 'atleast_one_area'", TextView.class);
        target.area_boarder = Utils.findRequiredViewAsType(source, R.id.area_boarder_1, "field 'area_boarder'", LinearLayout.class);
        target.update_email = Utils.findRequiredViewAsType(source, R.id.update_email, "field 'update_email'", EditText.class);
        // Keeps the uncast view so the same instance can be both stored in the field and given the
        // click listener.
        View existing_view;
        target.update_email_buttom = Utils.castView(existing_view = Utils.findRequiredView(source, R.id.update_email_buttom, "field 'update_email_buttom' and method 'update_email_buttom'"), R.id.update_email_buttom, "field 'update_email_buttom'", Button.class);
        // The debouncing listener ignores further clicks until the next frame, so a double tap
        // calls update_email_buttom once.
        existing_view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.update_email_buttom();
            }
        });
        target.update_password = Utils.findRequiredViewAsType(source, R.id.update_password, "field 'update_password'", EditText.class);
        // A separate local per button keeps each listener attached to its own view.
        View existing_view1;
        target.update_password_buttom = Utils.castView(existing_view1 = Utils.findRequiredView(source, R.id.update_password_buttom, "field 'update_password_buttom' and method 'update_password_buttom'"), R.id.update_password_buttom, "field 'update_password_buttom'", Button.class);
        existing_view1.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.update_password_buttom();
            }
        });
        // The preferences button is bound like the email and password buttons, as both a field and
        // a click handler.
        View existing_view2;
        target.update_preferences_btn = Utils.castView(existing_view2 = Utils.findRequiredView(source, R.id.update_preferences_btn, "field 'update_preferences_btn' and method 'update_preferences_btn'"), R.id.update_preferences_btn, "field 'update_preferences_btn'", Button.class);
        existing_view2.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.update_preferences_btn();
            }
        });
        // Sign-out and cancel are bound only as click handlers; the target has no fields for these
        // views.
        Utils.findRequiredView(source, R.id.sign_out_option, "method 'sign_out_option'").setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.sign_out_option();
            }
        });
        Utils.findRequiredView(source, R.id.cancel_preferences, "method 'cancel_preferences'").setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.cancel_preferences();
            }
        });
    }

    /**
     * Nothing is cleared here, so the target's fields still point at views after unbinding.
     */
    @Override
    public void unbind() {
    }
}
