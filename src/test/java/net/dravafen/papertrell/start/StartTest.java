/*
 * Covers StandaloneApp's start when the assets do hold Book.zip: the first launch extracts it
 * under PAPYRUS_BASE_DIRECTORY, in a folder named by book id and then checksum, and records it in
 * the library database. Later launches branch on that row's download status and checksum, and the
 * second test edits that row between launches to walk each branch. Each test resets AppState
 * first. The launch and bookRow helpers are package-level so that DownloadStartTest can reuse
 * them. Two further tests read app.xml through the same parsing calls the components use, and open
 * a library database written at an older schema version to check that it is upgraded.
 */
package net.dravafen.papertrell.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.dravafen.papertrell.baselibrary.DBProcessor;
import net.dravafen.papertrell.baselibrary.DatabaseHelper;
import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.baselibrary.librarydb.Books;
import net.dravafen.papertrell.baselibrary.librarydb.LibraryDB;
import net.dravafen.papertrell.components.homescreen.HS01;
import net.dravafen.papertrell.shelfd78d4014e0644aecb2034389bc08ddb4.StandaloneApp;
import net.dravafen.papertrell.testsupport.AppDriver;
import net.dravafen.papertrell.testsupport.AppState;
import net.dravafen.papertrell.utils.DataProcessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start job: StandaloneApp installs the bundled book and opens its home screen, and a later
 * launch follows the book's state in the database.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Both must equal the book id and checksum in the bundled Book.xml, because install paths and
     * row lookups are built from them.
     */
    static final String BOOK_ID = "811001";
    static final String CHECKSUM = "c0ffee01";

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    /** Launches StandaloneApp and returns the screen it opens, or null if it opens none in time. */
    static Activity launch(long timeoutMillis) throws Exception {
        // setup() takes the splash through create, start and resume, so its start work is already
        // running when AppDriver.follow waits for the next activity.
        Robolectric.buildActivity(StandaloneApp.class).setup();
        return AppDriver.follow(timeoutMillis);
    }

    static Books bookRow() {
        // Goes through the app's own Room database and DAO, so it sees the same row the start code
        // reads; DownloadStartTest allows this to be null after a failed install.
        return LibraryDB.getLibraryDB(RuntimeEnvironment.getApplication()).getBooksDao().getBookById(BOOK_ID);
    }

    @Test
    public void firstRunInstallsTheBundledBookAndOpensItsHomeScreen() throws Exception {
        Activity home = launch(30000);

        assertTrue(home instanceof HS01);
        AppDriver.settleUntil(() -> AppDriver.visibleTexts(home).contains("Gallery"), 10000);
        List<String> texts = AppDriver.visibleTexts(home);
        // The message lists every visible text, so a failure shows what did appear.
        assertTrue(texts.toString(), texts.containsAll(List.of("The Garden Book", "Chapters", "Seasons", "Gallery", "Quiz", "Tools")));
        // The items must appear in the order the home screen lists them, Chapters before Seasons.
        assertTrue(texts.indexOf("Chapters") < texts.indexOf("Seasons"));

        Books row = bookRow();
        assertEquals(2, row.getDownloadStatus());
        assertEquals(CHECKSUM, row.getDownloadedChecksum());
        assertEquals("Media/splash.png", row.getSplashImage());
        // Installed files sit under the book id and then the checksum recorded in the row.
        File bookDir = new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY, BOOK_ID + "/" + CHECKSUM);
        assertTrue(new File(bookDir, "app.xml").isFile());
        assertTrue(new File(bookDir, "Media/chapters@ldpi.png").isFile());
        // The extra key is matched exactly as written; home is the instance id the home component
        // is opened with.
        assertEquals("home", home.getIntent().getStringExtra("instnaceId"));
    }

    @Test
    public void laterLaunchesFollowTheBookStateInTheDatabase() throws Exception {
        launch(30000);
        // Changes the extracted title, so each later launch shows where it read the book from:
        // Edited Garden means the copy on disk, The Garden Book means a fresh extraction from the
        // zip.
        File appXml = new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY, BOOK_ID + "/" + CHECKSUM + "/app.xml");
        String original = new String(Files.readAllBytes(appXml.toPath()), StandardCharsets.UTF_8);
        Files.write(appXml.toPath(), original.replace("The Garden Book", "Edited Garden").getBytes(StandardCharsets.UTF_8));

        // Extracted: straight to the home screen, the book on disk as it is.
        Activity home = launch(15000);
        // Status 2 leads to the home screen without extraction, so the edited text shows.
        AppDriver.settleUntil(() -> AppDriver.visibleTexts(home).contains("Edited Garden"), 10000);
        assertTrue(AppDriver.visibleTexts(home).contains("Edited Garden"));

        // Not extracted: installed again from the bundled zip.
        LibraryDB.getLibraryDB(RuntimeEnvironment.getApplication()).getBooksDao().updateDownloadStatus(0, BOOK_ID);
        // After status 0 the start extracts the zip again, which overwrites the edited app.xml and
        // sets the status back to 2.
        Activity reinstalled = launch(30000);
        AppDriver.settleUntil(() -> AppDriver.visibleTexts(reinstalled).contains("The Garden Book"), 10000);
        assertTrue(AppDriver.visibleTexts(reinstalled).contains("The Garden Book"));
        assertEquals(2, bookRow().getDownloadStatus());

        // An updated book (Book.xml's checksum differs from the stored one): installed under the new checksum.
        Books row = bookRow();
        // A stored checksum unlike Book.xml's marks the book as outdated; after the launch the row
        // holds CHECKSUM again.
        row.setDownloadedChecksum("0ld0ld01");
        LibraryDB.getLibraryDB(RuntimeEnvironment.getApplication()).getBooksDao().insertOrReplace(row);
        assertTrue(launch(30000) instanceof HS01);
        assertEquals(CHECKSUM, bookRow().getDownloadedChecksum());
        assertEquals(2, bookRow().getDownloadStatus());

        // Any other state is an error: the splash stays and no screen opens.
        LibraryDB.getLibraryDB(RuntimeEnvironment.getApplication()).getBooksDao().updateDownloadStatus(1, BOOK_ID);
        // With status 1 the splash never hands over, so follow returns null when its 6 seconds run
        // out; the short timeout only keeps the test quick.
        assertNull(launch(6000));
    }

    @Test
    public void appXmlPropertiesAndObjectsAreReadPerComponent() throws Exception {
        launch(30000);
        // Loads the installed app.xml, which the property reads below draw on, so it has to run
        // first.
        PapyrusBaseLibraryActivity.CreateXMLDoc(new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY,
                BOOK_ID + "/" + CHECKSUM + "/app.xml").getPath());

        ArrayList<HashMap<String, String>> home = PapyrusBaseLibraryActivity.getHomeComponentProperties(RuntimeEnvironment.getApplication());
        assertEquals("The Garden Book", home.get(0).get("HeaderText"));
        assertEquals("HS01", PapyrusBaseLibraryActivity.getStartingComponent(RuntimeEnvironment.getApplication()));

        // An XPath into the current component's data; the main section's four objects come back as
        // one map per object, with Seasons second and instance id A2.
        ArrayList<HashMap<String, String>> items = DataProcessor.parseProperties("/sections/section[@name='MainSection']/objects",
                PapyrusConst.CURRENT_COMPONENT_DATA);
        assertNotNull(items);
        assertEquals(4, items.size());
        assertEquals("Seasons", items.get(1).get("Caption"));
        assertEquals("A2", items.get(1).get("ObjInstanceId"));
        // A path that matches nothing yields null, not an empty list.
        assertNull(DataProcessor.parseProperties("/sections/section[@name='Missing']/objects", PapyrusConst.CURRENT_COMPONENT_DATA));
    }

    @Test
    public void aLibraryDatabaseLeftByAnOlderVersionIsUpgradedWhenOpened() {
        // Builds the file as an older app would have left it, a Books table with only BookID and
        // schema version 11, so opening it has to run the upgrade.
        File file = RuntimeEnvironment.getApplication().getDatabasePath(DatabaseHelper.PAPERTRELL_DB_NAME);
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE Books (BookID TEXT)");
        old.setVersion(11);
        old.close();

        // Creating the DBProcessor opens the database, and that is when the upgrade from version
        // 11 runs.
        DBProcessor library = new DBProcessor(RuntimeEnvironment.getApplication(), DBProcessor.LIBRARY_DB);
        // Version 12 added the title type.
        assertNotNull(library.executeQuery("SELECT TitleType FROM Books"));
        // After opening, the stored version equals the app's current one.
        assertEquals(DatabaseHelper.PAPERTRELL_DB_VERSION, library.myDb.getVersion());
        library.closeDB();
    }
}
