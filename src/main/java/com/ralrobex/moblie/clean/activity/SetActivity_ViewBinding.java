/*
 * Binds SetActivity's settings layout. The constructor fills the activity's five row fields and
 * routes their clicks, and unbind clears those fields, once only.
 */
package com.ralrobex.moblie.clean.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrobex.moblie.clean.R;

/**
 * Each of the five views is stored in a field and also given a click listener. castView fails at
 * bind time if the layout's view is not the declared LinearLayout or RelativeLayout. Every click
 * goes to SetActivity.onClick, which switches on the view id.
 */
public class SetActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as released.
   */
  private SetActivity target;

  public SetActivity_ViewBinding(final SetActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing. The message names both the field and the
    // method, so a failure points at either binding.
    view = Utils.findRequiredView(source, R.id.ll_title, "field 'llTitle' and method 'onClick'");
    target.llTitle = Utils.castView(view, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    // The listener closes over the final constructor parameter, not the field, so clicks still
    // reach the activity after unbind clears this.target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The same lookup, cast and listener steps repeat for each remaining row; only the id and the
    // field differ.
    view = Utils.findRequiredView(source, R.id.rl_mark, "field 'rlMark' and method 'onClick'");
    target.rlMark = Utils.castView(view, R.id.rl_mark, "field 'rlMark'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_about, "field 'rlAbout' and method 'onClick'");
    target.rlAbout = Utils.castView(view, R.id.rl_about, "field 'rlAbout'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_privacy, "field 'rlPrivacy' and method 'onClick'");
    target.rlPrivacy = Utils.castView(view, R.id.rl_privacy, "field 'rlPrivacy'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_lock, "field 'rlLock' and method 'onClick'");
    target.rlLock = Utils.castView(view, R.id.rl_lock, "field 'rlLock'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SetActivity target = this.target;
    // Calling unbind a second time throws IllegalStateException here instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fields are nulled; the listeners set in the constructor remain attached to the
    // views.
    target.llTitle = null;
    target.rlMark = null;
    target.rlAbout = null;
    target.rlPrivacy = null;
    target.rlLock = null;
  }
}
