/*
 * Plays a string of '1' and '0' units as light: each '1' is 200 ms of white screen or lit
 * flashlight and each '0' is 200 ms of black or dark, as chosen by the UseScreen extra. Two
 * runnables on one Handler take turns. Each one shows its state, advances the shared counter and
 * posts whichever runnable the next unit needs, reading the shared message string. onCreate must
 * set the message, the mode and the flashlight before the first post at 1000 ms, and onBackPressed
 * and onDestroy cancel both runnables.
 */
package net.dravafen.papertrell.components.microapp.morsecode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.LinearLayout;

import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.components.microapp.R;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.Utils;

public class Transmit extends Activity {

    LinearLayout llTransmitter;
    String messageUnitsToTransmit;
    Handler handler = new Handler();
    /**
     * Index of the unit just read; starting at -1 lets the first increment read index 0.
     */
    int counter = -1;
    boolean isEndLoop = false;

    boolean useScreen = true;
    boolean isSetRepeat = false;

    IFlashLight flashlight;
    public static String DEVICE_MOTOROLA = "MOTOROLA";
    public static String DEVICE_HTC = "";
    public static String DEVICE_SAMSUNG = "SAMSUNG";

    int systemBrightness = 0;

    /**
     * Chooses the flashlight driver by a case-insensitive match of Build.MANUFACTURER against
     * DEVICE_MOTOROLA; every other maker gets HTCSamsungLEDFlash.
     */
    private IFlashLight getFlashLightObject() {

        IFlashLight flashLight = null;

        if (DEVICE_MOTOROLA.equalsIgnoreCase(android.os.Build.MANUFACTURER))
            flashLight = new MotoDroid();
        else
            flashLight = new HTCSamsungLEDFlash();

        return flashLight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null saved state means the activity is being recreated, so it finishes instead of
        // playing the message again from the start.
        if (savedInstanceState != null) {
            finish();
            return;
        }

        setContentView(R.layout.morsecodetransmit);
        DisplayUtils.setScreenConfiguration(this);
        Utils.setHardWareFlags(getWindow());

        Intent intent = getIntent();

        // getBrightness returns 0 when the setting is missing, so in that case the window is still
        // raised to full brightness.
        systemBrightness = getBrightness();
        if (getBrightness() < 255)
            setBrightness(255);

        if (PapyrusConst.IS_KINDLE)
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


        messageUnitsToTransmit = intent.getStringExtra("MessageUnitsToTransmit");
        useScreen = intent.getBooleanExtra("UseScreen", true);
        isSetRepeat = intent.getBooleanExtra("RepeatTransmission", false);

        llTransmitter = (LinearLayout) findViewById(R.id.llTransmitter);
        // On Kindle no flashlight object exists, so the null checks in the runnables make the
        // flashlight mode show nothing there.
        if (PapyrusConst.IS_KINDLE == false) {
            flashlight = getFlashLightObject();
        }

        // With repeat on, seven '0' units close the message, so every pass ends on a dark unit.
        if (isSetRepeat)
            messageUnitsToTransmit += "0000000";

        // The first black step is a lead-in: it shows dark and reads index 0 to schedule the first
        // real unit, which appears 1200 ms after onCreate.
        if (messageUnitsToTransmit != null)
            handler.postDelayed(uiBlackBackgroundUpdater, 1000);
    }

    private void setBrightness(int brightness) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = brightness / 255;
        getWindow().setAttributes(lp);
    }

    private int getBrightness() {
        int brightness = 0;

        try {
            brightness = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return brightness;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both runnables are removed so that no pending post touches the views or the flashlight
        // after destroy.
        handler.removeCallbacks(uiBlackBackgroundUpdater);
        handler.removeCallbacks(uiWhiteBackgroundUpdater);

        if (flashlight != null)
            flashlight.release();

    }

    /**
     * Shows the lit state for the unit at the current counter, then reads the next unit: any
     * character other than '0' reposts this step, and a '0' hands over to the dark step. Example:
     * for "110" the counter goes 0, 1, 2, so the light stays on for 400 ms and then turns dark.
     */
    Runnable uiWhiteBackgroundUpdater = new Runnable() {
        public void run() {
            if (useScreen)
                llTransmitter.setBackgroundColor(Color.WHITE);
            else if (flashlight != null)
                flashlight.setOn();

            counter++;
            if (counter < messageUnitsToTransmit.length()) {
                if (messageUnitsToTransmit.charAt(counter) == '0') {
                    handler.postDelayed(uiBlackBackgroundUpdater, 200);
                } else {
                    handler.postDelayed(uiWhiteBackgroundUpdater, 200);
                }
            } else if (isSetRepeat) {
                counter = -1;
                handler.postDelayed(uiBlackBackgroundUpdater, 200);
            } else {
                handler.postDelayed(uiBlackBackgroundUpdater, 200);
            }
        }
    };

    /**
     * Works like the white step in reverse: it shows dark, advances the counter and switches to
     * white only for '1', so here any character other than '1' counts as dark.
     */
    Runnable uiBlackBackgroundUpdater = new Runnable() {
        public void run() {
            if (useScreen)
                llTransmitter.setBackgroundColor(Color.BLACK);
            else if (flashlight != null)
                flashlight.setOff();

            counter++;
            if (counter < messageUnitsToTransmit.length()) {
                if (messageUnitsToTransmit.charAt(counter) == '1') {
                    handler.postDelayed(uiWhiteBackgroundUpdater, 200);
                } else {
                    handler.postDelayed(uiBlackBackgroundUpdater, 200);
                }
            } else if (isSetRepeat) {
                // Repeat resets to -1 so the next step reads index 0 again, at once, so the gap
                // stays the seven dark units appended.
                counter = -1;
                handler.post(uiBlackBackgroundUpdater);
            } else {
                // Without repeat, the run ends by leaving the activity as soon as the dark step
                // passes the last unit.
                onBackPressed();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // super runs first, then the callbacks are removed; any exception thrown in these steps is
        // caught and ignored.
        try {
            super.onBackPressed();
            handler.removeCallbacks(uiBlackBackgroundUpdater);
            handler.removeCallbacks(uiWhiteBackgroundUpdater);

            if (flashlight != null)
                flashlight.release();

        } catch (Exception ex) {
        }
    }
}
