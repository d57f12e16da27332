/*
 * Shows a grid of entries from a string-array resource and paints each cell through showTheme. A
 * tap writes the background type and then the chosen entry to the keyboard preferences before
 * closing. backgroundType, themesArray and showTheme are the hooks a subclass changes. They are
 * read only from onCreate onward, so a subclass instance initializer sets them early enough.
 */
package com.taltero.french.keyboard.activities;

import android.graphics.Color;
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
 * Grid of plain colours. A tap saves it as the keyboard background ("#RRGGBB") and closes the
 * screen.
 */
public class Ash_ColorThemesActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    KeyboardPreferences settings;
    String backgroundType = "color_background";
    int themesArray = R.array.theme_colors;
    String[] themes;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_grid);
        settings = new KeyboardPreferences(this);
        themes = getResources().getStringArray(themesArray);

        GridView themesGrid = findViewById(R.id.gv_themes);
        // super.getView fills in the entry's text, which needs item_theme to be a TextView, and
        // showTheme then paints over its background.
        themesGrid.setAdapter(new ArrayAdapter<String>(this, R.layout.item_theme, themes) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = super.getView(position, convertView, parent);
                showTheme(item, themes[position]);
                return item;
            }
        });
        themesGrid.setOnItemClickListener(this);
        findViewById(R.id.iv_home).setOnClickListener(this);
    }

    void showTheme(View item, String theme) {
        // parseColor throws IllegalArgumentException for an entry that is not a #RRGGBB or
        // #AARRGGBB colour.
        item.setBackgroundColor(Color.parseColor(theme));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        settings.setBackgroundType(backgroundType);
        settings.setKeyboardBackground(themes[position]);
        finish();
    }

    @Override
    public void onClick(View view) {
        // Bound only to iv_home, which closes the screen without saving anything.
        finish();
    }
}
