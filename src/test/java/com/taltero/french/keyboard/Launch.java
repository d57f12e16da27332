/*
 * Runs the splash activity and advances the main looper so it starts its next screen, then builds
 * that screen from the started intent and prints its visible text. After that it opens a
 * KeyboardHost on a plain text field, types the keys property and prints the field. Output is only
 * printed; nothing is asserted.
 */
package com.taltero.french.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.taltero.french.keyboard.activities.Ash_SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app in its host here, Robolectric: the splash, then the screen it opens, then the
 * keyboard service on a text field, typing the keys given as -Dkeys. Not one of the tests: run it
 * with mvn -B test -Dtest=Launch -Dkeys="bonjour ".
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws ClassNotFoundException {
        Activity splash = Robolectric.buildActivity(Ash_SplashActivity.class).setup().get();
        // Six seconds of main-looper time run first, so work the splash posted with a delay of up
        // to that long has fired before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The screen is built from the class named in the intent's component and receives that
        // same intent.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.findViewById(android.R.id.content));

        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT, 0);
        // Without -Dkeys nothing is typed and the field prints as "".
        host.type(System.getProperty("keys", ""));
        System.out.println("Field: \"" + host.text() + "\"");
    }

    /**
     * Walks the view tree depth-first. CompoundButton is tested before TextView because it is also
     * a TextView; groups recurse into their children in order, and any other view prints nothing.
     */
    private static void print(View view) {
        if (view instanceof CompoundButton) {
            System.out.println("  " + ((TextView) view).getText() + (((CompoundButton) view).isChecked() ? ": on" : ": off"));
        } else if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
