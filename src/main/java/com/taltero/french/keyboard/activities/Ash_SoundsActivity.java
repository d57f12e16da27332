/*
 * Lets the user choose a key-click sound from six fixed entries and try it on a preview keyboard.
 * onCreate builds the parallel name and label arrays and the horizontal list, and a tap in that
 * list stores the chosen raw resource name in preferences and calls refreshUi. refreshUi rebuilds
 * everything from preferences: it releases the previous SoundPool, loads the stored sound, resets
 * the list adapter, attaches a keyboard whose key press plays the sound, and repaints the
 * background and bars. Playback waits on soundLoaded, which only the load-complete callback sets.
 */
package com.taltero.french.keyboard.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.inputmethodservice.KeyboardView.OnKeyboardActionListener;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltero.french.keyboard.R;
import com.taltero.french.keyboard.android.Ash_LatinKeyboardView;
import com.taltero.french.keyboard.android.Ash_SoftKeyboard;
import com.taltero.french.keyboard.android.KeyboardController;
import com.taltero.french.keyboard.utils.HorizontalListView;

import app.prefs.KeyboardPreferences;
import adapter.SoundListAdapter;

import java.io.File;
import java.io.IOException;

public class Ash_SoundsActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView homeButton;
    private ImageView backgroundView;
    private View topBar;
    private View bottomBar;
    private HorizontalListView soundList;
    KeyboardPreferences settings;
    boolean sessionStarted = false;
    String[] soundFiles;
    String[] soundLabels;
    int soundResId;
    private SoundPool soundPool;
    private int soundId;
    private SoundListAdapter soundAdapter = null;
    int streamType = AudioManager.STREAM_MUSIC;
    boolean soundLoaded = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sounds);
        overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
        settings = new KeyboardPreferences(this);

        homeButton = findViewById(R.id.iv_home);
        backgroundView = findViewById(R.id.iv_background);
        topBar = findViewById(R.id.top_bar);
        bottomBar = findViewById(R.id.bottom_bar);
        // soundFiles and soundLabels are parallel arrays: index i of each describes the same
        // sound, so position 2 stores "tick" and shows "Tick".
        soundFiles = new String[] {
                "default_sound", "glass_button", "tick", "water", "water2", "stone_button"
        };
        soundLabels = new String[] {
                "Default", "Glass Button", "Tick", "Wood", "Water Drop", "Stone Button"
        };
        soundList = findViewById(R.id.keysListView);
        soundAdapter = new SoundListAdapter(this, soundLabels, soundFiles);
        if (soundList != null) {
            soundList.setAdapter(soundAdapter);
            // The tapped position indexes soundFiles directly, so the adapter must list entries in
            // the order of these arrays.
            soundList.setOnItemTapListener((view, pos) -> Ash_SoundsActivity.this.onSoundSelected(view, pos));
        }

        refreshUi();
        homeButton.setOnClickListener(this);

    }

    private void onSoundSelected(View view, int pos) {
        // Stores the raw resource name, not the label; refreshUi turns it back into a resource id
        // with getIdentifier.
        settings.setSoundName(soundFiles[pos]);
        soundAdapter.notifyDataSetChanged();
        refreshUi();

    }

    /**
     * Load-complete callback; it sets the flag without looking at sampleId or status.
     */
    private void onSoundLoaded(SoundPool soundPool, int sampleId, int status) {
        soundLoaded = true;
    }


    public void refreshUi(){

        // getIdentifier returns 0 when no raw resource in this package has the stored name.
        soundResId = getResources().getIdentifier(settings.getSoundName(), "raw", getPackageName());
        // Releasing the old pool first keeps a single pool, and its loaded sample, alive after
        // each refresh.
        if (soundPool != null) {
            soundPool.release();
        }
        // Up to 10 streams can play at once, so rapid key presses overlap instead of cutting each
        // other off.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        // load is asynchronous; soundId can be played only after the load-complete listener has
        // run.
        soundId = soundPool.load(this, soundResId, 1);
        soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> onSoundLoaded(soundPool, sampleId, status));

        soundAdapter = new SoundListAdapter(this, soundLabels, soundFiles);
        if (soundList != null) {
            soundList.setAdapter(soundAdapter);
        }

        KeyboardController keys = new KeyboardController(this, R.xml.qwerty, R.integer.keyboard_normal);
        Ash_LatinKeyboardView keyboardView = findViewById(R.id.keyboard);
        keyboardView.setKeyboard(keys);
        // Key preview popups are turned off on the sample keyboard.
        keyboardView.setPreviewEnabled(false);

        keyboardView.invalidateAllKeys();


        // Only onPress does any work, so pressing keys on this preview plays the sound and types
        // nothing.
        OnKeyboardActionListener listener = new OnKeyboardActionListener() {

            public void onKey(int primaryCode, int[] keyCodes) {
            }

            public void onPress(int primaryCode) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Volume follows the music stream as a 0–1 fraction, e.g. current 7 of max 15
                // gives about 0.47 for both channels.
                float volume = streamVolumeCurrent / streamVolumeMax;
                if (soundLoaded) {
                    // Priority 1, loop 0 (play once), rate 1 (normal speed).
                    soundPool.play(soundId, volume, volume, 1, 0, 1);
                    Log.e("Test", "Played sound");
                }
            }

            public void onRelease(int primaryCode) {
            }

            public void onText(CharSequence text) {
            }

            public void swipeDown() {
            }

            public void swipeLeft() {
            }

            public void swipeRight() {
            }

            public void swipeUp() {
            }
        };

        keyboardView.setOnKeyboardActionListener(listener);

        // get background from settings
        if (settings.getBackgroundType().equals("color_background")) {
            // Colour mode: the image is cleared and the stored value is parsed as a colour string
            // such as "#RRGGBB".
            backgroundView.setImageResource(0);
            backgroundView.setBackgroundColor(Color.parseColor(settings.getKeyboardBackground()));
        } else if (settings.getBackgroundType().equals("fancy_background")) {
            backgroundView.setImageBitmap(null);
            // Fancy mode: the stored value is a drawable resource name looked up in this package.
            int drawable = getResources().getIdentifier(settings.getKeyboardBackground(), "drawable", getPackageName());
            backgroundView.setBackgroundResource(drawable);
        } else if (settings.getBackgroundType().equals("custom_background")){
            try {
                // Custom mode: the stored value is a file path; the bitmap is decoded and then
                // rotated to match the file's EXIF orientation.
                Bitmap newBackground = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.fromFile(new File(settings.getKeyboardBackground())));
                newBackground = Ash_SoftKeyboard.rotateBitmapByExif(newBackground, Uri.fromFile(new File(settings.getKeyboardBackground())).getPath());
                backgroundView.setImageBitmap(null);
                backgroundView.setBackgroundColor(Color.parseColor("#00ffffff"));
                // Opacity is on a 0–255 scale: the drawable takes it as is, and the view takes it
                // divided by 255, e.g. 128 gives about 0.5.
                backgroundView.getBackground().setAlpha(settings.getBackgroundOpacity());
                backgroundView.setImageBitmap(newBackground);
                backgroundView.setAlpha(settings.getBackgroundOpacity() / 255f);
            } catch (IOException e) {
                // On IOException the stack trace is printed and the background keeps its previous
                // state.
                e.printStackTrace();
            }
        }

        // set top bar and bottom bar color
        topBar.setBackgroundColor(Color.parseColor(settings.getKeyboardBanner()));
        bottomBar.setBackgroundColor(Color.parseColor(settings.getKeyboardBanner()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate always calls refreshUi, so a pool exists here to release.
        soundPool.release();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_home) {
            this.onBackPressed();
        }
    }

}
