package com.taltero.french.keyboard.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltero.french.keyboard.R;

import app.prefs.KeyboardPreferences;

/**
 * Grid of fancy background drawables. A tap saves the drawable's name, which the keyboard
 * resolves with getIdentifier, and closes the screen.
 */
public class Ash_FancyThemesActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    KeyboardPreferences settings;
    String[] backgrounds;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_grid);
        settings = new KeyboardPreferences(this);
        backgrounds = getResources().getStringArray(R.array.fancy_backgrounds);

        GridView themesGrid = findViewById(R.id.gv_themes);
        themesGrid.setAdapter(new ArrayAdapter<String>(this, R.layout.item_theme, backgrounds) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = super.getView(position, convertView, parent);
                item.setBackgroundResource(getResources().getIdentifier(backgrounds[position],
                        "drawable", getPackageName()));
                return item;
            }
        });
        themesGrid.setOnItemClickListener(this);
        findViewById(R.id.iv_home).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        settings.setBackgroundType("fancy_background");
        settings.setKeyboardBackground(backgrounds[position]);
        finish();
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
