/*
 * Has no layout of its own. onCreate goes straight to the system content picker, and
 * onActivityResult copies the chosen image into the app's files directory and points the
 * preferences at that copy. The screen closes whether the pick succeeds, is cancelled or fails.
 */
package com.taltero.french.keyboard.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.prefs.KeyboardPreferences;

/**
 * Opens the system image picker; the picked photo is copied into the app's own files and saved as
 * the custom keyboard background.
 */
public class Ash_CustomizeKeyboardActivity extends AppCompatActivity {

    KeyboardPreferences settings;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new KeyboardPreferences(this);

        // Request code 0, which onActivityResult does not check since this screen starts nothing
        // else.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The same file name is used on every pick, so a new image overwrites the old one and
            // the saved path never changes.
            File photo = new File(getFilesDir(), "custom_background");
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Files.copy(in, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
                // The preferences change only after the copy succeeds; on an IOException they keep
                // the previous background.
                settings.setBackgroundType("custom_background");
                settings.setKeyboardBackground(photo.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
