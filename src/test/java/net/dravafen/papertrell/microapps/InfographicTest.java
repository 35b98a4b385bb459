/*
 * Robolectric test of MA05's infographic hotspots: a tap away from any hotspot does nothing, the
 * first hotspot shows its text and zooms in, and the second starts MA01 while MA05 stays open. tap
 * draws the view, maps an image pixel through the view's current image matrix to screen
 * coordinates and sends a down and up there. Because the point is mapped after each draw, taps
 * keep hitting the intended image pixel after the first hotspot has zoomed the view.
 */
package net.dravafen.papertrell.microapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import net.dravafen.papertrell.components.microapp.MA01;
import net.dravafen.papertrell.components.microapp.MA05;
import net.dravafen.papertrell.components.microapp.R;
import net.dravafen.papertrell.components.microapp.infographic.ImageViewTouch;
import net.dravafen.papertrell.testsupport.AppDriver;
import net.dravafen.papertrell.testsupport.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * MA05 from the bundled book: a 200x120 image with hotspot 1 at (60, 50), a text, and hotspot 2
 * at (150, 90), a link to the unit converter.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfographicTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    /** Draws the view (hotspots follow the drawn zoom) and taps the image pixel (x, y). */
    private static void tap(ImageViewTouch view, float x, float y) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        float[] point = {x, y};
        // Converts image pixels to view coordinates with the current zoom and pan, so (150, 90)
        // still lands on hotspot 2 after the view has zoomed to 2.
        view.getImageViewMatrix().mapPoints(point);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        // A down and an up 50 ms later at the same point, with no movement, make a tap rather than
        // a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
        // Gives the view 600 ms on the main looper to act on the tap before the checks.
        AppDriver.settle(600);
    }

    @Test
    public void tappedHotspotShowsItsTextZoomsAndFollowsItsLink() throws Exception {
        Activity ma05 = MicroApps.open(MicroApps.home(), "ma05", null);
        assertTrue(ma05 instanceof MA05);
        // ivViewPoint is set once the infographic is loaded; hotspots cannot be hit before that.
        AppDriver.settleUntil(() -> MA05.ivViewPoint != null, 5000);
        assertNotNull(MA05.ivViewPoint);
        ImageViewTouch view = (ImageViewTouch) ma05.findViewById(R.id.ivInfographic);
        TextView info = (TextView) ma05.findViewById(R.id.tvPointInfo);

        // (10, 110) lies on neither hotspot: the info text stays hidden and the scale stays 1.
        tap(view, 10, 110);
        assertEquals(View.GONE, info.getVisibility());
        assertEquals(1f, view.getScale(), 0.001f);

        tap(view, 60, 50);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("Sunflowers face the sun.", info.getText().toString());
        // A tap on hotspot 1 zooms the image to scale 2.
        assertEquals(2f, view.getScale(), 0.01f);

        tap(view, 150, 90);
        Intent started = AppDriver.nextStartedActivity();
        assertNotNull(started);
        assertEquals(MA01.class.getName(), started.getComponent().getClassName());
        // Following a hotspot link starts MA01 but leaves MA05 open.
        assertFalse(ma05.isFinishing());
    }
}
