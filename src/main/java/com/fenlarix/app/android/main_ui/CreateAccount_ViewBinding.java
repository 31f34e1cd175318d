package com.fenlarix.app.android.main_ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.fenlarix.app.android.ui.R;

public class CreateAccount_ViewBinding implements Unbinder {
    public CreateAccount_ViewBinding(final CreateAccount target, View source) {
        target.relativeLayout = b_2.b(source, R.id.parent_create_account, "field 'relativeLayout'", RelativeLayout.class);
        View view;
        view = b_2.a(source, R.id.skip_butto_ca, "field 'skip_button' and method 'skip'");
        target.skip_button = b_2.a(view, R.id.skip_butto_ca, "field 'skip_button'", Button.class);
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View p0) {
                target.skip();
            }
        });

        target.email_address_sign = b_2.b(source, R.id.email_address_sign, "field 'email_address_sign'", EditText.class);
        target.create_password = b_2.b(source, R.id.create_password, "field 'create_password'", EditText.class);
        target.repeat_password = b_2.b(source, R.id.repeat_password, "field 'repeat_password'", EditText.class);
        target.vaild_email_enter = b_2.b(source, R.id.vaild_email_enter, "field 'vaild_email_enter'", TextView.class);
        target.pass_not_match = b_2.b(source, R.id.pass_not_match, "field 'pass_not_match'", TextView.class);
        view = b_2.a(source, R.id.parent_create_account_back, "method 'parent_create_account_back'");
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View p0) {
                target.parent_create_account_back();
            }
        });

        view = b_2.a(source, R.id.create_account, "method 'create_account'");
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View p0) {
                target.create_account();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
