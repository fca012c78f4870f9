/*
 * Connects the main screen's layout to MainPageActivity. The constructor looks up seven views by
 * id and stores them in the activity's fields. It then gives eight more views click listeners, and
 * all of them forward to the activity's single onClick. unbind undoes the field side of this and
 * can run only once per binding object, because it clears target on the first call.
 */
package com.ralrobex.moblie.clean.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.view.CircularProgressView;

public class MainPageActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here means this binding has already been
   * released.
   */
  private MainPageActivity target;

  public MainPageActivity_ViewBinding(final MainPageActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no view with the id or the view is not of the
    // given class; the quoted text names the field in that error.
    target.mStorage = Utils.findRequiredViewAsType(source, R.id.main_storage, "field 'mStorage'", TextView.class);
    // Field names and ids do not pair up by name: mStorageRing is bound to memory_text and
    // mRamRing to storage_text, both as CircularProgressView.
    target.mStorageRing = Utils.findRequiredViewAsType(source, R.id.memory_text, "field 'mStorageRing'", CircularProgressView.class);
    target.mStoragePercent = Utils.findRequiredViewAsType(source, R.id.memory_size, "field 'mStoragePercent'", TextView.class);
    target.mRamRing = Utils.findRequiredViewAsType(source, R.id.storage_text, "field 'mRamRing'", CircularProgressView.class);
    target.mRamPercent = Utils.findRequiredViewAsType(source, R.id.storage_size, "field 'mRamPercent'", TextView.class);
    target.ivS = Utils.findRequiredViewAsType(source, R.id.iv_s1, "field 'ivS'", ImageView.class);
    target.ivM = Utils.findRequiredViewAsType(source, R.id.iv_m1, "field 'ivM'", ImageView.class);
    // Reused for each clickable view below. These views are not kept in fields, so only their
    // listeners hold them to the target.
    View view;
    view = Utils.findRequiredView(source, R.id.img_setting, "method 'onClick'");
    // DebouncingOnClickListener forwards clicks through doClick while filtering rapid repeats.
    // onClick receives the view so the activity can tell the eight sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_gift, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.relativeLayout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.relativeLayout4, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_garbage_collection, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_memory_boost, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_app_manager, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_screaty_collection, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MainPageActivity target = this.target;
    // A second call fails here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the seven bound fields are cleared; the click listeners set in the constructor stay on
    // their views.
    target.mStorage = null;
    target.mStorageRing = null;
    target.mStoragePercent = null;
    target.mRamRing = null;
    target.mRamPercent = null;
    target.ivS = null;
    target.ivM = null;
  }
}
