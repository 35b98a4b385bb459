package net.dravafen.papertrell.media;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import net.dravafen.papertrell.baselibrary.LayoutHeights;
import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.testsupport.AppDriver;
import net.dravafen.papertrell.testsupport.AppState;

import org.robolectric.RuntimeEnvironment;

/**
 * The open book of the media tests: the bundled book's folder (src/main/book) copied to where an
 * installed book lives, with its app.xml or one that a test writes, opened as the app opens a book.
 */
final class MediaBook {

    static final String BOOK_ID = "81media";
    static final String CHECKSUM = "c0ffee";

    private MediaBook() {
    }

    /** Installs the bundled book's files, with app.xml replaced by appXml when not null. */
    static File install(String appXml) throws Exception {
        AppState.reset();
        File base = new File(RuntimeEnvironment.getApplication().getFilesDir(), "library");
        File bookDir = new File(base, BOOK_ID + "/" + CHECKSUM);
        Path source = Paths.get("src/main/book");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path path : (Iterable<Path>) files::iterator) {
                Path target = bookDir.toPath().resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        if (appXml != null) {
            Files.write(new File(bookDir, "app.xml").toPath(), appXml.getBytes(StandardCharsets.UTF_8));
        }
        PapyrusConst.PAPYRUS_BASE_DIRECTORY = base.getAbsolutePath();
        PapyrusConst.CURRENT_BOOK_ID = BOOK_ID;
        PapyrusConst.CURRENT_BOOK_CHECKSUM = CHECKSUM;
        PapyrusConst.CURRENT_OPEN_BOOK_CHECKSUM = CHECKSUM;
        PapyrusBaseLibraryActivity.CreateXMLDoc(new File(bookDir, "app.xml").getAbsolutePath());
        // The home screen sets these before any menu opens a component.
        PapyrusConst.layoutHeights = new LayoutHeights();
        return bookDir;
    }

    /** One component in an app.xml of its own. */
    static String appXml(String component) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><app><components>" + component + "</components></app>";
    }

    /** Opens the component as a menu would, and follows the activity it starts. */
    static Activity open(String instanceId, android.os.Bundle extras) throws Exception {
        PapyrusBaseLibraryActivity.startComponent(RuntimeEnvironment.getApplication(), instanceId, extras, false);
        return AppDriver.follow(5000);
    }

    /** The activity that the app started last, created and resumed. */
    static Activity follow(Intent intent) throws Exception {
        return org.robolectric.Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }
}
