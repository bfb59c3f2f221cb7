/*
 * Binds the fragment's label, scroll view and container to views in the inflated layout. The
 * constructor looks up each id in the source view and casts it to the field's type, and a missing
 * view fails there. unbind nulls those fields and the stored target, so a second unbind throws
 * IllegalStateException.
 */
package com.garvavan.fdccalc;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class OptionTypeQuestionFragment_ViewBinding implements Unbinder {
  private OptionTypeQuestionFragment target;

  public OptionTypeQuestionFragment_ViewBinding(OptionTypeQuestionFragment target, View source) {
    this.target = target;

    target.lblQuestion = Utils.findRequiredViewAsType(source, R.id.lblQuestion, "field 'lblQuestion'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.dynamicLayout = Utils.findRequiredViewAsType(source, R.id.dynamic, "field 'dynamicLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OptionTypeQuestionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lblQuestion = null;
    target.scrollView = null;
    target.dynamicLayout = null;
  }
}
