package net.dravafen.papertrell.inapp.common;

/**
 * Outcome of one store purchase.
 */
public class InAppPurchaseResult {

    private boolean mIsSuccess;
    private String mMessage;
    private String mProductIdentifier;
    private String mPurchaseResponse;

    /**
     * @param isSuccess         true when the store reports the product as purchased
     * @param message           short description of the outcome
     * @param productIdentifier product id (SKU)
     * @param purchaseResponse  the store's purchase record (Play: the purchase's original JSON,
     *                          with orderId, purchaseToken, acknowledged), or null
     */
    public InAppPurchaseResult(boolean isSuccess, String message, String productIdentifier, String purchaseResponse) {
        mIsSuccess = isSuccess;
        mMessage = message;
        mProductIdentifier = productIdentifier;
        mPurchaseResponse = purchaseResponse;
    }

    public boolean isIssuccess() {
        return mIsSuccess;
    }

    public String getPurchaseResponse() {
        return mPurchaseResponse;
    }

    public String getProductIdentifier() {
        return mProductIdentifier;
    }

    @Override
    public String toString() {
        return "InAppPurchaseResult{" + mProductIdentifier + ", success=" + mIsSuccess + ", " + mMessage + "}";
    }
}
