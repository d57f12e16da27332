/*
 * Adds nothing to KeyboardView; the context-and-attributes constructor is the one layout inflation
 * calls.
 */
package com.taltero.french.keyboard.android;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The keyboard view of the input view and of the Sounds preview.
 */
public class Ash_LatinKeyboardView extends KeyboardView {

    public Ash_LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
