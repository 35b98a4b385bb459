/*
 * Robolectric tests that store links through MA06 and MA09 executeInComponent, or through a FF01
 * page's web client, then open those micro apps from the home screen and check what MA06 lists and
 * what either app starts. Each test begins with AppState.reset() and a home screen from
 * MicroApps.home(), so list counts and "nothing stored" cases see only what that test stored.
 * Every store is followed by AppDriver.settle before a screen is opened that reads it back. The
 * extras helper builds the bundle that executeInComponent takes, and started reports which
 * activity a tap or an opened app started.
 */
package net.dravafen.papertrell.microapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

import net.dravafen.papertrell.components.freeflowcontent.FF01;
import net.dravafen.papertrell.components.microapp.MA01;
import net.dravafen.papertrell.components.microapp.MA05;
import net.dravafen.papertrell.components.microapp.MA06;
import net.dravafen.papertrell.components.microapp.MA09;
import net.dravafen.papertrell.components.microapp.R;
import net.dravafen.papertrell.testsupport.AppDriver;
import net.dravafen.papertrell.testsupport.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Links stored by content through executeInComponent: MA06 lists bookmarks and opens one, MA09
 * reopens the newest last-read link.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    /**
     * Stored as the link of a bookmark or last-read entry; opening it starts MA01, as the click on
     * the older row shows.
     */
    private static final String TO_MA01 = "papertrell://navigatetocomponent/ma01";
    /**
     * Opening this link starts MA05, which is how the override case tells the replaced entry from
     * the first one.
     */
    private static final String TO_MA05 = "papertrell://navigatetocomponent/ma05";

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    /**
     * Reads entries as alternating key and value, so an odd count throws
     * ArrayIndexOutOfBoundsException at entries[i + 1]; a repeated key keeps its later value. For
     * example, ("method", "bookmark", "title", "The bed") gives {method=bookmark, title=The bed},
     * with the link under "contextKey".
     */
    private static Bundle extras(String link, String... entries) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < entries.length; i += 2) {
            map.put(entries[i], entries[i + 1]);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("hashMapExtra", map);
        bundle.putString("contextKey", link);
        return bundle;
    }

    private static String started() {
        Intent intent = AppDriver.nextStartedActivity();
        // Null means no activity was started; a started intent is expected to name its component.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void storedBookmarkIsListedAndOpened() throws Exception {
        Activity home = MicroApps.home();
        new MA06().executeInComponent(home, "ma06", extras(TO_MA01, "method", "bookmark",
                "title", "Sowing & seeds", "subtitle", "Chapter 2"), null);
        // Lets the first bookmark be stored before the second, so the second counts as the newer
        // one and appears as the top row below.
        AppDriver.settle(300);
        new MA06().executeInComponent(home, "ma06", extras(TO_MA05, "method", "bookmark", "title", "The bed"), null);
        // Same app and link but method "lastread": the list count of 2 shows this entry is not a
        // bookmark.
        new MA06().executeInComponent(home, "ma06", extras(TO_MA05, "method", "lastread", "title", "Not a bookmark"), null);
        AppDriver.settle(300);

        Activity ma06 = MicroApps.open(home, "ma06", null);
        assertTrue(ma06 instanceof MA06);
        ListView list = (ListView) ma06.findViewById(R.id.lvBookmarks);
        // Waits up to 3000 ms for both rows to be laid out before reading child views.
        AppDriver.settleUntil(() -> list.getChildCount() == 2, 3000);
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getChildAt(0);
        assertEquals("The bed", ((TextView) newest.findViewById(R.id.tvCaption)).getText().toString());
        // "The bed" was stored with no subtitle, so its subtitle row is hidden rather than left
        // empty.
        assertEquals(View.GONE, newest.findViewById(R.id.tvSubCaption).getVisibility());
        View older = list.getChildAt(1);
        assertEquals("Sowing & seeds", ((TextView) older.findViewById(R.id.tvCaption)).getText().toString());
        assertEquals("Chapter 2", ((TextView) older.findViewById(R.id.tvSubCaption)).getText().toString());
        // The empty-list message is hidden once any row exists.
        assertEquals(View.GONE, ma06.findViewById(R.id.tvEmpty).getVisibility());

        // Position 1 is the older row, stored with TO_MA01, so the click starts MA01.
        list.performItemClick(older, 1, 1);
        assertEquals(MA01.class.getName(), started());
    }

    @Test
    public void aPagesLinksBookmarkItAndRecordItAsLastRead() throws Exception {
        Activity home = MicroApps.home();
        Activity ff01 = MicroApps.open(home, "ff01", null);
        assertTrue(ff01 instanceof FF01);
        WebView page = ff01.findViewById(net.dravafen.papertrell.components.freeflowcontent.R.id.wvFreeFlowContentView);
        // The shadow's client receives each page link as if the reader had tapped it.
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The links of herbs.html: its bookmark link and the last-read link it follows when loaded.
        client.shouldOverrideUrlLoading(page, "papertrell://executeincomponent/ma06?method=bookmark&title=Herbs");
        client.shouldOverrideUrlLoading(page, "papertrell://executeincomponent/ma09?method=lastread&type=override");
        AppDriver.settle(300);

        Activity ma06 = MicroApps.open(home, "ma06", null);
        ListView list = (ListView) ma06.findViewById(R.id.lvBookmarks);
        // Only the bookmark is listed; the last-read link from the same page is not.
        AppDriver.settleUntil(() -> list.getChildCount() == 1, 3000);
        assertEquals("Herbs", ((TextView) list.getChildAt(0).findViewById(R.id.tvCaption)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The row was stored from the page itself, so following it reopens FF01 on herbs.html.
        Activity back = AppDriver.follow(5000);
        assertTrue(back instanceof FF01);
        assertTrue(shadowOf((WebView) back.findViewById(net.dravafen.papertrell.components.freeflowcontent.R.id.wvFreeFlowContentView))
                .getLastLoadedUrl().endsWith("/content/ff01/herbs.html"));

        // The override stored from herbs.html makes MA09 start FF01.
        MicroApps.open(home, "ma09", null);
        assertEquals(FF01.class.getName(), started());
    }

    /**
     * Type "add" keeps earlier last-read links, "override" replaces them; the settle lets the
     * store finish.
     */
    private static void storeLastRead(Context context, String link, String type) {
        new MA09().executeInComponent(context, "ma09", extras(link, "method", "lastread", "type", type), null);
        AppDriver.settle(300);
    }

    @Test
    public void lastReadOpensTheNewestLinkAndOverrideReplacesIt() throws Exception {
        Activity home = MicroApps.home();
        storeLastRead(home, TO_MA05, "add");
        // Stored after TO_MA05, so TO_MA01 is the newest and MA09 opens MA01.
        storeLastRead(home, TO_MA01, "add");
        Activity ma09 = MicroApps.open(home, "ma09", null);
        assertTrue(ma09 instanceof MA09);
        // MA09 shows no screen of its own: it finishes after starting the stored link.
        assertTrue(ma09.isFinishing());
        assertEquals(MA01.class.getName(), started());

        // Replaces both earlier entries, so the next open starts MA05 even though TO_MA01 was
        // stored later than the first TO_MA05.
        storeLastRead(home, TO_MA05, "override");
        MicroApps.open(home, "ma09", null);
        assertEquals(MA05.class.getName(), started());
    }

    @Test
    public void lastReadWithNothingStoredOpensNothing() throws Exception {
        Activity home = MicroApps.home();
        Activity ma09 = MicroApps.open(home, "ma09", null);
        assertTrue(ma09 instanceof MA09);
        assertTrue(ma09.isFinishing());
        // With no entry stored, MA09 still finishes but starts no activity.
        assertNull(started());
    }
}
