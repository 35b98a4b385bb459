package net.dravafen.papertrell.inapp.common;

/**
 * Listener given to InAppPurchase.setUp. Called on the main thread.
 */
public interface InAppPurchaseListener {

    /**
     * Asked when billing is unavailable and the device has no Google account: true lets
     * InAppPurchase open the system screen to add one.
     */
    boolean launchAddAccount();

    /**
     * @param isSuccess true when the billing service is connected and purchaseItem may be called
     */
    void onSetUpComplete(boolean isSuccess);

    /**
     * Outcome of purchaseItem.
     *
     * @param result            success only when the store reports the item as purchased
     * @param shouldAcknowledge true when the purchase is not yet acknowledged; it must then be
     *                          acknowledged (InAppPurchase.acknowledgePurchase) or the store
     *                          refunds it
     */
    void onPurchaseComplete(InAppPurchaseResult result, boolean shouldAcknowledge);
}
