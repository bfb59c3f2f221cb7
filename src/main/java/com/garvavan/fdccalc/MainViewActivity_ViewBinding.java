/*
 * Sets MainViewActivity's toolbar field from its view, and nulls it again on unbind.
 */
package com.garvavan.fdccalc;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainViewActivity_ViewBinding implements Unbinder {
  private MainViewActivity target;

  public MainViewActivity_ViewBinding(MainViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainViewActivity_ViewBinding(MainViewActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    MainViewActivity target = this.target;
    // unbind works once: the first call clears target, so any later call throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
