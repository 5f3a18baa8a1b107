/*
 * Relays the launch to MainActivity by copying the incoming intent's data URI and action, when
 * present, onto a new explicit intent, so a URI that opened the app still reaches MainActivity.
 */
package com.fentanor.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {
  @Override  protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intentFromSystem = getIntent();
        Uri data = null;
        String action = null;

        if (intentFromSystem != null) {
            data = intentFromSystem.getData();
            action = intentFromSystem.getAction();
        }

        Intent launchIntent = new Intent(this, MainActivity.class);
        if (data != null) {
            launchIntent.setData(data);
        }
        if (action != null) {
            launchIntent.setAction(action);
        }

        startActivity(launchIntent);
        // Finishing keeps this screen off the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }
}
