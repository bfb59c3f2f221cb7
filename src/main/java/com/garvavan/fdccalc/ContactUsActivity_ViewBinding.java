/*
 * Connects ContactUsActivity's view fields to views found by id under a root view, and clears them
 * again on unbind.
 */
package com.garvavan.fdccalc;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ContactUsActivity_ViewBinding implements Unbinder {
    private ContactUsActivity target;

    /**
     * Uses the window's decor view as the search root, so every id below must exist somewhere in
     * the activity's current layout.
     */
    public ContactUsActivity_ViewBinding(ContactUsActivity contactUsActivity) {
        this(contactUsActivity, contactUsActivity.getWindow().getDecorView());
    }

    /**
     * Each lookup finds the view by id and casts it to the given class; the quoted field name is
     * used in the error raised when a view is missing.
     */
    public ContactUsActivity_ViewBinding(ContactUsActivity contactUsActivity, View view) {
        this.target = contactUsActivity;
        contactUsActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        contactUsActivity.txtName = Utils.findRequiredViewAsType(view, R.id.txtName, "field 'txtName'", EditText.class);
        contactUsActivity.txtEmail = Utils.findRequiredViewAsType(view, R.id.txtEmail, "field 'txtEmail'", EditText.class);
        contactUsActivity.txtPhone = Utils.findRequiredViewAsType(view, R.id.txtPhone, "field 'txtPhone'", EditText.class);
        contactUsActivity.txtNote = Utils.findRequiredViewAsType(view, R.id.txtNote, "field 'txtNote'", EditText.class);
        contactUsActivity.btnSubmit = Utils.findRequiredViewAsType(view, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    }

    /**
     * Nulls the target and all six fields so the activity's views can be released; a second call
     * finds target null and throws.
     */
    @Override
    public void unbind() {
        ContactUsActivity contactUsActivity = this.target;
        if (contactUsActivity != null) {
            this.target = null;
            contactUsActivity.toolbar = null;
            contactUsActivity.txtName = null;
            contactUsActivity.txtEmail = null;
            contactUsActivity.txtPhone = null;
            contactUsActivity.txtNote = null;
            contactUsActivity.btnSubmit = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
