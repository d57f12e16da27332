/*
 * Shows a splash screen that plays a Lottie animation, then opens Ash_HomeActivity after
 * splashDelay (6000 ms). The handler both schedules the switch and, in onDestroy, drops it if the
 * splash closes first.
 */
package com.taltero.french.keyboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.taltero.french.keyboard.R;

import app.prefs.KeyboardPreferences;

public class Ash_SplashActivity extends AppCompatActivity {

    private static int splashDelay = 6000;
    private KeyboardPreferences settings;
    LottieAnimationView dinoAnimation;
    int repeatCount = 2;
    private final Handler handler = new Handler();

    private void openHome() {
        startActivity(new Intent(Ash_SplashActivity.this, Ash_HomeActivity.class));
        // Finishing the splash means that Back from the home screen does not return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        settings = new KeyboardPreferences(this);

        dinoAnimation = findViewById(R.id.lav_dino);
        dinoAnimation.playAnimation();

        handler.postDelayed(() -> {
            Ash_SplashActivity.this.openHome();
        }, splashDelay);

    }

    /**
     * Leaving the splash (back) cancels the pending openHome.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
