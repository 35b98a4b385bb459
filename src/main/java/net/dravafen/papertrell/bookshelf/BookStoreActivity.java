package net.dravafen.papertrell.bookshelf;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.dravafen.papertrell.baselibrary.BookShelfTheme;
import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.bookshelfparser.TitleObject;
import net.dravafen.papertrell.utils.Utils;

/**
 * The store screen of the shelf. It holds the store's titles for the rest of the shelf code
 * (tiles, search, in-app product lists) and redraws its tiles when store prices arrive.
 */
public class BookStoreActivity extends PapyrusBaseLibraryActivity {

    private static final String TAG = "BookStoreActivity";

    /**
     * The store's titles by title ID, in the order the store lists them.
     */
    public static LinkedHashMap<String, TitleObject> mapTitles = new LinkedHashMap<String, TitleObject>();

    /**
     * The IDs of the store's titles. It is a new list each time: ProductPriceHandler rewrites the
     * list it gets into SKUs.
     */
    public static ArrayList<String> getStoreTitleIDs() {
        return new ArrayList<String>(mapTitles.keySet());
    }

    /**
     * Called by ProductPriceHandler, from the billing callback's thread, once store prices have
     * arrived; isPriceUpdate then redraws the price labels of the store tiles. Reloading the store
     * itself (isReloadStore, with showLoader) is the store page's own refresh.
     */
    public void refreshPage(final boolean isPriceUpdate, boolean isReloadStore, boolean showLoader) {
        Utils.Logd(TAG, "refreshPage prices:" + isPriceUpdate + " reload:" + isReloadStore);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Tiles show prices only when the theme shows the price section.
                if (isPriceUpdate && BookShelfTheme.PRICE_SECTION_VISIBILITY) {
                    for (BookView bookView : StoreListView.mapBookViews.values()) {
                        if (bookView.getTitleObject() != null) {
                            bookView.setPrice(bookView.getTitleObject().getPrice());
                        }
                    }
                }
            }
        });
    }
}
