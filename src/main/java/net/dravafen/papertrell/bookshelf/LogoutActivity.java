package net.dravafen.papertrell.bookshelf;

import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;

/**
 * The shelf's logout screen. RESTART_ACTIVITY is set by CustomBookShelfUtils.logoutUser once a
 * user has logged out.
 */
public class LogoutActivity extends PapyrusBaseLibraryActivity {

    public static boolean RESTART_ACTIVITY = false;
}
