package net.dravafen.papertrell.inapp.common;

import java.util.HashMap;

/**
 * Answer of InAppPurchase.getProductInfo. Called on the main thread.
 */
public interface IProductInfo {

    /**
     * @param mapProductInfo product id (SKU) to its store details; only the products the store
     *                       knows are in it, so it may be empty
     */
    void onProductInfoRecieved(HashMap<String, ProductInfo> mapProductInfo);

    /**
     * @param message text for the user, or null when nothing should be shown
     */
    void onError(String message);
}
