package net.dravafen.papertrell.content;

import android.app.Activity;
import android.app.Application;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.testsupport.AppDriver;

import org.robolectric.RuntimeEnvironment;

/**
 * The bundled book, installed where StandaloneApp installs it (the build's Book.zip unzipped under
 * the library folder, its app.xml parsed), and its home screen opened as StandaloneApp opens it;
 * the tests open this area's components from there as the menus do.
 */
final class Book {

    static final String BOOK_ID = "811001";
    static final String CHECKSUM = "c0ffee01";

    private Book() {
    }

    static File dir() {
        return new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY, BOOK_ID + "/" + CHECKSUM);
    }

    static Activity openHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PapyrusConst.PAPYRUS_BASE_DIRECTORY = new File(app.getFilesDir(), "library").getAbsolutePath();
        PapyrusConst.CURRENT_BOOK_ID = BOOK_ID;
        PapyrusConst.CURRENT_BOOK_CHECKSUM = CHECKSUM;
        PapyrusConst.CURRENT_BOOK_NAME = "The Garden Book";
        try (ZipFile zip = new ZipFile("target/assets/Books/Book.zip")) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                File out = new File(dir(), entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry)) {
                    Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        PapyrusBaseLibraryActivity.CreateXMLDoc(new File(dir(), "app.xml").getPath());
        PapyrusBaseLibraryActivity.startHomeComponent(app, PapyrusBaseLibraryActivity.getHomeComponentProperties(app));
        Activity home = AppDriver.follow(10000);
        if (home == null) {
            throw new AssertionError("the home screen did not open");
        }
        return home;
    }
}
