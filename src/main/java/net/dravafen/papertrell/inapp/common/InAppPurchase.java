package net.dravafen.papertrell.inapp.common;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.dravafen.papertrell.utils.Callback;
import net.dravafen.papertrell.utils.Utils;

/**
 * The app's one purchase layer over the Google Play Billing client. Only the billing client
 * decides whether something is bought: a purchase is reported as a success only for a purchase
 * record the client returns in the PURCHASED state. When the billing service cannot be reached
 * (no Play Store, as on a JVM), setUp reports failure, product lookups report an error, and nothing
 * is ever reported as purchased.
 *
 * Use: setUp(context, productToBuy, listener) connects and calls onSetUpComplete; then
 * purchaseItem launches the store's purchase screen for that product and calls onPurchaseComplete.
 * Listener and IProductInfo callbacks arrive on the main thread.
 */
public class InAppPurchase implements PurchasesUpdatedListener {

    private static final String TAG = "InAppPurchase";

    private static InAppPurchase instance;

    private BillingClient mBillingClient;
    private Context mAppContext;
    private WeakReference<Activity> mActivity = new WeakReference<Activity>(null);

    /** Requests waiting for the connection that is being made. */
    private final List<ConnectionListener> mPendingConnections = new ArrayList<ConnectionListener>();
    private boolean mIsConnecting = false;

    /** Product and listener of the last setUp: what purchaseItem buys and whom it tells. */
    private ProductDetails mProductDetails;
    private InAppPurchaseListener mListener;
    private boolean mIsConsumable = false;

    /** The purchase under way: reported to mPurchaseListener once the store answers. */
    private InAppPurchaseListener mPurchaseListener;
    private String mPurchaseProductId;
    private String mPurchaseProductType;
    private boolean mPurchaseIsConsumable;

    /** Purchase tokens of consumable products: acknowledgePurchase consumes these. */
    private final Set<String> mConsumableTokens = Collections.synchronizedSet(new HashSet<String>());

    private interface ConnectionListener {
        void onConnection(BillingResult result);
    }

    private InAppPurchase() {
    }

    public static synchronized InAppPurchase getInstance() {
        if (instance == null) {
            instance = new InAppPurchase();
        }
        return instance;
    }

    /**
     * Whether the next product bought with purchaseItem is consumable (it can be bought again):
     * its purchase is then consumed instead of acknowledged. Set before setUp.
     */
    public void isConsumabaleProduct(boolean isConsumable) {
        mIsConsumable = isConsumable;
    }

    /**
     * Connects to the billing service and calls listener.onSetUpComplete(connected).
     *
     * @param context        context of the caller; an Activity is needed for purchaseItem
     * @param productDetails the product purchaseItem is to buy, or null when nothing is bought
     * @param listener       receives onSetUpComplete and, after purchaseItem, onPurchaseComplete
     */
    public void setUp(Context context, ProductDetails productDetails, final InAppPurchaseListener listener) {
        synchronized (this) {
            mProductDetails = productDetails;
            mListener = listener;
            if (context instanceof Activity) {
                mActivity = new WeakReference<Activity>((Activity) context);
            }
        }
        final Context callerContext = context;
        connect(context, new ConnectionListener() {
            @Override
            public void onConnection(BillingResult result) {
                final boolean isConnected = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
                if (!isConnected) {
                    Utils.Loge(TAG, "Billing set-up failed: " + result.getResponseCode() + " " + result.getDebugMessage());
                }
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isConnected && result.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                            offerToAddAccount(callerContext, listener);
                        }
                        if (listener != null) {
                            listener.onSetUpComplete(isConnected);
                        }
                    }
                });
            }
        });
    }

    /**
     * Launches the store's purchase screen for the product given to the last setUp. The result
     * goes to that setUp's listener through onPurchaseComplete. Without a product or an Activity
     * nothing is launched and nothing is reported.
     *
     * @param isSubscription true for a subscription (never consumed)
     */
    public void purchaseItem(boolean isSubscription) {
        final ProductDetails productDetails;
        final InAppPurchaseListener listener;
        final Activity activity;
        synchronized (this) {
            productDetails = mProductDetails;
            listener = mListener;
            activity = mActivity.get();
        }
        if (productDetails == null) {
            Utils.Loge(TAG, "purchaseItem: no product to buy");
            return;
        }
        if (activity == null) {
            Utils.Loge(TAG, "purchaseItem: no activity to start the purchase from");
            return;
        }
        String productId = productDetails.getProductId();
        if (mBillingClient == null || !mBillingClient.isReady()) {
            reportPurchase(listener, new InAppPurchaseResult(false, "Billing service not connected", productId, null), false);
            return;
        }

        BillingFlowParams.ProductDetailsParams.Builder productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails);
        if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType())) {
            List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
            if (offers == null || offers.isEmpty()) {
                reportPurchase(listener, new InAppPurchaseResult(false, "No subscription offer", productId, null), false);
                return;
            }
            productParams.setOfferToken(offers.get(0).getOfferToken());
        }
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(productParams.build()))
                .build();

        synchronized (this) {
            mPurchaseListener = listener;
            mPurchaseProductId = productId;
            mPurchaseProductType = productDetails.getProductType();
            mPurchaseIsConsumable = !isSubscription && mIsConsumable;
        }
        BillingResult launchResult = mBillingClient.launchBillingFlow(activity, flowParams);
        if (launchResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Utils.Loge(TAG, "launchBillingFlow failed: " + launchResult.getResponseCode() + " " + launchResult.getDebugMessage());
            synchronized (this) {
                mPurchaseListener = null;
            }
            reportPurchase(listener, new InAppPurchaseResult(false, launchResult.getDebugMessage(), productId, null), false);
        }
    }

    /**
     * The store's answer to a purchase screen.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        final InAppPurchaseListener listener;
        final String productId;
        final String productType;
        synchronized (this) {
            listener = mPurchaseListener;
            productId = mPurchaseProductId;
            productType = mPurchaseProductType;
        }
        if (listener == null) {
            // No purchase of ours is waiting (e.g. a purchase made outside the app); it shows up
            // in the owned purchases of getProductInfo.
            return;
        }
        int code = billingResult.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getProducts().contains(productId)) {
                    handleOwnPurchase(listener, productId, purchase);
                    return;
                }
            }
            Utils.Loge(TAG, "onPurchasesUpdated: no purchase of " + productId);
        } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // The store holds an earlier purchase of this product: report that one.
            reportOwnedPurchase(listener, productId, productType);
        } else {
            Utils.Logd(TAG, "Purchase of " + productId + " ended: " + code + " " + billingResult.getDebugMessage());
            synchronized (this) {
                mPurchaseListener = null;
            }
            String message = code == BillingClient.BillingResponseCode.USER_CANCELED ? "Purchase cancelled" : billingResult.getDebugMessage();
            reportPurchase(listener, new InAppPurchaseResult(false, message, productId, null), false);
        }
    }

    /**
     * Reports a store purchase record of the product under way: a success only in the PURCHASED
     * state. A PENDING purchase (not yet paid) is reported as a failure and stays awaited:
     * onResumeInApp reports it once it is paid.
     */
    private void handleOwnPurchase(InAppPurchaseListener listener, String productId, Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            synchronized (this) {
                if (mPurchaseIsConsumable) {
                    mConsumableTokens.add(purchase.getPurchaseToken());
                }
                mPurchaseListener = null;
            }
            reportPurchase(listener, new InAppPurchaseResult(true, "Success", productId, purchase.getOriginalJson()),
                    !purchase.isAcknowledged());
        } else {
            Utils.Logd(TAG, "Purchase of " + productId + " is pending");
            reportPurchase(listener, new InAppPurchaseResult(false, "Purchase pending", productId, null), false);
        }
    }

    /**
     * Looks up the user's purchases and reports the one of productId.
     */
    private void reportOwnedPurchase(final InAppPurchaseListener listener, final String productId, String productType) {
        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                            for (Purchase purchase : purchases) {
                                if (purchase.getProducts().contains(productId)) {
                                    handleOwnPurchase(listener, productId, purchase);
                                    return;
                                }
                            }
                        }
                        synchronized (InAppPurchase.this) {
                            mPurchaseListener = null;
                        }
                        reportPurchase(listener, new InAppPurchaseResult(false, "Purchase not found", productId, null), false);
                    }
                });
    }

    private void reportPurchase(final InAppPurchaseListener listener, final InAppPurchaseResult result, final boolean shouldAcknowledge) {
        if (listener == null) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseComplete(result, shouldAcknowledge);
            }
        });
    }

    /**
     * Called from onResume of a purchase screen: a purchase that was pending when the store screen
     * closed is reported now if the store shows it as paid.
     */
    public void onResumeInApp() {
        final InAppPurchaseListener listener;
        final String productId;
        final String productType;
        synchronized (this) {
            listener = mPurchaseListener;
            productId = mPurchaseProductId;
            productType = mPurchaseProductType;
        }
        if (listener == null || mBillingClient == null || !mBillingClient.isReady()) {
            return;
        }
        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
                            return;
                        }
                        for (Purchase purchase : purchases) {
                            if (purchase.getProducts().contains(productId)
                                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                handleOwnPurchase(listener, productId, purchase);
                                return;
                            }
                        }
                    }
                });
    }

    /**
     * The billing client delivers purchase results itself (onPurchasesUpdated), so no activity
     * result is ours.
     *
     * @return false: the result was not handled here
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Store details of the given products, with the user's purchase of each where there is one.
     * Connects first when needed. Products the store does not know are left out of the answer;
     * so are subscriptions without an offer.
     *
     * @param productIds product ids (SKUs)
     * @param itemType   "inapp" or "subs"
     */
    public void getProductInfo(final ArrayList<String> productIds, final String itemType, final IProductInfo callback) {
        connect(null, new ConnectionListener() {
            @Override
            public void onConnection(BillingResult result) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Utils.Loge(TAG, "getProductInfo: billing unavailable: " + result.getResponseCode() + " " + result.getDebugMessage());
                    postError(callback, "Google Play billing is not available.");
                    return;
                }
                if (productIds == null || productIds.isEmpty()) {
                    postProductInfo(callback, new HashMap<String, ProductInfo>());
                    return;
                }
                List<QueryProductDetailsParams.Product> products = new ArrayList<QueryProductDetailsParams.Product>();
                for (String productId : productIds) {
                    products.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(itemType)
                            .build());
                }
                mBillingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                        new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(BillingResult detailsResult, final List<ProductDetails> detailsList) {
                                if (detailsResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                    Utils.Loge(TAG, "queryProductDetails failed: " + detailsResult.getResponseCode() + " " + detailsResult.getDebugMessage());
                                    postError(callback, "Could not load the store's products.");
                                    return;
                                }
                                queryOwnedPurchases(itemType, detailsList, callback);
                            }
                        });
            }
        });
    }

    private void queryOwnedPurchases(final String itemType, final List<ProductDetails> detailsList, final IProductInfo callback) {
        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(itemType).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult purchasesResult, List<Purchase> purchases) {
                        if (purchasesResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            // Prices are still given; no purchase is reported.
                            Utils.Loge(TAG, "queryPurchases failed: " + purchasesResult.getResponseCode() + " " + purchasesResult.getDebugMessage());
                            purchases = null;
                        }
                        HashMap<String, ProductInfo> mapProductInfo = new HashMap<String, ProductInfo>();
                        if (detailsList != null) {
                            for (ProductDetails details : detailsList) {
                                String price = getFormattedPrice(details);
                                if (price == null) {
                                    continue;
                                }
                                mapProductInfo.put(details.getProductId(), new ProductInfo(details.getProductType(), price, details,
                                        getPurchaseJson(purchases, details.getProductId())));
                            }
                        }
                        postProductInfo(callback, mapProductInfo);
                    }
                });
    }

    /**
     * Formatted price: of the one-time offer, or of a subscription's first pricing phase of its
     * first offer. Null when the product has none.
     */
    private static String getFormattedPrice(ProductDetails details) {
        if (BillingClient.ProductType.SUBS.equals(details.getProductType())) {
            List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
            if (offers == null || offers.isEmpty() || offers.get(0).getPricingPhases() == null) {
                return null;
            }
            List<ProductDetails.PricingPhase> phases = offers.get(0).getPricingPhases().getPricingPhaseList();
            if (phases == null || phases.isEmpty()) {
                return null;
            }
            return phases.get(0).getFormattedPrice();
        }
        ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
        return offer == null ? null : offer.getFormattedPrice();
    }

    /**
     * Original JSON of the user's paid purchase of productId, "" when there is none.
     */
    private static String getPurchaseJson(List<Purchase> purchases, String productId) {
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getProducts().contains(productId)
                        && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    return purchase.getOriginalJson();
                }
            }
        }
        return "";
    }

    private void postProductInfo(final IProductInfo callback, final HashMap<String, ProductInfo> mapProductInfo) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onProductInfoRecieved(mapProductInfo);
            }
        });
    }

    private void postError(final IProductInfo callback, final String message) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(message);
            }
        });
    }

    /**
     * Acknowledges a purchase with the store (consumes it when it was a consumable product), so the
     * store keeps it. callback gets true when the store confirms. It may run on any thread.
     */
    public void acknowledgePurchase(final String purchaseToken, final Callback<Boolean> callback) {
        if (purchaseToken == null || purchaseToken.length() == 0) {
            callback.invoke(false);
            return;
        }
        connect(null, new ConnectionListener() {
            @Override
            public void onConnection(BillingResult result) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Utils.Loge(TAG, "acknowledgePurchase: billing unavailable: " + result.getResponseCode());
                    callback.invoke(false);
                    return;
                }
                if (mConsumableTokens.contains(purchaseToken)) {
                    mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                            new ConsumeResponseListener() {
                                @Override
                                public void onConsumeResponse(BillingResult consumeResult, String token) {
                                    boolean isConsumed = consumeResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                                    if (isConsumed) {
                                        mConsumableTokens.remove(purchaseToken);
                                    }
                                    callback.invoke(isConsumed);
                                }
                            });
                } else {
                    mBillingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                            new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult ackResult) {
                                    callback.invoke(ackResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
                                }
                            });
                }
            }
        });
    }

    /**
     * Calls listener once the billing client is connected, or has failed to connect. context is
     * that of setUp, or null to use the one already known; with none known yet (no setUp so far)
     * the connection fails at once.
     */
    private void connect(Context context, ConnectionListener listener) {
        BillingClient client = null;
        boolean isReady = false;
        boolean startConnection = false;
        synchronized (this) {
            if (context != null && context.getApplicationContext() != mAppContext) {
                // First context, or a new application (a new test run): a new client for it.
                if (mBillingClient != null) {
                    mBillingClient.endConnection();
                    mBillingClient = null;
                }
                mPendingConnections.clear();
                mIsConnecting = false;
                mAppContext = context.getApplicationContext();
            }
            if (mAppContext != null) {
                if (mBillingClient == null || mBillingClient.getConnectionState() == BillingClient.ConnectionState.CLOSED) {
                    mBillingClient = BillingClient.newBuilder(mAppContext)
                            .setListener(this)
                            .enablePendingPurchases()
                            .build();
                }
                client = mBillingClient;
                isReady = client.isReady();
                if (!isReady) {
                    mPendingConnections.add(listener);
                    startConnection = !mIsConnecting;
                    mIsConnecting = true;
                }
            }
        }
        if (client == null) {
            listener.onConnection(BillingResult.newBuilder()
                    .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
                    .setDebugMessage("Billing was never set up")
                    .build());
        } else if (isReady) {
            listener.onConnection(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build());
        } else if (startConnection) {
            client.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    finishConnecting(billingResult);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // A later call connects again.
                    finishConnecting(BillingResult.newBuilder()
                            .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
                            .setDebugMessage("Billing service disconnected")
                            .build());
                }
            });
        }
        // Otherwise a connection is being made; listener waits for it in mPendingConnections.
    }

    private static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void finishConnecting(BillingResult result) {
        List<ConnectionListener> waiting;
        synchronized (this) {
            mIsConnecting = false;
            waiting = new ArrayList<ConnectionListener>(mPendingConnections);
            mPendingConnections.clear();
        }
        for (ConnectionListener waitingListener : waiting) {
            waitingListener.onConnection(result);
        }
    }

    /**
     * Billing is unavailable without a Google account: when the device has none and the listener
     * agrees, opens the system screen to add one.
     */
    private void offerToAddAccount(Context context, InAppPurchaseListener listener) {
        if (!(context instanceof Activity) || listener == null) {
            return;
        }
        try {
            if (AccountManager.get(context).getAccountsByType("com.google").length > 0) {
                return;
            }
            if (!listener.launchAddAccount()) {
                return;
            }
            Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
            intent.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[]{"com.google"});
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Utils.Loge(TAG, "Cannot offer to add an account: " + e);
        }
    }
}
