/*
 * Wires four navigation rows to their screens and six switches to their preference setters. Each
 * switch is shown with its stored value when the screen is created. Every change is written
 * straight through to KeyboardPreferences, where the keyboard reads it, so nothing waits for the
 * screen to close.
 */
package com.taltero.french.keyboard.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.taltero.french.keyboard.R;

import app.prefs.KeyboardPreferences;

/**
 * Hub screen: opens setup, themes, sounds and the voice typing demo, and holds the switches for
 * the settings that the keyboard reads.
 */
public class Ash_HomeActivity extends AppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    KeyboardPreferences settings;
    LinearLayout setupLayout;
    LinearLayout themesLayout;
    LinearLayout soundsLayout;
    LinearLayout voiceLayout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Created before the switches are bound, since bindSwitch takes its stored values from
        // these settings.
        settings = new KeyboardPreferences(this);

        setupLayout = findViewById(R.id.ll_setup);
        themesLayout = findViewById(R.id.ll_themes);
        soundsLayout = findViewById(R.id.ll_sounds);
        voiceLayout = findViewById(R.id.ll_voice);

        setupLayout.setOnClickListener(this);
        themesLayout.setOnClickListener(this);
        soundsLayout.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);

        // One switch per preference, so adding a setting means adding both a bindSwitch call here
        // and a matching case in onCheckedChanged.
        bindSwitch(R.id.sw_suggestion, settings.getSuggestion());
        bindSwitch(R.id.sw_speech_to_text, settings.getSpeechToText());
        bindSwitch(R.id.sw_popup, settings.getPopup());
        bindSwitch(R.id.sw_auto_capitalize, settings.getAutoCapitalize());
        bindSwitch(R.id.sw_sound, settings.getSound());
        bindSwitch(R.id.sw_vibration, settings.getVibration());
    }

    private void bindSwitch(int id, boolean checked) {
        CompoundButton button = findViewById(id);
        // The state is set before the listener is attached, so filling in stored values does not
        // call onCheckedChanged and write them back.
        button.setChecked(checked);
        button.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Dispatch is by view id, so a switch bound without a matching case toggles on screen but
        // saves nothing.
        switch (button.getId()) {
            case R.id.sw_suggestion:
                settings.setSuggestion(checked);
                break;
            case R.id.sw_speech_to_text:
                // Saved before the permission request and whatever its answer; no permission
                // result is handled in this class, and request code 0 is otherwise unused.
                settings.setSpeechToText(checked);
                // The recognizer listens on behalf of this app, so the keyboard needs the
                // microphone permission that only an activity can ask for.
                if (checked) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
                }
                break;
            case R.id.sw_popup:
                settings.setPopup(checked);
                break;
            case R.id.sw_auto_capitalize:
                settings.setAutoCapitalize(checked);
                break;
            case R.id.sw_sound:
                settings.setSound(checked);
                break;
            case R.id.sw_vibration:
                settings.setVibration(checked);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Home is not finished, so it stays under each screen it opens and Back from any of them
        // returns here.
        switch (view.getId()) {
            case R.id.ll_setup:
                startActivity(new Intent(this, Ash_StartUpActivity.class));
                break;
            case R.id.ll_themes:
                startActivity(new Intent(this, Ash_ThemesActivity.class));
                break;
            case R.id.ll_sounds:
                startActivity(new Intent(this, Ash_SoundsActivity.class));
                break;
            case R.id.ll_voice:
                startActivity(new Intent(this, Ash_VoiceTypingDemoActivity.class));
                break;
        }
    }
}
