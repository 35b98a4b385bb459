package net.dravafen.papertrell.inapp.common;

import com.android.billingclient.api.ProductDetails;

/**
 * Store details of one product, with the user's purchase of it when there is one.
 */
public class ProductInfo {

    private String mItemType;
    private String mPrice;
    private ProductDetails mProductDetails;
    private String mJsonPurchase;

    /**
     * @param itemType       "inapp" or "subs"
     * @param price          formatted price (for "subs", of the first pricing phase of the first offer)
     * @param productDetails the store's details
     * @param jsonPurchase   original JSON of the user's purchase of the product, "" when not owned
     */
    public ProductInfo(String itemType, String price, ProductDetails productDetails, String jsonPurchase) {
        mItemType = itemType;
        mPrice = price;
        mProductDetails = productDetails;
        mJsonPurchase = jsonPurchase == null ? "" : jsonPurchase;
    }

    public String getItemType() {
        return mItemType;
    }

    public String getPrice() {
        return mPrice;
    }

    public ProductDetails getProductDetails() {
        return mProductDetails;
    }

    public String getJsonPurchase() {
        return mJsonPurchase;
    }
}
