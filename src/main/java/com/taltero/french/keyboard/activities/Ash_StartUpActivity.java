/*
 * Guides the user through two setup steps: enable this app's keyboard in the system input
 * settings, then select it as the current input method. onResume chooses which step to show from
 * the enabled input method list. The buttons open a non-cancelable dialog that leads to settings,
 * or the system input method picker. Every time the window gains focus, checkKeyboardEnabled reads
 * the default input method; once it belongs to this package, it clears the first-run flag and
 * moves on to Ash_DoneActivity. A handler loop alternates the hand pointer images every 500 ms
 * until onDestroy.
 */
package com.taltero.french.keyboard.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.taltero.french.keyboard.R;

import app.prefs.KeyboardPreferences;

public class Ash_StartUpActivity extends AppCompatActivity implements View.OnClickListener {

    Button enableButton;
    Button selectButton;
    Button enableHandButton;
    Button selectHandButton;
    TextView detailsText;
    TextView policyText;
    ImageView oneImage;
    ImageView twoImage;
    RelativeLayout enableLayout;
    RelativeLayout enableSelectedLayout;
    RelativeLayout selectLayout;
    RelativeLayout selectSelectedLayout;
    /**
     * keyboardState holds stateStart (1) or stateDone (2); checkKeyboardEnabled sets it anew on
     * each call before reading it.
     */
    private int stateStart = 1, stateDone = 2, keyboardState;
    KeyboardPreferences settings;
    Handler handler;

    /**
     * showEnableStep and showSelectStep set the same views to opposite values, so the screen
     * reflects whichever of them ran last.
     */
    private void showEnableStep() {
        detailsText.setText("Tap enable button to enable the French keyboard. This will also lead you to further options associated with the selected keyboard.");
        enableLayout.setVisibility(View.VISIBLE);
        enableSelectedLayout.setVisibility(View.GONE);
        selectLayout.setVisibility(View.GONE);
        selectSelectedLayout.setVisibility(View.VISIBLE);
        oneImage.setImageResource(R.drawable.one);
        twoImage.setImageResource(R.drawable.two);
        enableHandButton.setVisibility(View.VISIBLE);
        selectHandButton.setVisibility(View.GONE);
        enableButton.setActivated(true);
        selectButton.setActivated(false);
    }

    private void openInputSettings() {
        Toast.makeText(Ash_StartUpActivity.this, "Please Enable French Keyboard", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        // When settings closes, the window regains focus and onResume runs, so the step display
        // and the default check both refresh.
        startActivityForResult(intent, 0);
    }

    /**
     * Runs after the window gains focus, including when the system picker closes. Choosing the
     * keyboard there moves on without another tap.
     */
    private void checkKeyboardEnabled() {
        if (isKeyboardDefault()) {
            keyboardState = stateDone;
        } else {
            keyboardState = stateStart;
        }
        if (keyboardState == stateDone) {
            // Clears the first-run preference before leaving for the done screen.
            settings.setFirstRun(false);
            startActivity(new Intent(Ash_StartUpActivity.this, Ash_DoneActivity.class));
            finish();
            // The fade transition is set after finish so it applies to this switch.
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }
    }

    /**
     * Dismisses the dialog, then opens input settings; with setCancelable(false), OK is the only
     * way to close it.
     */
    private void onDialogOk(Dialog dialog, View view) {
        dialog.dismiss();
        openInputSettings();
    }

    private void showSelectStep() {
        detailsText.setText("Tap the select button to select the French keyboard. This will also lead you to further options associated with the selected keyboard.");
        enableLayout.setVisibility(View.GONE);
        enableSelectedLayout.setVisibility(View.VISIBLE);
        selectLayout.setVisibility(View.VISIBLE);
        selectSelectedLayout.setVisibility(View.GONE);
        oneImage.setImageResource(R.drawable.one_active);
        twoImage.setImageResource(R.drawable.two_active);
        enableHandButton.setVisibility(View.GONE);
        selectHandButton.setVisibility(View.VISIBLE);
        enableButton.setActivated(false);
        selectButton.setActivated(true);
    }

    /**
     * The picker is a system dialog; closing it gives focus back to this window, which triggers
     * the default check.
     */
    private void pickInputMethod() {
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showInputMethodPicker();
            keyboardState = this.stateStart;
        }
    }

    public boolean isKeyboardDefault() {
        // The setting holds a component string of the form "package/service class", or null when
        // none is set; the check passes when it contains this app's package name.
        String defaultIM = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (defaultIM != null && defaultIM.contains(getPackageName())) {
            return true;
        }
        return false;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);
        settings = new KeyboardPreferences(this);

        oneImage = findViewById(R.id.iv_one);
        twoImage = findViewById(R.id.iv_two);
        enableButton = findViewById(R.id.btn_enable);
        selectButton = findViewById(R.id.btn_select);
        enableHandButton = findViewById(R.id.hand_enable);
        selectHandButton = findViewById(R.id.hand_select);
        detailsText = findViewById(R.id.tv_details);
        policyText = findViewById(R.id.tv_policy);
        enableLayout = findViewById(R.id.ll_enable);
        enableSelectedLayout = findViewById(R.id.ll_enable_selected);
        selectLayout = findViewById(R.id.ll_select);
        selectSelectedLayout = findViewById(R.id.ll_select_selected);




        enableButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        policyText.setOnClickListener(this);
        handler = new Handler();
        // A one-element array lets the anonymous Runnable change the flag, because captured locals
        // must be effectively final.
        int[] choice = {1};
        // Alternate the hand pointer image every half second
        Runnable handSwap = new Runnable() {
            @Override
            public void run() {


                // Flag 1 shows hand_up and switches to 2; flag 2 shows hand_down and switches back
                // to 1.
                if (choice[0] == 1) {
                    enableHandButton.setBackground(getResources().getDrawable(R.drawable.hand_up));
                    selectHandButton.setBackground(getResources().getDrawable(R.drawable.hand_up));
                    choice[0] = 2;
                } else {
                    enableHandButton.setBackground(getResources().getDrawable(R.drawable.hand_down));
                    selectHandButton.setBackground(getResources().getDrawable(R.drawable.hand_down));
                    choice[0] = 1;

                }
                // Reposts itself, so the image swaps every 500 ms until onDestroy removes it.
                handler.postDelayed(this, 500);
            }
        };

        handler.postDelayed(handSwap, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes handSwap and any other posts on this handler; the focus check posts to its own
        // Handler and is not affected.
        handler.removeCallbacksAndMessages(null);
    }



    protected void onResume() {
        super.onResume();

        InputMethodManager imManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The enabled input methods are matched as text: the list's string form is searched for
        // this package name.
        String enabledKeyboards = imManager.getEnabledInputMethodList().toString();
        if (enabledKeyboards.contains(getPackageName())) {
            showSelectStep();
        } else {
            showEnableStep();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fires 100 ms after gaining focus only, so the finish that opens Ash_DoneActivity does
        // not open it again as the window loses focus.
        if (hasFocus) {
            new Handler().postDelayed(() -> Ash_StartUpActivity.this.checkKeyboardEnabled(), 100);
        }
    }

    public void showEnableDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so Back and outside taps leave it open.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog);

        dialog.findViewById(R.id.tv_ok).setOnClickListener(view -> onDialogOk(dialog, view));

        dialog.show();

    }

    public void onClick(View view) {
        // Routes taps by view id: enable opens the dialog, select opens the picker, and the policy
        // text opens Ash_PrivacyActivity.
        switch (view.getId()) {
            case R.id.btn_enable:
                showEnableDialog();
                break;
            case R.id.btn_select:
                pickInputMethod();
                break;
            case R.id.tv_policy:
                startActivity(new Intent(this, Ash_PrivacyActivity.class));
                break;
        }
    }
}
