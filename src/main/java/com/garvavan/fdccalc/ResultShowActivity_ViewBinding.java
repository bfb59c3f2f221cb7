/*
 * Binds the activity's toolbar and barLayout fields to views found by id, taken from the window's
 * decor view unless a source view is given. Utils.findRequiredViewAsType fails if a view is
 * missing or has another type. unbind clears both fields and throws if it is called again after
 * clearing.
 */
package com.garvavan.fdccalc;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

public class ResultShowActivity_ViewBinding implements Unbinder {
  private ResultShowActivity target;

  @UiThread
  public ResultShowActivity_ViewBinding(ResultShowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResultShowActivity_ViewBinding(ResultShowActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.barLayout = Utils.findRequiredViewAsType(source, R.id.barLayout, "field 'barLayout'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    ResultShowActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.barLayout = null;
  }
}
