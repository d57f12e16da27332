/*
 * Holds two KeyboardController references in public static fields.
 */
package app.prefs;

import com.taltero.french.keyboard.android.KeyboardController;

public class KeyboardInstances {
    public static KeyboardController primaryKeyboard;
    public static KeyboardController secondaryKeyboard;
}
