/*
 * Shows a fixed voice typing demo layout; its only action is the home icon, which goes through
 * onBackPressed and finishes the screen.
 */
package com.taltero.french.keyboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltero.french.keyboard.R;

import app.prefs.KeyboardPreferences;

public class Ash_VoiceTypingDemoActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView homeButton;
    KeyboardPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_typing_demo);
        settings = new KeyboardPreferences(this);

        homeButton = findViewById(R.id.iv_home);

        homeButton.setOnClickListener(this);

    }

    /**
     * Back simply finishes, the same as the home icon.
     */
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_home) {
            onBackPressed();
        }

    }
}
