/*
 * Points DiscountActivity's four discount buttons and its toolbar at their views, and clears them
 * again in unbind.
 */
package com.garvavan.fdccalc;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DiscountActivity_ViewBinding implements Unbinder {
  private DiscountActivity target;

  public DiscountActivity_ViewBinding(DiscountActivity target) {
    // Uses the window's decor view, so the activity's content must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public DiscountActivity_ViewBinding(DiscountActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing or the
    // view has another type.
    target.btn1Discount = Utils.findRequiredViewAsType(source, R.id.btn1Discount, "field 'btn1Discount'", Button.class);
    target.btn2Discount = Utils.findRequiredViewAsType(source, R.id.btn2Discount, "field 'btn2Discount'", Button.class);
    target.btn3Discount = Utils.findRequiredViewAsType(source, R.id.btn3Discount, "field 'btn3Discount'", Button.class);
    target.btn4Discount = Utils.findRequiredViewAsType(source, R.id.btn4Discount, "field 'btn4Discount'", Button.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    DiscountActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn1Discount = null;
    target.btn2Discount = null;
    target.btn3Discount = null;
    target.btn4Discount = null;
    target.toolbar = null;
  }
}
