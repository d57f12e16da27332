/*
 * Drives the keyboard service through KeyboardHost on a real EditText and checks what keys,
 * buttons and settings do: the field's text and composing span, the labels of the current layout,
 * the words in the suggestion strip, and the activities, vibration and sounds they trigger.
 * Preferences are written through KeyboardPreferences, either before start, to choose the layout
 * the host opens with, or mid-test, to show the service reads them on each key. Each test builds
 * its own host through start.
 */
package com.taltero.french.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltero.french.keyboard.activities.Ash_HomeActivity;
import com.taltero.french.keyboard.activities.Ash_ThemesActivity;
import com.taltero.french.keyboard.android.Ash_LatinKeyboardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.database.SuggestionDatabase;
import app.prefs.KeyboardPreferences;
import emoji.EmojiGrid;

@RunWith(RobolectricTestRunner.class)
public class SoftKeyboardTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * settings writes through the same application context the service runs in, so values stored
     * here reach the keyboard.
     */
    private final KeyboardPreferences settings = new KeyboardPreferences(context);
    private KeyboardHost host;

    @Before
    public void runSuggestionLookupsInLine() {
        // AsyncTask work runs at once on the calling thread, so lookups finish inside tap, before
        // a test reads the strip.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void start(int inputType, int imeOptions) {
        host = new KeyboardHost(inputType, imeOptions);
    }

    private void startText() {
        start(InputType.TYPE_CLASS_TEXT, 0);
    }

    private Keyboard keyboard() {
        return host.<Ash_LatinKeyboardView>view(R.id.keyboard).getKeyboard();
    }

    private List<String> labels() {
        List<String> labels = new ArrayList<>();
        // String.valueOf turns a key with a null label into "null" instead of failing.
        for (Keyboard.Key key : keyboard().getKeys()) {
            labels.add(String.valueOf(key.label));
        }
        return labels;
    }

    private List<String> suggestions() {
        // Every child of the strip is read as a TextView, in display order.
        LinearLayout strip = host.view(R.id.ll_suggessions);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            words.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return words;
    }

    private String nextStartedActivity() {
        // getNextStartedActivity removes the intent it returns, so two calls in a row give two
        // successive starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void frenchWordIsComposedThenSavedAndSuggested() {
        startText();
        // French is the default layout, whose first key is "a"; the English layout begins with
        // "q".
        assertEquals("a", labels().get(0));
        host.type("bon");
        assertEquals("bon", host.text());
        // A composing span ending at 3 shows that "bon" is still being composed, not committed.
        assertEquals(3, BaseInputConnection.getComposingSpanEnd(host.field.getText()));
        host.type(" bo");
        // The space commits "bon" and stores it, so "bo" brings it back as the only suggestion.
        assertEquals("bon bo", host.text());
        assertEquals(Arrays.asList("bon"), suggestions());
    }

    @Test
    public void languageKeySwitchesToEnglishWhoseSuggestionsFollowFrequency() {
        startText();
        // Key code 30000 stores ENGLISH as the selected keyboard and changes the layout at once.
        host.tap(30000);
        assertEquals("ENGLISH", settings.getSelectedKeyboard());
        assertEquals("q", labels().get(0));
        // Code -3 hides the keyboard; showing the window again must keep the English layout.
        host.tap(-3);
        host.service.showWindow(true);
        assertEquals("q", labels().get(0));
        host.type("th");
        // The exact order of these ten words for "th" is what shows the suggestions are sorted by
        // stored frequency.
        assertEquals(Arrays.asList("the", "that", "they", "this", "there", "their", "then", "them",
                "these", "than"), suggestions());
    }

    @Test
    public void pickedSuggestionIsCommittedAndCountedAndSpaceSavesNewWords() {
        settings.setSelectedKeyboard("ENGLISH");
        startText();
        host.type("th");
        // Child 1 is the second suggestion, "that"; picking it commits the word with a space after
        // it.
        host.<LinearLayout>view(R.id.ll_suggessions).getChildAt(1).performClick();
        assertEquals("that ", host.text());
        SuggestionDatabase dictionary = new SuggestionDatabase(context);
        assertEquals(11112, (int) dictionary.getFrequency("that", "english"));
        host.type("zorg ");
        // A word that wasn't stored before starts at a count of 1 once a space ends it.
        assertEquals(1, (int) dictionary.getFrequency("zorg", "english"));
    }

    @Test
    public void shiftCapitalisesOneLetterAndTwoQuickTapsLockCaps() throws InterruptedException {
        settings.setSelectedKeyboard("ENGLISH");
        startText();
        host.tap(Keyboard.KEYCODE_SHIFT);
        host.type("ab");
        assertEquals("Ab", host.text());
        // The wait keeps the earlier shift tap from pairing with the next ones; the two quick taps
        // that follow lock caps, so both c and d come out capital.
        Thread.sleep(700);
        host.tap(Keyboard.KEYCODE_SHIFT);
        host.tap(Keyboard.KEYCODE_SHIFT);
        host.type("cd");
        assertEquals("AbCD", host.text());
    }

    @Test
    public void frenchShiftSwapsToCapitalLayoutAndBack() {
        startText();
        host.tap(Keyboard.KEYCODE_SHIFT);
        assertEquals("A", labels().get(0));
        // French shift swaps in a separate capital layout, which has keys such as É.
        assertTrue(labels().contains("É"));
        host.tap(Keyboard.KEYCODE_SHIFT);
        assertEquals("a", labels().get(0));
    }

    @Test
    public void symbolsKeyOpensTheLanguagesSymbolsAndComesBack() {
        startText();
        // Code -2 opens the symbols layout of the current language: French shows «, shift moves to
        // a second page with §, and English shows $. Pressing -2 again returns to the letter
        // layout of that language.
        host.tap(-2);
        assertTrue(labels().contains("«"));
        host.tap(Keyboard.KEYCODE_SHIFT);
        assertTrue(labels().contains("§"));
        host.tap(-2);
        assertEquals("a", labels().get(0));
        host.tap(30000);
        host.tap(-2);
        assertTrue(labels().contains("$"));
        host.tap(-2);
        assertEquals("q", labels().get(0));
    }

    @Test
    public void fieldTypeChoosesNumericOrEmailLayout() {
        start(InputType.TYPE_CLASS_PHONE, 0);
        // A phone field gets the numeric layout, whose first row is 1, 2, 3 and delete.
        assertEquals(Arrays.asList("1", "2", "3", "⌫"), labels().subList(0, 4));
        start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 0);
        assertEquals("q", labels().get(0));
        assertTrue(labels().contains("@"));
        // The email layout starts with q, has @ and has no FR key.
        assertFalse(labels().contains("FR"));
    }

    @Test
    public void enterShowsTheFieldsActionAndSendsEnter() {
        start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEARCH);
        // The action key is labelled from the field's IME option, here Search.
        assertTrue(labels().contains("Search"));
        List<Integer> keys = new ArrayList<>();
        host.field.setOnKeyListener((v, keyCode, event) -> keys.add(keyCode));
        // Code 10 must reach the field as a KEYCODE_ENTER key event; the listener records codes
        // and, since add returns true, consumes them.
        host.tap(10);
        assertTrue(keys.contains(KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void backspaceShortensTheComposingWordOrDeletesBeforeTheCursor() {
        startText();
        host.type("bon");
        host.tap(Keyboard.KEYCODE_DELETE);
        assertEquals("bo", host.text());
        // Inside a composing word, delete shortens it and keeps the span, now ending at 2.
        assertEquals(2, BaseInputConnection.getComposingSpanEnd(host.field.getText()));
        host.type(" ");
        // Once the space has committed the word, delete removes the space, and -1 shows no word is
        // being composed.
        host.tap(Keyboard.KEYCODE_DELETE);
        assertEquals("bo", host.text());
        assertEquals(-1, BaseInputConnection.getComposingSpanEnd(host.field.getText()));
    }

    @Test
    public void textKeyLeavesTheCursorAfterItsText() {
        startText();
        host.type("bon");
        // onText inserts ".fr" at the cursor, and the next key lands after it.
        host.service.onText(".fr");
        host.type("x");
        assertEquals("bon.frx", host.text());
    }

    @Test
    public void recreatedInputViewCyclesTheGiftImagesInOneLoop() {
        startText();
        // The first image loop runs 200 ms before onCreateInputView builds a new input view.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        ImageView gift = host.service.onCreateInputView().findViewById(R.id.btn_gift);
        // The new loop shows its first image after 100 ms; an old loop left running would have
        // moved on to the second image 100 ms later.
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        assertEquals(R.drawable.gift_a, shadowOf(gift.getBackground()).getCreatedFromResId());
    }

    @Test
    public void closeKeyCommitsTheWordAndHidesTheKeyboard() {
        startText();
        host.type("bon");
        assertTrue(host.service.isInputViewShown());
        // Close commits the composing word and then hides through the proxy's hideMySoftInput path
        // set up in KeyboardHost.
        host.tap(-3);
        assertEquals(-1, BaseInputConnection.getComposingSpanEnd(host.field.getText()));
        assertEquals("bon", host.text());
        assertFalse(host.service.isInputViewShown());
    }

    @Test
    public void hardwareKeysComposeDeadAccentsAndAltSpaceTypesAndroid() {
        startText();
        // The acute accent is typed as its own key code; the hardware E that follows must combine
        // with it into é, and onKeyDown returning true shows the event was consumed.
        host.type("\u00b4");
        assertTrue(host.service.onKeyDown(KeyEvent.KEYCODE_E, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_E)));
        assertEquals("é", host.text());
        host.tap(' ');
        host.service.onKeyDown(KeyEvent.KEYCODE_SPACE, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_SPACE, 0, KeyEvent.META_ALT_ON));
        // Alt+Space types its text through posted work, so the looper is idled before the field is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("é android", host.text());
    }

    @Test
    public void toolbarOpensHomeAndThemes() {
        startText();
        host.view(R.id.btn_settings).performClick();
        assertEquals(Ash_HomeActivity.class.getName(), nextStartedActivity());
        host.view(R.id.btn_theme).performClick();
        assertEquals(Ash_ThemesActivity.class.getName(), nextStartedActivity());
    }

    @Test
    public void emojiPanelReplacesTheKeysInsertsAndDeletes() {
        startText();
        host.type("bon");
        View emojiButton = host.view(R.id.btn_insert_emoticon);
        emojiButton.performClick();
        RelativeLayout panel = host.view(R.id.emoji_keyboard_layout);
        assertEquals(View.GONE, host.view(R.id.keyboard).getVisibility());
        assertEquals(View.VISIBLE, panel.getVisibility());
        EmojiGrid grid = (EmojiGrid) panel.getChildAt(1);
        // Item 0 of the grid appends its emoji to "bon"; child 0 of the panel is its delete
        // button, and one press removes the whole emoji, though it is two chars.
        grid.performItemClick(null, 0, 0);
        assertEquals("bon😀", host.text());
        panel.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("bon", host.text());
        // The second press brings the keys back; the third reopens the panel, whose child count
        // staying at 2 shows it isn't filled a second time.
        emojiButton.performClick();
        assertEquals(View.VISIBLE, host.view(R.id.keyboard).getVisibility());
        emojiButton.performClick();
        assertEquals(2, panel.getChildCount());
    }

    @Test
    public void recognizedSpeechIsInsertedWithASpace() {
        // Speech-to-text is switched on before start so the mic button works in this keyboard.
        settings.setSpeechToText(true);
        startText();
        host.view(R.id.btn_mic).performClick();
        TextView speak = host.view(R.id.tv_speak);
        assertEquals("Tap and speak", speak.getText().toString());
        host.view(R.id.iv_mic).performClick();
        assertEquals("Tap to stop", speak.getText().toString());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(Arrays.asList("bonjour le monde", "bonjour")));
        // Robolectric's latest recognizer delivers the results; only the first entry is inserted,
        // followed by a space, and the keys become visible again.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertEquals("bonjour le monde ", host.text());
        assertEquals(View.VISIBLE, host.view(R.id.keyboard).getVisibility());
        host.view(R.id.btn_mic).performClick();
        // The cross button closes the mic panel, leaving ll_mic gone.
        host.view(R.id.iv_cross).performClick();
        assertEquals(View.GONE, host.view(R.id.ll_mic).getVisibility());
    }

    @Test
    public void keyVibratesOnlyWithVibrationOn() {
        startText();
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        host.type("a");
        // Vibration is off by default; turning it on mid-test takes effect from the next key
        // without restarting the service.
        assertFalse(shadowOf(vibrator).isVibrating());
        settings.setVibration(true);
        host.type("b");
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void keyPlaysTheChosenSoundOnlyWithSoundOn() {
        settings.setSoundName("tick");
        startText();
        // The sound name is set before start, while the sound switch is turned on only after the
        // first key, so "a" must stay silent and "b" must play.
        android.media.SoundPool soundPool = ReflectionHelpers.getField(host.service, "soundPool");
        host.type("a");
        assertFalse(shadowOf(soundPool).wasResourcePlayed(R.raw.tick));
        settings.setSound(true);
        host.type("b");
        assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.tick));
    }
}
