/*
 * Runs a soft keyboard input method that switches between English, French, symbol, numeric and
 * email layouts. It holds typed letters as composing text and offers word suggestions from two
 * local word databases. Soft keys reach onKey from the keyboard view, and hardware keys reach it
 * through onKeyDown and handleMetaKeyEvent; onKey routes each code to handlers that edit
 * composingBuffer and push it to the editor through the current InputConnection.
 * onInitializeInterface must build the layouts before onStartInput picks one from the field's
 * input type and publishes it through KeyboardInstances. onCreateInputView must inflate the views
 * before onStartInputView applies the theme, key sound and chosen layout. Suggestion lookups run
 * in a background task whose result fills the suggestion strip, and voice input and an emoji panel
 * can take over the keyboard area.
 */
package com.taltero.french.keyboard.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.text.method.MetaKeyKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltero.french.keyboard.R;
import com.taltero.french.keyboard.activities.Ash_HomeActivity;
import com.taltero.french.keyboard.activities.Ash_ThemesActivity;

import app.database.LocalWordDatabase;
import app.database.SuggestionDatabase;
import app.prefs.KeyboardInstances;
import app.prefs.KeyboardPreferences;

import emoji.EmojiPalette;
import emoji.EmojiGrid;
import emojicon.Emojicon;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The service is also the listener for its own keyboard view, so onPress, onKey, onText and the
 * swipe callbacks from the view all arrive in this class.
 */
public class Ash_SoftKeyboard extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener {
    /**
     * These custom key codes are negative or large so onKey can tell them apart from ordinary
     * character codes and map each one to a fixed string or action.
     */
    static final int KEYCODE_ZERO_WIDTH_NON_JOINER = -10001;
    static final int KEYCODE_SURPRISE = -10000;
    static final int KEYCODE_ARABIC_QUESTION_MARK = 1567;
    static final int KEYCODE_X_DOT_ABOVE = -10002;
    static final int KEYCODE_CAPITAL_X_DOT_ABOVE = -10003;
    /**
     * 10 is the newline character code; sendCharacter turns it into an Enter key event instead of
     * committing the character.
     */
    static final int KEYCODE_ENTER = 10;
    static final int KEYCODE_SHIFT = Keyboard.KEYCODE_SHIFT;
    /**
     * Same value as Keyboard.KEYCODE_CANCEL; onKey closes the keyboard on it.
     */
    static final int KEYCODE_CLOSE = -3;
    /**
     * Same value as Keyboard.KEYCODE_MODE_CHANGE; onKey uses it to switch between a letter layout
     * and its symbols layout.
     */
    static final int KEYCODE_SPECIAL_CHARACTER = -2;
    /**
     * The language key; onKey swaps between the English and French letter layouts and saves the
     * choice.
     */
    static final int KEYCODE_IN_LANGUAGE = 30000;
    /**
     * onKey accepts this code but takes no action for it; voice input starts from the mic button
     * instead.
     */
    static final int KEYCODE_VOICE = -100;
    /**
     * These strings are stored by settings.setSelectedKeyboard and compared against
     * getSelectedKeyboard to restore the last language.
     */
    static final String ENGLISH = "ENGLISH";
    static final String FRENCH = "FRENCH";
    private static final String LOG_TAG = Ash_SoftKeyboard.class.getSimpleName();
    private LinearLayout inputView = null;
    private LinearLayout keyboardContainer;
    private RelativeLayout keyboardRow;
    private ImageView backgroundImage;
    private RelativeLayout buttonsLayout;
    private View topBar;
    private View bottomBar;
    /**
     * The letter layout chosen for the current field and language. It can differ from
     * keyboardView.getKeyboard(), which may show a shifted or symbols layout while this field
     * stays unchanged.
     */
    private KeyboardController currentKeyboard;
    private Ash_LatinKeyboardView keyboardView;
    /**
     * All layouts are built in onInitializeInterface and compared by identity (==) everywhere, so
     * replacing one instance elsewhere would break those checks.
     */
    private KeyboardController numericKeyboard;
    private KeyboardController symbolsKeyboard;
    private KeyboardController frenchSymbolsKeyboard;
    private KeyboardController frenchSymbolsShiftKeyboard;
    private KeyboardController symbolsShiftKeyboard;
    private KeyboardController qwertyKeyboard;
    private KeyboardController frenchKeyboard;
    private KeyboardController frenchShiftKeyboard;
    private KeyboardController emailKeyboard;
    private KeyboardPreferences settings;

    private LinearLayout suggestionsLayout;
    private LinearLayout suggestionsScroll;
    private TextView speakText;
    private LinearLayout giftLayout;
    private RelativeLayout micLayout;
    private RelativeLayout emojiLayout;
    private SpeechRecognizer speechRecognizer;
    private Intent recognizerIntent;
    private boolean listening;
    private ImageView adImage;
    private ImageView settingsButton;
    private ImageView themeButton;
    private ImageView micButton;
    private ImageView giftButton;
    private ImageView voiceIcon;
    private ImageView crossIcon;
    private ImageView emojiButton;
    /**
     * fetchSuggestions sets this to a one-item list holding the typed word, and the task's
     * onPostExecute replaces it with the database result.
     */
    private ArrayList<String> suggestions;
    private EmojiPalette emojiPalette;
    private SoundPool soundPool;
    /**
     * A sound id returned by soundPool.load; onStartInputView unloads it and loads the sound named
     * in settings each time the keyboard view starts.
     */
    private int keySound;
    /**
     * Created on the service's main thread, so runnables posted here run on the UI thread and can
     * change views directly.
     */
    private final Handler handler = new Handler();


    /**
     * The display width at the last layout build; onInitializeInterface skips rebuilding when the
     * width is unchanged.
     */
    private int lastMaxWidth;
    /**
     * Packed hardware meta-key state that MetaKeyKeyListener updates on each key down and key up.
     */
    private long metaState;
    /**
     * Editor-supplied completions, kept only in fullscreen completion mode so pickSuggestion can
     * commit one by index.
     */
    private CompletionInfo[] completions;
    /**
     * Mirrors the editor's composing region: each change is pushed with setComposingText, and the
     * buffer must be cleared whenever that region is committed or abandoned.
     */
    private StringBuilder composingBuffer = new StringBuilder();
    /**
     * Above 20, backspace clears the whole composing word, or sends two deletes when nothing is
     * composing. onStartInputView resets it to 0.
     */
    private int backspaceCount;
    private SuggestionDatabase wordDictionary;
    private LocalWordDatabase frenchSuggester;
    /**
     * Time of the previous shift press in milliseconds, or 0 right after a double tap toggled caps
     * lock.
     */
    private long lastKeyTime;
    private boolean emojiShown = false;
    /**
     * True only for plain text fields. It enables hardware-key translation in onKeyDown, and
     * onStartInput turns it off for password, email, URI, filter and auto-complete fields.
     */
    private boolean autoCompose;
    /**
     * Set when the field asks for auto-complete and the input method is fullscreen; the editor's
     * completions then feed the suggestion strip.
     */
    private boolean fullscreenCompletions;
    /**
     * Toggled by a double tap on shift; while it is set, updateShiftState and toggleShift keep the
     * English layout shifted.
     */
    private boolean capsLock;
    /**
     * Loaded from a string resource in onCreate; isSeparator checks whether a key's character
     * appears in it.
     */
    private String wordSeparators;
    FrameLayout adPlaceholder;
    /**
     * The runnable started in onCreateInputView cycles through these drawables on both the gift
     * button and the ad image.
     */
    final int [] giftImages = {R.drawable.gift_a,R.drawable.gift_b,
            R.drawable.gift_c,R.drawable.gift_d};

    /**
     * Helper to determine if a given character code is alphabetic.
     */
    private boolean isAlphabet(int code) {
        // Character.isLetter(int) takes a code point, so accented letters such as those on the
        // French layout count as letters too.
        return Character.isLetter(code);
    }

    /**
     * Detects a double tap on shift. Presses at t=1000 and t=1400 ms flip capsLock because
     * 1000+600 > 1400, and the stored time drops to 0 so a third tap starts a new pair. Presses at
     * 1000 and 1700 only record 1700.
     */
    private void toggleCapsLock() {
        long now = System.currentTimeMillis();
        if (lastKeyTime + 600 > now) {
            capsLock = !capsLock;
            lastKeyTime = 0;
        } else {
            lastKeyTime = now;
        }
    }

    private void commitComposing(InputConnection ic) {
        // Only a non-empty buffer is committed, so calling this with nothing composed leaves the
        // editor untouched.
        if (composingBuffer.length() > 0) {

            // A cursor position of 1 places the cursor right after the committed text.
            ic.commitText(composingBuffer, 1);
            composingBuffer.setLength(0);
            // The buffer is already cleared at this point, so fetchSuggestions never starts a
            // lookup from here. On the English layout it only calls showSuggestions with null.
            if (settings.getSuggestion())
                if (currentKeyboard == qwertyKeyboard || currentKeyboard == frenchKeyboard ||
                        currentKeyboard == frenchShiftKeyboard)

                    fetchSuggestions();
        }
    }

    /**
     * A scale of -1 on an axis mirrors the image. createBitmap with filtering returns a bitmap of
     * the same width and height, and rotateBitmapByExif uses this for the two EXIF flip
     * orientations.
     */
    public static Bitmap flipBitmap(Bitmap source, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    private String getWordSeparators() {
        return wordSeparators;
    }

    /**
     * With composing text, the last character is removed from the buffer and the editor's
     * composing region is replaced. With none, a DEL key event deletes committed text. After
     * either path, the toolbar buttons return and the suggestion strip is hidden.
     */
    private void handleBackspace() {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }

        // The batch edit makes the editor apply the composing change or key events as one update.
        ic.beginBatchEdit();

        int count = composingBuffer.length();
        if (count > 0) {
            // Past 20 counted presses, the whole composing word is dropped at once instead of one
            // character.
            if (backspaceCount > 20) {
                composingBuffer.setLength(0);
                ic.setComposingText("", 1);
            } else {
                // Deletes the last char of the buffer. For "bonj" the buffer becomes "bon" and the
                // editor shows "bon" as composing text.
                composingBuffer.delete(count - 1, count);
                ic.setComposingText(composingBuffer, 1);
                if (settings.getSuggestion())
                    if (currentKeyboard == qwertyKeyboard || currentKeyboard == frenchKeyboard ||
                            currentKeyboard == frenchShiftKeyboard)
                        fetchSuggestions();
            }
        } else {
            // Nothing is composed on this path, so fetchSuggestions only resets the strip state on
            // the English layout.
            if (settings.getSuggestion())
                if (currentKeyboard == qwertyKeyboard || currentKeyboard == frenchKeyboard ||
                        currentKeyboard == frenchShiftKeyboard) {

                    fetchSuggestions();

                }
            // This will delete backwards
            sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
            // Past the same threshold of 20, a second DEL removes two committed characters per
            // press.
            if (backspaceCount > 20) {
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
            }

        }
        ic.endBatchEdit();
        // Re-evaluates auto-capitalization at the new cursor position; deleting back to the start
        // of a sentence can turn shift on again.
        updateShiftState(getCurrentInputEditorInfo());
        // The strip is cleared right away, but a lookup started above finishes later in
        // onPostExecute and shows the strip again with fresh words.
        suggestionsLayout.removeAllViews();
        suggestionsScroll.setVisibility(View.GONE);
        themeButton.setVisibility(View.VISIBLE);
        // The mic button appears only when the speech-to-text setting is on; the other toolbar
        // buttons always return.
        if (!settings.getSpeechToText())
            micButton.setVisibility(View.GONE);
        else
            micButton.setVisibility(View.VISIBLE);
        settingsButton.setVisibility(View.VISIBLE);
        giftLayout.setVisibility(View.VISIBLE);
        emojiButton.setVisibility(View.VISIBLE);

    }

    private void handleCharacter(int primaryCode, int[] keyCodes) {
        // Shift is applied only while the soft keyboard is on screen. Hardware keys arrive already
        // cased through the meta state in handleMetaKeyEvent.
        if (isInputViewShown()) {
            if (keyboardView.isShifted())
                primaryCode = Character.toUpperCase(primaryCode);
        }
        if (isAlphabet(primaryCode) && autoCompose) {

            // The code is cast to a single char before being appended, then the whole buffer is
            // resent as the composing region.
            composingBuffer.append((char) primaryCode);
            getCurrentInputConnection().setComposingText(composingBuffer, 1);
            updateShiftState(getCurrentInputEditorInfo());
        } else {
            composingBuffer.append((char) primaryCode);
            getCurrentInputConnection().setComposingText(composingBuffer, 1);

        }
        // This checks the displayed layout rather than currentKeyboard, so typing on a symbols
        // layout never starts a lookup.
        if (settings.getSuggestion() && (keyboardView.getKeyboard() == qwertyKeyboard
                || keyboardView.getKeyboard() == frenchKeyboard
                || keyboardView.getKeyboard() == frenchShiftKeyboard)) {
            fetchSuggestions();
        } else {
            // Without a lookup, the strip is hidden and the toolbar buttons are restored in its
            // place.
            suggestionsScroll.setVisibility(View.GONE);
            if (!settings.getSpeechToText())
                micButton.setVisibility(View.GONE);
            else
                micButton.setVisibility(View.VISIBLE);
            settingsButton.setVisibility(View.VISIBLE);
            giftLayout.setVisibility(View.VISIBLE);
            emojiButton.setVisibility(View.VISIBLE);

        }
        updateShiftState(getCurrentInputEditorInfo());
    }

    private void closeKeyboard() {
        // Pending composing text is committed first so it stays in the field after the keyboard
        // hides.
        commitComposing(getCurrentInputConnection());
        requestHideSelf(0);
        // closing() dismisses any key preview or popup the view still shows.
        keyboardView.closing();
    }

    private void toggleShift() {

        // The view does not exist until onCreateInputView has run.
        if (keyboardView == null) {
            return;
        }
        // This local shadows the field of the same name. Shift reads and changes only the
        // displayed layout, and the currentKeyboard field keeps its value.
        Keyboard currentKeyboard = keyboardView.getKeyboard();
        // If we are in qwertyKeyboard
        if (qwertyKeyboard == currentKeyboard || emailKeyboard == currentKeyboard) {
            // The English and email layouts shift in place through the view. The French and
            // symbols layouts have separate shifted XML, so shift swaps to that layout and back.
            toggleCapsLock();
            // One tap flips shift. A double tap sets capsLock, which keeps shift on through later
            // single taps. Shift goes off only when a second double tap clears capsLock and the
            // next expression evaluates to !true.
            keyboardView.setShifted(capsLock || !keyboardView.isShifted());
        } else if (currentKeyboard == symbolsKeyboard) {
            symbolsKeyboard.setShifted(true);
            setKeyboardLayout(symbolsShiftKeyboard);
            symbolsShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == symbolsShiftKeyboard) {
            symbolsShiftKeyboard.setShifted(false);
            setKeyboardLayout(symbolsKeyboard);
            symbolsKeyboard.setShifted(false);
        } else if (currentKeyboard == frenchSymbolsKeyboard) {
            frenchSymbolsKeyboard.setShifted(true);
            setKeyboardLayout(frenchSymbolsShiftKeyboard);

            frenchSymbolsShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == frenchSymbolsShiftKeyboard) {
            frenchSymbolsShiftKeyboard.setShifted(false);
            setKeyboardLayout(frenchSymbolsKeyboard);

            frenchSymbolsKeyboard.setShifted(false);
        } else if (currentKeyboard == frenchKeyboard) {
            frenchKeyboard.setShifted(true);
            setKeyboardLayout(frenchShiftKeyboard);

            frenchShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == frenchShiftKeyboard) {
            frenchShiftKeyboard.setShifted(false);
            setKeyboardLayout(frenchKeyboard);

            frenchKeyboard.setShifted(false);
        }
        // Refreshes the shift key icon of the English layout to match the view's shift and
        // caps-lock state.
        updateShiftIcon();

    }

    private void openHome(View view) {
        Intent intent = new Intent(getApplicationContext(), Ash_HomeActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
        // context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void toggleEmojiPanel(View view) {
        if (!emojiShown) {
            // The panel is sized to the keyboard view's height, which is read before that view is
            // hidden, so the emoji grid fills the same space.
            emojiButton.setImageResource(R.drawable.tt);
            int height = keyboardView.getHeight();
            emojiLayout.setVisibility(View.VISIBLE);
            keyboardView.setVisibility(View.GONE);
            micLayout.setVisibility(View.GONE);
            emojiLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, height));
            // A new palette is built on every opening and attached to the input view, with fresh
            // listeners below.
            emojiPalette = new EmojiPalette(inputView, getApplicationContext());
            emojiPalette.setOnEmojiconClickedListener(new EmojiGrid.EmojiClickListener() {
                @Override
                public void onEmojiconClicked(Emojicon emojicon) {
                    if (emojicon != null) {
                        // Finishing the composing text leaves it in the field as plain text, so
                        // the emoji is inserted after it instead of replacing it.
                        getCurrentInputConnection().finishComposingText();
                        getCurrentInputConnection().commitText(emojicon.getEmoji(), 1);

                    }
                }
            });
            emojiPalette.setOnEmojiconBackspaceClickedListener(new EmojiPalette.
                    EmojiBackspaceListener() {
                @Override
                public void onEmojiconBackspaceClicked(View v) {
                    // Only a key-down DEL event is sent, flagged as coming from a soft keyboard so
                    // the editor keeps touch mode.
                    KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                            KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                    getCurrentInputConnection().sendKeyEvent(event);
                }
            });
            emojiShown = true;
        } else {
            // Closing restores the emoji icon and the key view; any layout switch through
            // setKeyboardLayout also closes the panel.
            emojiButton.setImageResource(R.drawable.emoji);
            emojiLayout.setVisibility(View.GONE);
            keyboardView.setVisibility(View.VISIBLE);
            emojiShown = false;
        }
    }

    private void openThemes(View view) {
        final Intent intent = new Intent(getApplicationContext(), Ash_ThemesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void showVoiceOverlay(View view) {
        // The overlay covers the keyboard row plus the R.dimen.height dimension, so it also takes
        // the place of the button bar it hides.
        int height = keyboardRow.getHeight() +
                (int) getResources().getDimension(R.dimen.height);
        micLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height));
        micLayout.setVisibility(View.VISIBLE);
        emojiLayout.setVisibility(View.GONE);
        buttonsLayout.setVisibility(View.GONE);
        keyboardView.setVisibility(View.GONE);
        // Only the overlay appears here; listening starts when the user taps the voice icon, which
        // calls toggleVoiceInput.
        speakText.setText("Tap and speak");


    }

    private void hideVoiceOverlay(View view) {
        micButton.setImageResource(R.drawable.mic);
        micLayout.setVisibility(View.GONE);
        // The panel that was showing before the overlay returns, based on emojiShown.
        if (emojiShown) {
            emojiLayout.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.VISIBLE);
            keyboardView.setVisibility(View.GONE);

        } else {
            emojiLayout.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.VISIBLE);
            keyboardView.setVisibility(View.VISIBLE);
        }


    }

    private void toggleVoiceInput(View v) {

        // The listening flag alternates between starting and stopping the recognizer. Results
        // arrive later through VoiceListener, which also clears the flag when speech ends.
        if (!listening) {
            speechRecognizer.startListening(recognizerIntent);
            listening = true;
            micLayout.setVisibility(View.VISIBLE);
            emojiLayout.setVisibility(View.GONE);
            keyboardView.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.GONE);
            speakText.setText("Tap to stop");
            voiceIcon.setImageResource(R.drawable.stop_voice);
        } else {

            // Stopping restores the start icon and whichever panel, emoji or keys, was active
            // before.
            voiceIcon.setImageResource(R.drawable.start_voice);
            speechRecognizer.stopListening();
            listening = false;
            micButton.setImageResource(R.drawable.mic);
            micLayout.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.VISIBLE);
            if (emojiShown) {
                emojiLayout.setVisibility(View.VISIBLE);
                keyboardView.setVisibility(View.GONE);

            } else {
                emojiLayout.setVisibility(View.GONE);
                keyboardView.setVisibility(View.VISIBLE);

            }

        }


    }

    private void pickSuggestion(int index, List<String> suggestions, View clickedView) {


        // Fullscreen completions from the editor take priority and are committed by index.
        // Otherwise a list word replaces the composing buffer and is committed with a trailing
        // space. For example, with "bonj" composing, tapping "bonjour" commits "bonjour ".
        if (fullscreenCompletions && completions != null && index >= 0
                && index < completions.length) {
            CompletionInfo ci = completions[index];
            getCurrentInputConnection().commitCompletion(ci);
            updateShiftState(getCurrentInputEditorInfo());
        } else if (composingBuffer.length() > 0) {
            composingBuffer.setLength(index);


            // A trailing space is added so the next word starts apart. commitComposing commits
            // this new buffer and clears it.
            composingBuffer = new StringBuilder(suggestions.get(index) + " ");
            commitComposing(getCurrentInputConnection());
            // Only words picked on the English layout that already have a positive frequency get
            // their count raised.
            if (!suggestions.get(index).isEmpty())
                if (currentKeyboard == qwertyKeyboard) {
                    Integer frequency = wordDictionary.getFrequency(suggestions.get(index), "english");
                    if (frequency > 0) {
                        wordDictionary.incrementFrequency(suggestions.get(index), frequency, "english");
                        Log.d("Updateee", suggestions.get(index));

                    }
                }
        }
        // The strip closes after every pick, and the toolbar buttons return.
        suggestionsLayout.removeAllViews();
        suggestionsScroll.setVisibility(View.GONE);
        if (!settings.getSpeechToText())
            micButton.setVisibility(View.GONE);
        else
            micButton.setVisibility(View.VISIBLE);
        themeButton.setVisibility(View.VISIBLE);
        settingsButton.setVisibility(View.VISIBLE);
        giftLayout.setVisibility(View.VISIBLE);
        emojiButton.setVisibility(View.VISIBLE);
    }

    /**
     * Sends a separator character to the editor; enter and digits go out as key events.
     */
    private void sendCharacter(int code) {
        // Enter and digits are sent as key events, so the editor handles them as hardware presses.
        // Any other separator is committed as one character.
        switch (code) {
            case KEYCODE_ENTER:
                sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER);
                break;
            default:
                if (code >= '0' && code <= '9') {
                    // KEYCODE_0 through KEYCODE_9 are consecutive. '7' (55) minus '0' (48) plus
                    // KEYCODE_0 gives KEYCODE_7.
                    sendDownUpKeyEvents(code - '0' + KeyEvent.KEYCODE_0);
                } else {
                    getCurrentInputConnection().commitText(String.valueOf((char) code), 1);
                }
                break;
        }
    }

    private void setKeyboardLayout(KeyboardController keyboard) {
        // Any layout switch closes the emoji panel and shows the key view again.
        emojiLayout.setVisibility(View.GONE);
        keyboardView.setVisibility(View.VISIBLE);
        emojiShown = false;
        // The field's imeOptions go to the layout before the view attaches it.
        keyboard.setup(this.getResources(), getCurrentInputEditorInfo().imeOptions);
        keyboardView.setKeyboard(keyboard);
    }


    /**
     * Use this to monitor key events being delivered to the application.
     * We get first crack at them, and can either resume them or let them
     * continue to the app.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only BACK, DEL and keys handled by handleMetaKeyEvent are consumed here; every other key
        // falls through to the default handling of InputMethodService.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The InputMethodService already takes care of the back
                // key for us, to dismiss the input method if it is shown.
                // However, our keyboard could be showing a pop-up window
                // that back should dismiss, so we first allow it to do that.
                if (event.getRepeatCount() == 0 && keyboardView != null) {
                    if (keyboardView.handleBack()) {
                        return true;
                    }
                }
                break;

            case KeyEvent.KEYCODE_DEL:
                // While a word is composing, DEL goes through the soft-key path so the buffer and
                // the editor's composing region shrink together. Otherwise the editor handles DEL
                // itself.
                if (composingBuffer.length() > 0) {
                    onKey(Keyboard.KEYCODE_DELETE, null);
                    return true;
                }
                break;

            default:
                // Alt+Space sends the keys A, N, D, R, O, I, D
                if (keyCode == KeyEvent.KEYCODE_SPACE
                        && (event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {
                    InputConnection ic = getCurrentInputConnection();
                    if (ic != null) {
                        ic.clearMetaKeyStates(KeyEvent.META_ALT_ON);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_A);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_N);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_D);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_R);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_O);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_I);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_D);
                        return true;
                    }
                }
                // In composing text fields, hardware keys are turned into characters and routed
                // through onKey; returning true consumes the event.
                if (autoCompose && handleMetaKeyEvent(keyCode, event)) {
                    return true;
                }
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    private boolean handleMetaKeyEvent(int keyCode, KeyEvent keyEvent) {
        // The meta state is updated before the character is read, so a Shift or Alt pressed
        // earlier applies to this key.
        metaState = MetaKeyKeyListener.handleKeyDown(metaState, keyCode, keyEvent);
        int ch = keyEvent.getUnicodeChar(MetaKeyKeyListener.getMetaState(metaState));

        // adjustMetaAfterKeypress clears one-shot meta states once a key has used them.
        metaState = MetaKeyKeyListener.adjustMetaAfterKeypress(metaState);
        InputConnection ic = getCurrentInputConnection();
        // A zero character means the key produces no text, such as a bare modifier. Returning
        // false lets the framework handle it.
        if (ch == 0 || ic == null) {
            return false;
        }

        // Handle combining accents
        if ((ch & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            ch = ch & KeyCharacterMap.COMBINING_ACCENT_MASK;

        }

        // If the last buffered character combines with this one, getDeadChar returns the composed
        // character. That character then replaces the buffered one, so an accent followed by a
        // letter yields one accented letter.
        if (composingBuffer.length() > 0) {
            char accent = composingBuffer.charAt(composingBuffer.length() - 1);
            int composed = KeyEvent.getDeadChar(accent, ch);
            if (composed != 0) {
                ch = composed;
                composingBuffer.setLength(composingBuffer.length() - 1);
            }
        }


        // onKey appends the character, or the composed one, to the buffer like a soft-key press,
        // including sound and vibration feedback.
        onKey(ch, null);

        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up is tracked only where key-down was, so held Shift or Alt states are released.
        if (autoCompose) {
            metaState = MetaKeyKeyListener.handleKeyUp(metaState, keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    public static Bitmap rotateBitmapByExif(Bitmap bitmap, final String pathName) throws IOException {

        // The orientation tag is read from the file at pathName. An IOException from ExifInterface
        // goes to the caller, and applyBackground catches it.
        ExifInterface ei = new ExifInterface(pathName);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateBitmap(bitmap, 90);

            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateBitmap(bitmap, 180);

            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateBitmap(bitmap, 270);

            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                return flipBitmap(bitmap, true, false);

            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return flipBitmap(bitmap, false, true);

            // Normal orientation, a missing tag and the transpose and transverse values all return
            // the bitmap unchanged.
            default:
                return bitmap;
        }

    }

    /**
     * createBitmap sizes the output to the rotated bounds, so a 90 degree turn of a 400x300 image
     * gives 300x400.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Update the list of available candidates from the current composing
     * text.
     */
    private void fetchSuggestions() {
        // Each keystroke with text composing starts a new lookup. execute() queues tasks on
        // AsyncTask's serial executor, so results arrive in the order the lookups started.
        if (composingBuffer.length() > 0) {
            SuggestionTask suggestionTask = new SuggestionTask();
            suggestions = new ArrayList<String>();
            suggestions.add(composingBuffer.toString());
            // The language is captured now from the current layout. The database itself is chosen
            // when the task runs in the background.
            suggestionTask.setLanguageFrom(this.currentKeyboard);
            suggestionTask.execute(composingBuffer.toString());
        } else if (settings.getSuggestion() &&
                currentKeyboard == qwertyKeyboard) {
            // With nothing composing, showSuggestions with null only reasserts the candidates
            // view, and only while the extract view is shown.
            showSuggestions(null, false, false);
        }
    }

    private void updateShiftIcon() {
        // Only the English layout's keys are scanned; the first key whose primary code is shift
        // gets its icon replaced.
        List<Keyboard.Key> keys = qwertyKeyboard.getKeys();
        for (int i = 0; i < keys.size() - 1; i++) {
            Keyboard.Key key = keys.get(i);
            keyboardView.invalidateAllKeys();
            if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                // A null label makes the view draw the icon instead of text.
                key.label = null;

                // update key icon
                if (keyboardView.isShifted() && !capsLock) {
                    key.icon = getResources().getDrawable(R.drawable.ic_shift_shifted);
                } else if (keyboardView.isShifted() && capsLock) {
                    key.icon = getResources().getDrawable(R.drawable.ic_shift_caps);
                } else {
                    key.icon = getResources().getDrawable(R.drawable.ic_shift_normal);
                }
                break;
            }
        }
    }

    private void updateShiftState(EditorInfo att) {
        // Auto-capitalization applies only while the English layout is displayed. On other layouts
        // the shift state is left as it is.
        if (att != null && keyboardView != null && qwertyKeyboard == keyboardView.getKeyboard()) {
            EditorInfo ei = getCurrentInputEditorInfo();
            int caps = 0;
            if (ei != null && ei.inputType != EditorInfo.TYPE_NULL) {
                // getCursorCapsMode returns non-zero when the field's capitalization flags call
                // for caps at the cursor. With TYPE_TEXT_FLAG_CAP_SENTENCES, for example, it is
                // non-zero right after ". " or at the start of the field.
                caps = getCurrentInputConnection().getCursorCapsMode(att.inputType);
            }
            // Caps lock forces shift on whatever the cursor context is.
            keyboardView.setShifted(capsLock || caps != 0);
            updateShiftIcon();
        }

    }

    public void saveWord(String language) {
        // Learns the word just before the cursor. On the English layout, a word with a positive
        // frequency gets its count raised and an unknown word is inserted into wordDictionary. On
        // any other layout the frequency stays 0, so the word always goes to frenchSuggester.
        if (!getCurrentWord().isEmpty()) {
            Integer frequency = 0;
            if (currentKeyboard == qwertyKeyboard) {
                frequency = wordDictionary.getFrequency(getCurrentWord(), "english");
            }
            if (frequency > 0) {
                wordDictionary.incrementFrequency(getCurrentWord(), frequency, language);
                Log.d("Updateee", getCurrentWord());

            } else {

                if (currentKeyboard == qwertyKeyboard)
                    wordDictionary.insertWord(getCurrentWord(), language);
                else
                    frenchSuggester.insertWord(getCurrentWord());
                Log.d("insertttt", getCurrentWord());
            }
        }

    }

    public String getCurrentWord() {
        String word;
        InputConnection ic = getCurrentInputConnection();

        // Reads at most 50 characters before the cursor, so only the part of a longer word inside
        // that window is returned.
        String text = String.valueOf(ic.getTextBeforeCursor(50, 0));
        // split drops trailing empty strings. "je suis ici " gives ["je","suis","ici"], and the
        // last word "ici" is returned even after a space.
        String[] words = text.split(" ");
        word = words[words.length - 1];
        return word;

    }

    public boolean isSeparator(int code) {
        // The code is cast to a char and looked up in the separator string, so every character
        // listed there acts as a separator.
        return getWordSeparators().contains(String.valueOf((char) code));
    }

    public void applyBackground() {

        // The background type setting picks a solid color, a drawable resolved by name, or an
        // image file. The banner color is applied to the three bars at the end in every case.
        if (settings.getBackgroundType().equals("color_background")) {
            // Resource 0 clears any image left from a previous theme, so only the color shows.
            backgroundImage.setImageResource(0);
            backgroundImage.setBackgroundColor(Color.parseColor(settings.getKeyboardBackground()));
            buttonsLayout.setBackgroundColor(Color.parseColor(settings.getKeyboardBanner()));


        } else if (settings.getBackgroundType().equals("fancy_background")) {

            backgroundImage.setImageBitmap(null);
            buttonsLayout.setBackgroundColor(Color.parseColor(settings.getKeyboardBanner()));
            // The background setting holds a drawable name here, resolved to a resource id through
            // getIdentifier.
            backgroundImage.setBackgroundResource(getResources().getIdentifier(settings.getKeyboardBackground(),
                    "drawable", getPackageName()));

        } else if (settings.getBackgroundType().equals("custom_background")) {
            try {
                // In this mode the background setting holds a file path. The image is loaded
                // through the content resolver and then turned upright using its EXIF data.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(),
                        Uri.fromFile(new File(settings.getKeyboardBackground())));
                bitmap = rotateBitmapByExif(bitmap, Uri.fromFile(new File(settings.getKeyboardBackground())).getPath());

                backgroundImage.setImageBitmap(null);
                // The background is made fully transparent (alpha 00) before its alpha is set, so
                // only the image shows.
                backgroundImage.setBackgroundColor(Color.parseColor("#00ffffff"));
                backgroundImage.getBackground().setAlpha(settings.getBackgroundOpacity());
                backgroundImage.setImageBitmap(bitmap);
                // Opacity is stored on a 0 to 255 scale, while view alpha takes 0 to 1. A setting
                // of 191 gives about 0.75.
                backgroundImage.setAlpha(settings.getBackgroundOpacity() / 255f);
                buttonsLayout.setBackgroundColor(Color.parseColor(settings.getKeyboardBanner()));


            } catch (final IOException e) {
                e.printStackTrace();
            }

        }
        topBar.setBackgroundColor(Color.parseColor(settings.getKeyboardBanner()));
        buttonsLayout.setBackgroundColor(Color.parseColor(settings.getKeyboardBanner()));
        bottomBar.setBackgroundColor(Color.parseColor(settings.getKeyboardBanner()));

    }

    public void showSuggestions(List<String> suggestions, boolean typedWordValid, boolean pickOrType) {
        // Each call rebuilds the strip from scratch, with one centered, clickable TextView per
        // word.
        if (suggestions != null && suggestions.size() > 0) {
            setCandidatesViewShown(true);
            suggestionsLayout.removeAllViews();
            suggestionsScroll.setVisibility(View.VISIBLE);

            for (int i = 0; i < suggestions.size(); i++) {
                TextView textView = new TextView(this);
                final int index = i;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                // Set title in center
                layoutParams.setMargins(40, 0, 40, 0);
                layoutParams.gravity = Gravity.CENTER;
                textView.setLayoutParams(layoutParams);
                textView.setGravity(Gravity.CENTER);
                // The dimension in pixels divided by the density gives the unscaled size, which
                // setTextSize reads as sp. At density 2, 32 px becomes 16.
                int sized = (int) (getResources().getDimension(R.dimen.sp16) /
                        getResources().getDisplayMetrics().density);
                textView.setTextColor(Color.parseColor(settings.getNormalKeyTextColor()));

                textView.setTextSize(sized);
                textView.setText(suggestions.get(i));
                suggestionsLayout.addView(textView);
                // index is a final copy of i so the lambda can capture it. Each view commits its
                // own entry from this same list.
                textView.setOnClickListener(v -> pickSuggestion(index, suggestions, v));
            }

        } else {
            if (isExtractViewShown()) {
                setCandidatesViewShown(true);
            }

        }
    }

    public void vibrate() {
        // Plays the chosen key sound and gives a short vibration, each when its setting is on.
        if (settings.getSound().booleanValue()) {
            // Full volume on both channels, priority 1, no loop, normal playback rate.
            soundPool.play(keySound, 1, 1, 1, 0, 1);
        }
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (settings.getVibration().booleanValue()) {
            // The vibration lasts 40 ms.
            v.vibrate(40);
        }
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeLeft() {
        // A left swipe acts as backspace.
        handleBackspace();
    }

    @Override
    public void swipeDown() {
        // A downward swipe commits any composing text and hides the keyboard.
        closeKeyboard();
    }

    @Override
    public void swipeUp() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The separators are loaded once for the life of the service.
        wordSeparators = getResources().getString(R.string.word_separators);

        settings = new KeyboardPreferences(getApplicationContext());
        // The pool allows up to 10 streams on the music stream; the key sound itself is loaded
        // later in onStartInputView.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the callbacks stops the image-cycling runnable, which would otherwise keep
        // reposting itself on the handler.
        handler.removeCallbacksAndMessages(null);
        soundPool.release();
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
    }

    @Override
    public View onCreateCandidatesView() {
        // Returning null means the framework has no candidates view; suggestions appear in the
        // strip inside the input view.
        return null;
    }

    /**
     * Here we will create the view to be shown whenever our keyboard is show
     */
    @Override
    public View onCreateInputView() {
        // The framework can call this again, for example after a configuration change, so the
        // previous view tree is cleared before a new one is inflated.
        if (inputView != null) {
            inputView.removeAllViews();
        }
        inputView = (LinearLayout) getLayoutInflater().inflate(R.layout.input, null);
        keyboardContainer = inputView.findViewById(R.id.ll_keyboard);
        keyboardRow = inputView.findViewById(R.id.rl_keyboard1);
        backgroundImage = inputView.findViewById(R.id.iv_background);
        buttonsLayout = inputView.findViewById(R.id.rl_buttons);
        topBar = inputView.findViewById(R.id.top_bar);
        bottomBar = inputView.findViewById(R.id.bottom_bar);
        suggestionsLayout = inputView.findViewById(R.id.ll_suggessions);
        suggestionsScroll = inputView.findViewById(R.id.sv_suggessions);
        themeButton = inputView.findViewById(R.id.btn_theme);
        micButton = inputView.findViewById(R.id.btn_mic);
        micLayout = inputView.findViewById(R.id.ll_mic);
        voiceIcon = inputView.findViewById(R.id.iv_mic);
        crossIcon = inputView.findViewById(R.id.iv_cross);
        adImage = inputView.findViewById(R.id.iv_ad);
        speakText = inputView.findViewById(R.id.tv_speak);
        emojiButton = inputView.findViewById(R.id.btn_insert_emoticon);
        settingsButton = inputView.findViewById(R.id.btn_settings);
        giftButton = inputView.findViewById(R.id.btn_gift);
        giftLayout = inputView.findViewById(R.id.ll_gift);
        // The toolbar starts in its idle state: no suggestions, with theme, settings, gift and
        // emoji buttons visible, and the mic shown only when speech-to-text is enabled.
        suggestionsLayout.removeAllViews();
        suggestionsScroll.setVisibility(View.GONE);
        themeButton.setVisibility(View.VISIBLE);
        if (!settings.getSpeechToText())
            micButton.setVisibility(View.GONE);
        else
            micButton.setVisibility(View.VISIBLE);
        settingsButton.setVisibility(View.VISIBLE);
        giftLayout.setVisibility(View.VISIBLE);
        emojiButton.setVisibility(View.VISIBLE);


        // The runnable reposts itself every 300 ms after a first 100 ms delay, so the gift and ad
        // images cycle for as long as the service runs. The index wraps after the last of the four
        // images (0, 1, 2, 3, 0), and each call to onCreateInputView replaces the previous loop.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            int imageIndex = 0;

            @Override
            public void run() {

                giftButton.setBackgroundResource(giftImages[imageIndex]);
                adImage.setBackgroundResource(giftImages[imageIndex]);
                imageIndex++;
                if (imageIndex > giftImages.length - 1) {
                    imageIndex = 0;
                }

                handler.postDelayed(this, 300);

            }
        }, 100);

        VoiceListener listener;
        // Any previous recognizer is destroyed before a new one is created, so only the newest
        // recognizer receives callbacks.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);


        // Free-form recognition suits dictating ordinary text instead of short commands.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);


        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                this.getPackageName());
        listener = new VoiceListener();
        speechRecognizer.setRecognitionListener(listener);
        adPlaceholder = inputView.findViewById(R.id.fl_adplaceholder);
        settingsButton.setOnClickListener(v -> openHome(v));
        emojiLayout = inputView.findViewById(R.id.emoji_keyboard_layout);
        emojiButton.setOnClickListener(v -> toggleEmojiPanel(v));
        themeButton.setOnClickListener(v -> openThemes(v));
        micButton.setOnClickListener(v -> showVoiceOverlay(v));

        crossIcon.setOnClickListener(v -> hideVoiceOverlay(v));
        voiceIcon.setOnClickListener(v -> toggleVoiceInput(v));
        // The view reports key actions to this service through the OnKeyboardActionListener
        // methods.
        keyboardView = inputView.findViewById(R.id.keyboard);
        keyboardView.setOnKeyboardActionListener(this);
        // The French layout is shown at first; onStartInputView later replaces it with the layout
        // chosen for the field.
        setKeyboardLayout(frenchKeyboard);


        suggestionsLayout.removeAllViews();
        suggestionsScroll.setVisibility(View.GONE);
        if (!settings.getSpeechToText())
            micButton.setVisibility(View.GONE);
        else
            micButton.setVisibility(View.VISIBLE);
        settingsButton.setVisibility(View.VISIBLE);

        giftLayout.setVisibility(View.VISIBLE);
        if (settings.getSpeechToText())
            micButton.setVisibility(View.VISIBLE);

        else
            micButton.setVisibility(View.GONE);
        emojiButton.setVisibility(View.VISIBLE);
        emojiShown = false;

        // finish inflating the root layout
        return inputView;

    }

    /**
     * This is the main point where we do our initialization of the input method
     * to begin operating on an application.
     */
    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        // The buffer is cleared because any composing text belonged to the previous field.
        super.onStartInput(attribute, restarting);

        composingBuffer.setLength(0);
        // The buffer is now empty, so this call only resets strip state on the English layout.
        if (settings.getSuggestion())
            if (currentKeyboard == qwertyKeyboard || currentKeyboard == frenchKeyboard ||
                    currentKeyboard == frenchShiftKeyboard)
                fetchSuggestions();
        autoCompose = false;
        fullscreenCompletions = false;
        completions = null;

        /* Reset our state. */
        if (!restarting) {
            // When the same field is restarting, the meta state carries over; a new field starts
            // with none held.
            metaState = 0;
        }

        autoCompose = false;
        // The class bits choose the layout. For TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD
        // (0x81), the class mask gives TYPE_CLASS_TEXT and the variation mask gives 0x80.
        switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
            case InputType.TYPE_CLASS_PHONE:
                currentKeyboard = numericKeyboard;
                // Number, date and phone fields share the numeric layout. It is recorded as
                // secondaryKeyboard so onPress turns off key previews on it.
                KeyboardInstances.secondaryKeyboard = currentKeyboard;
                break;
            case InputType.TYPE_CLASS_TEXT:
                currentKeyboard = settings.getSelectedKeyboard().equals(FRENCH) ? frenchKeyboard
                        : qwertyKeyboard;
                // We are now going to initialize our state based on the type of
                // text being edited.
                autoCompose = true;
                switch (attribute.inputType & InputType.TYPE_MASK_VARIATION) {
                    // Password fields use the French layout whatever the saved language, and get
                    // no composing.
                    case InputType.TYPE_TEXT_VARIATION_PASSWORD:
                    case InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD:
                        currentKeyboard = frenchKeyboard;
                        autoCompose = false;
                        break;

                    // Email, URI and filter fields share the email layout without composing.
                    case InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:
                    case InputType.TYPE_TEXT_VARIATION_URI:
                    case InputType.TYPE_TEXT_VARIATION_FILTER:
                        currentKeyboard = emailKeyboard;
                        autoCompose = false;
                        break;
                }
                updateShiftState(attribute);

                // Fields that provide their own completions get no composing, and those
                // completions feed the strip only when the input method is fullscreen.
                if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                    autoCompose = false;
                    fullscreenCompletions = isFullscreenMode();
                }
                break;

            default:
                /*
                 *  For all unknown input types, default to the alphabetic
                 *  keyboard with no special features.
                 */
                currentKeyboard = settings.getSelectedKeyboard().equals(FRENCH) ? frenchKeyboard
                        : qwertyKeyboard;
                updateShiftState(attribute);
                break;
        }
        // Both word databases are opened again for every field that starts.
        wordDictionary = new SuggestionDatabase(this);
        frenchSuggester = new LocalWordDatabase(this);

        // onStartInputView reads this slot to decide which layout to show.
        KeyboardInstances.primaryKeyboard = currentKeyboard;
        currentKeyboard.setup(this.getResources(), attribute.imeOptions);
    }

    /**
     * This is the main point where we do our initialization of the input method
     * to begin operating on an application.
     */
    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);

        Log.d("Viberationss", settings.getVibration() + "");
        Log.d("getPopuppp", settings.getPopup() + "");
        Log.d("getSounddd", settings.getSound() + "");
        Log.d("isAutoCapitalizeee", settings.getAutoCapitalize() + "");
        // The backspace threshold count starts from 0 each time the keyboard view appears.
        backspaceCount = 0;
        if (settings.getAutoCapitalize())
            updateShiftState(attribute);
        // The theme is applied every time the view starts, so changes made in the theme screens
        // show the next time the keyboard opens.
        applyBackground();
        suggestionsLayout.removeAllViews();
        suggestionsScroll.setVisibility(View.GONE);
        settingsButton.setVisibility(View.VISIBLE);
        giftLayout.setVisibility(View.VISIBLE);
        if (settings.getSpeechToText())
            micButton.setVisibility(View.VISIBLE);
        else
            micButton.setVisibility(View.GONE);
        emojiButton.setVisibility(View.VISIBLE);
        // This sets the default for key previews, and onPress overrides it per key.
        keyboardView.setPreviewEnabled(settings.getPopup());
        // The key sound is resolved by name in res/raw, as the Sounds screen does.
        soundPool.unload(keySound);
        keySound = soundPool.load(this, getResources().getIdentifier(settings.getSoundName(), "raw", getPackageName()), 1);

        // onStartInput publishes the layout it chose through KeyboardInstances.primaryKeyboard,
        // and the language key the one it switched to; that value wins here, so the view shows
        // the layout that matches the field's input type. The existing field is used only when
        // the shared slot is null.
        currentKeyboard = KeyboardInstances.primaryKeyboard != null ?
                KeyboardInstances.primaryKeyboard : currentKeyboard;
        setKeyboardLayout(currentKeyboard);
        // closing() dismisses any popup left from the previous field.
        keyboardView.closing();
    }

    /**
     * This is called when the user is done editing a field.  We can use
     * this to reset our state.
     */
    @Override
    public void onFinishInput() {
        super.onFinishInput();
        // The buffer is dropped without committing, since the field is already finishing.
        composingBuffer.setLength(0);
        if (settings.getSuggestion())
            if (currentKeyboard == qwertyKeyboard || currentKeyboard == frenchKeyboard ||
                    currentKeyboard == frenchShiftKeyboard)
                fetchSuggestions();
        // Hides the framework candidates area until the next field needs it.
        setCandidatesViewShown(false);
        // The next field starts from the saved language layout unless onStartInput chooses another
        // one for its input type.
        currentKeyboard =
                settings.getSelectedKeyboard().equals(FRENCH) ?
                        frenchKeyboard : qwertyKeyboard;

        // The input view may never have been created if the keyboard was not shown for this field.
        if (keyboardView != null) {
            keyboardView.closing();
        }
    }

    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
        // Editor completions are used only in fullscreen completion mode, and shown only on the
        // English layout with suggestions enabled.
        if (fullscreenCompletions) {
            this.completions = completions;
            // Null completions are stored as null, so a later pick cannot commit a completion that
            // is gone.
            if (completions == null) {
                if (settings.getSuggestion())
                    if (currentKeyboard == qwertyKeyboard)
                        showSuggestions(null, false, false);
                return;
            }

            List<String> stringList = new ArrayList<String>();
            // Null entries are skipped, and each text is turned into a String for the strip.
            for (CompletionInfo ci : completions) {
                if (ci != null) {
                    stringList.add(ci.getText().toString());
                }
            }
            if (settings.getSuggestion())
                if (currentKeyboard == qwertyKeyboard)
                    showSuggestions(stringList, true, true);
        }
    }

    @Override
    public void onInitializeInterface() {
        // Runs when the service starts and when the configuration changes. The first run always
        // builds the layouts, and later runs rebuild them only if the maximum width changed, for
        // example on rotation.
        if (frenchKeyboard != null) {
            int displayWidth = getMaxWidth();
            if (displayWidth == lastMaxWidth) {
                return;
            }
            lastMaxWidth = displayWidth;
        }

        numericKeyboard = new KeyboardController(this, R.xml.numeric);

        // The English and email layouts come from the same XML and differ only in the integer
        // resource passed with it.
        qwertyKeyboard = new KeyboardController(this, R.xml.qwerty, R.integer.keyboard_normal);
        emailKeyboard = new KeyboardController(this, R.xml.qwerty, R.integer.keyboard_email);

        symbolsKeyboard = new KeyboardController(this, R.xml.symbols);
        frenchSymbolsKeyboard = new KeyboardController(this, R.xml.french_symbols);

        symbolsShiftKeyboard = new KeyboardController(this, R.xml.symbols_shift);
        frenchSymbolsShiftKeyboard = new KeyboardController(this, R.xml.french_symbols_shift);

        frenchKeyboard = new KeyboardController(this, R.xml.other);
        frenchShiftKeyboard = new KeyboardController(this, R.xml.other_shift);

    }

    @Override
    public void onPress(int primaryCode) {
        // Every key whose primary code matches the pressed code gets the same check, and the last
        // match decides the preview setting.
        Keyboard kb = keyboardView.getKeyboard();
        for (Keyboard.Key key : kb.getKeys()) {
            if (key.codes[0] == primaryCode) {
                // Modifier keys and every key on the numeric layout show no preview popup; other
                // keys follow the popup setting.
                if (key.modifier || KeyboardInstances.secondaryKeyboard == keyboardView.getKeyboard()) {
                    keyboardView.setPreviewEnabled(false);
                } else {
                    keyboardView.setPreviewEnabled(settings.getPopup());
                }
            }
        }
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {

        // Sound and vibration play for every code before it is handled, even for keys that do
        // nothing.
        vibrate();
        // Separators are tested first, so a code in the separator string never reaches the later
        // branches. Any composing word is committed before the separator follows it.
        if (isSeparator(primaryCode)) {
            if (composingBuffer.length() > 0) {
                commitComposing(getCurrentInputConnection());
            }
            sendCharacter(primaryCode);
            updateShiftState(getCurrentInputEditorInfo());
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            handleBackspace();
        } else if (primaryCode == Ash_SoftKeyboard.KEYCODE_SHIFT) {
            toggleShift();
        } else if (primaryCode == Ash_SoftKeyboard.KEYCODE_CLOSE) {
            // Returning here skips the space handling at the end of the method.
            closeKeyboard();
            return;
        } else if (primaryCode == Ash_SoftKeyboard.KEYCODE_SPECIAL_CHARACTER && keyboardView != null) {

            // This local shadows the field; only the displayed layout decides which layout comes
            // next.
            Keyboard currentKeyboard = keyboardView.getKeyboard();
            // Symbols layouts return to their letter layout: the English symbols go back to the
            // English layout and the French symbols to the French one. Letter layouts open their
            // own symbols layout, and any other layout (English, email, numeric) opens the English
            // symbols.
            if (currentKeyboard == symbolsKeyboard || currentKeyboard == symbolsShiftKeyboard) {
                setKeyboardLayout(qwertyKeyboard);
            } else if (currentKeyboard == frenchSymbolsKeyboard
                    || currentKeyboard == frenchSymbolsShiftKeyboard) {
                setKeyboardLayout(frenchKeyboard);
            } else if (currentKeyboard == frenchKeyboard || currentKeyboard == frenchShiftKeyboard) {
                setKeyboardLayout(frenchSymbolsKeyboard);
                frenchSymbolsKeyboard.setShifted(false);
            } else {
                setKeyboardLayout(symbolsKeyboard);
                symbolsKeyboard.setShifted(false);
            }
            updateShiftIcon();
        } else if (primaryCode == Ash_SoftKeyboard.KEYCODE_IN_LANGUAGE) {

            // Switching happens only from a letter layout. From the email or numeric layout the
            // field stays as it is, but it is still published and shown again below.
            if (currentKeyboard == qwertyKeyboard) {
                currentKeyboard = frenchKeyboard;
                settings.setSelectedKeyboard(FRENCH);
            } else if (currentKeyboard == frenchKeyboard || currentKeyboard == frenchShiftKeyboard) {
                settings.setSelectedKeyboard(ENGLISH);
                currentKeyboard = qwertyKeyboard;
            }
            // Publishing the new layout makes onStartInputView show it again the next time the
            // view starts.
            KeyboardInstances.primaryKeyboard = currentKeyboard;
            setKeyboardLayout(currentKeyboard);
            updateShiftState(getCurrentInputEditorInfo());

        } else if (primaryCode == Ash_SoftKeyboard.KEYCODE_VOICE) {

        } else if (primaryCode == Ash_SoftKeyboard.KEYCODE_SURPRISE) {

        } else if (primaryCode == Ash_SoftKeyboard.KEYCODE_ZERO_WIDTH_NON_JOINER) {
            // Custom codes append a fixed character to the composing buffer and resend it, with no
            // suggestion lookup.
            composingBuffer.append("\u200c");
            getCurrentInputConnection().setComposingText(composingBuffer, 1);
        } else if (primaryCode == Ash_SoftKeyboard.KEYCODE_X_DOT_ABOVE) {
            composingBuffer.append("ẋ");
            getCurrentInputConnection().setComposingText(composingBuffer, 1);
        } else if (primaryCode == Ash_SoftKeyboard.KEYCODE_CAPITAL_X_DOT_ABOVE) {
            composingBuffer.append("Ẋ");
            getCurrentInputConnection().setComposingText(composingBuffer, 1);
        } else if (primaryCode == Ash_SoftKeyboard.KEYCODE_ARABIC_QUESTION_MARK) {
            composingBuffer.append("؟");
            getCurrentInputConnection().setComposingText(composingBuffer, 1);
        } else
            handleCharacter(primaryCode, keyCodes);
        // 32 is the space character. Whatever branch handled it above, a space closes the
        // suggestion strip, restores the toolbar and saves the word just typed.
        if (primaryCode == 32) {
            giftLayout.setVisibility(View.VISIBLE);
            themeButton.setVisibility(View.VISIBLE);
            settingsButton.setVisibility(View.VISIBLE);
            emojiButton.setVisibility(View.VISIBLE);
            suggestionsLayout.removeAllViews();
            suggestionsScroll.setVisibility(View.GONE);
            if (settings.getSpeechToText())
                micButton.setVisibility(View.VISIBLE);
            else
                micButton.setVisibility(View.GONE);

            // Any exception from saving the word is swallowed, so the space press always finishes.
            try {
                // "english" applies only on the English layout; every other layout saves under
                // "french".
                saveWord(currentKeyboard == qwertyKeyboard ? "english" : "french");
            } catch (Exception e) {

            }
            if (settings.getSuggestion())
                if (currentKeyboard == qwertyKeyboard || currentKeyboard == frenchKeyboard ||
                        currentKeyboard == frenchShiftKeyboard)
                    fetchSuggestions();
        }

    }

    @Override
    public void onText(CharSequence text) {
        // Text comes from keys that output a string. Composing text is committed first so the new
        // text follows it, and the batch edit makes the editor apply both as one update.
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        ic.beginBatchEdit();
        if (composingBuffer.length() > 0) {
            commitComposing(ic);
        }
        ic.commitText(text, 1);
        ic.endBatchEdit();
        updateShiftState(getCurrentInputEditorInfo());
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd,
                                  int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd,
                newSelStart, newSelEnd, candidatesStart, candidatesEnd);

        // If the cursor moves away from the end of the composing region, the word is abandoned.
        // For example, with "bonj" composing at 10 to 14 and a tap at 3, the buffer is cleared and
        // the editor keeps "bonj" as plain text.
        if (composingBuffer.length() > 0 && (newSelStart != candidatesEnd
                || newSelEnd != candidatesEnd)) {
            composingBuffer.setLength(0);
            if (settings.getSuggestion())
                if (currentKeyboard == qwertyKeyboard || currentKeyboard == frenchKeyboard ||
                        currentKeyboard == frenchShiftKeyboard)
                    fetchSuggestions();
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.finishComposingText();
            }
        }
    }


    /**
     * Receives recognizer callbacks on the main thread, so it can change views directly; callbacks
     * without a body ignore those events.
     */
    protected class VoiceListener implements RecognitionListener {

        @Override
        public void onBeginningOfSpeech() {

        }

        @Override
        public void onBufferReceived(byte[] buffer) {

        }

        @Override
        public void onEndOfSpeech() {
            // When speech ends, listening stops and the panel that was active before the overlay
            // returns.
            speechRecognizer.stopListening();
            listening = false;
            voiceIcon.setImageResource(R.drawable.start_voice);
            micLayout.setVisibility(View.GONE);
            if (emojiShown) {
                emojiLayout.setVisibility(View.VISIBLE);
                buttonsLayout.setVisibility(View.VISIBLE);
                keyboardView.setVisibility(View.GONE);

            } else {
                emojiLayout.setVisibility(View.GONE);
                buttonsLayout.setVisibility(View.VISIBLE);
                keyboardView.setVisibility(View.VISIBLE);

            }
        }

        @Override
        public void onError(int error) {

        }

        @Override
        public void onEvent(int eventType, Bundle params) {

        }

        @Override
        public void onPartialResults(Bundle partialResults) {

        }

        @Override
        public void onReadyForSpeech(Bundle params) {
            Log.d(LOG_TAG, "onReadyForSpeech");

        }

        @Override
        public void onResults(Bundle results) {
            // Only the first, highest-ranked result is used.
            ArrayList<String> voiceResults = results
                    .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            speechRecognizer.stopListening();
            listening = false;

            micButton.setImageResource(R.drawable.mic);
            voiceIcon.setImageResource(R.drawable.start_voice);
            micLayout.setVisibility(View.GONE);
            if (emojiShown) {
                buttonsLayout.setVisibility(View.VISIBLE);
                emojiLayout.setVisibility(View.VISIBLE);
                keyboardView.setVisibility(View.GONE);

            } else {
                emojiLayout.setVisibility(View.GONE);
                buttonsLayout.setVisibility(View.VISIBLE);
                keyboardView.setVisibility(View.VISIBLE);

            }
            // Setting the result as composing text and then finishing it inserts it as plain text,
            // so "bonjour" becomes "bonjour " in the field.
            getCurrentInputConnection().setComposingText(voiceResults.get(0) + " ", 1);
            getCurrentInputConnection().finishComposingText();
        }

        @Override
        public void onRmsChanged(float rmsdB) {

        }

    }

    /**
     * Looks up suggestions for the typed text off the UI thread and shows them on completion. The
     * French layouts query frenchSuggester, and every other layout queries wordDictionary with the
     * captured language.
     */
    private class SuggestionTask extends AsyncTask<String, Void, ArrayList<String>> {
        private String language;

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            // This runs off the UI thread, so it keeps its result to itself; onPostExecute stores
            // it in the suggestions field. The choice of database reads currentKeyboard when the
            // task runs, while the language was captured when the task was created.
            ArrayList<String> words;
            if (currentKeyboard == frenchKeyboard || currentKeyboard == frenchShiftKeyboard)
                words = frenchSuggester.getSuggestions(params[0]);
            else {
                words = wordDictionary.getSuggestions(params[0], language);

            }
            Log.d("sssssssssss", words.toString());
            return words;
        }

        void setLanguageFrom(KeyboardController currentKeyboard) {

            // Any layout other than the English one maps to "french".
            language = (currentKeyboard == qwertyKeyboard ? "english" : "french");
        }


        @Override
        protected void onPostExecute(ArrayList<String> words) {
            // Runs on the UI thread, so it can change views. The strip replaces the toolbar
            // buttons until a backspace, a space, a pick or a character typed on a non-letter
            // layout restores them.
            suggestions = words;
            suggestionsScroll.setVisibility(View.VISIBLE);
            themeButton.setVisibility(View.GONE);
            micButton.setVisibility(View.GONE);
            settingsButton.setVisibility(View.GONE);
            giftLayout.setVisibility(View.GONE);
            emojiButton.setVisibility(View.GONE);
            // Words are shown only while suggestions are enabled and a letter layout is still
            // current when the lookup finishes.
            if (settings.getSuggestion()) {
                if (currentKeyboard == qwertyKeyboard || currentKeyboard == frenchKeyboard
                        || currentKeyboard == frenchShiftKeyboard) {
                    showSuggestions(words, true, true);
                }
            }

        }
    }

}
