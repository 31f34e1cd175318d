/*
 * ButterKnife binder for CreateAccount, run by ButterKnife.bind in onCreate. Its constructor looks
 * up each view in source by id, assigns it to the activity's package-private fields, and attaches
 * click listeners that call skip, parent_create_account_back and create_account.
 */
package com.fenlarix.app.android.main_ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlarix.app.android.ui.R;

public class CreateAccount_ViewBinding implements Unbinder {
    /**
     * findRequiredView throws if an id is missing from the layout, so the create_account layout
     * must contain every id used here; the quoted descriptions appear only in that error.
     */
    public CreateAccount_ViewBinding(final CreateAccount target, View source) {
        target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.parent_create_account, "field 'relativeLayout'", RelativeLayout.class);
        View view;
        // One lookup serves both the skip_button field and its click handler.
        view = Utils.findRequiredView(source, R.id.skip_butto_ca, "field 'skip_button' and method 'skip'");
        target.skip_button = Utils.castView(view, R.id.skip_butto_ca, "field 'skip_button'", Button.class);
        // DebouncingOnClickListener ignores repeat clicks that arrive before the previous one is
        // handled, so a double tap does not run skip twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.skip();
            }
        });

        target.email_address_sign = Utils.findRequiredViewAsType(source, R.id.email_address_sign, "field 'email_address_sign'", EditText.class);
        target.create_password = Utils.findRequiredViewAsType(source, R.id.create_password, "field 'create_password'", EditText.class);
        target.repeat_password = Utils.findRequiredViewAsType(source, R.id.repeat_password, "field 'repeat_password'", EditText.class);
        target.vaild_email_enter = Utils.findRequiredViewAsType(source, R.id.vaild_email_enter, "field 'vaild_email_enter'", TextView.class);
        target.pass_not_match = Utils.findRequiredViewAsType(source, R.id.pass_not_match, "field 'pass_not_match'", TextView.class);
        // The back and create views are only given click handlers and are never stored in fields.
        view = Utils.findRequiredView(source, R.id.parent_create_account_back, "method 'parent_create_account_back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.parent_create_account_back();
            }
        });

        view = Utils.findRequiredView(source, R.id.create_account, "method 'create_account'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.create_account();
            }
        });
    }

    /**
     * unbind does nothing, so the fields and listeners stay attached for the whole life of the
     * activity.
     */
    @Override
    public void unbind() {
    }
}
