/*
 * Keeps book shelf settings in private SharedPreferences. Shelf state is saved under the enum's
 * constant names, and the user's subscription status and dates sit in the same shelf file under
 * fixed keys. Subscription base prices are read from a separate file. Every write goes through
 * commit, and every getter returns a default when nothing is stored.
 */
package net.dravafen.papertrell.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the book shelf: shelf state, the user's subscription and subscription base
 * prices.
 */
public class SharedPref {

    private static final String PREF_BOOKSHELF = "BookShelfSharedPref";
    /**
     * A file separate from the shelf file, which holds subscription base prices, not the user's
     * own subscription.
     */
    private static final String PREF_SUBSCRIPTIONS = "BookShelfSubscriptions";

    /**
     * These keys share the shelf file with the enum names, so no enum constant may take one of
     * these strings.
     */
    private static final String KEY_SUBSCRIPTION_STATUS = "SubscriptionStatus";
    private static final String KEY_SUBSCRIPTION_START_DATE = "SubscriptionStartDate";
    private static final String KEY_SUBSCRIPTION_EXPIRY_DATE = "SubscriptionExpiryDate";

    /**
     * Keys of the shelf preferences; each is stored under its name.
     */
    public enum BookShelfSharedPrefKeys {
        /**
         * Values are stored under the constant's name, so renaming a constant leaves values saved
         * under the old name unread.
         */
        LIBRARY_TAB_STATE,
        BOOK_EXTRACTED_STATE,
        RESTORED_SUBSCRIPTION,
        BOOKSHELF_ID
    }

    public static SharedPreferences getBookShelfSharedPref(Context context) {
        return context.getSharedPreferences(PREF_BOOKSHELF, Context.MODE_PRIVATE);
    }

    public static void setValueBookShelf(Context context, BookShelfSharedPrefKeys key, String value) {
        SharedPreferences.Editor editor = getBookShelfSharedPref(context).edit();
        editor.putString(key.name(), value);
        // commit writes the file synchronously on the calling thread before returning.
        editor.commit();
    }

    public static void setValueBookShelf(Context context, BookShelfSharedPrefKeys key, boolean value) {
        SharedPreferences.Editor editor = getBookShelfSharedPref(context).edit();
        // A value saved here must be read with getBoolean on getBookShelfSharedPref;
        // getValueBookShelf uses getString and would throw ClassCastException for it.
        editor.putBoolean(key.name(), value);
        editor.commit();
    }

    /**
     * Returns def when the key was never saved.
     */
    public static String getValueBookShelf(Context context, BookShelfSharedPrefKeys key, String def) {
        return getBookShelfSharedPref(context).getString(key.name(), def);
    }

    // -------------------------------------------------------------------------------------------
    // Subscription of the user
    // -------------------------------------------------------------------------------------------

    /**
     * Forgets the saved subscription status and dates.
     */
    public static void clearSubscriptionInfo(Context context) {
        // One editor and one commit remove all three keys together.
        SharedPreferences.Editor editor = getBookShelfSharedPref(context).edit();
        editor.remove(KEY_SUBSCRIPTION_STATUS);
        editor.remove(KEY_SUBSCRIPTION_START_DATE);
        editor.remove(KEY_SUBSCRIPTION_EXPIRY_DATE);
        editor.commit();
    }

    public static void saveSubscriptionStatusPref(Context context, int status) {
        SharedPreferences.Editor editor = getBookShelfSharedPref(context).edit();
        editor.putInt(KEY_SUBSCRIPTION_STATUS, status);
        editor.commit();
    }

    /**
     * The saved status; 0 (inactive) when none is saved.
     */
    public static int getSubscriptionStatusPref(Context context) {
        return getBookShelfSharedPref(context).getInt(KEY_SUBSCRIPTION_STATUS, 0);
    }

    public static void saveSubscriptionStartDatePref(Context context, String startDate) {
        SharedPreferences.Editor editor = getBookShelfSharedPref(context).edit();
        editor.putString(KEY_SUBSCRIPTION_START_DATE, startDate);
        editor.commit();
    }

    public static String getSubscriptionStartDatePref(Context context) {
        // An empty string, not null, when no start date is saved, so callers test for emptiness.
        return getBookShelfSharedPref(context).getString(KEY_SUBSCRIPTION_START_DATE, "");
    }

    public static void saveSubscriptionExpiryDatePref(Context context, String expiryDate) {
        SharedPreferences.Editor editor = getBookShelfSharedPref(context).edit();
        editor.putString(KEY_SUBSCRIPTION_EXPIRY_DATE, expiryDate);
        editor.commit();
    }

    public static String getSubscriptionExpiryDatePref(Context context) {
        return getBookShelfSharedPref(context).getString(KEY_SUBSCRIPTION_EXPIRY_DATE, "");
    }

    /**
     * A saved subscription value, such as the base price under "monthly_USD", or def.
     */
    public static String getValueSubscriptions(Context context, String key, String def) {
        return context.getSharedPreferences(PREF_SUBSCRIPTIONS, Context.MODE_PRIVATE)
                .getString(key, def);
    }
}
