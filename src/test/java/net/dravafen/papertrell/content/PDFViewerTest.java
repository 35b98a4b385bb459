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
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.syrazo.PDFActivity;

import com.papertrell.pdfutils.BookmarkData;
import com.papertrell.pdfutils.DBBookmark;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import net.dravafen.papertrell.baselibrary.BookShelfTheme;
import net.dravafen.papertrell.baselibrary.EncryptDecryptUtils;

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
import org.robolectric.shadows.ShadowToast;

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

    private static PhotoView shownPageView(PDFActivity viewer) {
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i).findViewById(R.id.ivLargeImage);
            }
        }
        return null;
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

    @Test
    public void aBookmarkIsKeptAndTheViewerReopensAtTheLastPage() throws Exception {
        Activity home = Book.openHome();
        PDFActivity viewer = openViewer(home);
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        pager.setCurrentItem(1, false);
        AppDriver.settle(300);
        assertEquals("2/3", label(viewer));

        ((ImageButton) viewer.findViewById(R.id.bookMarkButton)).performClick();

        assertEquals("Page 2 bookmark added", ShadowToast.getTextOfLatestToast());
        String path = viewer.getIntent().getData().getPath();
        DBBookmark db = new DBBookmark(viewer).open();
        List<BookmarkData> stored = db.getAllFormPath(path);
        db.close();
        assertEquals(1, stored.size());
        assertEquals(1, stored.get(0).page);
        assertEquals("calendar.pdf", stored.get(0).bookName);
        viewer.finish();

        PDFActivity again = openViewer(home);
        AppDriver.settleUntil(() -> "2/3".equals(label(again)), 5000);
        assertEquals(1, ((ViewPager) again.findViewById(R.id.viewpager)).getCurrentItem());
        RecyclerView guide = again.findViewById(R.id.lvGuide);
        RecyclerView.ViewHolder item = guide.getAdapter().createViewHolder(guide, 0);
        guide.getAdapter().bindViewHolder(item, 1);
        assertEquals(View.VISIBLE, item.itemView.findViewById(R.id.ivBookmarked).getVisibility());
        assertEquals("2", ((TextView) item.itemView.findViewById(R.id.tvLocate)).getText().toString());
        guide.getAdapter().bindViewHolder(item, 0);
        assertEquals(View.GONE, item.itemView.findViewById(R.id.ivBookmarked).getVisibility());

        // A second tap on a bookmarked page takes the bookmark away.
        ((ImageButton) again.findViewById(R.id.bookMarkButton)).performClick();
        db = new DBBookmark(again).open();
        assertEquals(0, db.getAllFormPath(path).size());
        db.close();
    }

    @Test
    public void anEncryptedPdfOpensThroughItsDecryptedCopy() throws Exception {
        BookShelfTheme.ENABLE_ENCRYPTION = true;
        Activity home = Book.openHome();
        new EncryptDecryptUtils(home).encryptPdfFiles(Book.dir(), false);
        File pdf = new File(Book.dir(), "content/ff06/calendar.pdf");
        assertTrue(!new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));

        PDFActivity viewer = openViewer(home);

        assertTrue(viewer.getIntent().getBundleExtra("BundleExtra").getBoolean("EncryptionEnabled"));
        assertEquals("1/3", label(viewer));
        assertNotNull(shownPage(viewer));
    }

    @Test
    public void aTapOnAPageLinkOpensItsAddressAndShowsTheBars() throws Exception {
        PDFActivity viewer = openViewer(Book.openHome());
        PhotoView page = shownPageView(viewer);
        RectF shown = page.getDisplayRect();
        // The link's rectangle is x 20-280, y 230-250 of the 300 x 400 pt page (y from the bottom).
        float x = shown.left + shown.width() * 0.5f;
        float y = shown.top + shown.height() * (400 - 240) / 400f;

        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.settle(600);

        Intent link = AppDriver.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.org/calendar", link.getDataString());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.fltoplayout).getVisibility());
    }
}
