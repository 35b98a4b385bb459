/*
 * Robolectric tests of the Transmit screen, which shows Morse units by lighting the screen white
 * or switching the camera flash to torch, and of MA11's photo picker. Both transmit helpers build
 * Transmit from an intent, let the main looper run 1300 ms, then sample the transmitter background
 * every 200 ms as a string of '1' and '0', and return the activity through a one-element array so
 * callers can check whether it finished. Transmit intents come either from the extras set directly
 * or from the "Flash SOS" link found in the page FF01 loads. The photo test taps the picker's
 * first item before and after the camera permission is granted.
 */
package net.dravafen.papertrell.microapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dravafen.papertrell.components.microapp.MA11;
import net.dravafen.papertrell.components.microapp.R;
import net.dravafen.papertrell.components.microapp.morsecode.Transmit;
import net.dravafen.papertrell.testsupport.AppDriver;
import net.dravafen.papertrell.testsupport.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/**
 * Morse transmission on the screen (200 ms per unit, after a dark second) or the flash LED, started
 * by a page link, and the photo picker offered through MA11.executeInComponent.
 */
@RunWith(RobolectricTestRunner.class)
public class MorseAndPhotoTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    /**
     * Sets the units and repeat flag as the extras Transmit reads; started[0] receives the built
     * activity.
     */
    private static String transmit(String units, boolean repeat, int samples, Activity[] started) {
        return transmit(new Intent(RuntimeEnvironment.getApplication(), Transmit.class)
                .putExtra("MessageUnitsToTransmit", units).putExtra("RepeatTransmission", repeat), samples, started);
    }

    /** The screen, sampled in the middle of each 200 ms unit from 1 s on: '1' lit, '0' dark. */
    private static String transmit(Intent intent, int samples, Activity[] started) {
        Activity transmit = Robolectric.buildActivity(Transmit.class, intent).setup().get();
        started[0] = transmit;
        StringBuilder seen = new StringBuilder();
        // The first sample comes 1300 ms after setup; each later one comes 200 ms after the one
        // before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        for (int i = 0; i < samples; i++) {
            // Any colour other than white is recorded as dark.
            int colour = ((ColorDrawable) transmit.findViewById(R.id.llTransmitter).getBackground()).getColor();
            seen.append(colour == Color.WHITE ? '1' : '0');
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return seen.toString();
    }

    @Test
    public void unitsAreShownTwoHundredMillisecondsEachThenTheScreenCloses() {
        Activity[] transmit = new Activity[1];
        // "A" in Morse: dot, gap, dash.
        assertEquals("10111" + "00", transmit("10111", false, 7, transmit));
        // A message without repeat closes the screen when it is done.
        assertTrue(transmit[0].isFinishing());
    }

    @Test
    public void repeatedMessageRestartsAfterSevenDarkUnits() {
        Activity[] transmit = new Activity[1];
        // 3 units, 7 dark units, then the same 3 again: 13 samples in all, and the screen stays
        // open.
        assertEquals("101" + "0000000" + "101", transmit("101", true, 13, transmit));
        assertFalse(transmit[0].isFinishing());
    }

    /** The page's link, followed through its web client, asks for Transmit with its units. */
    private static Intent follow(WebView page, String link) {
        // The web client handles the link by starting Transmit instead of loading it.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
        Intent intent = AppDriver.nextStartedActivity();
        assertEquals(Transmit.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void theHerbsPagesSosLinkFlashesItsUnitsOnTheScreenOrTheLed() throws Exception {
        Activity ff01 = MicroApps.open(MicroApps.home(), "ff01", null);
        WebView page = ff01.findViewById(net.dravafen.papertrell.components.freeflowcontent.R.id.wvFreeFlowContentView);
        // Reads the HTML of the page the view last loaded, taken from the file URL it loaded.
        String html = new String(Files.readAllBytes(Paths.get(URI.create(shadowOf(page).getLastLoadedUrl()))), "UTF-8");
        // Captures the link of the anchor whose text starts with "Flash SOS".
        Matcher href = Pattern.compile("href=\"(papertrell://transmitmorse/[^\"]*)\">Flash SOS").matcher(html);
        assertTrue(href.find());
        // The HTML escapes & as &amp;, which would keep the link's query parameters from
        // splitting.
        String link = href.group(1).replace("&amp;", "&");

        Activity[] transmit = new Activity[1];
        // Dots as 1 0 1 0 1, dashes as 111 with one dark unit between, three dark units between
        // letters: 5 + 3 + 11 + 3 + 5 = 27 units.
        String sos = "10101" + "000" + "11101110111" + "000" + "10101";
        // 27 + 10 samples cover the message, seven dark units and the first three units of the
        // repeat, so the link asks for repetition.
        assertEquals(sos + "0000000" + "101", transmit(follow(page, link), sos.length() + 10, transmit));
        assertFalse(transmit[0].isFinishing());

        // The same link with UseScreen=false sends the units to the flash LED instead of the
        // screen.
        Activity led = Robolectric.buildActivity(Transmit.class, follow(page, link.replace("UseScreen=true", "UseScreen=false")))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        Camera camera = Camera.open(ShadowCamera.getLastOpenedCameraId());
        // The first unit is lit, so the flash is in torch mode while the screen stays black.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertEquals(Color.BLACK, ((ColorDrawable) led.findViewById(R.id.llTransmitter).getBackground()).getColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // 200 ms later comes a dark unit and the flash is turned off.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void photoPickerAsksForTheCameraThenOpensIt() throws Exception {
        Activity home = MicroApps.home();
        new MA11().executeInComponent(home, "ma11", new Bundle(), null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Select Photo", shadowOf(dialog).getTitle().toString());

        // Item 0 needs the camera; without the permission the picker asks for it.
        shadowOf(dialog).clickOnItem(0);
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // The one started activity is not the camera capture, and nothing else is started.
        assertFalse(MediaStore.ACTION_IMAGE_CAPTURE.equals(AppDriver.nextStartedActivity().getAction()));
        assertNull(AppDriver.nextStartedActivity());

        // With the permission granted, a fresh picker's item 0 starts ACTION_IMAGE_CAPTURE
        // directly.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        new MA11().executeInComponent(home, "ma11", new Bundle(), null);
        ((ShadowAlertDialog) shadowOf((AlertDialog) ShadowDialog.getLatestDialog())).clickOnItem(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, AppDriver.nextStartedActivity().getAction());
    }
}
