/*
 * Binds ChangedMyMind's background layout and attaches a DebouncingOnClickListener to each of its
 * two buttons that calls the matching activity method. Debouncing drops further clicks until the
 * current one has been handled on the main thread, so a double tap runs the handler once.
 */
package com.fenlarix.app.android.main_ui;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlarix.app.android.ui.R;

public class ChangedMyMind_ViewBinding implements Unbinder {
    /**
     * target is final so the anonymous listeners can capture it.
     */
    public ChangedMyMind_ViewBinding(final ChangedMyMind target, View source) {
        target.parent_changed_my_mind = Utils.findRequiredViewAsType(source, R.id.parent_changed_my_mind, "field 'parent_changed_my_mind'", RelativeLayout.class);
        Utils.findRequiredView(source, R.id.maybe_later_btn, "method 'maybe_later_btn'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.maybe_later_btn();
            }
        });
        Utils.findRequiredView(source, R.id.changed_mind_btn, "method 'changed_mind_btn'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changed_mind_btn();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
