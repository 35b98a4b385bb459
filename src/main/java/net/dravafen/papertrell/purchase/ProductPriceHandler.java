/*
 * Fetches store prices and product details for in-app and subscription products through the
 * InAppPurchase singleton, keeps them in static maps, and works out which product id and price a
 * book purchase should use. Each init method saves a Context in static state and starts an
 * asynchronous setup; on success, product info is requested by type, and productInfoReceived files
 * each result by its item type, then refreshes the store page when the saved context is a
 * BookStoreActivity. Price getters read the static maps and, while a map is still empty, fill it
 * from a JSON string kept in SharedPreferences. Book lookups match a version-stripped title id as
 * a substring of the keys in playStoreResponse. isBookConsumable must run before
 * getCurrentBookIDtoBuy and getCreditsRequired, because it sets the static purchase fields that
 * they return.
 */
package net.dravafen.papertrell.purchase;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.dravafen.papertrell.baselibrary.BookShelfTheme;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.bookshelf.BookStoreActivity;
import net.dravafen.papertrell.bookshelf.BookView;
import net.dravafen.papertrell.inapp.common.IProductInfo;
import net.dravafen.papertrell.inapp.common.InAppPurchase;
import net.dravafen.papertrell.inapp.common.InAppPurchaseListener;
import net.dravafen.papertrell.inapp.common.InAppPurchaseResult;
import net.dravafen.papertrell.inapp.common.ProductInfo;
import net.dravafen.papertrell.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so every activity in the process shares the same prices and purchase
 * selection. The maps only grow or get overwritten; nothing here removes an entry.
 */
public class ProductPriceHandler {
    static BookView bookView;
    /**
     * The two price maps hold the string from ProductInfo.getPrice, and the two Json maps hold the
     * whole ProductInfo, split by item type "inapp" or "subs". Each is filled by
     * productInfoReceived, and the price maps are also filled from the SharedPreferences cache
     * when a getter finds them empty.
     */
    private static HashMap<String, String> hmapInAppProductPrice = new HashMap<String, String>(); // Stores products
                                                                                                 // price
                                                                                                 // <productid,price>
    private static HashMap<String, String> hmapInAppSubsProductPrice = new HashMap<String, String>(); // Stores
                                                                                                     // products price
                                                                                                     // <productid,price>
    private static HashMap<String, ProductInfo> hmapInAppProductJson = new HashMap<String, ProductInfo>(); // Stores
                                                                                                       // products info
                                                                                                       // <productid,productinfo>

    private static HashMap<String, ProductInfo> hmapInAppSubProductJson = new HashMap<String, ProductInfo>(); // Stores
                                                                                                             // products
                                                                                                             // info
                                                                                                             // <productid,productinfo>
    private static HashMap<String, String> playStoreResponse = new HashMap<String, String>();
    // Purchase variable
    private static String currentBookIDtoBuy = "0";
    /**
     * Set by getNonConsumableBookPrice and isBookConsumable. It is not reset when no key matches,
     * so it can still hold the price of an earlier book, or "0" if none was ever found.
     */
    private static String currentBookPricetoBuy = "0";
    /**
     * Reset to "0" by each isBookConsumable call, then set to the text after "tier" in the chosen
     * tier product id.
     */
    private static String creditsRequired = "0";
    /**
     * The Context from the most recent init call; a later init replaces it even while earlier
     * requests are still pending. Error toasts and the refresh check in productInfoReceived use
     * this field, not the Context captured by the callback.
     */
    private static Context context = null;
    /**
     * Stays "" until a subscription item has been received; see the pricing-phase lookup in
     * productInfoReceived.
     */
    private static String currencyCode = "";

    /**
     * Private so the class is used only through its static methods.
     */
    private ProductPriceHandler() {
    };

    // This will get the price of products.
    public static void init(final Context mContext, boolean getSubsInfoAsWell) {
        // Saved before the fetch starts, so the callbacks that arrive later toast on this Context
        // and refresh it.
        context = mContext;
        // Returns at once; the prices show up later, through the listener callbacks.
        inAppGetproductInfo(context, getSubsInfoAsWell);
    }

    // This will get the price of subscription products.
    public static void initSubscriptionProductInfo(final Context mContext) {
        context = mContext;
        // Fetches only "subs" items, so the in-app price map is left as it was.
        inAppSubscriptionGetproductInfo(context);
    }

    // This will get the non consumable books price
    public static void initNonConsumableBooks(final Context mContext) {
        context = mContext;
        // Builds the id list synchronously, then runs setup and the fetch asynchronously.
        inAppGetNonComsumableBooks(context);
    }

    /**
     * Requests run one after another: first every in-app product id, then, if asked, every
     * subscription id. Both results are merged and passed to productInfoReceived once, so the page
     * refreshes a single time. If the subscription request reports an error, the in-app results
     * already fetched are not processed either.
     */
    private static void inAppGetproductInfo(final Context mContext, final boolean getSubsInfoAsWell) {
        InAppPurchase inAppPurchase = InAppPurchase.getInstance();
        // The listener only fetches prices, so it declines launchAddAccount and leaves
        // onPurchaseComplete empty.
        inAppPurchase.setUp(mContext, null, new InAppPurchaseListener() {

            @Override
            public void onSetUpComplete(final boolean issucess) {
                // When setup fails nothing is requested and no message is shown; the maps keep
                // whatever they held before.
                if (issucess) {
                    final ArrayList<String> arrAllProduct = InAppProductIds.getAllProductSkuIds(mContext);
                    final InAppPurchase inAppPurchase = InAppPurchase.getInstance();
                    inAppPurchase.getProductInfo(arrAllProduct, "inapp", new IProductInfo() {
                        @Override
                        public void onProductInfoRecieved(final HashMap<String, ProductInfo> mapProductInfo) {
                            if(getSubsInfoAsWell) {
                                inAppPurchase.getProductInfo(InAppProductIds.getAllSubscriptionProductSkuIds(mContext), "subs", new IProductInfo() {
                                    @Override
                                    public void onProductInfoRecieved(HashMap<String, ProductInfo> mapSubsInfo) {
                                        // putAll writes into the in-app result map, and a
                                        // subscription entry replaces an in-app entry with the
                                        // same id. The merged entries are still sorted back apart
                                        // by their own item type in productInfoReceived.
                                        mapProductInfo.putAll(mapSubsInfo);
                                        productInfoReceived(mContext, mapProductInfo);
                                    }

                                    @Override
                                    public void onError(String message) {
                                        // A null message is dropped without a toast.
                                        if (message != null) {
                                            Utils.showToast(context, message);
                                        }
                                    }
                                });
                            }else{
                                // No subscription fetch was asked for, so the in-app results are
                                // processed on their own.
                                productInfoReceived(mContext, mapProductInfo);
                            }
                        }

                        @Override
                        public void onError(String message) {
                            if (message != null) {
                                Utils.showToast(context, message);
                            }
                        }
                    });
                }

            }

            @Override
            public boolean launchAddAccount() {
                return false;
            }

            @Override
            public void onPurchaseComplete(InAppPurchaseResult result, boolean shouldAcknowledge) {
            }
        });
    }

    /**
     * Returns "" until productInfoReceived has handled at least one subscription item.
     */
    public static String getCurrencyCode() {
        return currencyCode;
    }

    private static void setCurrencyCode(String curCode) {
        currencyCode = curCode;
    }

    /**
     * Same setup-then-fetch chain as inAppGetproductInfo, limited to the subscription ids with
     * type "subs".
     */
    private static void inAppSubscriptionGetproductInfo(final Context mContext) {
        InAppPurchase inAppPurchase = InAppPurchase.getInstance();
        inAppPurchase.setUp(mContext, null, new InAppPurchaseListener() {

            @Override
            public void onSetUpComplete(final boolean issucess) {
                if (issucess) {
                    final ArrayList<String> arrAllProduct = InAppProductIds.getAllSubscriptionProductSkuIds(mContext);
                    final InAppPurchase inAppPurchase = InAppPurchase.getInstance();
                    inAppPurchase.getProductInfo(arrAllProduct, "subs", new IProductInfo() {
                        @Override
                        public void onProductInfoRecieved(final HashMap<String, ProductInfo> mapProductInfo) {
                            productInfoReceived(mContext, mapProductInfo);
                        }

                        @Override
                        public void onError(String message) {
                            if (message != null) {
                                Utils.showToast(context, message);
                            }
                        }
                    });
                }
            }

            @Override
            public boolean launchAddAccount() {
                return false;
            }

            @Override
            public void onPurchaseComplete(InAppPurchaseResult result, boolean shouldAcknowledge) {
            }
        });
    }

    /**
     * The sink for every fetch path. Each non-null entry goes by its item type, compared without
     * regard to case, into the in-app or subscription price and info maps. Entries of any other
     * type, and null values, are skipped.
     */
    private static void productInfoReceived(Context mContext, HashMap<String, ProductInfo> mapProductInfo) {
        Iterator it = mapProductInfo.entrySet().iterator();
        while (it.hasNext()) {
            HashMap.Entry pair = (HashMap.Entry) it.next();
            String productId = (String) pair.getKey();
            ProductInfo pInfo = (ProductInfo) pair.getValue();
            if (pInfo != null) {
                Utils.Logd("InApp", "by sam Response from play --> " + productId + " : " + pInfo.getPrice());
                if (pInfo.getItemType().equalsIgnoreCase("inapp")) {
                    hmapInAppProductPrice.put(productId, pInfo.getPrice());
                    hmapInAppProductJson.put(productId, pInfo);
                    Utils.Logd("robin_inapp", "robin_inapp_1 " + hmapInAppProductPrice.toString());
                } else if (pInfo.getItemType().equalsIgnoreCase("subs")) {
                    hmapInAppSubsProductPrice.put(productId, pInfo.getPrice());
                    hmapInAppSubProductJson.put(productId, pInfo);
                    // This requires each subscription to have at least one offer with at least one
                    // pricing phase, since get(0) is applied to both lists. With several
                    // subscriptions the currency of whichever is iterated last wins, because
                    // HashMap order is unspecified.
                    setCurrencyCode(((ProductDetails.PricingPhase) pInfo.getProductDetails().getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0)).getPriceCurrencyCode());
                    Utils.Logd("robin_inapp", "robin_inapp_1 " + hmapInAppSubsProductPrice.toString());
                }
            }
        }
        // The check uses the static context, so the page is refreshed only when the most recent
        // init came from a BookStoreActivity.
        if (context instanceof BookStoreActivity) {
            ((BookStoreActivity) context).refreshPage(true, false, false);
        }
    }

    /**
     * Requests every regular product id plus one product id built for each store title, all as
     * type "inapp", then files the results like the other fetch paths.
     */
    private static void inAppGetNonComsumableBooks(final Context mContext) {

        final ArrayList<String> arrAllProduct = InAppProductIds.getAllProductSkuIds(mContext);
        try {

            // Each title id in this list is overwritten in place with the product id built from
            // it.
            ArrayList<String> arrStoreTitleIDs = BookStoreActivity.getStoreTitleIDs();
            for (int i = 0; i < arrStoreTitleIDs.size(); i++) {
                String titleID = arrStoreTitleIDs.get(i);
                // This strips the three-character version suffix, for example "232983000" to
                // "232983". A title shorter than three characters throws; the catch below then
                // ends the loop, keeping the ids already added, and the fetch still runs.
                String s1 = titleID.substring(0, titleID.toString().length() - 3);
                // The default shelf id with its hyphens removed forms part of the product id.
                String s2 = BookShelfTheme.DEFAULT_BOOKSHELF_ID.replace("-","");
                // The two named packages both build "<first package>.shelf<s2>.book<s1>"; any
                // other package builds "<its own package>.book<s1>". The same scheme appears in
                // getBookIDFromPlaystoreResponse and isBookConsumable.
                if (mContext.getPackageName().toString().equals("net.dravafen.papertrell"))
                    arrStoreTitleIDs.set(i, mContext.getPackageName() + ".shelf" + s2 + ".book" + s1);
                else if (mContext.getPackageName().toString().equals("com.dravafen.sas"))
                    arrStoreTitleIDs.set(i, "net.dravafen.papertrell" + ".shelf" + s2 + ".book" + s1);
                else
                    arrStoreTitleIDs.set(i, mContext.getPackageName() + ".book" + s1);
                if (PapyrusConst.IS_KINDLE) {
                    arrAllProduct.add(arrStoreTitleIDs.get(i));
                } else {
                    arrAllProduct.add(arrStoreTitleIDs.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Setup starts only after the id list is complete, so the fetch always sees the whole
        // list.
        InAppPurchase inAppPurchase = InAppPurchase.getInstance();
        inAppPurchase.setUp(mContext, null, new InAppPurchaseListener() {

            @Override
            public void onSetUpComplete(final boolean issucess) {
                if (issucess) {
                    arrAllProduct.iterator();
                    Utils.Logd("Alex", "Playstore Product ID sent --> ");

                    final InAppPurchase inAppPurchase = InAppPurchase.getInstance();
                    // Book ids are requested as "inapp", so productInfoReceived files their prices
                    // in the in-app map.
                    inAppPurchase.getProductInfo(arrAllProduct, "inapp", new IProductInfo() {
                        @Override
                        public void onProductInfoRecieved(final HashMap<String, ProductInfo> mapProductInfo) {
                            productInfoReceived(mContext, mapProductInfo);
                        }

                        @Override
                        public void onError(String message) {
                            if (message != null) {
                                Utils.showToast(context, message);
                            }
                        }
                    });
                }
            }

            @Override
            public boolean launchAddAccount() {
                return false;
            }

            @Override
            public void onPurchaseComplete(InAppPurchaseResult result, boolean shouldAcknowledge) {
            }
        });
    }

    // store Title price
    private static void setCachedTitlePrice(Context mContext, String value) {

        // getInAppproductPrice reads this value back as a JSON object of product id to price.
        // commit writes synchronously, and its success flag is not checked.
        SharedPreferences settings = mContext.getSharedPreferences("Cache_Title_Price", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Title_Price", value);
        editor.commit();
    }

    // Store subscription price
    private static void setCachedSubscriptionPrice(Context mContext, String value) {

        // Read back by getCachedSubscriptionPrice, which getInAppSubscriptionproductPrice and
        // getInAppSubscriptionproductHashMap parse as a JSON object of id to price.
        SharedPreferences settings = mContext.getSharedPreferences("Cache_Subscription_Price", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Subscription_Price", value);
        editor.commit();
    }

    private static void setCachedProdResp(Context mContext, String value) {

        // Paired with getCachedProdResp, using the same preferences file and key.
        SharedPreferences settings = mContext.getSharedPreferences("Cache_Prod_Resp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Prod_Resp", value);
        editor.commit();
    }

    private static void setCachedSubscriptionProdResp(Context mContext, String value) {

        // Paired with getCachedSubscriptionProdResp, using the same preferences file and key.
        SharedPreferences settings = mContext.getSharedPreferences("Cache_Prod_Subscription_Resp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Prod_Subscription_Resp", value);
        editor.commit();
    }

    /**
     * Returns defaultvalue when nothing has been stored under the key.
     */
    public static String getCachedSubscriptionPrice(Context mContext, String defaultvalue) {
        SharedPreferences settings = mContext.getSharedPreferences("Cache_Subscription_Price", Context.MODE_PRIVATE);

        return settings.getString("Subscription_Price", defaultvalue);
    }

    private static String getCachedTitlePrice(Context mContext, String defaultvalue) {
        SharedPreferences settings = mContext.getSharedPreferences("Cache_Title_Price", Context.MODE_PRIVATE);

        return settings.getString("Title_Price", defaultvalue);
    }

    /**
     * Read by getInAppproductResp only while the in-app info map is empty.
     */
    private static String getCachedProdResp(Context mContext, String defaultvalue) {
        SharedPreferences settings = mContext.getSharedPreferences("Cache_Prod_Resp", Context.MODE_PRIVATE);

        return settings.getString("Prod_Resp", defaultvalue);
    }

    /**
     * Read by getInAppSubscriptionproductResp only while the subscription info map is empty.
     */
    private static String getCachedSubscriptionProdResp(Context mContext, String defaultvalue) {
        SharedPreferences settings = mContext.getSharedPreferences("Cache_Prod_Subscription_Resp", Context.MODE_PRIVATE);

        return settings.getString("Prod_Subscription_Resp", defaultvalue);
    }

    public static void setCachedPlayStoreResponse(Context mContext, String value) {

        // Kept in its own preferences file, apart from the price caches above.
        SharedPreferences settings = mContext.getSharedPreferences("Cache_PlayStore_Response", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("PlayStoreResponse", value);
        editor.commit();
    }

    public static String getCachedPlayStoreResponse(Context mContext, String defaultvalue) {
        SharedPreferences settings = mContext.getSharedPreferences("Cache_PlayStore_Response", Context.MODE_PRIVATE);

        return settings.getString("PlayStoreResponse", defaultvalue);
    }

    /**
     * Returns the price for productID. When that entry is missing or empty, it returns the price
     * of the non-consumable product derived from titleID, and null when neither exists.
     */
    public static String getInAppproductPrice(Context mContext, String productID, String titleID) {

        String price = null;
        Utils.Logd("Alex", "getInAppproductPrice START--> ");
        // The cache is consulted only while nothing is in the map. Once any live price has
        // arrived, cached prices are no longer merged in.
        if (hmapInAppProductPrice == null || hmapInAppProductPrice.isEmpty()) {
            String mJSON = getCachedTitlePrice(mContext, "");
            if ("".equals(mJSON) == false) {

                try {

                    // Malformed JSON is caught below, which leaves the map empty; the lookups then
                    // return null.
                    JSONObject respObj = new JSONObject(mJSON);
                    for (Iterator iterator = respObj.keys(); iterator.hasNext();) {
                        String key = (String) iterator.next();
                        Utils.Logd("Alex", "getInAppproductPrice --> " + respObj.get(key));
                        try {
                            // Concatenating with "" turns any JSON value into a string, so a
                            // number 1.99 becomes "1.99" and a JSON null becomes "null".
                            hmapInAppProductPrice.put(key, respObj.get(key) + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        price = hmapInAppProductPrice.get(productID);
        if(price == null || price.equals(""))
        {
            // The fallback key comes from InAppProductIds.getNonConsumableSku for the title.
            price = hmapInAppProductPrice.get(InAppProductIds.getNonConsumableSku(mContext, titleID));
        }
        return price;
    }

    /**
     * Same cache-then-lookup as getInAppproductPrice, but over the subscription map and with no
     * fallback id; returns null for an unknown subscriptionID.
     */
    public static String getInAppSubscriptionproductPrice(Context mContext, String subscriptionID) {

        String price = null;
        Utils.Logd("Alex", "getInAppproductPrice START--> ");
        if (hmapInAppSubsProductPrice == null || hmapInAppSubsProductPrice.isEmpty()) {
            String mJSON = getCachedSubscriptionPrice(mContext, "");
            if ("".equals(mJSON) == false) {

                try {

                    JSONObject respObj = new JSONObject(mJSON);
                    for (Iterator iterator = respObj.keys(); iterator.hasNext();) {
                        String key = (String) iterator.next();
                        try {
                            hmapInAppSubsProductPrice.put(key, respObj.get(key) + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        price = hmapInAppSubsProductPrice.get(subscriptionID);
        if(price != null){
            price.equals("");
        }

        return price;
    }

    /**
     * Fills the subscription price map from the cache when it is empty, then returns the static
     * map itself, so a caller's changes show up in later lookups.
     */
    public static HashMap<String, String> getInAppSubscriptionproductHashMap(Context mContext, String subscriptionID) {

        Utils.Logd("Alex", "getInAppproductPrice START--> ");
        if (hmapInAppSubsProductPrice == null || hmapInAppSubsProductPrice.isEmpty()) {
            String mJSON = getCachedSubscriptionPrice(mContext, "");
            if ("".equals(mJSON) == false) {

                try {

                    JSONObject respObj = new JSONObject(mJSON);
                    for (Iterator iterator = respObj.keys(); iterator.hasNext();) {
                        String key = (String) iterator.next();
                        try {
                            hmapInAppSubsProductPrice.put(key, respObj.get(key) + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return hmapInAppSubsProductPrice;
    }

    /**
     * Takes the ProductInfo for productID. When that entry is absent or has no ProductDetails, it
     * takes the entry for the title's non-consumable id. Returns null only when that second entry
     * is also absent, and otherwise may return null details.
     */
    public static ProductDetails getInAppproductResp(Context mContext, String productID, String titleID) {

        ProductInfo prodInfo;

        if (hmapInAppProductJson == null || hmapInAppProductJson.isEmpty()) {
            String mJSON = getCachedProdResp(mContext, "");
            if ("".equals(mJSON) == false) {

            }

        }
        prodInfo = hmapInAppProductJson.get(productID);
        if(prodInfo == null || prodInfo.getProductDetails() == null){
            prodInfo = hmapInAppProductJson.get(InAppProductIds.getNonConsumableSku(mContext,titleID));
        }
        if(prodInfo == null) {
            return null;
        }
        return prodInfo.getProductDetails();
    }
    /**
     * subsID must already be present in the subscription info map, because getProductDetails is
     * called on the result of get without a null check.
     */
    public static ProductDetails getInAppSubscriptionproductResp(Context mContext, String subsID) {

        ProductDetails prodResp = null;
        if (hmapInAppSubProductJson == null || hmapInAppSubProductJson.isEmpty()) {
            String mJSON = getCachedSubscriptionProdResp(mContext, "");
            if ("".equals(mJSON) == false) {

            }

        }
        prodResp = hmapInAppSubProductJson.get(subsID).getProductDetails();

        return prodResp;
    }

    /**
     * Returns the value that playStoreResponse maps to the book's key, and getProductPrice uses
     * that value as a price. Any exception, including a key with no entry, makes the method return
     * null.
     */
    public static String getBookIDFromPlaystoreResponse(Context context, String titleID) {
        String key = null;
        // s1 always loses its last three characters, but titleID loses them only when longer than
        // 11. For "123456789000" both become "123456789"; for "232983000", s1 is "232983" and
        // titleID stays whole.
        String s1 = titleID.substring(0, titleID.toString().length() - 3);
        int len = titleID.toString().length();
        if (len > 11) {
            len = len - 3;
            titleID = titleID.substring(0, len);
        }
        String s2 = BookShelfTheme.DEFAULT_BOOKSHELF_ID.replace("-","");
        // Default key built with the package scheme used in inAppGetNonComsumableBooks; it is kept
        // only when no key in the map contains s1.
        if (context.getPackageName().toString().equals("net.dravafen.papertrell"))
            key = context.getPackageName() + ".shelf" + s2 + ".book" + titleID;
        else if (context.getPackageName().toString().equals("com.dravafen.sas"))
            key = "net.dravafen.papertrell" + ".shelf" + s2 + ".book" + titleID;
        else
            key = context.getPackageName() + ".book" + titleID;
        try {
            if (playStoreResponse != null) {
                if (playStoreResponse.size() > 0) {
                    for (HashMap.Entry pair : playStoreResponse.entrySet()) {
                        // A substring match, so "232983" also matches a key ending in "1232983".
                        // With several matches the one found first in HashMap order is used.
                        if (pair.getKey().toString().contains(s1)) {
                            s1 = pair.getKey().toString();
                            Utils.Logd("alex", "Title ID found --> " + pair.getKey() + " Title Value Found -->  " + pair.getValue());
                            key = s1;
                            break;
                        }
                        Utils.Logd("alex", "Key --> " + pair.getKey() + " Value -->  " + pair.getValue());
                    }
                }
                Utils.Logd("alex", "playStoreResponse.size --> " + playStoreResponse.size());
                Utils.Logd("alex", "titleID --> " + s1);
                Utils.Logd("alex", "key Value --> " + key);
                Utils.Logd("alex", "playStoreResponse key --> " + playStoreResponse.get(key));
                // This log line calls methods on the looked-up value, so a key with no entry
                // throws here, and the catch turns that into a null return.
                Utils.Logd("alex", "index --> " + playStoreResponse.get(key).indexOf("book") + " mlength --> " + playStoreResponse.get(key).length());
                Utils.Logd("alex", "ID found in playstore response --> " + playStoreResponse.get(key));

                key = playStoreResponse.get(key);
                return key;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    // get the non consumable book purchase price
    public static String getNonConsumableBookPrice(String titleID) {
        Utils.Logd("BOOKID", "getNonConsumableBookPrice ID --> " + titleID);

        for (HashMap.Entry pair : playStoreResponse.entrySet()) {
            if (pair.getKey().toString().contains(titleID)) {
                currentBookPricetoBuy = pair.getValue().toString();
            }
        }

        return currentBookPricetoBuy;
    }

    /**
     * After trimming the version suffix, returns the first key in playStoreResponse that contains
     * the id, or null if none does.
     */
    public static String getNonConsumableBookID(String titleID) {
        Utils.Logd("BOOKID", "getNonConsumableBookPrice ID --> " + titleID);
        String key;
        titleID = titleID.substring(0, titleID.toString().length() - 3); // To remove the book version like book232983000 we have to remove last three characters
        for (HashMap.Entry pair : playStoreResponse.entrySet()) {
            key = pair.getKey().toString();
            Utils.Logd("BOOKID", "BookID  --> " + key + " id --> " + titleID);
            if (key.contains(titleID)) {
                key = pair.getKey().toString();
                return key; // Return the matching product id
            }
        }
        return null;
    }

    // Decides whether the book is bought as a non consumable product or through a consumable tier
    public static boolean isBookConsumable(Context context, String titleID, String price, String altTier) {
        // Reset first, so a stale id or credit count from an earlier book cannot leak into this
        // purchase.
        currentBookIDtoBuy = "0";
        creditsRequired = "0";
        String bookId;
        Utils.Logd("PRICE", " Book id passed --> " + titleID);
        titleID = titleID.substring(0, titleID.toString().length() - 3); // To remove the book version like book232983000 we have to remove last three characters
        String id;
        for (HashMap.Entry pair : playStoreResponse.entrySet()) {
            id = pair.getKey().toString();
            Utils.Logd("PRICE", "BookID BUY --> " + id + " id --> " + titleID);
            if (id.contains(titleID)) {
                Utils.Logd("PRICE", "Non Consumable BUY --> " + pair.getKey() + " = " + pair.getValue());
                currentBookIDtoBuy = id;
                currentBookPricetoBuy = pair.getValue().toString();
                return false;

            }
        }
        bookId = InAppProductIds.getSkuByPrice(context, price, altTier);
        if (bookId != null) {
            currentBookIDtoBuy = bookId;
            Utils.Logd("PRICE", "Consumable BUY --> " + bookId + " price --> " + price);
            int len = bookId.length();
            // This takes everything after "tier". For "x.tier05", indexOf gives 2, plus 4 is 6, so
            // creditsRequired becomes "05". Without "tier", indexOf is -1 and the text from index
            // 3 is taken.
            creditsRequired = bookId.substring(bookId.indexOf("tier") + 4, len);
            String s2 = BookShelfTheme.DEFAULT_BOOKSHELF_ID.replace("-","");
            // The product id is rebuilt from the credit count with the package scheme, so only the
            // "tier" suffix of getSkuByPrice's result is kept.
            if (context.getPackageName().toString().equals("net.dravafen.papertrell"))
                currentBookIDtoBuy = context.getPackageName() + ".shelf" + s2 + ".tier" + creditsRequired;
            else if (context.getPackageName().toString().equals("com.dravafen.sas"))
                currentBookIDtoBuy = "net.dravafen.papertrell" + ".shelf" + s2 + ".tier" + creditsRequired;
            else
                currentBookIDtoBuy = context.getPackageName() + ".tier" + creditsRequired;
        }
        return true;
    }

    // Tiers "a" and "b" are reported as "01", any other tier as it is
    public static String getCreditsRequired() {
        // creditsRequired is never null, since it starts as "0" and is only assigned substrings.
        // For example, tier "b" gives "01" and tier "05" gives "05".
        switch (creditsRequired) {
            case "a":
            case "b":
                return "01";
            default:
                return creditsRequired;
        }
    }

    // is getting price of the product based on book ID. for consumable books
    public static String getProductPrice(Context context, String bookId, String price, String altTier) {
        // Tries the play store map first. The text "null" counts as missing, as does a real null.
        // Only then does it fall back to the price of the tier product chosen by price and
        // altTier, with bookId used for the non-consumable fallback.
        String productPrice = getBookIDFromPlaystoreResponse(context, bookId);
        if (productPrice == null || productPrice.equals("null")) {
            String skuId = InAppProductIds.getSkuByPrice(context, price, altTier);
            Utils.Logv("PRICE", "Book ID  --> " + skuId);
            productPrice = getInAppproductPrice(context, skuId, bookId);
            Utils.Logd("PRICE", "Consumable Book productPrice  --> " + productPrice);
        }

        return productPrice;
    }

    // Get the application name
    public static String getApplicationName(Context context) {
        // The label comes from the manifest, through the PackageManager.
        return (String) context.getApplicationInfo().loadLabel(context.getPackageManager());
    }

    /**
     * Holds "0" until isBookConsumable has picked a product id for the current book.
     */
    public static String getCurrentBookIDtoBuy() {
        return currentBookIDtoBuy;
    }

    /**
     * True only when both price maps hold at least one entry, either fetched or loaded from the
     * cache. An init call without subscriptions leaves this false.
     */
    public static boolean isInappFetched() {
        if (hmapInAppSubsProductPrice.isEmpty() || hmapInAppProductPrice.isEmpty())
            return false;
        else
            return true;
    }

}
