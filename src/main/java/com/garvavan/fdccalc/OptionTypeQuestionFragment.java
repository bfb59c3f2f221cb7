/*
 * Builds one questionnaire step at runtime from a JSON question object and reports the user's
 * choices to the host activity through OnFragmentInteractionListener. The step is drawn in one of
 * three ways. If the object has a "state" key and isState is set, getStates fetches a list and
 * shows one selectable button per state. If the selection type is "single_text", each option
 * becomes a button that reports its next question id. Any other type shows rows with quantity
 * fields, and typed values are kept in dataObject. The question, the answers, index and isState
 * are carried across recreation through onSaveInstanceState and onCreate, and clearData,
 * clearAllText and emptyAllText act on those answers and fields.
 */
package com.garvavan.fdccalc;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

public class OptionTypeQuestionFragment extends Fragment {
    /**
     * Bundle key for the question JSON text; ARG_PARAM2 is the key for the answers JSON text.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * object is the question definition. dataObject maps "<question name> <option name> qty" to an
     * object holding name, drug, value and key for each quantity field that currently has text.
     */
    JSONObject object,dataObject;

    @BindView(R.id.lblQuestion) TextView lblQuestion;
    @BindView(R.id.scrollView) ScrollView scrollView;
    @BindView(R.id.dynamic) LinearLayout dynamicLayout;
    /**
     * Set by newInstance and carried through the saved state together with isState.
     */
    int index = 0;
    /**
     * Only takes effect when the question object also has a "state" key; together they select the
     * state picker.
     */
    boolean isState = false;
    JSONArray stateArray;
    /**
     * The state button currently drawn as selected, so the next click can deselect it and keep a
     * single selection.
     */
    Button lastSelectedButton;
    /**
     * Chosen state name, compared case-insensitively when getStates rebuilds the buttons so the
     * choice is shown again. It is not written to the saved state, so it starts null after
     * recreation.
     */
    String selectedState = null;
    /**
     * Created on the first getStates call and reused after that; onCreateView and both network
     * callbacks dismiss it.
     */
    ProgressDialog pDialog;


    /**
     * Sets the fields directly instead of through an arguments bundle, so after recreation their
     * values come back only from onSaveInstanceState. The answers always start as an empty
     * JSONObject.
     */
    public static OptionTypeQuestionFragment newInstance(JSONObject object,int index,boolean isState) {

        OptionTypeQuestionFragment fragment = new OptionTypeQuestionFragment();
        fragment.object = object;
        fragment.index = index;
        fragment.isState = isState;
        fragment.dataObject = new JSONObject();
        return fragment;
    }


    /**
     * The framework needs a public no-argument constructor to recreate the fragment; the fields
     * are then filled in onCreate from the saved state.
     */
    public OptionTypeQuestionFragment() {
    }

    private String mParam1;
    private String mParam2;
    /**
     * Set in onAttach and cleared in onDetach; every callback checks it for null before using it.
     */
    private OnFragmentInteractionListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Recreated by the system (rotation, process restore): the question and the answers come
        // back from the saved state.
        if (object == null && savedInstanceState != null) {
            try {
                object = new JSONObject(savedInstanceState.getString(ARG_PARAM1));
                dataObject = new JSONObject(savedInstanceState.getString(ARG_PARAM2));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            index = savedInstanceState.getInt("index");
            isState = savedInstanceState.getBoolean("isState");
        }

        if (object != null){
            Log.d("TAG", object.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // A dialog from an earlier view of this same fragment instance may still be showing when
        // the view is rebuilt, so it is closed first.
        if (pDialog != null) {
            if (pDialog.isShowing())
                pDialog.dismiss();
        }

        View view = inflater.inflate(R.layout.fragment_option_type_question, container, false);
        ButterKnife.bind(this, view);

        // The asset font is applied to the label here; on buttons and labels a later setTypeface
        // call with sans-serif replaces it.
        Typeface regular =Typeface.createFromAsset(getContext().getAssets(), "fonts/Raleway-Medium.ttf");
        lblQuestion.setTypeface(regular);


        try {
            dynamicLayout.removeAllViews();
            dynamicLayout.setOrientation(LinearLayout.VERTICAL);

            // A question with a "state" key but isState false adds nothing here and leaves the
            // container empty.
            if (object.has("state")) {

                if (isState){
                    lblQuestion.setText("Shipping to (state):");
                    getStates();
                }

            }else {


                lblQuestion.setText(object.getString("question"));

                // The match ignores case. Any selection_type other than "single_text" falls
                // through to the quantity-row layout.
                if (object.getString("selection_type").equalsIgnoreCase("single_text")) {
                    JSONArray options = object.getJSONArray("options");

                    for (int i = 0;i < options.length();i++){

                        final JSONObject obj = options.getJSONObject(i);

                        Button btn = new Button(new ContextThemeWrapper(getContext(), R.style.FDCButton));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        btn.setBackground(getResources().getDrawable(R.drawable.question_button_background));
                        btn.setTypeface(regular);
                        // The dimension is already in pixels, so the size is set with
                        // COMPLEX_UNIT_PX to avoid scaling it a second time.
                        btn.setTextSize(COMPLEX_UNIT_PX,getResources().getDimension(com.intuit.sdp.R.dimen._14sdp));
                        btn.setTypeface(Typeface.create("sans-serif",Typeface.NORMAL));
                        params.setMargins(0,20,0,10);
                        btn.setLayoutParams(params);
                        btn.setText(obj.getString("option"));
                        btn.setTextColor(getResources().getColorStateList(R.color.question_button_text_color));
                        btn.setPadding(0,30,0,30);
                        // Ids run from 1 in option order; the click handler only logs the id.
                        btn.setId(i+1);
                        // The next question id is stored as text and parsed back on click; for
                        // example next_que_id 7 becomes tag "7" and then 7 again.
                        btn.setTag(String.valueOf(obj.getInt("next_que_id")));

                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                Log.d("TAG", String.valueOf(view.getId()));
                                if (mListener != null){
                                    try {
                                        // Passes the option's JSON, the selection type and the
                                        // next question id; the host decides where to go next.
                                        mListener.onButtonPressedEvent(obj,object.getString("selection_type"), Integer.parseInt(view.getTag().toString()));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        dynamicLayout.addView(btn);
                    }
                }
                else {

                    // Each option becomes a row. A non-empty option_placeholder gives a boxed
                    // label and a quantity field, and an empty one gives only the option's name
                    // with tighter spacing.
                    JSONArray arrayInjectibalDrugs = object.getJSONArray("options");

                    dynamicLayout.removeAllViews();
                    dynamicLayout.setOrientation(LinearLayout.VERTICAL);


                    for (int k = 0; k < arrayInjectibalDrugs.length(); k++) {

                        final JSONObject obj = arrayInjectibalDrugs.getJSONObject(k);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 20, 0, 10);

                        RelativeLayout relativeLayout = new RelativeLayout(getContext());
                        relativeLayout.setId(k);
                        relativeLayout.setPadding(16, 25, 16, 25);
                        relativeLayout.setLayoutParams(params);
                        // getString throws if option_placeholder is absent; the outer catch then
                        // stops the build, and the view is returned with only the rows made so
                        // far.
                        String placeholder = obj.getString("option_placeholder");

                        if (placeholder.length() > 0) {

                            relativeLayout.setBackgroundResource(R.drawable.option_box);

                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                            layoutParams.setMargins(10,0,0,0);

                            final TextView textView = new TextView(getContext());
                            textView.setTextColor(getResources().getColor(R.color.background));
                            textView.setTypeface(regular);
                            textView.setTypeface(Typeface.create("sans-serif",Typeface.NORMAL));
                            textView.setTextSize(COMPLEX_UNIT_PX,getResources().getDimension(com.intuit.sdp.R.dimen._14sdp));
                            textView.setText(placeholder);
                            textView.setLayoutParams(layoutParams);
                            textView.setId(k + 1);

                            relativeLayout.addView(textView);


                            RelativeLayout.LayoutParams editTextLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            // on below line we are creating a new edit text.
                            final EditText editText = new EditText(getContext());
                            // on below line we are setting hint for our edit text.
                            editText.setHint("Enter Qty");
                            editText.setTextSize(COMPLEX_UNIT_PX,this.getResources().getDimension(R.dimen.activity_max_font));
                            editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                            editTextLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            editText.setGravity(Gravity.RIGHT);
                            editText.setLayoutParams(editTextLayout);
                            // Limits entries to three characters; with the number input type
                            // below, this allows quantities from 0 to 999.
                            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                            editText.setInputType(InputType.TYPE_CLASS_NUMBER);


                            // Example: question name "Vials" and option name "Drug A" give the key
                            // "Vials Drug A qty". afterTextChanged rebuilds the same key, so
                            // storing and restoring both use it.
                            String key = object.getString("name") + " " + obj.getString("name") + " qty";
                            try {
                                // Restores a value typed before the view was rebuilt. A missing
                                // key throws, the exception is ignored, and the field stays empty.
                                // This runs before the watcher is added, so the restore does not
                                // write the entry again.
                                editText.setText(dataObject.getJSONObject(key).getString("value"));
                            }catch (Exception e){}

                            editText.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    Log.d("TAG", "BEFORE TEXT");
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                    try {
                                        String key = object.getString("name") + " " + obj.getString("name") + " qty";
                                        // Non-empty text replaces the stored entry for this
                                        // option. Empty text removes the key, so a cleared field
                                        // leaves no answer behind.
                                        if (s.length() > 0) {
                                            JSONObject selObject = new JSONObject();

                                            selObject.put("name", object.getString("name"));
                                            selObject.put("drug", obj.getString("name"));
                                            selObject.put("value",editText.getText().toString());
                                            selObject.put("key",key);
                                            dataObject.put(key,selObject);

                                        }else {
                                            dataObject.remove(key);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            relativeLayout.addView(editText);


                        }else {
                            relativeLayout.setPadding(8,3,8,3);
                            params.setMargins(0, 10, 0, 5);
                            relativeLayout.setLayoutParams(params);

                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                            layoutParams.setMargins(10,0,0,0);

                            final TextView textView = new TextView(getContext());
                            textView.setTextColor(getResources().getColor(R.color.background));
                            textView.setTypeface(regular);
                            textView.setTypeface(Typeface.create("sans-serif",Typeface.NORMAL));
                            textView.setTextSize(COMPLEX_UNIT_PX,getResources().getDimension(com.intuit.sdp.R.dimen._14sdp));
                            textView.setText(obj.getString("name"));
                            textView.setLayoutParams(layoutParams);
                            textView.setId(k + 1);

                            relativeLayout.addView(textView);

                        }




                        dynamicLayout.addView(relativeLayout);


                    }

                }

                // A right-aligned help button goes after the options in both option layouts. It is
                // not added in state mode.
                LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                btnParams.setMargins(0,0,0,10);
                btnParams.gravity = Gravity.RIGHT;

                Button btnHelp = new Button(getContext());
                btnHelp.setText("Need Help?");
                btnHelp.setBackgroundColor(getResources().getColor(R.color.transparent));
                btnHelp.setLayoutParams(btnParams);
                btnHelp.setAllCaps(false);
                btnHelp.setTypeface(Typeface.create("sans-serif",Typeface.NORMAL));
                btnHelp.setTextSize(COMPLEX_UNIT_PX,getResources().getDimension(com.intuit.sdp.R.dimen._14sdp));
                btnHelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (mListener != null){
                            mListener.onNeedHelpButtonPress();
                        }
                    }
                });
                dynamicLayout.addView(btnHelp);



            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return view;
    }


    /**
     * Shows a blocking dialog and fetches the state list. On success, the container's contents are
     * replaced by one button per entry of the response's "state" array. The dialog is dismissed
     * after a successful response, after a null response or a parse failure, and on a network
     * error.
     */
    void getStates() {

        if(pDialog == null){
            pDialog = new ProgressDialog(getContext());
        }

        pDialog.setMessage("Loading...");
        // The user cannot cancel the dialog, so only the response or error callbacks close it.
        pDialog.setCancelable(false);
        if (!pDialog.isShowing())
            pDialog.show();

        FDCWebService.getJsonfromURL(getContext(), "https://data-host.example/v1.0/data.json", new FDCWebServiceListener() {
            @Override
            public void didGetResponse(String response) {
                // The fragment has left its activity (the screen was closed or recreated).
                if (getContext() == null) {
                    return;
                }

                if(response != null) {
                    try {
                        if (!object.has("state")){
                            return;
                        }

                        JSONObject jsonObject = new JSONObject(response);

                        // Removes everything already in the container, so each response fully
                        // replaces what was shown before.
                        dynamicLayout.removeAllViews();

                        stateArray = jsonObject.getJSONArray("state");

                        for (int i = 0; i < stateArray.length(); i++){

                            final String state = stateArray.getString(i);
                            Button btn = new Button(new ContextThemeWrapper(getContext(), R.style.FDCButton));
                            btn.setTypeface(Typeface.create("sans-serif",Typeface.NORMAL));
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.setMargins(0,0,0,10);
                            btn.setBackground(getResources().getDrawable(R.drawable.state_button_background));
                            btn.setLayoutParams(params);
                            btn.setText(state);
                            btn.setTextColor(getResources().getColorStateList(R.color.question_button_text_color));
                            btn.setPadding(0,30,0,30);
                            // The asset font is loaded for each button and replaces the sans-serif
                            // face set earlier on the same button.
                            Typeface typeface =  Typeface.createFromAsset(getContext().getAssets(), "fonts/Raleway-Medium.ttf");
                            btn.setTypeface(typeface);
                            btn.setTextSize(COMPLEX_UNIT_PX,getResources().getDimension(com.intuit.sdp.R.dimen._14sdp));
                            // Marks the state chosen earlier as selected again when the buttons
                            // are rebuilt, and points lastSelectedButton at the new button.
                            if (selectedState != null && selectedState.equalsIgnoreCase(state)){
                                btn.setSelected(true);
                                lastSelectedButton = btn;
                            }
                            btn.setId(i + 1);

                            btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    Log.d("TAG", String.valueOf(view.getId()));

                                    // Deselecting the old button first keeps exactly one state
                                    // highlighted.
                                    if (lastSelectedButton != null) {
                                        lastSelectedButton.setSelected(false);
                                    }

                                    lastSelectedButton = (Button)view;
                                    view.setSelected(true);

                                    selectedState = state;
                                    Log.d("STATE TAG",selectedState);
                                    if (mListener != null) {
                                        try {
                                            // Any exception thrown by the host callback is caught
                                            // and logged so it does not propagate out of the click
                                            // handler.
                                            mListener.onStateButtonPressedEvent(selectedState);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

                            dynamicLayout.addView(btn);



                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("ErrorHandler", "Couldn't get any data from the url");
                }

                if (pDialog != null) {
                    if (pDialog.isShowing())
                        pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After detach there is no context to use, so the dialog is left untouched.
                if (getContext() == null) {
                    return;
                }
                if (pDialog != null) {
                    if (pDialog.isShowing())
                        pDialog.dismiss();
                }
            }
        });
    }


    /**
     * Reads the whole countries.json asset into one buffer sized by available() and decodes it as
     * UTF-8. It returns null when the file cannot be opened or read.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getContext().getAssets().open("countries.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Removes every answer whose key is longer than five characters, using the iterator's remove.
     * Quantity keys built as "<question> <option> qty" normally meet that length. The fields on
     * screen are not changed.
     */
    public void clearData(){

        Iterator<String> iterator = dataObject.keys();
        // loop through the iterator
        while(iterator.hasNext()){
            String key = iterator.next();
            if (key.length() > 5)
                iterator.remove();
        }
    }

    /**
     * Looks two levels deep, at the container's RelativeLayout rows and then their children. Each
     * EditText loses focus and the keyboard is hidden, while its text and dataObject stay as they
     * are.
     */
    public void clearAllText(){

        for(int i = 0; i < dynamicLayout.getChildCount(); i++) {

            View view1 = dynamicLayout.getChildAt(i);

            if (view1 instanceof RelativeLayout){
                RelativeLayout relativeLayout = (RelativeLayout) view1;

                for(int k = 0; k < relativeLayout.getChildCount(); k++){
                    View view2 = relativeLayout.getChildAt(k);

                    if (view2 != null){
                        Log.d("EDIT TEXT",view2.toString());
                        if (view2 instanceof EditText){
                            EditText editText = (EditText) view2;

                            editText.clearFocus();
                            // getContext() is used here, so this expects the fragment to still be
                            // attached.
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        }
                    }
                }

            }


        }

    }

    /**
     * Works like clearAllText but also blanks each field. Setting the text to "" fires the field's
     * TextWatcher, whose empty-text branch removes the matching key from dataObject.
     */
    public void emptyAllText(){

        for(int i = 0; i < dynamicLayout.getChildCount(); i++) {

            View view1 = dynamicLayout.getChildAt(i);

            if (view1 instanceof RelativeLayout){
                RelativeLayout relativeLayout = (RelativeLayout) view1;

                for(int k = 0; k < relativeLayout.getChildCount(); k++){
                    View view2 = relativeLayout.getChildAt(k);

                    if (view2 != null){
                        Log.d("EDIT TEXT",view2.toString());
                        if (view2 instanceof EditText){
                            EditText editText = (EditText) view2;

                            editText.clearFocus();
                            editText.setText("");
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        }
                    }
                }

            }


        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both JSON objects are saved as text with String.valueOf; onCreate parses them back when
        // the fragment is recreated.
        outState.putString(ARG_PARAM1, String.valueOf(object));
        outState.putString(ARG_PARAM2, String.valueOf(dataObject));
        outState.putInt("index", index);
        outState.putBoolean("isState", isState);
    }

    /**
     * Forwards the uri to the host's onFragmentInteraction when a listener is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, otherwise attaching throws.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener makes later clicks and callbacks skip the host because of the null
        // checks.
        mListener = null;
    }


    /**
     * Option buttons call onButtonPressedEvent, state buttons call onStateButtonPressedEvent, the
     * help button calls onNeedHelpButtonPress, and onButtonPressed calls onFragmentInteraction.
     */
    public interface OnFragmentInteractionListener {
        void onButtonPressedEvent(JSONObject object,String selectionType,int nextQueId);
        void onStateButtonPressedEvent(String selectedState);
        void onFragmentInteraction(Uri uri);
        void onNeedHelpButtonPress();
    }
}
