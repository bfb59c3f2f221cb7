/*
 * Builds a list of quantity-entry rows from JSON objects, followed by one extra footer row that
 * holds the calculate, reset, state and link controls. Each row's chosen type and typed quantity
 * are kept in the shared JSONObject `object` under keys such as "type 3" and "qty 3".
 * onBindViewHolder reads them back, so a recycled row shows what was entered for its position.
 * User actions go to the RecyclerAdapterDelegate, which must be assigned before any row is touched
 * or edited. A SharedPreferences flag "activated N" marks rows whose type picker was opened, and
 * binding then stops resetting their type to the first option.
 */
package com.garvavan.fdccalc;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static String LOG_TAG = "MyRecyclerViewAdapter";
    /**
     * One JSONObject per data row, indexed by adapter position; position mDataset.size() is the
     * footer.
     */
    private ArrayList<JSONObject> mDataset;
    /**
     * Receives every button, picker and text event; it is called without a null check, so it must
     * be set before the user interacts.
     */
    public RecyclerAdapterDelegate delegate;
    /**
     * Copied into the link button only when a footer holder is created, so a later change does not
     * reach an existing footer.
     */
    public String bannerText;
    /**
     * Assigned by each DataObjectHolder constructor, so it is only set once a data row exists; it
     * holds the "activated N" and "textChanged" flags.
     */
    SharedPreferences prefs;
    /**
     * Overwritten on every data-row bind with that row's JSON.
     */
    JSONObject obj;

    ArrayList<String> stateArr;
    /**
     * Per-position store of user input, e.g. "qty 2" -> "12" and "type 2" -> a type string; it is
     * also handed to the delegate through btnSelectTypeTap.
     */
    JSONObject object;
    Boolean isDataCell;
    Context context;
    /**
     * Read only for log output, with keys such as "qty3".
     */
    Map<String, String> map = new HashMap<>();


    /**
     * The states list is copied into the footer's stateArray during binding.
     */
    public RecyclerAdapter(final ArrayList<JSONObject> myDataset, final ArrayList<String> states, Context ctx) {
        mDataset = myDataset;
        object = new JSONObject();
        isDataCell = false;
        context = ctx;
        stateArr = states;

    }

    /**
     * Sets the same fields as the three-argument constructor.
     */
    public RecyclerAdapter(final ArrayList<JSONObject> myDataset, Map<? extends String, ? extends String> MapDataSet, final ArrayList<String> states, Context ctx) {
        mDataset = myDataset;
        object = new JSONObject();
        context = ctx;
        isDataCell = false;
        stateArr = states;

    }


    /**
     * If a view inside the list already has focus when the adapter attaches, the soft keyboard is
     * hidden.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        View view = recyclerView.findFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) recyclerView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Callbacks for footer buttons, type pickers and quantity edits; didSelectOnBtnType also
     * receives the index of the last data row.
     */
    interface RecyclerAdapterDelegate {
        void didTapOnCalculate();
        void didTapOnReset();
        void didSelectState(String[] states, AutofitTextView btnSelectState);
        void didSelectOnBtnType(String[] types, TextView lblDropDown, Integer position, Integer dataSetPosition, String name, String qty, JSONObject obj, String label);
        void didTextChanged(String qty,String type,String name);
        void didTapOnLink();
    }


    /**
     * Adds mDataset.size() - 1 as dataSetPosition; for example, 8 data rows give 7.
     */
    public void btnSelectTypeTap(String[] types,   TextView lblDropDown, Integer position, String name, String qty, JSONObject object, String label) {
        delegate.didSelectOnBtnType(types, lblDropDown, position, mDataset.size() - 1, name, qty, object, label);
    }

    /**
     * View type 1 is the footer (button_cell); every other type inflates a list_item data row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        if (type == 1) {
            View buttonView = LayoutInflater.from(parent.getContext()).inflate(R.layout.button_cell, parent, false);
            return new ButtonCell(buttonView);
        }

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item, parent, false);

        return new DataObjectHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ButtonCell) {
            ButtonCell buttonCell = (ButtonCell) holder;
               Log.d("JSONObject Value ", String.valueOf(object));
                // Only positions up to 10 are filled, so a footer at position 11 or later keeps a
                // null state list.
                if (position <= 10) {
                     try {
                        // Any exception while copying the states is swallowed.
                        buttonCell.stateArray = new String[stateArr.size()];

                        for (int i = 0; i < stateArr.size(); i++)
                            buttonCell.stateArray[i] = stateArr.get(i);
                    } catch (Exception e) {
                    }
                }

        }

        if (holder instanceof DataObjectHolder) {
            DataObjectHolder dataObjectHolder = (DataObjectHolder) holder;
            Log.d("JSONObject Value ", String.valueOf(object));
            // Rows past position 10 keep whatever an earlier bind left in the recycled views.
            if (position <= 10) {
                obj = mDataset.get(position);
                try {
                    // Copies the row's "types" strings, which are later passed to the picker
                    // callback.
                    dataObjectHolder.stringArray = new String[obj.getJSONArray("types").length()];

                    for (int i = 0; i < obj.getJSONArray("types").length(); i++)
                        dataObjectHolder.stringArray[i] = obj.getJSONArray("types").getString(i);

                    // Shows the first type as the default; it is replaced below when a stored type
                    // exists.
                    dataObjectHolder.lblDropDown.setText(obj.getJSONArray("types").getString(0));

                    dataObjectHolder.label.setText(obj.getString("label"));
                    dataObjectHolder.name = obj.getString("name");
                    dataObjectHolder.position = position;
                    dataObjectHolder.txt_qty.setInputType(InputType.TYPE_CLASS_NUMBER);

                    // Returning true for Done consumes that action, so TextView's own Done
                    // handling is skipped; other actions fall through to the default handling.
                    dataObjectHolder.txt_qty.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                            boolean handled = false;
                            if (id == EditorInfo.IME_ACTION_DONE) {
                                handled = true;
                            }
                            return handled;
                        }
                    });

                    Log.d("TAG POSITION", String.valueOf(position));
                    // Rows 0 to 6 get Next so the keyboard moves on to the following field; row 7
                    // onward get Done. For example, position 3 gets Next.
                    if (position >= 7)
                        dataObjectHolder.txt_qty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    else
                        dataObjectHolder.txt_qty.setImeOptions(EditorInfo.IME_ACTION_NEXT);

                    // These map values are used only in the log line below.
                    String qty = map.get("qty" + String.valueOf(position));
                    String type = map.get("type" + String.valueOf(position));
                    Log.d("TAG QTY", "QTY 0=- " + qty + " " + dataObjectHolder.lblDropDown.getText().toString() + "TYPE &&& " + type);
                   // Until the row's picker has been touched, each bind resets "type N" to the
                   // first type; after activation, the stored value is kept.
                   if (!prefs.getBoolean("activated " + position, false))
                        object.put("type " + String.valueOf(position), obj.getJSONArray("types").getString(0));

                    // The label is set before the quantity lookup, so a missing "qty N" key throws
                    // only from the log call, and that is ignored.
                    try {
                        dataObjectHolder.lblDropDown.setText(object.getString("type " + String.valueOf(position)));
                        Log.d("S TYPE OO", object.getString("qty " + String.valueOf(position)));
                    } catch (JSONException e) {
                      }

                    // isSetInitialText is raised around each programmatic setText, so the watcher
                    // neither writes back into `object` nor notifies the delegate.
                    try {
                        if (!object.getString("qty " + String.valueOf(position)).equals("")) {
                            dataObjectHolder.isSetInitialText = true;
                            dataObjectHolder.txt_qty.setText(object.getString("qty " + String.valueOf(position)));
                            dataObjectHolder.isSetInitialText = false;
                        } else {
                            dataObjectHolder.isSetInitialText = true;
                            dataObjectHolder.txt_qty.setText("");
                            dataObjectHolder.isSetInitialText = false;
                        }

                    } catch (JSONException e) {
                        // No stored quantity, so the field is cleared; otherwise a recycled view
                        // would show another row's text.
                        if (dataObjectHolder.txt_qty != null) {
                            dataObjectHolder.isSetInitialText = true;
                            dataObjectHolder.txt_qty.setText("");
                            dataObjectHolder.isSetInitialText = false;
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }
    }

    /**
     * The footer sits one past the last data row; for example, with 5 rows, position 5 returns 1.
     */
    public int getItemViewType(int position) {

        if (position == mDataset.size())
            return 1;
        else
            return 0;

    }

    /**
     * The +1 adds room for the footer row.
     */
    @Override
    public int getItemCount() {
        Log.d("TAG", "COUNT " + map.toString());
        return mDataset.size() + 1;
    }

    /**
     * Footer row holding the calculate, reset, state picker and link controls.
     */
    public class ButtonCell extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Filled during binding and passed to didSelectState when the state label is tapped.
         */
        public String[] stateArray;
        Button btnCalculate, btnReset, btnState, btnLink;
        TextView label;

        AutofitTextView lblDropDown;

        public ButtonCell(View itemView) {
            super(itemView);
            // isDataCell is a single adapter-wide flag, so it reflects whichever holder type was
            // constructed last.
            isDataCell = false;

            label = itemView.findViewById(R.id.lbl1);
            lblDropDown = itemView.findViewById(R.id.lbldropdown);

            btnCalculate = itemView.findViewById(R.id.btnCalculate);
            btnReset = itemView.findViewById(R.id.btnReset);
            btnLink = itemView.findViewById(R.id.btnLink);

            btnLink.setText(bannerText);

            btnCalculate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.didTapOnCalculate();
                }
            });

            // Shows the state saved under "selectedState" in the default preferences, or the
            // placeholder text.
            lblDropDown.setText(PreferenceManager.getDefaultSharedPreferences(context).getString("selectedState", "Selected State"));

            // Acts only on finger lift, but returns true for every event, so the whole gesture is
            // consumed.
            lblDropDown.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_UP:

                            delegate.didSelectState(stateArray, lblDropDown);

                            break;
                    }
                    return true;
                }
            });

            btnReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.didTapOnReset();
                }
            });


            btnLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.didTapOnLink();
                }
            });

            Log.i(LOG_TAG, "Adding Listener");
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Data row: a label, a type picker (the label plus an arrow) and a numeric quantity field.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder {

        // set while the adapter fills in the quantity, so the text watcher ignores it
        boolean isSetInitialText = false;
        TextView label;
        Button btnSelectType;
        AutofitTextView lblDropDown;
        ImageView imgArrow;
        RelativeLayout relativeLayout;

        final EditText txt_qty;
        /**
         * Set during binding and used to build the "activated N" and "qty N" keys; it stays null
         * until the first bind.
         */
        Integer position;
        String selectedTextFromDropDown;
        String[] stringArray;
        String name;

        public DataObjectHolder(View itemView) {
            super(itemView);
            isDataCell = true;

            label = itemView.findViewById(R.id.lbl1);
            btnSelectType = itemView.findViewById(R.id.btnSelectType);
            txt_qty = itemView.findViewById(R.id.txt_qty);
            relativeLayout = itemView.findViewById(R.id.relativeLayout);
            lblDropDown = itemView.findViewById(R.id.lbldropdown);
            // Writes the adapter-level prefs field, so the adapter only has preferences once a
            // data holder has been created.
            prefs = itemView.getContext().getSharedPreferences(
                    "test", Context.MODE_PRIVATE);

            txt_qty.setInputType(InputType.TYPE_CLASS_NUMBER);
            imgArrow = itemView.findViewById(R.id.imageView);


            // On finger lift, the row is marked activated so later binds keep its chosen type,
            // then the picker callback receives the current text and label.
            lblDropDown.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_UP:
                            if (!prefs.getBoolean("activated " + position, false)) {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean("activated " + position, true);
                                editor.apply();
                            }

                            Log.d("TAG", label.getText().toString() );
                            btnSelectTypeTap(stringArray, lblDropDown, position, name, txt_qty.getText().toString(), object, label.getText().toString());
                            break;
                    }
                    return true;
                }
            });

            // Same behaviour as the label, so tapping either the arrow or the label opens the
            // picker.
            imgArrow.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_UP:
                            if (!prefs.getBoolean("activated " + position, false)) {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean("activated " + position, true);
                                editor.apply();
                            }

                            btnSelectTypeTap(stringArray, lblDropDown, position, name, txt_qty.getText().toString(), object, label.getText().toString());
                            break;
                    }
                    return true;
                }
            });

            // Records user edits per position and reports them to the delegate.
            txt_qty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Skips the text set by onBindViewHolder.
                    if (isSetInitialText)
                        return;

                    Log.d("Change", "TextChangeCalled");
                    try {
                        // Stores the raw text; for example, typing "12" in row 2 stores "qty 2" =
                        // "12", which the next bind restores.
                        object.put("qty " + position, charSequence.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (isSetInitialText)
                        return;
                    // Raises "textChanged", then passes the text, the currently shown type and the
                    // row name to the delegate.
                    prefs.edit().putBoolean("textChanged", true).apply();
                    Log.d("TextChange Called", "AfterTextChanged --==-==-=-=-=-==-===-");
                    delegate.didTextChanged(editable.toString(),lblDropDown.getText().toString(),name);

                }
            });

            Log.i(LOG_TAG, "Adding Listener");
        }

    }

}
