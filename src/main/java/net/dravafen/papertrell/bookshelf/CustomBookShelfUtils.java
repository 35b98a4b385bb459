/*
 * Static helpers for the bookshelf screens. They read the stored user name from shared preferences
 * and reset session state on logout. They open the book detail and login or registration screens
 * with the extras those screens read, summarise download state from the books view model, pick a
 * random title cover, and send analytics events. State shared between calls lives in static
 * fields, here and in other classes (the cached detail intent, MBConst's login flags), so
 * logoutUser changes what later calls see. showLoginScreen hands off to showSignInPage when the
 * theme turns sign-up off.
 */
package net.dravafen.papertrell.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dravafen.papertrell.analytics.GoogleAnalyticsTracking;
import net.dravafen.papertrell.analytics.GoogleTagManager;
import net.dravafen.papertrell.baselibrary.BookShelfTheme;
import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.baselibrary.librarydb.Books;
import net.dravafen.papertrell.bookshelfparser.TitleObject;
import net.dravafen.papertrell.purchase.PendingPurchases;
import net.dravafen.papertrell.sociallayer.BookShelfRegister;
import net.dravafen.papertrell.sociallayer.MBConst;
import net.dravafen.papertrell.sociallayer.MBlurbUtils;
import net.dravafen.papertrell.util.DownloadService;
import net.dravafen.papertrell.utils.SharedPref;
import net.dravafen.papertrell.utils.Utils;

public class CustomBookShelfUtils
{
    /**
     * Created on the first startDetailViewActivity call and reused after that; each call
     * overwrites the two extras it sets, "BundleExtra" and "transition", before starting it.
     */
    static Intent detailIntent;

    /**
     * Check if the user is logged in
     * @param mContext
     * @return user name, empty if no user logged in
     */
    public static String getLoggedInUser(Context mContext)
    {
        // Mode 0 is Context.MODE_PRIVATE; the "" default means an empty string comes back when no
        // user name has been stored.
        SharedPreferences settings = mContext.getSharedPreferences("SharedPreference", 0);
        String strUserNAme = settings.getString("customShelfUserData", "");

        return strUserNAme;
    }


    /**
     * logout the user, also take care of resetting all the application values
     * @param mContext
     */
    public static void logoutUser(Context mContext)
    {
        // Persistent data is cleared first (pending purchases, download queue, extracted flag,
        // subscription info, login details, subscription status 0), then the in-memory static
        // flags are reset.
        PendingPurchases.deleteAllPendingDatas(mContext);
        DownloadService.clearDownloadQueue(mContext);
        SharedPref.setValueBookShelf(mContext, SharedPref.BookShelfSharedPrefKeys.BOOK_EXTRACTED_STATE, false);
        SharedPref.clearSubscriptionInfo(mContext);
        MBlurbUtils.clearLoginDetails(mContext);
        SharedPref.saveSubscriptionStatusPref(mContext, 0);
        PapyrusConst.CURRENT_BOOK_ID = "";
        MBConst.IS_LOGGED_IN = false;
        MBConst.IS_STATS_ACCESS_TOKEN = true;
        MBConst.ACCESS_TOKEN = "-1" ;
        // Must run before the next line: it saves the current MB_USERNAME_PASSWORD under
        // "Previous_user_details", and swapping the two lines would save an empty string instead.
        Utils.saveDetails(mContext, "Previous_user_details", MBConst.MB_USERNAME_PASSWORD);
        MBConst.MB_USERNAME_PASSWORD = "";
        // Raises LogoutActivity's static RESTART_ACTIVITY flag only after the rest of the reset is
        // done.
        LogoutActivity.RESTART_ACTIVITY=true;
    }

    /**
     * Joins the bookshelf base directory and the given name with the platform separator, e.g.
     * "shelf.xml" becomes the base path plus "/shelf.xml" on Android; the name itself is not
     * checked.
     */
    public static String getBookShelfFileUrl(String filename)
    {
        String path = PapyrusConst.PAPYRUS_BOOKSHELF_BASE_DIRECTORY + File.separator + filename;
        return path;
    }

    /**
     * Passes the chosen book to BookDetailActivity as a one-entry map from book ID to TitleObject,
     * written as a Serializable extra inside a Bundle along with the ID under "bookToDisplay".
     */
    public static void startDetailViewActivity(Context mContext, String book_id, TitleObject titleObject, FrameLayout flCover)
    {
        HashMap<String, TitleObject> hashMap = new HashMap<String, TitleObject>();
        hashMap.put(book_id, titleObject);

        Bundle extra = new Bundle();
        extra.putString("bookToDisplay", book_id);
        extra.putSerializable("hashMapExtra", hashMap);

        if (detailIntent == null)
        {
            detailIntent = new Intent(mContext, BookDetailActivity.class);
        }

        detailIntent.putExtra("BundleExtra", extra);

        // The shared-element animation needs API 21 and a cover that has a transition name; in
        // every other case the activity starts plainly and false is stored under "transition".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            if (flCover != null && flCover.getTransitionName() != null)
            {
                // The cast requires the context to be an Activity; the cover view is paired with
                // its own transition name so both screens use the same name.
                ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) mContext, new Pair<View, String>(flCover, flCover.getTransitionName()));
                detailIntent.putExtra("transition", true);
                mContext.startActivity(detailIntent, optionsCompat.toBundle());
            }
            else
            {
                detailIntent.putExtra("transition",false);
                mContext.startActivity(detailIntent);
            }
        }
        else
        {
            detailIntent.putExtra("transition",false);
            mContext.startActivity(detailIntent);
        }
    }

    /*
     * decide whether to force login the user or not based on the enumurated type set in configuration file
     * : returns true if force login is needed
     */
    public static boolean doShowFoceLogin(Context mContext, EnumForceLogin enumForceLogin)
    {
        // A logged-in user is never forced to log in, whatever the type; otherwise the configured
        // type is compared with PapyrusConst.FORCE_LOGIN_TYPE, e.g. with a threshold of 2, types 2
        // and 3 return true and type 1 returns false.
        boolean bLogin = MBlurbUtils.mbIsUserLoggedIn(mContext);

        if (bLogin)
        {
            MBlurbUtils.isLoggedInWithEmail(mContext);

            return false;
        }

        if (enumForceLogin.getLoginType() >= PapyrusConst.FORCE_LOGIN_TYPE) return true;

        return false;
    }

    /**
     * Opens BookShelfRegister when the theme shows sign-up, or else falls back to showSignInPage;
     * the caller's extra is read for "RedeemCode", "startActivityOnSuccess" and "FromActivity",
     * and a null extra just skips those.
     */
    public static void showLoginScreen(final Context mContext, final Bundle extra)
    {
        String strRedeemCode = null;

        if(BookShelfTheme.SHOW_SIGNUP)
        {
            if (extra != null && extra.containsKey("RedeemCode"))
            {
                strRedeemCode = extra.getString("RedeemCode");
            }

            Intent intent = new Intent(mContext, BookShelfRegister.class);

            // Two bundles go out: "bundleExtras" configures the screen (showScreen false,
            // loginType -1, empty sign-in name) and "BundleExtra" carries the redemption code and
            // the activity to start after login.
            Bundle bundleExtras = new Bundle();
            Bundle bundleExtra = new Bundle();
            bundleExtras.putBoolean("showScreen", false);
            bundleExtras.putInt("loginType", -1);

            if (!TextUtils.isEmpty(strRedeemCode))
            {
                bundleExtra.putString("RedeemCode", strRedeemCode);
            }

            String emailToRegister = "";

            if (!TextUtils.isEmpty(emailToRegister))
            {
                bundleExtras.putString("", emailToRegister);
            }

            String emailToFillSignIn = "";
            bundleExtras.putString("signInUserName", emailToFillSignIn);

            //pass the activity to start after successful login, to handle redemption code, where after login,
            //user is redirected to the activity where he was trying to redeem the code from
            if (extra != null && extra.containsKey("startActivityOnSuccess"))
            {
                bundleExtra.putString("startActivityOnSuccess", extra.getString("startActivityOnSuccess"));
            }

            intent.putExtra("bundleExtras", bundleExtras);

            if (extra != null && extra.containsKey(""))
            {
                bundleExtra.putBoolean("", extra.getBoolean(""));
            }


            intent.putExtra("BundleExtra", bundleExtra);

            //pass the logged in activity, if the user was trying to buy/download/read a paper without login
            if (extra != null && extra.containsKey("FromActivity"))
            {
                // Copied under a different key, "From", as a plain string extra rather than inside
                // either bundle.
                intent.putExtra("From", extra.getString("FromActivity"));
            }

            // Also sent as a top-level extra, where it is null when no code was given, unlike the
            // bundle copy, which is left out when empty.
            intent.putExtra("Redeem", strRedeemCode);
            mContext.startActivity(intent);
        }
        else
        {
            //Open Login PAge as no Sign Up Button is there
            showSignInPage(mContext, false, "", -1, extra);

        }
    } // end showLoginScreen

    /**
     * Unlike showLoginScreen, this forwards the caller's extra unchanged (possibly null) as
     * "BundleExtra" and starts a fresh task; showSignUpScreen is auto-unboxed, so it must not be
     * null.
     */
    public static void showSignInPage(final Context mContext, Boolean showSignUpScreen, String emailToFillSignIn, int signUpType, final Bundle extra)
    {
        Utils.Logv("SkipUser", "SkipUser_inside_Login Landing Page_switch_showRegisterPage_function : " + "startActivityOnSuccess");
        Intent intent = new Intent(mContext, BookShelfRegister.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The flags in effect are NEW_TASK and CLEAR_TASK, so the register screen becomes the root
        // of a new task and the existing back stack is dropped.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Bundle bundleExtras = new Bundle();
        bundleExtras.putBoolean("showScreen", showSignUpScreen);

        // loginType is set only when the sign-up screen is requested, so the sign-in case sends no
        // loginType.
        if (showSignUpScreen)
        {
            bundleExtras.putInt("loginType", signUpType);
        }

        bundleExtras.putString("signInUserName", emailToFillSignIn);
        intent.putExtra("BundleExtra", extra);
        intent.putExtra("bundleExtras", bundleExtras);
        mContext.startActivity(intent);
    } // end showSignInPage


    /**
     * get hashmap of downloaded books from the database
     * @param activity
     * @return
     */
    public static HashMap<String, String> getDownloadedBooksStatus(PapyrusBaseLibraryActivity activity)
    {
        // Flattens each book into four entries keyed by ID and suffixes, e.g. book "B7" with
        // status 2, version "1.3", checksum "ab" and zip status 1 gives "B7"→"2",
        // "B7_version"→"1.3", "B7_checksum"→"ab", "B7_zipstatus"→"1".
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // A limit of Integer.MAX_VALUE with offset 0 fetches all books in "BookOrder" order; a
        // null or empty result leaves the map empty.
        List<Books> booksByOrderList = activity.booksViewModel.getBooksListByOrder("BookOrder",Integer.MAX_VALUE,0);
        if (booksByOrderList!=null && !booksByOrderList.isEmpty())
        {
            for (Books mBooks : booksByOrderList)
            {
                String bookID= mBooks.getBookID();
                hashMap.put(bookID,String.valueOf(mBooks.getDownloadStatus()));
                hashMap.put(bookID+"_version",mBooks.getBookVersion());
                hashMap.put(bookID+"_checksum",mBooks.getDownloadedChecksum());
                hashMap.put(bookID+"_zipstatus",String.valueOf(mBooks.getZipStatus()));
            }
        }
        return hashMap;
    }

    /*
     * Get the download status of the book
     */
    public static String[] getDownloadedBooksStatus(PapyrusBaseLibraryActivity activity, String strBookID)
    {
        // Defaults are status "0" and empty checksum, zip status and version, returned as they are
        // when the book is missing or the lookup throws; the slot order is status, checksum, zip
        // status, version.
        String strBookStatus[] = { String.valueOf(0), "", "",""};

        try {
            Books mStorageBookOb=activity.booksViewModel.getBookById(strBookID);
            if (mStorageBookOb!=null)
            {
                Utils.Logd(TAG, "rows for " + mStorageBookOb.getBookName() + " downloadstatus: " + mStorageBookOb.getDownloadStatus() + " zipstatus: " + mStorageBookOb.getZipStatus());

                strBookStatus[0] = String.valueOf(mStorageBookOb.getDownloadStatus());
                strBookStatus[1]= mStorageBookOb.getDownloadedChecksum();
                strBookStatus[2] = String.valueOf(mStorageBookOb.getZipStatus());
                strBookStatus[3]= String.valueOf(mStorageBookOb.getBookVersion());

                Utils.Logd("Test", "DownloadStatus -- >" + strBookStatus[0]);
                Utils.Logd("Test", "Zipstatus -- >" + strBookStatus[2]);
                Utils.Logd("Test", "BookVersion -- >" + strBookStatus[3]);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return strBookStatus;
    }


    public static String[] getRandomBookImage()
    {
        // Math.random() is below 1, so the index always falls in 0..size-1, e.g. with 3 titles,
        // 0.7 gives 2.1, cast to 2; null is returned when BookStoreActivity.mapTitles is null or
        // empty.
        if (BookStoreActivity.mapTitles!=null && BookStoreActivity.mapTitles.size()>=1)
        {
            int iIndex = (int) (Math.random() * BookStoreActivity.mapTitles.size());

            Collection<TitleObject> collection = BookStoreActivity.mapTitles.values();
            Object objBook[] = collection.toArray();
            TitleObject titleObject = (TitleObject) objBook[ iIndex ];

            // The pair is returned as {image, checksum}, in that order.
            return new String[]{titleObject.getTitleImage(), titleObject.getImageChecksum()};
        }

        return null;
    }

    private static final String TAG = "CustomBookShelfUtils";

    public static String getPackageName(Context mContext)
    {
        String packageName = mContext.getPackageName();
        return packageName;
    }

    /*
     * utility class for setting google and flurry analytics events
     */
    public static void trackBookShelfEvent(TitleObject titleObj, String strCategory, String strAction, long iLabel, Context mContext)
    {
        // A null title is still tracked, with an empty ID and name.
        String strTitleID = "";
        String strTitleName = "";

        Map<String, String> eventProperties = new HashMap<String, String>();

        if (titleObj != null)
        {
            strTitleID = titleObj.getTitleID();
            strTitleName = titleObj.getTitleName();
        }

        eventProperties.put("Category", strCategory);
        eventProperties.put("Action", strAction);
        eventProperties.put("TitleID", strTitleID);
        eventProperties.put("TitleName", strTitleName);


        // Flurry gets the action as the event name plus all four properties; Tag Manager gets one
        // flattened string holding the title ID, category and action.
        FlurryAgent.logEvent(strAction, eventProperties);

        GoogleTagManager mTagManager=new GoogleTagManager(mContext);
        mTagManager.pushEvent("BookShelf Event " +" Title Name :-"+ strTitleID + " ,Event :- " + strCategory + " ,Action :- " + strAction);

        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : eventProperties.entrySet())
        {
            String key = entry.getKey();
            String value = entry.getValue();
            bundle.putString(key, value);
        }

        // Google Analytics is called only when enabled in PapyrusConst; its label joins ID and
        // name, e.g. "42 - Atlas", and the numeric label and MBConst.ACCESS_TOKEN are passed
        // through.
        if (PapyrusConst.ENABLE_GOOGLE_ANALYTICS)
        {
            GoogleAnalyticsTracking mAnalyticsTracking = new GoogleAnalyticsTracking(mContext);
            mAnalyticsTracking.setAnalyticsParameters(strTitleName, strCategory, strAction, strTitleID + " - " + strTitleName, iLabel, MBConst.ACCESS_TOKEN);
        }
    }

}
