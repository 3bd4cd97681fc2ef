/*
 * Sends MainActivity the launching intent's extras and finishes at once, so only MainActivity
 * stays on the back stack.
 */
package com.telrezo.flashlightonoff.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened by a push notification. It hands its extras (such as "package") on to MainActivity and
 * closes.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class).putExtras(getIntent()));
        // Called right after the start; ServiceTest checks isFinishing() on this activity after
        // setup().
        finish();
    }
}
