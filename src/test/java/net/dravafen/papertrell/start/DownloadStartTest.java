/*
 * Drives StandaloneApp's splash start with FileUtils shadowed so that it finds no zip in the
 * assets, which makes the app fetch the book over HTTP from an in-process JDK HttpServer. The
 * tests switch that server's reply between the real Book.zip bytes, a 404 and a truncated copy.
 * Each test builds the activity and lets AppDriver settle until a screen, a dialog or a counter
 * change appears, then checks the home screen, the Try Again alert or the finishing splash. The
 * downloads counter and the reply field are shared between the test thread and the server's
 * handler. setUp starts a new server for each test and tearDown stops it, so the next test can
 * bind the same fixed port.
 */
package net.dravafen.papertrell.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import net.dravafen.papertrell.components.homescreen.HS01;
import net.dravafen.papertrell.shelfd78d4014e0644aecb2034389bc08ddb4.StandaloneApp;
import net.dravafen.papertrell.testsupport.AppDriver;
import net.dravafen.papertrell.testsupport.AppState;
import net.dravafen.papertrell.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start with no bundled Book.zip (FileUtils finds none in the assets): the book is downloaded
 * from the bundled Book.xml's ApplicationZipfile, served here by a local server on this machine, or,
 * offline, the Try again / Exit alert shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "net.dravafen.papertrell.utils", shadows = DownloadStartTest.NoBundledZip.class)
public class DownloadStartTest {

    /** The app as built without a bundled zip. */
    @Implements(FileUtils.class)
    public static class NoBundledZip {
        @Implementation
        protected static boolean fileExistsInAsset(Context context, String directory, String fileName) {
            return false;
        }
    }

    private HttpServer server;
    /**
     * Counts every request that reached the zip path, 404 answers included, so tests can tell
     * whether a download was attempted and whether Try Again retried it.
     */
    private int downloads;
    /** What the server answers for the zip; null answers 404. */
    private byte[] reply;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        // Defaults to the real zip, so the download succeeds unless a test replaces reply before
        // the app asks for it.
        reply = bookZip();
        // The fixed host and port must be the ones that the bundled Book.xml's ApplicationZipfile
        // points at; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        server.createContext("/Books/Book.zip", exchange -> {
            downloads++;
            // Reads reply once per request, so a test that changes it between requests affects the
            // next download and not one already in progress.
            byte[] body = reply;
            if (body == null) {
                // A length of -1 means no body, so the exchange is closed straight away and the
                // app gets a bare 404.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            // Sending the exact length lets the client read to the end; in the broken-zip case
            // that is half the real size, so the transfer completes but the archive is cut short.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, which frees the port for the next test's setUp.
        server.stop(0);
    }
    @Test
    public void downloadsTheBookWhenNoZipIsBundled() throws Exception {
        Robolectric.buildActivity(StandaloneApp.class).setup();
        // The download, the extraction and the database write must all finish within these 30
        // seconds for a screen to appear.
        Activity home = AppDriver.follow(30000);

        assertTrue(home instanceof HS01);
        // One request only: the first download worked, so nothing was retried.
        assertEquals(1, downloads);
        // Status 2 is also what StartTest expects after a bundled install, so both start paths
        // leave the row in the same state.
        assertEquals(2, StartTest.bookRow().getDownloadStatus());
        // The home screen fills in its labels after it opens, hence the extra wait before the
        // check.
        AppDriver.settleUntil(() -> AppDriver.visibleTexts(home).contains("Chapters"), 10000);
        assertTrue(AppDriver.visibleTexts(home).contains("Chapters"));
    }

    /** A failed download or a zip that does not open leaves the loader for Try again / Exit. */
    @Test
    public void aFailedDownloadOrABrokenZipOffersTryAgain() throws Exception {
        // The first attempt gets a 404.
        reply = null;
        Robolectric.buildActivity(StandaloneApp.class).setup();
        assertTryAgainShows();
        assertEquals(1, downloads);

        // The retry gets the first half of the zip, for example the first 5,000 bytes of a
        // 10,000-byte file: it downloads but cannot be opened.
        reply = Arrays.copyOf(bookZip(), bookZip().length / 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clicking Try Again starts the request asynchronously, so the test waits on the counter
        // instead of asserting at once.
        assertTrue(AppDriver.settleUntil(() -> downloads == 2, 10000));
        assertTryAgainShows();
        // A failed extraction may leave no row at all or a row with another status, so either
        // passes as long as it is not the installed value.
        assertTrue(StartTest.bookRow() == null || StartTest.bookRow().getDownloadStatus() != 2);
    }

    private static byte[] bookZip() throws Exception {
        // The path is relative to the working directory, so the tests must run from the module
        // root after the build has copied the assets.
        return Files.readAllBytes(new File("target/assets/Books/Book.zip").toPath());
    }

    private static void assertTryAgainShows() {
        // ProgressDialog is itself an AlertDialog, so it is excluded explicitly; otherwise the
        // loader's progress dialog would end the wait early.
        assertTrue(AppDriver.settleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing(), 30000));
        assertEquals("Try Again", ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void offlineWithoutZipOffersTryAgainOrExit() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app shows its alert before any request, which is why
        // downloads is still 0 below.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(StandaloneApp.class).setup().get();
        // The result is not asserted: if no dialog appears, the cast and the title check below
        // fail instead.
        AppDriver.settleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000);

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No Internet Connection", shadowOf(alert).getTitle().toString());
        assertEquals("Try Again", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(0, downloads);
        // The negative button is Exit; the short settle gives the splash time to start finishing
        // after the dialog closes.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.settle(300);
        assertTrue(splash.isFinishing());
    }
}
