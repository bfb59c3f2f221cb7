/*
 * Builds its alert in onCreateDialog from the arguments bundle, and reaches the host activity only
 * through an optional interface.
 */
package com.garvavan.fdccalc;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Shows the "message" argument with an OK button. OK tells the activity when it implements
 * ValidationDialogFragmentListener.
 */
public class ValidationDialogFragment extends DialogFragment {

    public interface ValidationDialogFragmentListener {
        void didTapOnOkButton();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must be set before show and must hold a "message" string, as
        // ContactUsActivity.submit does.
        return new AlertDialog.Builder(getActivity())
                .setTitle("FDC")
                .setMessage(getArguments().getString("message"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A host that does not implement the interface, or a fragment with no
                        // activity, just sees the dialog close.
                        if (getActivity() instanceof ValidationDialogFragmentListener) {
                            ((ValidationDialogFragmentListener) getActivity()).didTapOnOkButton();
                        }
                    }
                })
                .create();
    }
}
