/*
 * A one-button screen that announces the finished setup, starts home and finishes itself so it is
 * left behind.
 */
package com.taltero.french.keyboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.taltero.french.keyboard.R;

/**
 * Shown once setup is complete: says the keyboard is ready and opens home.
 */
public class Ash_DoneActivity extends AppCompatActivity implements View.OnClickListener {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done);

        findViewById(R.id.btn_home).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        startActivity(new Intent(this, Ash_HomeActivity.class));
        // Finishing removes this screen from the back stack, so Back from home does not return to
        // it.
        finish();
    }
}
