/*
 * Runs a branching questionnaire in a ViewPager, one page per answered question. Question objects
 * come from the "questions" array of FDC.json, read from the internal files directory when that
 * copy exists and reads as non-null, and otherwise from the bundled asset. The pager starts with
 * the first question only. Each answer, whether from the fragment's button callback or the next
 * menu action, calls loadNextQuestion with a que_id, which drops every page after the current one
 * and appends the matching question, or a state-selection page when the id is -1. On the state
 * page, the next action gathers each earlier page's dataObject and opens SummaryActivity; a
 * returned value of "1" clears those pages and goes back to the first.
 */
package com.garvavan.fdccalc;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garvavan.fdccalc.storage.Storage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the question pages and receives their answer and help callbacks through
 * OptionTypeQuestionFragment.OnFragmentInteractionListener.
 */
public class PatientQuestionsActivity extends AppCompatActivity implements OptionTypeQuestionFragment.OnFragmentInteractionListener {

    /**
     * Read only in onCreate as the jsonArray position of the first page, so while it stays 0 the
     * questionnaire opens on element 0.
     */
    public int count=0;
    /**
     * jsonArray position of the question that loadNextQuestion appended most recently.
     */
    public int nextQuestionIndex=0;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Full question list, parsed once in onCreate and searched by que_id in loadNextQuestion; the
     * adapter holds only the pages on the path answered so far.
     */
    JSONArray jsonArray;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    Storage storage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_questions);
        ButterKnife.bind(this);

        storage = new Storage(getApplicationContext());

        if (null != toolbar) {

            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.back,null));

            setSupportActionBar(toolbar);
            toolbar.setTitle(R.string.app_full_name);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);


            // Back steps to the previous page instead of leaving, and finishes only from the first
            // page. A page's index equals its position because idx is set to the page count just
            // before each addItem.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    OptionTypeQuestionFragment fr1 = (OptionTypeQuestionFragment) mSectionsPagerAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());

                    if (fr1.index==0) {
                        finish();
                    }
                    else{
                        mViewPager.setCurrentItem(fr1.index-1);
                    }
                }
            });
        }



        // The internal copy wins over the asset; a null read of it, or one that doesn't parse, falls
        // back to the asset.
        String updatedFile = storage.getInternalFilesDirectory()+"/FDC.json";

        try {
            if(storage.isFileExist(updatedFile)) {
                String json = storage.readTextFile(updatedFile);
                if (null != json) {
                    try {
                        JSONObject obj = new JSONObject(json);
                        jsonArray = obj.getJSONArray("questions");
                    } catch (JSONException e) {
                        // A broken or incomplete copy falls back to the asset as well.
                        JSONObject obj = new JSONObject(loadJSONFromAsset());
                        jsonArray = obj.getJSONArray("questions");
                    }
                }else {
                    JSONObject obj = new JSONObject(loadJSONFromAsset());
                    jsonArray = obj.getJSONArray("questions");
                }
            }
            else{
                JSONObject obj = new JSONObject(loadJSONFromAsset());
                jsonArray = obj.getJSONArray("questions");
            }

             // The adapter keeps a reference to the whole array but shows only what is added
             // through addItem, here just the first question.
             mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), jsonArray);
            mSectionsPagerAdapter.isStates=false;
            // The adapter is still empty, so idx is 0 and the first fragment gets index 0.
            mSectionsPagerAdapter.idx = mSectionsPagerAdapter.getCount();
            JSONObject object1 = jsonArray.getJSONObject(count);
            mSectionsPagerAdapter.addItem(object1);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // The state check must come first: a state page's object holds only "state", so
                // getString("selection_type") would throw on it. Single_text pages hide the next
                // action; every other page shows it.
                OptionTypeQuestionFragment fr = (OptionTypeQuestionFragment) mSectionsPagerAdapter.instantiateItem(mViewPager, position);

                try {
                    Menu action_menu = toolbar.getMenu();
                    MenuItem item = action_menu.findItem(R.id.action_next);
                    if (null != item) {
                        if (fr.object.has("state")) {
                                item.setVisible(true);
                        } else if (fr.object.getString("selection_type").equalsIgnoreCase("single_text")) {
                            item.setVisible(false);
                        } else {
                            item.setVisible(true);
                        }
                    }
                }
                catch(JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Reads the whole asset into memory as UTF-8 text and returns null when it cannot be opened or
     * read.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("FDC.json");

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


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_patient_questions, menu);
        // Next starts hidden; onPageScrolled and loadNextQuestion switch it on for the pages that
        // use it.
        MenuItem item = menu.findItem(R.id.action_next);
        item.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_next:
                try{

                    // instantiateItem hands back the fragment already attached at the current
                    // position, so its entered data is read here.
                    OptionTypeQuestionFragment fr1 = (OptionTypeQuestionFragment)mSectionsPagerAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
                    fr1.clearAllText();


                    // A non-empty dataObject means this question has an answer, so the pager
                    // advances to the question named by its next_que_id.
                    if (fr1.dataObject.length()>0) {
                        loadNextQuestion(fr1.object.getInt("next_que_id"),fr1.object.getString("selection_type"));
                    }
                    else if(fr1.isState) {

                        // On the state page a state must be chosen before anything is collected.
                        if (null != fr1.selectedState) {

                            JSONArray array = new JSONArray();

                            // Collects the answers of every page before the state page, skipping
                            // pages whose dataObject is empty.
                            for(int i =0;i<mViewPager.getCurrentItem();i++) {
                                OptionTypeQuestionFragment obj = (OptionTypeQuestionFragment)  mViewPager.getAdapter().instantiateItem(mViewPager, i);
                                if(obj.dataObject.length()>0)array.put(obj.dataObject);
                            }

                            if(array.length()>0) {
                                Intent intent = new Intent(PatientQuestionsActivity.this, SummaryActivity.class);
                                intent.putExtra("jsonArray", array.toString());
                                intent.putExtra("state", fr1.selectedState);
                                // Request code 1 is the one onActivityResult checks for the
                                // summary result.
                                startActivityForResult(intent, 1);
                            }
                            else{
                                //Alert User
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(PatientQuestionsActivity.this);
                                builder1.setCancelable(false);
                                builder1.setTitle("FDC");
                                builder1.setMessage("Enter a quantity for your medications");
                                builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                AlertDialog alert11 = builder1.create();
                                alert11.show();
                            }
                        }
                        else{
                            //Alert User
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(PatientQuestionsActivity.this);
                            builder1.setCancelable(false);
                            builder1.setTitle("FDC");
                            builder1.setMessage("Select shipping state");
                            builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            AlertDialog alert11 = builder1.create();
                            alert11.show();
                        }

                    }
                    else{
                        //Alert User
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(PatientQuestionsActivity.this);
                        // Reached for a question page whose dataObject is still empty.
                        builder1.setCancelable(false);
                        builder1.setTitle("FDC");
                        builder1.setMessage("Enter a quantity for your medications");
                        builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        AlertDialog alert11 = builder1.create();
                        alert11.show();
                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * The object argument is ignored; only the next question id and the selection type drive
     * navigation.
     */
    @Override
    public void onButtonPressedEvent(JSONObject object, String type, int queId) {

        try {

            loadNextQuestion(queId,type);

        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStateButtonPressedEvent(String text) {

    }
    @Override
    public void onNeedHelpButtonPress() {
        // The "patient" extra is passed to ContactUsActivity under the key "value".
        Intent intent = new Intent(PatientQuestionsActivity.this, ContactUsActivity.class);
        intent.putExtra("value", "patient");
        startActivity(intent);
    }

    /**
     * Page list for the pager. items is the ordered path of question objects, and idx and isStates
     * are stamped onto the next fragment that gets created.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        int count=0;
        boolean isStates = false;
        int idx = 0;
        JSONArray array = null;

        /**
         * Pages in display order; loadNextQuestion trims this list through its iterator.
         */
        private List<JSONObject> items = new ArrayList<JSONObject>();

        private boolean removing;

        public SectionsPagerAdapter(FragmentManager fm, JSONArray array) {
            super(fm);
            this.array = array;
        }



        /**
         * For positions below the pager's child count, the existing fragment is reused and its
         * object, index and state flag are overwritten; other positions get a new fragment. Both
         * take idx rather than position, which match only because idx is set to the count right
         * before each add.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Already created pages are reused and updated in place.

            if(position<mViewPager.getChildCount()) {
                OptionTypeQuestionFragment fr = (OptionTypeQuestionFragment)mSectionsPagerAdapter.instantiateItem(mViewPager, position);
                fr.object = items.get(position);
                fr.index = idx;
                fr.isState = isStates;
                return fr;
            }
            else{
                return OptionTypeQuestionFragment.newInstance(items.get(position),idx,isStates);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        public void addItem(JSONObject obj){
            items.add(obj);
            notifyDataSetChanged();
        }

        /**
         * Objects not in the list are ignored.
         */
        public void removeItemObject(Object object){
            if (items.contains(object)) {
                items.remove(object);
                removing = false;
                notifyDataSetChanged();
                removing = false;
            }
        }


        /**
         * iPos must be a valid index into items, or ArrayList throws IndexOutOfBoundsException.
         */
        public void removeItem(int iPos){
            items.remove(iPos);
            removing = false;
            notifyDataSetChanged();
            removing = false;
        }

        /**
         * POSITION_NONE makes the pager re-check every page after each notifyDataSetChanged, so
         * pages trimmed from items disappear.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return items.size();
        }
    }

    /**
     * Truncates the path after the current page and appends the next one. Example: with pages [q0,
     * q3, q5] on position 1, the page at index 2 is removed, the new question is added at position
     * 2, and the pager moves to it. A queId of -1 appends the state page instead.
     */
    void loadNextQuestion(int queId,String selectionType){

        if (queId == -1) {
            try {

                Menu action_menu = toolbar.getMenu();
                MenuItem item = action_menu.findItem(R.id.action_next);

                    // The state page is left through the next menu action, so it is always shown
                    // here.
                    item.setVisible(true);


                OptionTypeQuestionFragment currentFrag = (OptionTypeQuestionFragment) mSectionsPagerAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());

                int itemPosition = 0;
                // itemPosition matches each item's original position, because removals only
                // happen after the current page and never shift an earlier position.
                Iterator<JSONObject> iter = mSectionsPagerAdapter.items.iterator();
                while (iter.hasNext()) {
                    JSONObject obj = iter.next();

                    OptionTypeQuestionFragment fr = (OptionTypeQuestionFragment) mSectionsPagerAdapter.instantiateItem(mViewPager, itemPosition);

                    if (currentFrag.index < fr.index) {
                        fr.clearData();
                        fr.clearAllText();
                        iter.remove();
                    }
                    itemPosition++;
                }

                mSectionsPagerAdapter.notifyDataSetChanged();

                mSectionsPagerAdapter.idx = mSectionsPagerAdapter.getCount();
                mSectionsPagerAdapter.isStates = true;
                // The state page's object holds only this key, which onPageScrolled checks for.
                JSONObject obj = new JSONObject();
                obj.put("state", true);
                mSectionsPagerAdapter.addItem(obj);

                OptionTypeQuestionFragment fr = (OptionTypeQuestionFragment) mSectionsPagerAdapter.instantiateItem(mViewPager, mSectionsPagerAdapter.getCount() - 1);
                // Set on the instance as well, in case an existing fragment was reused rather than
                // newly created.
                fr.object = obj;
                fr.isState = true;

                mSectionsPagerAdapter.notifyDataSetChanged();
                // Current+1 is the appended page, because every page after the current one was
                // just removed.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1, true);
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            return;

        }

        // Linear search by que_id. A JSONException on one element is logged and skipped, and an id
        // with no match leaves the pager unchanged.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject question = jsonArray.getJSONObject(i);
                int que_id = question.getInt("que_id");

                if (que_id == queId) {
                    nextQuestionIndex = i;

                    OptionTypeQuestionFragment currentFrag = (OptionTypeQuestionFragment) mSectionsPagerAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());


                    int itemPosition = 0;
                    Iterator<JSONObject> iter = mSectionsPagerAdapter.items.iterator();
                    while (iter.hasNext()) {
                        JSONObject obj = iter.next();

                        OptionTypeQuestionFragment fr = (OptionTypeQuestionFragment) mSectionsPagerAdapter.instantiateItem(mViewPager, itemPosition);


                        if (currentFrag.index < fr.index) {

                            fr.clearData();
                            fr.clearAllText();
                            iter.remove();
                        }
                        itemPosition++;
                    }

                    mSectionsPagerAdapter.notifyDataSetChanged();

                    Menu action_menu = toolbar.getMenu();
                    MenuItem item = action_menu.findItem(R.id.action_next);

                    // Next is hidden for single_text questions and shown for all others.
                    if (jsonArray.getJSONObject(nextQuestionIndex).getString("selection_type").equalsIgnoreCase("single_text")) {
                        item.setVisible(false);
                    } else {
                        item.setVisible(true);
                    }

                    mSectionsPagerAdapter.idx = mSectionsPagerAdapter.getCount();
                    mSectionsPagerAdapter.isStates = false;
                    mSectionsPagerAdapter.addItem(jsonArray.getJSONObject(nextQuestionIndex));


                    OptionTypeQuestionFragment fr = (OptionTypeQuestionFragment) mSectionsPagerAdapter.instantiateItem(mViewPager, mSectionsPagerAdapter.getCount() - 1);
                    fr.object = jsonArray.getJSONObject(nextQuestionIndex);
                    fr.isState = false;

                    mSectionsPagerAdapter.notifyDataSetChanged();
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1, true);

                    // Keeps all other pages attached, at least 1, so later instantiateItem calls
                    // return fragments that still hold their answers. Example: 4 pages gives a
                    // limit of 3.
                    int limit = (mSectionsPagerAdapter.getCount() > 1 ? mSectionsPagerAdapter.getCount() -1 : 1);
                    mViewPager.setOffscreenPageLimit(limit);
                    return;
                }
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }

    }

    //Trigger Summary Work
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if(resultCode == RESULT_OK){
                //Close and reload
                if (data.getStringExtra("value").equalsIgnoreCase("1")) {
                    // Clears every page before the current one and jumps back to the first page
                    // without animation; pages stay in the adapter and the current page is left as
                    // is.
                    for(int i =0;i<mViewPager.getCurrentItem();i++) {
                        OptionTypeQuestionFragment obj = (OptionTypeQuestionFragment)  mViewPager.getAdapter().instantiateItem(mViewPager, i);
                        obj.clearData();
                        obj.clearAllText();
                        obj.emptyAllText();
                    }
                    mViewPager.setCurrentItem(0, false);
                }
            }
        }
    }
}
