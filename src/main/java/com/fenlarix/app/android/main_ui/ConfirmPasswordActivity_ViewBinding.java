/*
 * Binds ConfirmPasswordActivity's layout, password field and error text, and attaches a
 * DebouncingOnClickListener to each of three buttons that calls the matching activity method. Any
 * missing view or wrong type makes findRequiredViewAsType or findRequiredView throw at bind time,
 * naming the field or method in its message. Debouncing ignores repeat clicks until the current
 * one has been handled.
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

public class ConfirmPasswordActivity_ViewBinding implements Unbinder {
    public ConfirmPasswordActivity_ViewBinding(final ConfirmPasswordActivity target, View source) {
        target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.parent_confirm_pass, "field 'relativeLayout'", RelativeLayout.class);
        target.confirm_password = Utils.findRequiredViewAsType(source, R.id.confirm_password, "field 'confirm_password'", EditText.class);
        target.confirm_password_bottom_text = Utils.findRequiredViewAsType(source, R.id.confirm_password_bottom_text, "field 'confirm_password_bottom_text'", TextView.class);
        // The button's id is recover_password_btn1 while the method is recover_password_btn, so
        // the layout must use that id.
        Utils.findRequiredView(source, R.id.recover_password_btn1, "method 'recover_password_btn'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.recover_password_btn();
            }
        });
        Utils.findRequiredView(source, R.id.confirm_pass_back, "method 'confirm_pass_back'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirm_pass_back();
            }
        });
        Utils.findRequiredView(source, R.id.confirm_password_btn, "method 'confirm_password_btn'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirm_password_btn();
            }
        });
    }

    /**
     * Does nothing, so the bound references and click listeners stay in place.
     */
    @Override
    public void unbind() {
    }
}
