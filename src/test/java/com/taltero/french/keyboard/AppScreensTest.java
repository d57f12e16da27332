/*
 * Drives the app's screens under Robolectric's paused main looper, where the clock moves only when
 * a test idles it, so delayed posts can be checked to the millisecond. Each test builds
 * activities, clicks their views, and then reads back which activity was started and what was
 * saved. The setup tests play the system's part by writing default_input_method in Settings.Secure
 * and by setting the input method manager's enabled list.
 */
package com.taltero.french.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieTask;
import com.taltero.french.keyboard.activities.Ash_DoneActivity;
import com.taltero.french.keyboard.activities.Ash_HomeActivity;
import com.taltero.french.keyboard.activities.Ash_PrivacyActivity;
import com.taltero.french.keyboard.activities.Ash_SoundsActivity;
import com.taltero.french.keyboard.activities.Ash_SplashActivity;
import com.taltero.french.keyboard.activities.Ash_StartUpActivity;
import com.taltero.french.keyboard.activities.Ash_ThemesActivity;
import com.taltero.french.keyboard.activities.Ash_VoiceTypingDemoActivity;
import com.taltero.french.keyboard.android.Ash_SoftKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

import app.prefs.KeyboardPreferences;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Moves the main looper's clock forward and runs every task that falls due within that span.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Each call consumes one recorded start, so successive calls see successive starts, and null
     * comes back once none are left.
     */
    private static String opened(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void splashOpensHomeAfterSixSeconds() {
        // Lottie then parses on the calling thread, so the composition can be checked without
        // waiting on another thread.
        LottieTask.EXECUTOR = Runnable::run;
        // Taken before setup, since setup may advance the clock; the idle then stops 1 ms short of
        // six seconds after creation.
        long created = SystemClock.uptimeMillis();
        Ash_SplashActivity splash = Robolectric.buildActivity(Ash_SplashActivity.class).setup().get();
        idle(created + 5999 - SystemClock.uptimeMillis());
        assertNull(opened(splash));
        assertNotNull(((LottieAnimationView) splash.findViewById(R.id.lav_dino)).getComposition());
        // This last millisecond reaches six seconds, when the delayed start fires.
        idle(1);
        assertEquals(Ash_HomeActivity.class.getName(), opened(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashLeftWithBackOpensNothing() {
        ActivityController<Ash_SplashActivity> controller = Robolectric.buildActivity(Ash_SplashActivity.class).setup();
        controller.get().onBackPressed();
        // Leaving with Back and destroying the splash must cancel the pending start, so nothing
        // has opened a full six seconds later.
        controller.pause().stop().destroy();
        idle(6000);
        assertNull(opened(controller.get()));
    }

    @Test
    public void homeItemsOpenTheirScreens() {
        Ash_HomeActivity home = Robolectric.buildActivity(Ash_HomeActivity.class).setup().get();
        home.findViewById(R.id.ll_setup).performClick();
        assertEquals(Ash_StartUpActivity.class.getName(), opened(home));
        home.findViewById(R.id.ll_themes).performClick();
        assertEquals(Ash_ThemesActivity.class.getName(), opened(home));
        home.findViewById(R.id.ll_sounds).performClick();
        assertEquals(Ash_SoundsActivity.class.getName(), opened(home));
        home.findViewById(R.id.ll_voice).performClick();
        assertEquals(Ash_VoiceTypingDemoActivity.class.getName(), opened(home));
    }

    @Test
    public void homeSwitchesShowAndSaveWhatTheKeyboardReads() {
        KeyboardPreferences settings = new KeyboardPreferences(context);
        // Stored before the activity is built, so the switch must read it at creation.
        settings.setVibration(true);
        Ash_HomeActivity home = Robolectric.buildActivity(Ash_HomeActivity.class).setup().get();
        assertTrue(((CompoundButton) home.findViewById(R.id.sw_vibration)).isChecked());
        assertFalse(((CompoundButton) home.findViewById(R.id.sw_speech_to_text)).isChecked());
        // performClick toggles the switch, which reaches the preferences through onCheckedChanged.
        home.findViewById(R.id.sw_speech_to_text).performClick();
        home.findViewById(R.id.sw_suggestion).performClick();
        assertTrue(settings.getSpeechToText());
        // Suggestion starts on, so one click turns it off.
        assertFalse(settings.getSuggestion());
        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT, 0);
        // Reads the same preference from the keyboard side, for a plain text field.
        assertEquals(View.VISIBLE, host.view(R.id.btn_mic).getVisibility());
    }

    @Test
    public void setupEnablesThenSelectsTheKeyboardThenOpensDone() {
        // Another keyboard as the default makes the setup screen start at the enable step.
        Settings.Secure.putString(context.getContentResolver(), "default_input_method", "org.other/.Keyboard");
        ActivityController<Ash_StartUpActivity> controller = Robolectric.buildActivity(Ash_StartUpActivity.class).setup();
        Ash_StartUpActivity setup = controller.get();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.ll_enable).getVisibility());
        assertEquals(View.GONE, setup.findViewById(R.id.ll_select).getVisibility());

        setup.findViewById(R.id.btn_enable).performClick();
        // The enable button opens a dialog, and its OK sends the user to the system input method
        // settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS,
                shadowOf(setup).getNextStartedActivityForResult().intent.getAction());

        // Plays the user enabling this keyboard there; pausing and resuming makes the screen check
        // again.
        shadowOf((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(
                        context.getPackageName(), Ash_SoftKeyboard.class.getName(), "French", null)));
        controller.pause().resume();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.ll_select).getVisibility());
        assertEquals(View.GONE, setup.findViewById(R.id.ll_enable).getVisibility());

        setup.findViewById(R.id.btn_select).performClick();
        // Package plus service class, with the class written relative to the package.
        Settings.Secure.putString(context.getContentResolver(), "default_input_method",
                context.getPackageName() + "/.android.Ash_SoftKeyboard");
        // Selection is picked up when the window regains focus, as after the system picker closes,
        // and Done opens within 100 ms.
        controller.windowFocusChanged(true);
        idle(100);
        assertEquals(Ash_DoneActivity.class.getName(), opened(setup));
        shadowOf(setup).clearNextStartedActivities();
        // The starts are cleared first, so this null shows that a loss of focus starts nothing
        // new.
        controller.windowFocusChanged(false);
        idle(100);
        assertNull(opened(setup));
        // Completing setup clears first_run in the keyboard_prefs file.
        assertFalse(context.getSharedPreferences("keyboard_prefs", 0).getBoolean("first_run", true));
    }

    @Test
    public void setupWithNoDefaultKeyboardSwapsTheHandEveryHalfSecondUntilDestroyed() {
        ActivityController<Ash_StartUpActivity> controller = Robolectric.buildActivity(Ash_StartUpActivity.class).setup();
        // No default keyboard is written in this test, and gaining focus starts the hand animation
        // on the enable step.
        controller.windowFocusChanged(true);
        View hand = controller.get().findViewById(R.id.hand_enable);
        idle(500);
        // The drawable swaps every 500 ms, hand_up first and hand_down next.
        assertEquals(R.drawable.hand_up, shadowOf(hand.getBackground()).getCreatedFromResId());
        idle(500);
        assertEquals(R.drawable.hand_down, shadowOf(hand.getBackground()).getCreatedFromResId());
        assertNull(opened(controller.get()));
        controller.pause().stop().destroy();
        idle(500);
        // After destroy the drawable stays as it was, so the swapping has stopped.
        assertEquals(R.drawable.hand_down, shadowOf(hand.getBackground()).getCreatedFromResId());
    }

    @Test
    public void policyDoneAndDemoScreensLeadOnAndClose() {
        Settings.Secure.putString(context.getContentResolver(), "default_input_method", "org.other/.Keyboard");
        Ash_StartUpActivity setup = Robolectric.buildActivity(Ash_StartUpActivity.class).setup().get();
        setup.findViewById(R.id.tv_policy).performClick();
        assertEquals(Ash_PrivacyActivity.class.getName(), opened(setup));

        Ash_PrivacyActivity privacy = Robolectric.buildActivity(Ash_PrivacyActivity.class).setup().get();
        privacy.findViewById(R.id.iv_home).performClick();
        // The privacy and demo home icons finish their screens, while Done's button starts home.
        assertTrue(privacy.isFinishing());

        Ash_DoneActivity done = Robolectric.buildActivity(Ash_DoneActivity.class).setup().get();
        done.findViewById(R.id.btn_home).performClick();
        assertEquals(Ash_HomeActivity.class.getName(), opened(done));

        Ash_VoiceTypingDemoActivity demo = Robolectric.buildActivity(Ash_VoiceTypingDemoActivity.class).setup().get();
        demo.findViewById(R.id.iv_home).performClick();
        assertTrue(demo.isFinishing());
    }
}
