/*
 * Connects AboutAppActivity to its layout: the constructor finds the required title view, stores
 * it in the activity's llTitle field and sends its clicks, debounced, to the activity's onClick,
 * while unbind drops both links and may run only once per binding.
 */
package com.ralrobex.moblie.clean.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrobex.moblie.clean.R;

public class AboutAppActivity_ViewBinding implements Unbinder {
    private AboutAppActivity target;

    public AboutAppActivity_ViewBinding(final AboutAppActivity target, View view) {
        this.target = target;

        View titleView = Utils.findRequiredView(view, R.id.ll_title, "field 'llTitle' and method 'onClick'");
        target.llTitle = Utils.findRequiredViewAsType(titleView, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
        titleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        AboutAppActivity target = this.target;
        // A second unbind finds target already null and throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llTitle = null;
    }
}
