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
    String[] colors;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_grid);
        settings = new KeyboardPreferences(this);
        colors = getResources().getStringArray(R.array.theme_colors);

        GridView themesGrid = findViewById(R.id.gv_themes);
        themesGrid.setAdapter(new ArrayAdapter<String>(this, R.layout.item_theme, colors) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = super.getView(position, convertView, parent);
                item.setBackgroundColor(Color.parseColor(colors[position]));
                return item;
            }
        });
        themesGrid.setOnItemClickListener(this);
        findViewById(R.id.iv_home).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        settings.setBackgroundType("color_background");
        settings.setKeyboardBackground(colors[position]);
        finish();
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
