/*
 * Exercises BookStoreActivity against the server that StoreStandIn points the app at, with
 * openStore launching the store and waiting for New Arrivals before each check. The tests cover
 * the home page, search with and without the online store, a free title's path from its detail
 * screen through DownloadService to an installed encrypted book whose PDF and audio open
 * decrypted, the overlay starting a download, a paid buy that stays unpaid, and the subscription
 * screen. Robolectric only records started activities and services, so AppDriver.follow and
 * explicit buildService calls carry each flow on. StoreListView.mapBookViews is static and
 * outlives a test, which is why storeTile takes its newest entry.
 */
package net.dravafen.papertrell.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrazo.PDFActivity;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import net.dravafen.papertrell.baselibrary.BookShelfTheme;
import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.bookshelf.BookDetailActivity;
import net.dravafen.papertrell.bookshelf.BookStoreActivity;
import net.dravafen.papertrell.bookshelf.BookView;
import net.dravafen.papertrell.bookshelf.SearchTitleActivity;
import net.dravafen.papertrell.bookshelf.StoreListView;
import net.dravafen.papertrell.bookshelf.SubscriptionActivity;
import net.dravafen.papertrell.components.homescreen.HS01;
import net.dravafen.papertrell.components.mediagallery.MediaServer;
import net.dravafen.papertrell.components.mediagallery.service.SongService;
import net.dravafen.papertrell.content.RxOnAndroid;
import net.dravafen.papertrell.media.SpeedMediaPlayerShadow;
import net.dravafen.papertrell.papertrellbookshelf.R;
import net.dravafen.papertrell.purchase.PendingPurchases;
import net.dravafen.papertrell.purchase.PurchaseStates;
import net.dravafen.papertrell.testsupport.AppDriver;
import net.dravafen.papertrell.testsupport.AppState;
import net.dravafen.papertrell.util.DownloadService;
import net.dravafen.storeserver.StoreServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The shelf store against the store server stand-in: the home page, search, downloading and
 * opening a free title, buying a paid one (unpaid) and the subscription screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * The server StoreStandIn returns; tests compare its store URL with the one the app adopted.
     */
    private StoreServer server;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        // Must come before openStore, since the store applies the saved server setting when it
        // starts.
        server = StoreStandIn.pointAppAtStandIn();
    }

    private BookStoreActivity openStore() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), BookStoreActivity.class);
        BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class, launch).setup().get();
        assertTrue("store loaded", AppDriver.settleUntil(
                () -> AppDriver.visibleTexts(store).contains("New Arrivals"), 20000));
        return store;
    }

    private static BookView storeTile(String titleId) {
        // Null when the store built no tile for that id; the assertion turns that into a failure
        // that names the id.
        List<BookView> tiles = StoreListView.mapBookViews.get(titleId);
        assertNotNull("tile of " + titleId, tiles);
        // The registry is static: the newest tile is this test's.
        return tiles.get(tiles.size() - 1);
    }

    @Test
    public void storeHomeShowsTheServersGroupsAndTitles() {
        BookStoreActivity store = openStore();
        // The store copied the saved server setting into WEBSERVICE_URL when it started.
        assertEquals(server.getStoreUrl(), PapyrusConst.WEBSERVICE_URL);
        // The server's home page holds four titles, and each is mapped by id.
        assertEquals(4, BookStoreActivity.mapTitles.size());
        List<String> texts = AppDriver.visibleTexts(store);
        assertTrue(texts.toString(), texts.contains("The Rose Grower"));
        assertTrue(texts.toString(), texts.contains("Lena Ortiz"));
        // A paid title shows its price, a free one FREE.
        assertTrue(texts.toString(), texts.contains("2.99"));
        assertTrue(texts.toString(), texts.contains("FREE"));
    }

    /** Opens the store's search from its header, as a tap does. */
    private static ActivityController<SearchTitleActivity> openSearch(BookStoreActivity store) {
        store.findViewById(R.id.tvStoreSearch).performClick();
        // Robolectric records the started intent instead of launching it, so the search activity
        // is built from that intent, which carries whatever the store put in it.
        Intent started = AppDriver.nextStartedActivity();
        assertEquals(SearchTitleActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SearchTitleActivity.class, started).setup();
    }

    /**
     * Lets the search screen's posted drop-downs run, then closes it through its lifecycle, so
     * that no popup of this test is laid out after its application is gone.
     */
    private static void close(ActivityController<SearchTitleActivity> search) {
        AppDriver.settle(700);
        // Pause, stop and destroy, in the order the framework would use.
        search.pause().stop().destroy();
    }

    @Test
    public void searchFindsATitleByNameAndAHistoryWordSearchesAgain() throws Exception {
        BookStoreActivity store = openStore();
        ActivityController<SearchTitleActivity> controller = openSearch(store);
        Activity search = controller.get();
        EditText etSearch = search.findViewById(R.id.etSearchText);
        etSearch.setText("rose");
        // Enter submits the search; only the key-down event is sent.
        etSearch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The header counts the matches, one for rose.
        assertTrue(AppDriver.settleUntil(() -> AppDriver.visibleTexts(search).contains("All Items ( 1 )"), 20000));
        assertTrue(AppDriver.settleUntil(() -> AppDriver.visibleTexts(search).contains("The Rose Grower"), 5000));
        assertFalse(AppDriver.visibleTexts(search).contains("Herbs at Home"));

        etSearch.setText("herbs");
        etSearch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(AppDriver.settleUntil(() -> AppDriver.visibleTexts(search).contains("Herbs at Home"), 20000));
        // A tap on an earlier word in the history drop-down puts it in the box and searches it.
        search.findViewById(R.id.action_btn_clear).performClick();
        AutoCompleteTextView box = (AutoCompleteTextView) etSearch;
        // Builds the drop-down row straight from the adapter instead of showing the popup.
        View row = box.getAdapter().getView(1, null, (ViewGroup) box.getParent());
        assertEquals("rose", ((TextView) row).getText().toString());
        // Calls the item click listener with that row and position 1, as a tap on it would.
        box.getOnItemClickListener().onItemClick(null, row, 1, 1);
        assertEquals("rose", box.getText().toString());
        assertTrue(AppDriver.settleUntil(() -> AppDriver.visibleTexts(search).contains("The Rose Grower")
                && !AppDriver.visibleTexts(search).contains("Herbs at Home"), 20000));
        close(controller);
    }

    @Test
    public void searchWithoutTheOnlineStoreLooksInTheStoresTitles() throws Exception {
        BookStoreActivity store = openStore();
        // The flag is turned off only after the store has loaded, so the store's titles are
        // already in memory when the search screen has to fall back on them.
        BookShelfTheme.IS_ONLINE = false;
        ActivityController<SearchTitleActivity> controller = openSearch(store);
        Activity search = controller.get();
        EditText etSearch = search.findViewById(R.id.etSearchText);
        // Name or author, the names that start with the text first.
        etSearch.setText("o");
        etSearch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(AppDriver.settleUntil(() -> AppDriver.visibleTexts(search).contains("All Items ( 4 )"), 20000));
        // ortiz only matches an author, Lena Ortiz, whose title is The Rose Grower.
        etSearch.setText("ortiz");
        etSearch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(AppDriver.settleUntil(() -> AppDriver.visibleTexts(search).contains("All Items ( 1 )"), 20000));
        assertTrue(AppDriver.visibleTexts(search).contains("The Rose Grower"));
        close(controller);
    }

    /**
     * Registers RxOnAndroid and SpeedMediaPlayerShadow for this test only, and instruments
     * rx.internal.util so the shadows can apply to classes there; native graphics mode gives real
     * bitmap drawing for the viewers opened here.
     */
    @Test
    @Config(instrumentedPackages = "rx.internal.util", shadows = {RxOnAndroid.class, SpeedMediaPlayerShadow.class})
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFreeTitleDownloadsEncryptedAndOpensItsHomeScreenPdfAndSounds() throws Exception {
        openStore();
        // The tile's info opens the details, where a tap downloads the title.
        storeTile("GB0000000002_A").infoView.performClick();
        Activity details = AppDriver.follow(5000);
        assertTrue(String.valueOf(details), details instanceof BookDetailActivity);
        // Finds the book view on the details screen by type, walking the view tree.
        BookView bookView = findBookView(details.getWindow().getDecorView());
        bookView.ivbookicon.performClick();

        Intent[] service = new Intent[1];
        assertTrue(AppDriver.settleUntil(() -> (service[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService()) != null, 10000));
        // Runs the recorded download, which installs the title and then shows the newsletter
        // prompt.
        Robolectric.buildService(DownloadService.class, service[0]).create().startCommand(0, 1);

        // Installed: the newsletter prompt comes before the book opens.
        assertTrue(AppDriver.settleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnCancelNewsLetter) != null, 20000));
        // The installed files sit under the title id and a further folder named c2a.
        File appXml = new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY + "/GB0000000002_A/c2a/app.xml");
        assertTrue(appXml.exists());
        // Dismissing the prompt lets the book open.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancelNewsLetter).performClick();

        Activity home = AppDriver.follow(10000);
        assertTrue(String.valueOf(home), home instanceof HS01);
        assertEquals("GB0000000002_A", PapyrusConst.CURRENT_BOOK_ID);
        // CURR_BOOK_XML_LOC points at the installed app.xml, so components read this title's data.
        assertEquals(appXml.getPath(), PapyrusConst.CURR_BOOK_XML_LOC);

        // The store's build encrypts the title's PDF; the viewer opens its decrypted copy.
        assertTrue(encrypted(new File(appXml.getParentFile(), "content/guide/guide.pdf")));
        PapyrusBaseLibraryActivity.startComponent(home, "guide", new Bundle(), false);
        // startComponent first opens another activity, which this follow passes; the second follow
        // reaches the PDF viewer.
        AppDriver.follow(5000);
        PDFActivity viewer = (PDFActivity) AppDriver.follow(5000);
        // The position label reads 1/1 only after the decrypted one-page PDF has loaded.
        assertTrue(AppDriver.settleUntil(() -> "1/1".equals(((TextView) viewer.findViewById(
                net.dravafen.papertrell.components.freeflowcontent.R.id.tvPosition)).getText().toString()), 20000));

        // The album encrypts its track, and the player reads it decrypted from its media server.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        PapyrusBaseLibraryActivity.startComponent(home, "sounds", new Bundle(), false);
        Activity album = AppDriver.follow(5000);
        RecyclerView tracks = album.findViewById(net.dravafen.papertrell.components.mediagallery.R.id.lvContent);
        // The album lists one track.
        assertTrue(AppDriver.settleUntil(() -> tracks.getChildCount() == 1, 5000));
        File track = new File(appXml.getParentFile(), "Media/rain.mp3");
        assertTrue(encrypted(track));
        tracks.getChildAt(0).findViewById(net.dravafen.papertrell.components.mediagallery.R.id.rlContentView).performClick();
        // Tapping the track starts SongService, which Robolectric only records.
        AppDriver.settle(200);
        ServiceController<SongService> player = null;
        // Drains every recorded service start, builds SongService once and delivers each of its
        // intents to that one instance so its state carries across commands; intents for other
        // services are dropped.
        while ((service[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service[0].getComponent().getClassName().equals(SongService.class.getName())) {
                player = player == null ? Robolectric.buildService(SongService.class, service[0]).create() : player;
                player.withIntent(service[0]).startCommand(0, 1);
            }
        }
        AppDriver.settle(300);
        SongService songService = player.get();
        // SongService.isPlaying is static, so it reports the instance built above.
        assertTrue(SongService.isPlaying());
        // mediaServer is private, so reflection reads it to ask for the URL the player streams
        // from.
        Field server = SongService.class.getDeclaredField("mediaServer");
        server.setAccessible(true);
        String url = ((MediaServer) server.get(songService)).getUrl(track.getPath(), album);
        // Reads the track over HTTP from the media server: 417 bytes starting with 0xFF, not with
        // the PTENC001 header stored on disk.
        try (InputStream in = new URL(url).openStream()) {
            byte[] plain = in.readAllBytes();
            assertEquals(417, plain.length);
            assertEquals((byte) 0xFF, plain[0]);
        }
        // Destroys the service this test created.
        player.destroy();
    }

    @Test
    public void theOverlayOfATitleNotYetDownloadedStartsItsDownload() throws Exception {
        openStore();
        // Tapping the overlay of a title that is not yet downloaded starts DownloadService without
        // opening its details; the test ends once that intent is recorded.
        storeTile("GB0000000002_A").findViewById(R.id.ivOverLay).performClick();
        Intent[] service = new Intent[1];
        assertTrue(AppDriver.settleUntil(() -> (service[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService()) != null, 10000));
        assertEquals(DownloadService.class.getName(), service[0].getComponent().getClassName());
    }

    private static boolean encrypted(File file) throws Exception {
        // ISO-8859-1 maps each byte to exactly one char, so any file decodes and the check
        // compares its first eight bytes with PTENC001.
        return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("PTENC001");
    }

    @Test
    public void aPaidTitlesBuyEndsUnpaid() throws Exception {
        BookStoreActivity store = openStore();
        BookView rose = storeTile("GB0000000003_A");
        rose.ivbookicon.performClick();
        // The server confirms the price and that it is not bought: the buy question.
        assertTrue(AppDriver.settleUntil(() -> latestAlert() != null && latestAlert().isShowing(), 10000));
        // The positive button accepts the buy.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A fixed settle, since the expected outcome is that nothing changes and there is no event
        // to wait for.
        AppDriver.settle(3000);

        // The title stays not purchased and not downloaded, with status 0.
        assertEquals(PurchaseStates.NOT_PURCHASED, rose.getTitleObject().getTitlePurchaseState());
        assertEquals(0, rose.getTitleObject().getDownloadStatus());
        // An empty string means no pending purchase data was stored for the title.
        assertEquals("", PendingPurchases.getStoreData(store, "GB0000000003_A"));
        // No install folder was created for the paid title.
        assertFalse(new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY + "/GB0000000003_A/c3a").exists());
        // Nothing started a download either.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void theSubscriptionScreenShowsNoActiveSubscription() throws Exception {
        BookStoreActivity store = openStore();
        store.findViewById(R.id.tvStoreSubscription).performClick();
        Activity subscription = AppDriver.follow(5000);
        assertTrue(subscription instanceof SubscriptionActivity);
        View inactive = subscription.findViewById(R.id.rlInactiveSubs);
        // The inactive panel becomes visible once the subscription check returns, hence the wait.
        assertTrue(AppDriver.settleUntil(() -> inactive.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, subscription.findViewById(R.id.rlActiveSubs).getVisibility());
        assertFalse(((SubscriptionActivity) subscription).isSubscriptionActive());
    }

    private static AlertDialog latestAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null for other kinds of dialog or when no dialog exists yet, so callers can poll with
        // it.
        return dialog instanceof AlertDialog ? (AlertDialog) dialog : null;
    }

    /**
     * Depth-first search returning the first BookView found under the view, or null if there is
     * none.
     */
    private static BookView findBookView(View view) {
        if (view instanceof BookView) {
            return (BookView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BookView found = findBookView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
