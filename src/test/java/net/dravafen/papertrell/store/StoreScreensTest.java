/*
 * Each test resets the app, uses StoreStandIn to point it at the store server, launches
 * BookStoreActivity as the launcher would, and waits for its New Arrivals section. Tests then tap
 * header items and follow the activities those taps start. One test downloads a free title through
 * DownloadService and then opens it from the library. Another registers, signs out and signs in
 * again, first with a wrong password and then the right one. The third checks the about text the
 * server sends. storeController is kept so tests can pause and resume the store, which makes it
 * redraw its header after sign-in.
 */
package net.dravafen.papertrell.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.util.List;

import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.bookshelf.BookStoreActivity;
import net.dravafen.papertrell.bookshelf.BookView;
import net.dravafen.papertrell.bookshelf.LibraryActivity;
import net.dravafen.papertrell.bookshelf.LibraryAdapter;
import net.dravafen.papertrell.bookshelf.StoreListView;
import net.dravafen.papertrell.components.homescreen.HS01;
import net.dravafen.papertrell.papertrellbookshelf.R;
import net.dravafen.papertrell.sociallayer.AboutActivity;
import net.dravafen.papertrell.sociallayer.BookShelfRegister;
import net.dravafen.papertrell.testsupport.AppDriver;
import net.dravafen.papertrell.testsupport.AppState;
import net.dravafen.papertrell.util.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The store's header screens against the store server stand-in: the library, sign-in and
 * register, and the about page.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest {

    /**
     * Kept alongside the activity so tests can drive its lifecycle later.
     */
    private ActivityController<BookStoreActivity> storeController;
    private BookStoreActivity store;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        // Must run before the store is built, because the store applies the server setting when it
        // starts.
        StoreStandIn.pointAppAtStandIn();
        // A MAIN intent with the LAUNCHER category starts the store as its launcher icon would.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), BookStoreActivity.class);
        storeController = Robolectric.buildActivity(BookStoreActivity.class, launch).setup();
        store = storeController.get();
        // New Arrivals appears once the server's home data has loaded, so the tiles tapped below
        // are real.
        assertTrue("store loaded", AppDriver.settleUntil(
                () -> AppDriver.visibleTexts(store).contains("New Arrivals"), 20000));
    }

    @Test
    public void theLibraryListsADownloadedTitleAndOpensIt() throws Exception {
        // A free title's store tile downloads and installs it.
        List<BookView> tiles = StoreListView.mapBookViews.get("GB0000000002_A");
        // StoreListView.mapBookViews is static and keeps tiles from earlier tests, so the last
        // entry is this store's tile.
        BookView tile = tiles.get(tiles.size() - 1);
        tile.ivbookicon.performClick();
        // A one-element array lets the lambda keep the intent it finds while polling.
        Intent[] service = new Intent[1];
        // Robolectric records startService calls instead of running the service, so the test polls
        // for the intent and then runs the service itself.
        assertTrue(AppDriver.settleUntil(() -> (service[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService()) != null, 10000));
        // Flags 0 and start id 1: a single start that performs the download the tile asked for.
        Robolectric.buildService(DownloadService.class, service[0]).create().startCommand(0, 1);
        // Waits for the installed value 2 before the library opens, so the title is there to list.
        assertTrue(AppDriver.settleUntil(() -> tile.getTitleObject().getDownloadStatus() == 2, 20000));

        store.findViewById(R.id.tvStoreLibrary).performClick();
        Activity library = AppDriver.follow(5000);
        assertTrue(String.valueOf(library), library instanceof LibraryActivity);
        assertTrue(AppDriver.settleUntil(() -> AppDriver.visibleTexts(library).contains("Seeds and Seasons"), 10000));
        // The library lists the downloaded store title and not the bundled Garden Book.
        assertFalse(AppDriver.visibleTexts(library).contains("The Garden Book"));

        // LibraryAdapter keeps its own static map from title id to a single view, unlike the
        // store's list of views.
        LibraryAdapter.mapBookViews.get("GB0000000002_A").ivbookicon.performClick();
        Activity home = AppDriver.follow(10000);
        assertTrue(String.valueOf(home), home instanceof HS01);
        // Opening the title sets the current book id that the components read.
        assertEquals("GB0000000002_A", PapyrusConst.CURRENT_BOOK_ID);
    }

    @Test
    public void registerSignsInAndAWrongPasswordShowsTheServersError() throws Exception {
        TextView login = store.findViewById(R.id.tvStoreLogin);
        assertEquals("Sign in", login.getText().toString());
        login.performClick();
        Activity register = AppDriver.follow(5000);
        assertTrue(String.valueOf(register), register instanceof BookShelfRegister);
        // Switches the form to registering a new account before it is submitted.
        register.findViewById(R.id.tvRegisterSwitch).performClick();
        submit(register, "ana@example.org", "tulip");
        // A successful register finishes the screen, so the test waits on that.
        assertTrue(AppDriver.settleUntil(register::isFinishing, 10000));
        // The header label is refreshed when the store resumes, so pausing and resuming it acts as
        // a return to the store.
        storeController.pause().resume();
        assertEquals("Sign out", login.getText().toString());

        // While the user is signed in, a tap signs out on the spot and opens no screen.
        login.performClick();
        assertEquals("Sign in", login.getText().toString());
        login.performClick();
        Activity signIn = AppDriver.follow(5000);
        submit(signIn, "ana@example.org", "rose");
        TextView message = signIn.findViewById(R.id.tvRegisterMessage);
        // The error text is the server's reply; the screen stays open, so the same form is used
        // for the retry.
        assertTrue(AppDriver.settleUntil(
                () -> message.getText().toString().equals("Wrong e-mail address or password."), 10000));
        submit(signIn, "ana@example.org", "tulip");
        // The right password finishes the sign-in screen just as registering did.
        assertTrue(AppDriver.settleUntil(signIn::isFinishing, 10000));
        storeController.pause().resume();
        assertEquals("Sign out", login.getText().toString());
    }

    @Test
    public void aboutShowsTheServersAboutText() throws Exception {
        store.findViewById(R.id.tvStoreAbout).performClick();
        Activity about = AppDriver.follow(5000);
        assertTrue(String.valueOf(about), about instanceof AboutActivity);
        assertTrue(AppDriver.settleUntil(() -> AppDriver.visibleTexts(about).contains("About the Garden Shelf"), 10000));
        assertTrue(AppDriver.visibleTexts(about).contains(
                "Books for gardeners, old and new. Subscribe to read every book of the shelf."));
    }

    private static void submit(Activity screen, String email, String password) {
        ((TextView) screen.findViewById(R.id.etRegisterEmail)).setText(email);
        ((TextView) screen.findViewById(R.id.etRegisterPassword)).setText(password);
        // Register and sign-in share one layout, so the same field and button ids serve both.
        screen.findViewById(R.id.btnRegisterSubmit).performClick();
    }
}
