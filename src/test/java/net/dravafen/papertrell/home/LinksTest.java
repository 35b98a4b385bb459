package net.dravafen.papertrell.home;

import static net.dravafen.papertrell.home.TestBook.component;
import static net.dravafen.papertrell.home.TestBook.home;
import static net.dravafen.papertrell.home.TestBook.object;
import static net.dravafen.papertrell.home.TestBook.properties;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.dravafen.papertrell.baselibrary.HomeComponentProperties;
import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.components.homescreen.HS01;
import net.dravafen.papertrell.components.menu.MN02;
import net.dravafen.papertrell.testsupport.AppDriver;
import net.dravafen.papertrell.testsupport.AppState;
import net.dravafen.papertrell.utils.CustomWebClient;
import net.dravafen.papertrell.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * papertrell:// links, the home screen's start-up choice (first-time popup, start-up link,
 * HideComponent) and the resume of the last-read component.
 */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    /**
     * Three MN02 screens that differ only in instance id, so idOf shows which one a link or
     * start-up setting opened.
     */
    private static final String FIRST = component("MN02", "first", properties("MenuTitle", "First"), "Menu", object("Caption", "f"));
    private static final String TARGET = component("MN02", "target", properties("MenuTitle", "Target"), "Menu", object("Caption", "t"));
    private static final String OTHER = component("MN02", "other", properties("MenuTitle", "Other"), "Menu", object("Caption", "o"));

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    /** The home properties singleton keeps start-up values between books: clear them for later tests. */
    @After
    public void tearDown() {
        HashMap<String, String> cleared = new HashMap<>();
        cleared.put("FirstTimePopup", "");
        cleared.put("StartUpInternalLink", "");
        cleared.put("HideComponent", "false");
        HomeComponentProperties.getInstance().setHomeComponentProperties(cleared);
    }

    /** Opens the home screen (items A at Order 2, B at Order 1) and returns what it opens by itself, or null. */
    private static Activity homeOpens(String homeProperties, boolean firstLaunch, Bundle extras) throws Exception {
        // A is listed first but has Order 2; B has Order 1 and opens "target". A choice made by
        // Order therefore gives "target", one made by XML position would give "other".
        TestBook.open(home("HS01", homeProperties,
                object("Order", "2", "Caption", "A", "Action", "other"),
                object("Order", "1", "Caption", "B", "Action", "target")), FIRST, TARGET, OTHER);
        // With firstLaunch true the preference stays unset and the home screen treats this as the
        // book's first launch.
        if (!firstLaunch) {
            TestBook.notFirstLaunch();
        }
        // The extras reach the home screen; the resume test passes its clearallnavigation flag
        // this way.
        PapyrusBaseLibraryActivity.startComponent(RuntimeEnvironment.getApplication(), "home", extras, false);
        assertTrue(AppDriver.follow(5000) instanceof HS01);
        // The home screen's own choice: null when it starts nothing within the wait.
        return AppDriver.follow(3000);
    }

    private static String idOf(Activity activity) {
        return activity.getIntent().getStringExtra("instnaceId");
    }

    @Test
    public void navigateToComponentLinkOpensItWithTheQuery() throws Exception {
        TestBook.open(TARGET);
        // ContentFile is percent-encoded: %2F%2Fobject%5B1%5D decodes to //object[1]. The asserts
        // below expect ActionParameters to keep the query still encoded, ContentFile decoded and
        // InternalLink the whole URL.
        String url = "papertrell://navigatetocomponent/target?IsStructured=True&ContentFile=%2F%2Fobject%5B1%5D";
        CustomWebClient.getInstance().processUrl(RuntimeEnvironment.getApplication(), url, null, null);

        Activity opened = AppDriver.follow(5000);
        assertTrue(opened instanceof MN02);
        assertEquals("target", idOf(opened));
        Bundle extra = opened.getIntent().getBundleExtra("BundleExtra");
        assertEquals("IsStructured=True&ContentFile=%2F%2Fobject%5B1%5D", extra.getString("ActionParameters"));
        assertEquals("//object[1]", extra.getString("ContentFile"));
        assertEquals(url, extra.getString("InternalLink"));
    }

    @Test
    public void pageLinksGoToTheListenerFirstAndOnlyAppLinksAreKept() throws Exception {
        TestBook.open(TARGET);
        List<String> claimed = new ArrayList<>();
        // The listener claims a URL only if it contains "quiz"; the && makes it record just those
        // URLs and return false for the rest without recording them.
        CustomWebClient client = new CustomWebClient(RuntimeEnvironment.getApplication(), false, null, new CustomWebClient.WebClientListener() {
            public void onCustomPageFinished(WebView webView, String url) {
            }

            public boolean onCustomOverrideUrl(WebView webView, String url) {
                return url.contains("quiz") && claimed.add(url);
            }

            public String getContextName() {
                return "page";
            }

            public WebView getWebView() {
                return null;
            }

            public String getInternalLink() {
                return null;
            }
        });
        WebView web = new WebView(RuntimeEnvironment.getApplication());

        // The listener sees the URL and records it, and the client returns true.
        assertTrue(client.shouldOverrideUrlLoading(web, "papertrell://onClick/quiz?optionPosition=1"));
        assertEquals(List.of("papertrell://onClick/quiz?optionPosition=1"), claimed);
        // These three papertrell links are not claimed by the listener and still return true, so
        // the WebView does not load them itself.
        assertTrue(client.shouldOverrideUrlLoading(web, "papertrell://onClick/other"));
        assertTrue(client.shouldOverrideUrlLoading(web, "papertrell://executeincomponent/missing?action=play"));
        assertTrue(client.shouldOverrideUrlLoading(web, "papertrell://navigatetotitle/unknown"));
        // A non-papertrell URL returns false, leaving the WebView to load it.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://example.org/page.html"));
        AppDriver.settle(300);
        // After the wait no activity has started, so none of the links above opened a screen.
        assertNull(AppDriver.nextStartedActivity());

        // Unclaimed by the listener (no "quiz"), this link is handled by the client and opens the
        // target component.
        assertTrue(client.shouldOverrideUrlLoading(web, "papertrell://navigatetocomponent/target"));
        assertEquals("target", idOf(AppDriver.follow(5000)));
    }

    @Test
    public void startUpComponentAloneOpensThatComponentButNotOnTheFirstLaunch() throws Exception {
        // On the first launch StartUpComponent is ignored; the second call marks the book as
        // launched and the same setting opens "target".
        assertNull(homeOpens(properties("StartUpComponent", "target"), true, new Bundle()));
        assertEquals("target", idOf(homeOpens(properties("StartUpComponent", "target"), false, new Bundle())));
    }

    @Test
    public void startUpInternalLinkWinsOverStartUpComponentAndHideComponent() throws Exception {
        // All three settings are given at once; the start-up link's component "other" opens rather
        // than StartUpComponent's "target", and the link's query becomes ActionParameters.
        Activity opened = homeOpens(properties("StartUpComponent", "target", "HideComponent", "true",
                "StartUpInternalLink", "papertrell://navigatetocomponent/other?from=start"), false, new Bundle());
        assertEquals("other", idOf(opened));
        assertEquals("from=start", opened.getIntent().getBundleExtra("BundleExtra").getString("ActionParameters"));
    }

    @Test
    public void firstTimePopupRunsOnlyOnTheBooksFirstLaunch() throws Exception {
        String popup = properties("FirstTimePopup", "papertrell://navigatetocomponent/first", "StartUpComponent", "target");
        // On the first launch the popup link opens "first" instead of StartUpComponent.
        assertEquals("first", idOf(homeOpens(popup, true, new Bundle())));
        // Started again without notFirstLaunch, the home now opens StartUpComponent's "target":
        // the first launch above marked the book as launched by itself.
        PapyrusBaseLibraryActivity.startComponent(RuntimeEnvironment.getApplication(), "home", new Bundle(), false);
        assertTrue(AppDriver.follow(5000) instanceof HS01);
        assertEquals("target", idOf(AppDriver.follow(3000)));
    }

    @Test
    public void hideComponentOpensTheLowestOrderItem() throws Exception {
        // HideComponent without start-up links opens the item with the lowest Order, B, whose
        // Action is "target", though A comes first in the XML.
        assertEquals("target", idOf(homeOpens(properties("HideComponent", "true"), false, new Bundle())));
    }

    @Test
    public void homeResumesTheLastReadComponentOfThisBookUnlessNavigationIsCleared() throws Exception {
        // A last-read record for this book (BOOK_ID "77") naming "other" makes the home open that
        // component again.
        Utils.storelastFFReadDetails(RuntimeEnvironment.getApplication(), TestBook.BOOK_ID, "Book", "other", false, null, null);
        assertEquals("other", idOf(homeOpens(properties(), false, new Bundle())));

        HashMap<String, String> clear = new HashMap<>();
        clear.put("clearallnavigation", "true");
        Bundle extras = new Bundle();
        // The flag travels in the "hashMapExtra" map of the home's extras; with it the home
        // resumes nothing.
        extras.putSerializable("hashMapExtra", clear);
        assertNull(homeOpens(properties(), false, extras));

        // Once the last-read record names another book, the test expects the home to open nothing.
        Utils.storelastFFReadDetails(RuntimeEnvironment.getApplication(), "another book", "Book", "other", false, null, null);
        assertNull(homeOpens(properties(), false, new Bundle()));
    }
}
