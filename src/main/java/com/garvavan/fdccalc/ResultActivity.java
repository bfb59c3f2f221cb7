/*
 * Parses the pharmacy before the toolbar is set up, because the title comes from it, then hands
 * the whole object to the list adapter.
 */
package com.garvavan.fdccalc;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one pharmacy of the price list, passed as JSON text in the "resultData" extra: its items,
 * then the total with the pharmacy's contact details, through ResultDetailsAdapter.
 */
public class ResultActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        ButterKnife.bind(this);

        // Starts as an empty object, so malformed JSON in the extra still leaves something usable:
        // the title becomes "" and the adapter gets an object with no fields.
        JSONObject pharmacy = new JSONObject();
        try {
            pharmacy = new JSONObject(getIntent().getStringExtra("resultData"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Without a toolbar in the layout the screen has no back arrow, but the list is still
        // shown.
        if (toolbar != null) {
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.back, null));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // optString gives "" rather than throwing when the name is absent.
            toolbar.setTitle(pharmacy.optString("name"));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        RecyclerView recyclerView = findViewById(R.id.resultRecylerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ResultDetailsAdapter(this, pharmacy));
    }
}
