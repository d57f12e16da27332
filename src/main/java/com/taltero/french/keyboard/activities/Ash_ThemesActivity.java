/*
 * Menu screen for keyboard themes: each of the three option layouts starts its own theme activity
 * (colour, fancy or custom), and this screen stays in the back stack beneath it. The home icon
 * goes through the overridden onBackPressed, which finishes the screen.
 */
package com.taltero.french.keyboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.taltero.french.keyboard.R;

import app.prefs.KeyboardPreferences;

public class Ash_ThemesActivity extends AppCompatActivity implements View.OnClickListener {

    KeyboardPreferences settings;
    private ImageView homeButton;
    LinearLayout colorLayout;
    LinearLayout fancyLayout;
    LinearLayout customLayout;
    private boolean backPressed = false;
    int columnCount = 3;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);
        settings = new KeyboardPreferences(this);

        homeButton = findViewById(R.id.iv_home);
        colorLayout = findViewById(R.id.ll_color);
        fancyLayout = findViewById(R.id.ll_fancy);
        customLayout = findViewById(R.id.ll_custom);

        homeButton.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        fancyLayout.setOnClickListener(this);
        customLayout.setOnClickListener(this);

    }

    /**
     * Replaces the default back handling: it records the press in backPressed and finishes
     * directly.
     */
    public void onBackPressed() {

        backPressed = true;
        finish();

    }

    @Override
    public void onClick(View view) {
        // Each option opens its screen on top of this one, so returning from it lands back here.
        switch (view.getId()) {
            case R.id.iv_home:
                this.onBackPressed();
                break;
            case R.id.ll_color:
                startActivity(new Intent(this, Ash_ColorThemesActivity.class));
                break;
            case R.id.ll_fancy:
                startActivity(new Intent(this, Ash_FancyThemesActivity.class));
                break;
            case R.id.ll_custom:
                startActivity(new Intent(this, Ash_CustomizeKeyboardActivity.class));
                break;
        }

    }
}
