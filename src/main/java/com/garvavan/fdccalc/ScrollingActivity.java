/*
 * Shows the first three questions of a bundled JSON questionnaire as stacked panes. onCreate sets
 * up the toolbar and calls loadQuestions. That method reads the "questions" array from the
 * FDC.json asset, adds one FrameLayout for each pane to childLayout, and puts an
 * OptionTypeQuestionFragment into each. The fragment callbacks this activity implements do nothing
 * here.
 */
package com.garvavan.fdccalc;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScrollingActivity extends AppCompatActivity implements OptionTypeQuestionFragment.OnFragmentInteractionListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.childLayout)
    LinearLayout childLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrolling);
        ButterKnife.bind(this);
        if (toolbar != null) {
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.back, null));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

        }
        loadQuestions();

    }

    private void loadQuestions() {
            // Each pane shows one question of the bundled questionnaire.
            JSONArray questions = new JSONArray();
            try {
                InputStream is = getAssets().open("FDC.json");
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                // If the asset cannot be read or parsed, questions stays the empty array created
                // above, and every pane then gets a null question from optJSONObject.
                questions = new JSONObject(new String(buffer, "UTF-8")).getJSONArray("questions");
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            // The pane count is fixed at three rather than taken from the array; an index past the
            // array's end also gives a null question.
            for ( int i = 0; i < 3; i++) {
                FrameLayout frameLayout = new FrameLayout(ScrollingActivity.this);
                // The container joins the hierarchy before its fragment transaction is committed,
                // so the fragment manager can find id i + 1000 when the commit runs.
                childLayout.addView(frameLayout);
                // Container ids start at 1000: 0 is no id at all, and the panes give their own
                // views small ids.
                frameLayout.setId(i + 1000);
                frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // Add a question fragment into the new container
                ft.add(i + 1000, OptionTypeQuestionFragment.newInstance(questions.optJSONObject(i), i, false), "optionType").commit();

            }

    }

    @Override
    public void onButtonPressedEvent(JSONObject object, String selectionType, int nextQueId) {
    }

    @Override
    public void onStateButtonPressedEvent(String selectedState) {
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void onNeedHelpButtonPress() {
    }
}
