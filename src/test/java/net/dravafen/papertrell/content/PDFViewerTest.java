package net.dravafen.papertrell.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.syrazo.PDFActivity;

import java.io.File;

import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.components.freeflowcontent.FF06;
import net.dravafen.papertrell.components.freeflowcontent.R;
import net.dravafen.papertrell.testsupport.AppDriver;
import net.dravafen.papertrell.testsupport.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The PDF viewer, opened from the book's "ff06" component.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "rx.internal.util", shadows = RxOnAndroid.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFViewerTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    /** Opens the ff06 component and follows it to the viewer, its first page drawn. */
    private static PDFActivity openViewer(Activity from) throws Exception {
        PapyrusBaseLibraryActivity.startComponent(from, "ff06", new Bundle(), false);
        Activity ff06 = AppDriver.follow(5000);
        assertTrue(ff06 instanceof FF06);
        PDFActivity viewer = (PDFActivity) AppDriver.follow(5000);
        assertTrue(AppDriver.settleUntil(() -> shownPage(viewer) != null, 20000));
        return viewer;
    }

    private static Bitmap shownPage(PDFActivity viewer) {
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            PhotoView page = pager.getChildAt(i).findViewById(R.id.ivLargeImage);
            if (page.getDrawable() instanceof BitmapDrawable && pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return ((BitmapDrawable) page.getDrawable()).getBitmap();
            }
        }
        return null;
    }

    private static String label(PDFActivity viewer) {
        return ((TextView) viewer.findViewById(R.id.tvPosition)).getText().toString();
    }

    @Test
    public void showsThePdfPagesDrawnFromTheFile() throws Exception {
        PDFActivity viewer = openViewer(Book.openHome());

        Intent intent = viewer.getIntent();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getData().getPath().endsWith("/content/ff06/calendar.pdf"));
        assertEquals(Book.BOOK_ID, intent.getBundleExtra("BundleExtra").getString("bookToDisplay"));
        assertEquals("1/3", label(viewer));
        assertEquals(3, ((ViewPager) viewer.findViewById(R.id.viewpager)).getAdapter().getCount());

        Bitmap page = shownPage(viewer);
        assertEquals(viewer.getResources().getDisplayMetrics().widthPixels, page.getWidth());
        assertEquals(page.getWidth() * 4 / 3, page.getHeight(), 1);
        // The page's brown title band over its pale green ground.
        int band = page.getPixel(page.getWidth() / 2, page.getHeight() / 40);
        int ground = page.getPixel(page.getWidth() / 2, page.getHeight() - 2);
        assertTrue(Integer.toHexString(band), Color.red(band) > 70 && Color.red(band) < 110 && Color.blue(band) < 80);
        assertTrue(Integer.toHexString(ground), Color.green(ground) > 230);
    }
}
