package net.dravafen.papertrell.sociallayer;

import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;

/**
 * Sign-up and sign-in screen of the shelf (CustomBookShelfUtils.showLoginScreen/showSignInPage).
 * Intent extras: "bundleExtras" Bundle {showScreen boolean, loginType int, signInUserName String};
 * "BundleExtra" Bundle {RedeemCode, startActivityOnSuccess (class name to start after a login), or
 * the caller's own bundle}; "From" String; "Redeem" String. A login is saved where MBlurbUtils reads
 * it (MBlurbUtils.LOGIN_PREFERENCES).
 * Only the class is in place so far; the screen itself is not yet written.
 */
public class BookShelfRegister extends PapyrusBaseLibraryActivity {
}
