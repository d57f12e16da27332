/*
 * Reuses the colour grid with its own background type and array, drawing each cell from the
 * drawable its entry names.
 */
package com.taltero.french.keyboard.activities;

import android.view.View;

import com.taltero.french.keyboard.R;

/**
 * Grid of fancy background drawables. A tap saves the drawable's name, which the keyboard
 * resolves with getIdentifier, and closes the screen.
 */
public class Ash_FancyThemesActivity extends Ash_ColorThemesActivity {

    {
        // Runs after the superclass's field initializers and before onCreate reads these fields.
        backgroundType = "fancy_background";
        themesArray = R.array.fancy_backgrounds;
    }

    @Override
    void showTheme(View item, String theme) {
        // getIdentifier returns 0 for an unknown name, and setBackgroundResource(0) leaves the
        // cell with no background.
        item.setBackgroundResource(getResources().getIdentifier(theme, "drawable", getPackageName()));
    }
}
