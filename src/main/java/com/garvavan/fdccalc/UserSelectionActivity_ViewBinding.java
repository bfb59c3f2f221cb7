/*
 * Binds the five views that UserSelectionActivity marks with @BindView by finding each ID under a
 * root view and casting it to the field's type, and clears them again on unbind. The one-argument
 * constructor uses the window's decor view as that root, so it must run after setContentView.
 * unbind may be called only once.
 */
package com.garvavan.fdccalc;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UserSelectionActivity_ViewBinding implements Unbinder {
  private UserSelectionActivity target;

  public UserSelectionActivity_ViewBinding(UserSelectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserSelectionActivity_ViewBinding(UserSelectionActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the ID is missing from the layout or
    // the view is of another type.
    target.btnPatient = Utils.findRequiredViewAsType(source, R.id.btnPatient, "field 'btnPatient'", Button.class);
    target.btnProvider = Utils.findRequiredViewAsType(source, R.id.btnProvider, "field 'btnProvider'", Button.class);
    target.lblTitle = Utils.findRequiredViewAsType(source, R.id.lblTitle, "field 'lblTitle'", TextView.class);
    target.lblSelectUser = Utils.findRequiredViewAsType(source, R.id.lblSelectUser, "field 'lblSelectUser'", TextView.class);
    target.btnNeedHelp = Utils.findRequiredViewAsType(source, R.id.btnNeedHelp, "field 'btnNeedHelp'", Button.class);
  }

  @Override
  public void unbind() {
    UserSelectionActivity target = this.target;
    // A second unbind finds target already null and throws, rather than nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnPatient = null;
    target.btnProvider = null;
    target.lblTitle = null;
    target.lblSelectUser = null;
    target.btnNeedHelp = null;
  }
}
