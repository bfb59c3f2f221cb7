/*
 * Shows the start layout and at once opens MainViewActivity on top of it, leaving this activity
 * underneath in the back stack.
 */
package com.garvavan.fdccalc;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        Intent i = new Intent(this, MainViewActivity.class);
        startActivity(i);
    }
}
