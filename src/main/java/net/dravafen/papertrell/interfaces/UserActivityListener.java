package net.dravafen.papertrell.interfaces;

import java.util.HashMap;
import java.util.LinkedHashMap;

import net.dravafen.papertrell.bookshelfparser.TitleObject;

/**
 * Told, on the UI thread, of the titles of the user's recent activity.
 */
public interface UserActivityListener {

    /**
     * @param mapTitles     the titles by title ID, empty when nothing was fetched
     * @param titleList     the download states of the library's books the titles were matched with
     * @param isSampleExist what the caller passed in, or null
     */
    void onUserActivitiesFetched(LinkedHashMap<String, TitleObject> mapTitles, HashMap<String, String> titleList,
                                 Boolean isSampleExist);
}
