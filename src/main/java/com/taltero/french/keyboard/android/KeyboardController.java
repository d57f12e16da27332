/*
 * Wraps the framework Keyboard so the input service can load a layout, optionally filtered by
 * mode, and then relabel its enter key for the focused field. Each new instance starts from its
 * XML, so setup has to be called again after every load.
 */
package com.taltero.french.keyboard.android;

import android.content.Context;
import android.content.res.Resources;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

import com.taltero.french.keyboard.R;

/**
 * A keyboard layout from res/xml. The mode is the id of an R.integer resource that rows name in
 * android:keyboardMode; rows naming another mode are left out.
 */
public class KeyboardController extends Keyboard {

    public KeyboardController(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    public KeyboardController(Context context, int xmlLayoutResId, int modeId) {
        super(context, xmlLayoutResId, modeId);
    }

    /**
     * Labels the enter key with the field's IME action, or the plain return key.
     */
    public void setup(Resources res, int imeOptions) {
        int label;
        // The no-enter-action flag stays in the mask so that it spoils every match. With the flag
        // set, IME_ACTION_SEARCH (3) becomes 0x40000003 and falls to the return label, as NONE and
        // UNSPECIFIED do.
        switch (imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            case EditorInfo.IME_ACTION_GO:
                label = R.string.label_go_key;
                break;
            case EditorInfo.IME_ACTION_NEXT:
                label = R.string.label_next_key;
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                label = R.string.label_search_key;
                break;
            case EditorInfo.IME_ACTION_SEND:
                label = R.string.label_send_key;
                break;
            case EditorInfo.IME_ACTION_DONE:
                label = R.string.label_done_key;
                break;
            default:
                label = R.string.label_return_key;
                break;
        }
        for (Key key : getKeys()) {
            // Every key whose first code is the enter code is relabelled, so a layout may hold
            // more than one.
            if (key.codes[0] == Ash_SoftKeyboard.KEYCODE_ENTER) {
                // Dropping the icon leaves the text label as the key's only face.
                key.icon = null;
                key.label = res.getText(label);
            }
        }
    }
}
