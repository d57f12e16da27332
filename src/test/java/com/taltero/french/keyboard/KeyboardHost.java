/*
 * Builds a Robolectric activity holding one EditText, then creates the keyboard service and wires
 * it to that field through its InputMethod interface, so tests can send keys and read the field's
 * text. The constructor's steps run in a fixed order: the window token and the
 * privileged-operations proxy are set before the window is shown, the field's connection is bound
 * before startInput, and focus and a looper idle come last. After that, tap and type feed key
 * codes through the service's press, key and release callbacks, and view finds views in the
 * keyboard's window.
 */
package com.taltero.french.keyboard;

import android.app.Activity;
import android.os.Binder;
import android.os.IBinder;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.android.internal.infra.AndroidFuture;
import com.android.internal.inputmethod.IInputMethodPrivilegedOperations;
import com.android.internal.inputmethod.InputMethodPrivilegedOperations;
import com.taltero.french.keyboard.android.Ash_SoftKeyboard;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;

/**
 * Does the system's part for the keyboard service under Robolectric: puts a text field in a
 * window, gives the keyboard's window a token, binds the service to the field, shows its window,
 * and hides it when the service asks to be hidden.
 */
public final class KeyboardHost {

    public final EditText field;
    public final Ash_SoftKeyboard service;

    /**
     * inputType and imeOptions are set on the field before its connection is created, so the
     * EditorInfo that startInput receives carries them; tests choose the keyboard layout this way.
     */
    public KeyboardHost(int inputType, int imeOptions) {
        ActivityController<Activity> app = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = app.get();
        field = new EditText(activity);
        field.setInputType(inputType);
        field.setImeOptions(imeOptions);
        activity.setContentView(field);
        field.requestFocus();

        service = Robolectric.setupService(Ash_SoftKeyboard.class);
        InputMethod inputMethod = service.onCreateInputMethodInterface();
        // Through reflection, the service's mWindow gets a fresh Binder as its token before the
        // window is shown below.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(service, "mWindow"), "setToken",
                ClassParameter.from(IBinder.class, new Binder()));
        // mPrivOps is given a dynamic proxy that returns null for every privileged call; only
        // hideMySoftInput has an effect.
        InputMethodPrivilegedOperations operations = ReflectionHelpers.getField(service, "mPrivOps");
        operations.set((IInputMethodPrivilegedOperations) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IInputMethodPrivilegedOperations.class}, (proxy, method, args) -> {
                    // When the service asks to hide itself, the proxy hides the input method
                    // directly and then completes the AndroidFuture passed as the call's last
                    // argument.
                    if (method.getName().equals("hideMySoftInput")) {
                        inputMethod.hideSoftInputWithToken(0, null, new Binder(), null);
                        ((AndroidFuture<?>) args[args.length - 1]).complete(null);
                    }
                    return null;
                }));

        EditorInfo editorInfo = new EditorInfo();
        // The field fills the fresh EditorInfo with its input type and IME options while creating
        // the connection, and the same EditorInfo is then passed to startInput.
        InputConnection connection = field.onCreateInputConnection(editorInfo);
        inputMethod.bindInput(new InputBinding(connection, null, 0, 0));
        inputMethod.startInput(connection, editorInfo);
        inputMethod.showSoftInputWithToken(InputMethod.SHOW_EXPLICIT, null, new Binder(), null);
        // The keyboard's window never takes focus from the field's.
        app.windowFocusChanged(true);
        // Idling runs the work that binding and showing posted to the main looper, so the input
        // view exists when the constructor returns.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sends a key as a tap on the keyboard does.
     */
    public void tap(int code) {
        // onKey gets the code as the only entry of its key-codes array. The idle afterwards lets
        // posted work finish before a test reads the field.
        service.onPress(code);
        service.onKey(code, new int[]{code});
        service.onRelease(code);
        ShadowLooper.idleMainLooper();
    }

    public void type(String keys) {
        // Each char is sent as its own key code, so "bo" taps 98 then 111 and a space taps 32.
        keys.chars().forEach(this::tap);
    }

    public String text() {
        return field.getText().toString();
    }

    @SuppressWarnings("unchecked")
    public <T extends android.view.View> T view(int id) {
        // Searches the keyboard service's window, not the activity. The cast is unchecked, so a
        // wrong T fails with ClassCastException where the caller assigns the result.
        return (T) service.getWindow().findViewById(id);
    }
}
