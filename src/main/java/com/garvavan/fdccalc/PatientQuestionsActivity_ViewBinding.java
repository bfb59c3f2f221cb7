/*
 * Connects PatientQuestionsActivity's toolbar field to the R.id.toolbar view when bound, and nulls
 * it again on unbind.
 */
package com.garvavan.fdccalc;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PatientQuestionsActivity_ViewBinding implements Unbinder {
  private PatientQuestionsActivity target;

  public PatientQuestionsActivity_ViewBinding(PatientQuestionsActivity target) {
    // Searches the window's decor view for the bound views.
    this(target, target.getWindow().getDecorView());
  }

  public PatientQuestionsActivity_ViewBinding(PatientQuestionsActivity target, View source) {
    this.target = target;

    // Throws when the view is missing or is not a Toolbar.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    PatientQuestionsActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
