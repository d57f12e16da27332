/*
 * Reads and writes keyboard appearance and behaviour settings in the private SharedPreferences
 * file "keyboard_prefs", through getter and setter methods. Each setter puts one value through the
 * editor made in the constructor and calls apply. Later getters on the same preferences see the
 * value at once, while the disk write happens in the background. Each getter returns a fixed
 * default until its key has been stored. A setter and its getter name their key with the same
 * literal string, so a key spelled differently on either side would only ever read the default.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class KeyboardPreferences {
    /**
     * Every getter reads from this one object; MODE_PRIVATE limits the file to this app.
     */
    private SharedPreferences preferences;
    /**
     * One editor is reused by every setter. Each setter calls apply right after its put, so no
     * pending edit carries over from one setter to the next.
     */
    private SharedPreferences.Editor editor;
    private String keyboardKey = "KEYBOARD";
    /**
     * Key under which setSelectedKeyboard stores, and getSelectedKeyboard reads, the chosen layout
     * name.
     */
    private String selectedKeyboardKey = "SELECTED_KEYBOARD";
    /**
     * Holds the value last returned by getSelectedKeyboard; setSelectedKeyboard does not update
     * it.
     */
    private String selectedKeyboard;

    /**
     * A public mutable flag that no method in this class reads or sets, so its value is managed by
     * whoever holds the instance.
     */
    public boolean keyboardChanged = false;

    public KeyboardPreferences(Context context) {
        preferences = context.getSharedPreferences("keyboard_prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * The pressed and unpressed space-key text colors share the default "#f0f0f0", so unless a
     * value has been saved, pressing the key does not change its text color.
     */
    public String getSpaceKeyPressedTextColor() {
        return preferences.getString("space_key_pressed_text_color", "#f0f0f0");
    }

    public String getSpaceKeyTextColor() {
        return preferences.getString("space_key_text_color", "#f0f0f0");
    }

    /**
     * For each key group, the background getter defaults to a name such as "clr_normal_unpressed1"
     * or "button_pressed", while the matching ...Color getter defaults to a "#rrggbb" string. The
     * two are stored under separate keys and set independently.
     */
    public String getStickyKeyBackground() {
        return preferences.getString("sticky_key_background", "clr_normal_unpressed1");
    }

    public String getStickyKeyBackgroundColor() {
        return preferences.getString("sticky_key_background_color", "#7cb970");
    }

    public String getStickyKeyPressedBackground() {
        return preferences.getString("sticky_key_pressed_background", "button_pressed");
    }

    public String getStickyKeyPressedBackgroundColor() {
        return preferences.getString("sticky_key_pressed_background_color", "#7cb970");
    }

    public String getStickyKeyPressedTextColor() {
        return preferences.getString("sticky_key_pressed_text_color", "#f0f0f0");
    }

    public String getStickyKeyTextColor() {
        return preferences.getString("sticky_key_text_color", "#f0f0f0");
    }

    /**
     * These return boxed values from getBoolean, so they are never null. Vibration, speech to
     * text, sound and popup default to off; auto-capitalize and suggestion default to on.
     */
    public Boolean getVibration() {
        return preferences.getBoolean("vibration", false);
    }

    public Boolean getAutoCapitalize() {
        return preferences.getBoolean("auto_capitalize", true);
    }

    public Boolean getSpeechToText() {
        return preferences.getBoolean("speech_to_text", false);
    }

    public Boolean getSuggestion() {
        return preferences.getBoolean("suggestion", true);
    }

    /**
     * Setters that take a Boolean unbox it for putBoolean, so passing null throws
     * NullPointerException before anything is stored.
     */
    public void setAutoCapitalize(Boolean bool) {
        editor.putBoolean("auto_capitalize", bool);
        editor.apply();
    }

    public void setKeyboardBackground(String background) {
        editor.putString("keyboard_background", background);
        editor.apply();
    }

    /**
     * Stored as a plain int under "background_opecity" with no range check; getBackgroundOpacity
     * returns 90 until a value has been set.
     */
    public void setBackgroundOpacity(int percentage) {
        editor.putInt("background_opecity", percentage);
        editor.apply();
    }

    public void setBackgroundType(String type) {
        editor.putString("background_type", type);
        editor.apply();
    }

    public void setKeyboardBanner(String color) {
        editor.putString("keyboard_banner", color);
        editor.apply();
    }

    public void setFirstRun(Boolean bool) {
        editor.putBoolean("first_run", bool);
        editor.apply();
    }

    public void setEnable(Boolean bool) {
        editor.putBoolean("enable", bool);
        editor.apply();
    }

    public void setKeyFont(String font) {
        editor.putString("key_font", font);
        editor.apply();
    }

    public void setForegroundOpacity(int percentage) {
        // Uses its own key, "forground_opecity", and getForegroundOpacity defaults to 250, unlike
        // the background's 90, so the two opacities start from different values.
        editor.putInt("forground_opecity", percentage);
        editor.apply();
    }

    public void setModifierKeyBackground(String color) {
        editor.putString("modifier_key_background", color);
        editor.apply();
    }

    public void setModifierKeyBackgroundColor(String color) {
        editor.putString("modifier_key_background_color", color);
        editor.apply();
    }

    public void setModifierKeyPressedBackground(String color) {
        editor.putString("modifier_key_pressed_background", color);
        editor.apply();
    }

    public void setModifierKeyPressedBackgroundColor(String color) {
        editor.putString("modifier_key_pressed_background_color", color);
        editor.apply();
    }

    public void setModifierKeyPressedTextColor(String color) {
        editor.putString("modifier_key_pressed_text_color", color);
        editor.apply();
    }

    public void setModifierKeyTextColor(String color) {
        editor.putString("modifier_key_text_color", color);
        editor.apply();
    }

    /**
     * Defaults to the hex color "#2a2b2d". getBackgroundType separately defaults to
     * "color_background", so changing one of these settings leaves the other unchanged.
     */
    public String getKeyboardBackground() {
        return preferences.getString("keyboard_background", "#2a2b2d");
    }

    public void setNormalKeyBackground(String color) {
        editor.putString("normal_key_background", color);
        editor.apply();
    }

    public int getBackgroundOpacity() {
        return preferences.getInt("background_opecity", 90);
    }

    public void setNormalKeyBackgroundColor(String color) {
        editor.putString("normal_key_background_color", color);
        editor.apply();
    }

    public String getBackgroundType() {
        return preferences.getString("background_type", "color_background");
    }

    public void setNormalKeyPressedBackground(String color) {
        editor.putString("normal_key_pressed_background", color);
        editor.apply();
    }

    /**
     * The banner default "#00FFFFFF" has eight hex digits, one pair more than the other color
     * defaults in this class.
     */
    public String getKeyboardBanner() {
        return preferences.getString("keyboard_banner", "#00FFFFFF");
    }

    public void setNormalKeyPressedBackgroundColor(String color) {
        editor.putString("normal_key_pressed_background_color", color);
        editor.apply();
    }

    public String getKeyFont() {
        return preferences.getString("key_font", "fonts/default.ttf");
    }

    public void setNormalKeyPressedTextColor(String color) {
        editor.putString("normal_key_pressed_text_color", color);
        editor.apply();
    }

    public int getForegroundOpacity() {
        return preferences.getInt("forground_opecity", 250);
    }

    public void setNormalKeyTextColor(String color) {
        editor.putString("normal_key_text_color", color);
        editor.apply();
    }

    public String getModifierKeyBackground() {
        return preferences.getString("modifier_key_background", "clr_normal_unpressed1");
    }

    public void setPopup(Boolean bool) {
        editor.putBoolean("popup", bool);
        editor.apply();
    }

    public String getModifierKeyBackgroundColor() {
        return preferences.getString("modifier_key_background_color", "#36373a");
    }

    /**
     * Any string is accepted and stored under SELECTED_KEYBOARD; it is not checked against known
     * layouts.
     */
    public void setSelectedKeyboard(String keyboard) {
        editor.putString(selectedKeyboardKey, keyboard);
        editor.apply();
    }

    public String getModifierKeyPressedBackground() {
        return preferences.getString("modifier_key_pressed_background", "button_pressed");
    }

    public void setSound(Boolean bool) {
        editor.putBoolean("sound", bool);
        editor.apply();
    }

    public String getModifierKeyPressedBackgroundColor() {
        return preferences.getString("modifier_key_pressed_background_color", "#36373a");
    }

    public void setSoundName(String name) {
        editor.putString("sound_name", name);
        editor.apply();
    }

    public String getModifierKeyPressedTextColor() {
        return preferences.getString("modifier_key_pressed_text_color", "#f0f0f0");
    }

    public void setSpaceKeyBackground(String color) {
        editor.putString("space_key_background", color);
        editor.apply();
    }

    public String getModifierKeyTextColor() {
        return preferences.getString("modifier_key_text_color", "#f0f0f0");
    }

    public void setSpaceKeyBackgroundColor(String color) {
        editor.putString("space_key_background_color", color);
        editor.apply();
    }

    public String getNormalKeyBackground() {
        return preferences.getString("normal_key_background", "clr_normal_unpressed1");
    }

    public void setSpaceKeyPressedBackground(String color) {
        editor.putString("space_key_pressed_background", color);
        editor.apply();
    }

    public String getNormalKeyBackgroundColor() {
        return preferences.getString("normal_key_background_color", "#36373a");
    }

    public void setSpaceKeyPressedBackgroundColor(String color) {
        editor.putString("space_key_pressed_background_color", color);
        editor.apply();
    }

    public String getNormalKeyPressedBackground() {
        return preferences.getString("normal_key_pressed_background", "button_pressed");
    }

    public void setSpaceKeyPressedTextColor(String color) {
        editor.putString("space_key_pressed_text_color", color);
        editor.apply();
    }

    public String getNormalKeyPressedBackgroundColor() {
        return preferences.getString("normal_key_pressed_background_color", "#36373a");
    }

    public void setSpaceKeyTextColor(String color) {
        editor.putString("space_key_text_color", color);
        editor.apply();
    }

    public String getNormalKeyPressedTextColor() {
        return preferences.getString("normal_key_pressed_text_color", "#f0f0f0");
    }

    public void setSpeechToText(Boolean bool) {
        editor.putBoolean("speech_to_text", bool);
        editor.apply();
    }

    public String getNormalKeyTextColor() {
        return preferences.getString("normal_key_text_color", "#f0f0f0");
    }

    public void setStickyKeyBackground(String color) {
        editor.putString("sticky_key_background", color);
        editor.apply();
    }

    public Boolean getPopup() {
        return preferences.getBoolean("popup", false);
    }

    public void setStickyKeyBackgroundColor(String color) {
        editor.putString("sticky_key_background_color", color);
        editor.apply();
    }

    /**
     * Returns the saved layout name, or "FRENCH" when none is saved, and also keeps the result in
     * selectedKeyboard.
     */
    public String getSelectedKeyboard() {
        selectedKeyboard = preferences.getString(selectedKeyboardKey, "FRENCH");
        return selectedKeyboard;
    }

    public void setStickyKeyPressedBackground(String color) {
        editor.putString("sticky_key_pressed_background", color);
        editor.apply();
    }

    public Boolean getSound() {
        return preferences.getBoolean("sound", false);
    }

    public void setStickyKeyPressedBackgroundColor(String color) {
        editor.putString("sticky_key_pressed_background_color", color);
        editor.apply();
    }

    /**
     * Returns the stored sound name, or "default_sound" before setSoundName has been called.
     */
    public String getSoundName() {
        return preferences.getString("sound_name", "default_sound");
    }

    public void setStickyKeyPressedTextColor(String color) {
        editor.putString("sticky_key_pressed_text_color", color);
        editor.apply();
    }

    public String getSpaceKeyBackground() {
        return preferences.getString("space_key_background", "clr_normal_unpressed1");
    }

    public void setStickyKeyTextColor(String color) {
        editor.putString("sticky_key_text_color", color);
        editor.apply();
    }

    public String getSpaceKeyBackgroundColor() {
        return preferences.getString("space_key_background_color", "#7cb970");
    }

    public void setSuggestion(Boolean bool) {
        editor.putBoolean("suggestion", bool);
        editor.apply();
    }

    public String getSpaceKeyPressedBackground() {
        return preferences.getString("space_key_pressed_background", "button_pressed");
    }

    public void setVibration(Boolean bool) {
        editor.putBoolean("vibration", bool);
        editor.apply();
    }

    public String getSpaceKeyPressedBackgroundColor() {
        return preferences.getString("space_key_pressed_background_color", "#7cb970");
    }
}
