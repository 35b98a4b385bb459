package net.dravafen.papertrell.content;

import android.app.Activity;

import java.io.File;

import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.shelfd78d4014e0644aecb2034389bc08ddb4.StandaloneApp;
import net.dravafen.papertrell.testsupport.AppDriver;

import org.robolectric.Robolectric;

/**
 * The program's start: StandaloneApp installs the bundled book and opens its home screen, from
 * which the tests open this area's components as the menus do.
 */
final class Book {

    static final String BOOK_ID = "811001";
    static final String CHECKSUM = "c0ffee01";

    private Book() {
    }

    /** The installed book's folder. */
    static File dir() {
        return new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY, BOOK_ID + "/" + CHECKSUM);
    }

    static Activity openHome() throws Exception {
        Robolectric.buildActivity(StandaloneApp.class).setup();
        Activity home = AppDriver.follow(30000);
        if (home == null) {
            throw new AssertionError("the home screen did not open");
        }
        return home;
    }
}
