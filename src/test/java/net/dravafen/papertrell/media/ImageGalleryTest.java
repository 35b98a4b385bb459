/*
 * Checks the MG01 image gallery: openSpring installs the bundled book, opens "imagegallery", taps
 * the first folder row and follows the ImageGallery activity it starts, so each test begins on the
 * pager of that group's two images. The tests then move through the pager with the footer's next
 * arrow or with a thumbnail picked through the popup menu, and check the pager's current item, the
 * "n/total" counter and the activity started for zoom.
 */
package net.dravafen.papertrell.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;

import net.dravafen.papertrell.components.mediagallery.GalleryThumbnails;
import net.dravafen.papertrell.components.mediagallery.ImageGallery;
import net.dravafen.papertrell.components.mediagallery.MG01;
import net.dravafen.papertrell.components.mediagallery.R;
import net.dravafen.papertrell.components.mediagallery.ZoomActivity;
import net.dravafen.papertrell.testsupport.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** MG01 image gallery: its folder list, the image pager, thumbnails and zoom. */
@RunWith(RobolectricTestRunner.class)
public class ImageGalleryTest {

    private static Activity openSpring() throws Exception {
        MediaBook.install(null);
        Activity gallery = MediaBook.open("imagegallery", null);
        assertTrue(gallery instanceof MG01);
        AppDriver.settle(200);
        assertTrue(AppDriver.visibleTexts(gallery).containsAll(Arrays.asList("Garden Pictures", "Spring", "Blossom")));
        ListView list = gallery.findViewById(R.id.lvContent);
        // Row 0 is the first folder, "Spring", the only one the tests use.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent started = AppDriver.nextStartedActivity();
        assertEquals(ImageGallery.class.getName(), started.getComponent().getClassName());
        Activity pager = MediaBook.follow(started);
        AppDriver.settle(200);
        return pager;
    }

    @Test
    public void galleryOpensAGroupsImagesInOrderAndStepsThroughThem() throws Exception {
        Activity images = openSpring();
        assertTrue(AppDriver.visibleTexts(images).containsAll(Arrays.asList("1/2", "Crocus")));
        // The arrows take the ids of their actions, so they are found in the footer.
        android.view.ViewGroup footer = images.findViewById(R.id.llFooterContent);
        // Child 2 of the footer is the next arrow.
        android.view.View next = footer.getChildAt(2);
        next.performClick();
        AppDriver.settle(500);
        ViewPager pager = images.findViewById(R.id.pager);
        // Pager items count from zero, so item 1 is the second image and the counter reads "2/2".
        assertEquals(1, pager.getCurrentItem());
        assertTrue(AppDriver.visibleTexts(images).contains("2/2"));
        // At the last image the next arrow stays there.
        next.performClick();
        AppDriver.settle(500);
        assertEquals(1, pager.getCurrentItem());

        // A tap on the image opens it to zoom.
        android.view.View page = null;
        // ViewPager keeps neighbouring pages as children too, so the page is chosen by its
        // caption, "Tulips", rather than by child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.widget.TextView caption = pager.getChildAt(i).findViewById(R.id.tvcaption);
            if ("Tulips".contentEquals(caption.getText())) {
                page = pager.getChildAt(i);
            }
        }
        page.performClick();
        Intent zoom = AppDriver.nextStartedActivity();
        assertEquals(ZoomActivity.class.getName(), zoom.getComponent().getClassName());
        // The zoom intent carries the image's path relative to the book folder.
        assertEquals("Media/mg/image2.png", zoom.getStringExtra("url"));
        // Building the activity with that intent checks ZoomActivity can be created and resumed
        // with it.
        Robolectric.buildActivity(ZoomActivity.class, zoom).setup();
    }

    @Test
    public void thumbnailPickedFromTheMenuOpensThatImage() throws Exception {
        Activity images = openSpring();
        images.findViewById(R.id.btnShowThumbnails).performClick();
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // The first menu item is the one that starts GalleryThumbnails for a result.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        ShadowActivity.IntentForResult request = shadowOf(images).getNextStartedActivityForResult();
        assertEquals(GalleryThumbnails.class.getName(), request.intent.getComponent().getClassName());

        Activity thumbnails = Robolectric.buildActivity(GalleryThumbnails.class, request.intent).setup().get();
        GridView grid = thumbnails.findViewById(R.id.gvThumbnails);
        // One thumbnail for each of the group's two images.
        assertEquals(2, grid.getAdapter().getCount());
        // Picking position 1 chooses the second image and finishes the activity with RESULT_OK.
        grid.performItemClick(null, 1, 1);
        assertTrue(thumbnails.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(thumbnails).getResultCode());

        // Robolectric does not return the result by itself, so it is handed back here with no data
        // intent; the pager then moves to item 1.
        shadowOf(images).receiveResult(request.intent, shadowOf(thumbnails).getResultCode(), null);
        AppDriver.settle(500);
        assertEquals(1, ((ViewPager) images.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(AppDriver.visibleTexts(images).contains("2/2"));
    }
}
