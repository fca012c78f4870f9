/*
 * Wires a CommDialog to its inflated view: the constructor finds each required view, stores the
 * five star ImageViews in the dialog's fields and gives all eight views a debounced listener that
 * calls the single onViewClicked handler with the clicked view. unbind releases the stored views
 * and the dialog reference and may run only once, since a second call throws. Any view missing
 * from the layout, or a star that is not an ImageView, makes the constructor throw with a message
 * naming the field or method.
 */
package com.ralrobex.moblie.clean.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrobex.moblie.clean.R;

/**
 * Binds CommDialog's stars and routes the clicks of its stars, close, later and submit views to
 * onViewClicked.
 */
public class CommDialog_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private CommDialog target;

  public CommDialog_ViewBinding(final CommDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_rem, "method 'onViewClicked'");
    // The debouncing listener ignores further clicks until the main thread runs its posted
    // re-enable, and its flag is shared by all such listeners, so a fast double tap on any two of
    // these views reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every view passes itself, so onViewClicked has to tell the eight views apart by id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_later, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_star1, "field 'ivStar1' and method 'onViewClicked'");
    // castView throws if the view under iv_star1 is not an ImageView; the same check guards each
    // star.
    target.ivStar1 = Utils.castView(view, R.id.iv_star1, "field 'ivStar1'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_star2, "field 'ivStar2' and method 'onViewClicked'");
    target.ivStar2 = Utils.castView(view, R.id.iv_star2, "field 'ivStar2'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_star3, "field 'ivStar3' and method 'onViewClicked'");
    target.ivStar3 = Utils.castView(view, R.id.iv_star3, "field 'ivStar3'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_star4, "field 'ivStar4' and method 'onViewClicked'");
    target.ivStar4 = Utils.castView(view, R.id.iv_star4, "field 'ivStar4'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_star5, "field 'ivStar5' and method 'onViewClicked'");
    target.ivStar5 = Utils.castView(view, R.id.iv_star5, "field 'ivStar5'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    CommDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the star fields were assigned, so only they are cleared; the click listeners stay on
    // the views.
    target.ivStar1 = null;
    target.ivStar2 = null;
    target.ivStar3 = null;
    target.ivStar4 = null;
    target.ivStar5 = null;
  }
}
