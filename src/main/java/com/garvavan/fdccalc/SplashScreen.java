/*
 * Shows the splash layout, waits about one second on a background thread, then opens
 * MainViewActivity. The finally block runs even when the sleep is interrupted, so that path still
 * moves on. onPause calls finish, so once the next screen covers this one the splash is no longer
 * in the back stack.
 */
package com.garvavan.fdccalc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashScreen extends Activity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        Thread timer = new Thread() {
            public void run() {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // not when the user has already left the splash
                    if (!isFinishing()) {
                        Intent openStartingPoint = new Intent(SplashScreen.this, MainViewActivity.class);
                        startActivity(openStartingPoint);
                    }
                }
            }
        };
        timer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }
}
