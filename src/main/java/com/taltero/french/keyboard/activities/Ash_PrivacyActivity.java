/*
 * A static screen whose only action, the home icon, finishes it and returns to whatever opened it.
 */
package com.taltero.french.keyboard.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.taltero.french.keyboard.R;

/**
 * Shows the privacy note; the home icon closes the screen.
 */
public class Ash_PrivacyActivity extends AppCompatActivity implements View.OnClickListener {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        findViewById(R.id.iv_home).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Finishing, rather than starting home, keeps the back stack from growing.
        finish();
    }
}
