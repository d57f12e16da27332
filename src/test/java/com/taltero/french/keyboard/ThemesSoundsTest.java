/*
 * Checks the theme and sound screens and that the choices they store through KeyboardPreferences
 * show up in the keyboard's background and in the sounds screen's preview. Each picking test runs
 * a picker screen first, then builds a new KeyboardHost and a new sounds activity, so both read
 * the stored choice when they are created. The last test checks that a tapped sound is stored,
 * marked and played by the preview keyboard.
 */
package com.taltero.french.keyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.media.AudioPlaybackConfiguration;
import android.media.SoundPool;
import android.net.Uri;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.taltero.french.keyboard.activities.Ash_ColorThemesActivity;
import com.taltero.french.keyboard.activities.Ash_CustomizeKeyboardActivity;
import com.taltero.french.keyboard.activities.Ash_FancyThemesActivity;
import com.taltero.french.keyboard.activities.Ash_SoundsActivity;
import com.taltero.french.keyboard.activities.Ash_ThemesActivity;
import com.taltero.french.keyboard.android.Ash_LatinKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import app.prefs.KeyboardPreferences;

@RunWith(RobolectricTestRunner.class)
public class ThemesSoundsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final KeyboardPreferences settings = new KeyboardPreferences(context);

    /**
     * A new host is built on each call, so the background reflects whatever is stored at that
     * moment.
     */
    private static ImageView keyboardBackground() {
        return new KeyboardHost(InputType.TYPE_CLASS_TEXT, 0).view(R.id.iv_background);
    }

    private static ImageView soundsBackground() {
        return Robolectric.buildActivity(Ash_SoundsActivity.class).setup().get().findViewById(R.id.iv_background);
    }

    /**
     * The grid is clicked with position as both position and id, and a pick must finish the
     * screen.
     */
    private static <T extends Activity> T pickFromGrid(Class<T> screen, int position) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        ((GridView) activity.findViewById(R.id.gv_themes)).performItemClick(null, position, position);
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void themesHubOpensEachThemeScreenAndCloses() {
        Ash_ThemesActivity themes = Robolectric.buildActivity(Ash_ThemesActivity.class).setup().get();
        themes.findViewById(R.id.ll_color).performClick();
        assertEquals(Ash_ColorThemesActivity.class.getName(), shadowOf(themes).getNextStartedActivity().getComponent().getClassName());
        themes.findViewById(R.id.ll_fancy).performClick();
        assertEquals(Ash_FancyThemesActivity.class.getName(), shadowOf(themes).getNextStartedActivity().getComponent().getClassName());
        themes.findViewById(R.id.ll_custom).performClick();
        assertEquals(Ash_CustomizeKeyboardActivity.class.getName(), shadowOf(themes).getNextStartedActivity().getComponent().getClassName());
        themes.findViewById(R.id.iv_home).performClick();
        assertTrue(themes.isFinishing());
    }

    @Test
    public void colourPickColoursKeyboardAndSoundsPreview() {
        // Colour position 2 stores "#2e7d32", shown as a ColorDrawable with full alpha,
        // 0xff2e7d32.
        pickFromGrid(Ash_ColorThemesActivity.class, 2);
        assertEquals("#2e7d32", settings.getKeyboardBackground());
        assertEquals(0xff2e7d32, ((ColorDrawable) keyboardBackground().getBackground()).getColor());
        assertEquals(0xff2e7d32, ((ColorDrawable) soundsBackground().getBackground()).getColor());
    }

    @Test
    public void fancyPickShowsItsDrawableInKeyboardAndSoundsPreview() {
        // Fancy position 2 stores the type fancy_background and shows fancy_red in both places.
        pickFromGrid(Ash_FancyThemesActivity.class, 2);
        assertEquals("fancy_background", settings.getBackgroundType());
        assertEquals(R.drawable.fancy_red, shadowOf(keyboardBackground().getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.fancy_red, shadowOf(soundsBackground().getBackground()).getCreatedFromResId());
    }

    @Test
    public void photoPickIsCopiedAndShownInKeyboardAndSoundsPreview() throws Exception {
        // The fancy_green drawable is copied to a cache file that serves as the picked photo.
        File photo = new File(context.getCacheDir(), "photo.png");
        try (InputStream in = context.getResources().openRawResource(R.drawable.fancy_green)) {
            Files.copy(in, photo.toPath());
        }
        Ash_CustomizeKeyboardActivity customize = Robolectric.buildActivity(Ash_CustomizeKeyboardActivity.class).setup().get();
        // The customize screen starts a GET_CONTENT picker for a result as soon as it is created,
        // before anything is clicked.
        Intent picker = shadowOf(customize).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(customize).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        assertEquals("custom_background", settings.getBackgroundType());
        // The stored path must be a copy in the files dir with the same bytes, not the cache file
        // that was picked.
        File kept = new File(settings.getKeyboardBackground());
        assertEquals(context.getFilesDir(), kept.getParentFile());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(kept.toPath()));
        ImageView keyboard = keyboardBackground();
        ImageView sounds = soundsBackground();
        assertTrue(keyboard.getDrawable() instanceof BitmapDrawable);
        assertTrue(sounds.getDrawable() instanceof BitmapDrawable);
        // Both views' alpha is the stored opacity over 255, compared exactly; an opacity of 255
        // gives 1.0.
        assertEquals(settings.getBackgroundOpacity() / 255f, keyboard.getAlpha(), 0);
        assertEquals(settings.getBackgroundOpacity() / 255f, sounds.getAlpha(), 0);
    }

    @Test
    public void tappedSoundIsSavedMarkedAndPlayedByThePreview() {
        Ash_SoundsActivity sounds = Robolectric.buildActivity(Ash_SoundsActivity.class).setup().get();
        ViewGroup row = (ViewGroup) ((ViewGroup) sounds.findViewById(R.id.keysListView)).getChildAt(0);
        // The first sound of the first row starts out selected.
        assertTrue(row.getChildAt(0).isSelected());
        SoundPool first = ReflectionHelpers.getField(sounds, "soundPool");
        row.getChildAt(2).performClick();
        // Tapping another sound releases the old pool, so the pool is read again below to get the
        // new one.
        assertEquals(AudioPlaybackConfiguration.PLAYER_STATE_RELEASED, (int) ReflectionHelpers.getField(first, "mState"));
        assertEquals("tick", settings.getSoundName());
        assertTrue(row.getChildAt(2).isSelected());
        assertFalse(row.getChildAt(0).isSelected());

        SoundPool soundPool = ReflectionHelpers.getField(sounds, "soundPool");
        // tick is reported to the new pool as loaded before the preview key is touched.
        shadowOf(soundPool).notifyResourceLoaded(R.raw.tick, true);
        Ash_LatinKeyboardView preview = sounds.findViewById(R.id.keyboard);
        Keyboard.Key key = preview.getKeyboard().getKeys().get(0);
        long now = SystemClock.uptimeMillis();
        // A touch down 5 px inside the first key's corner is enough to play the sound; no up event
        // is sent.
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, key.x + 5, key.y + 5, 0));
        assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.tick));

        sounds.findViewById(R.id.iv_home).performClick();
        assertTrue(sounds.isFinishing());
    }
}
