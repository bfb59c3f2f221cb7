/*
 * Shows a titled list dialog built from the strings passed in the "arraylist" argument. It reports
 * the tapped string, the list length and the tapped position to the listener given through
 * setListener.
 */
package com.garvavan.fdccalc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.DialogFragment;

public class PickerDialogFragment extends DialogFragment {

    public interface Callback {
    }

    public interface Listener {
        /**
         * string is the tapped entry, count is the array length and pickerPos is the tapped index.
         */
        void didSelectValueFromPicker(String string, int count, int pickerPos);
    }

    private Callback callback;
    public void setListener(Listener listener) {
        mListener = listener;
    }

    public Listener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The arguments must contain this key before the dialog is created.
        final String[] myStrings = getArguments().getStringArray("arraylist");
        builder.setTitle(R.string.alertTitle)
                .setItems(myStrings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("selected position","Dialog --------------"+myStrings[which]+"Length --------"+myStrings.length);

                        // mListener must be set before a tap, since it is called here without a
                        // check.
                        mListener.didSelectValueFromPicker(myStrings[which],myStrings.length,which);
                    }
                });
        return builder.create();
    }
}
