/*
 * Runs one in-app purchase, of a book title or of a subscription, from store setup to reporting
 * the result to the server. purchaseItem shows a progress dialog (except for the kindle store
 * type), resolves the store ProductDetails and sets up the shared InAppPurchase instance with
 * inAppPurchaseListener. onSetUpComplete then starts the purchase, and onPurchaseComplete builds
 * an XML record of the store response, prices, transaction ids and device details. The record is
 * saved in PendingPurchases before pushDataToServer hands it to one of two AsyncTasks, which post
 * it through SocialLayer, acknowledge the store purchase and clear the pending record. The
 * isSubscription field, fixed by the constructor used, picks the branch every callback takes.
 */
package net.dravafen.papertrell.purchase;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.android.billingclient.api.ProductDetails;

import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.bookshelf.BookView;
import net.dravafen.papertrell.bookshelf.BuyBookAlert;
import net.dravafen.papertrell.bookshelf.CustomBookShelfUtils;
import net.dravafen.papertrell.bookshelf.SubscriptionActivity;
import net.dravafen.papertrell.bookshelfparser.TitleObject;
import net.dravafen.papertrell.inapp.common.InAppPurchase;
import net.dravafen.papertrell.inapp.common.InAppPurchaseListener;
import net.dravafen.papertrell.inapp.common.InAppPurchaseResult;
import net.dravafen.papertrell.papertrellbookshelf.R;
import net.dravafen.papertrell.sociallayer.MBConst;
import net.dravafen.papertrell.sociallayer.MBlurbUtils;
import net.dravafen.papertrell.sociallayer.SocialLayer;
import net.dravafen.papertrell.utils.Encoder;
import net.dravafen.papertrell.utils.Utils;
import net.dravafen.papertrell.utils.XMLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class PurchaseHandler.
 */
public class PurchaseHandler {

    /**
     * The base library.
     */
    private PapyrusBaseLibraryActivity baseLibrary;

    /**
     * The title object.
     */
    private TitleObject titleObject;

    /**
     * Created lazily by showLoader and set back to null by hideLoader or dismissLoader, so the
     * next showLoader builds a fresh dialog instead of reusing a dismissed one.
     */
    private ProgressDialog pdDialog;

    /**
     * Formatted store price filled in by onPurchaseComplete, written into the StorePrice element
     * and passed on as the price argument of pushDataToServer.
     */
    private String storePrice;

    /**
     * Currency code filled in by onPurchaseComplete; it stays empty unless the store type is Play.
     */
    private String priceCurrencyCode;

    /**
     * Only ever assigned the empty string here, so the book XML's CountryCode element is always
     * empty.
     */
    private String storeCountryCode;

    /**
     * Source of titleObject and of the click and book view listeners used after a successful book
     * save; it stays null for a handler built for a subscription.
     */
    private BookView bookView;

    /**
     * Told through onCancelPurchase when the user dismisses the alert shown after a book purchase
     * is saved.
     */
    private BookView.BookViewListener bookviewListener;

    /**
     * Product id looked up by purchaseItem in subscription mode; it is empty for handlers built
     * for a book.
     */
    private String SubscriptionId;

    /**
     * Set only by the constructors. The listener callbacks read this field, not the argument
     * passed to purchaseItem, so that argument only decides which product is looked up.
     */
    private boolean isSubscription;

    /**
     * Instantiates a new purchase handler.
     *
     * @param baseLibrary  the base library
     * @param bookObject   the book object
     * @param bookviewListener the book view listener
     */
    public PurchaseHandler(PapyrusBaseLibraryActivity baseLibrary, BookView bookObject, BookView.BookViewListener bookviewListener) {
        // Every field is reset to its default first, then the ones this constructor supplies are
        // overwritten.
        this.pdDialog = null;
        this.titleObject = null;
        this.storePrice = "";
        this.priceCurrencyCode = "";
        this.storeCountryCode = "";
        this.SubscriptionId = "";
        this.isSubscription = false;

        this.baseLibrary = baseLibrary;
        this.bookView = bookObject;
        // The title is taken from the book view, so bookObject must be non-null.
        this.titleObject = bookView.getTitleObject();
        this.bookviewListener = bookviewListener;
        this.isSubscription = false;
    }

    /**
     * Subscription constructor: no book view or listener is given, so titleObject, bookView and
     * bookviewListener stay null. The null titleObject is what the subscription save task passes
     * to its tracking call.
     */
    public PurchaseHandler(PapyrusBaseLibraryActivity baseLibrary, String subscriptionID){
        this.pdDialog = null;
        this.titleObject = null;
        this.storePrice = "";
        this.priceCurrencyCode = "";
        this.storeCountryCode = "";
        this.SubscriptionId = "";
        this.isSubscription = false;

        this.baseLibrary = baseLibrary;
        this.SubscriptionId = subscriptionID;
        this.isSubscription = true;
    }

    /**
     * Returns 0 when the isDebugMode boolean resource is true and 1 otherwise. The value is
     * written into the Production element of both purchase XML forms.
     */
    static public int getProductionBit(PapyrusBaseLibraryActivity papyrusLibrary) {
        int pro_bit = 1;
        if (papyrusLibrary.getResources().getBoolean(R.bool.isDebugMode)) {
            pro_bit = 0;
        }else{
            pro_bit = 1;
        }
        return pro_bit;
    }

    /**
     * Only for the Play store type, it returns the name of the first "com.google" account, or null
     * when the device has none. Other store types get an empty string. onPurchaseComplete stores
     * the result as googleaccount in the store JSON.
     */
    static public String getEmail(PapyrusBaseLibraryActivity papyrusLibrary) {
        if(papyrusLibrary.getResources().getString(R.string.curr_app_store_type).equalsIgnoreCase(papyrusLibrary.getResources().getString(R.string.app_store_type_play))) {
            Account account = getAccount(AccountManager.get(papyrusLibrary));

            if (account == null) {
                return null;
            } else {
                return account.name;
            }
        } else {
            return "";
        }

    }

    private static Account getAccount(AccountManager accountManager) {
        // When several accounts exist, the first in the order AccountManager returns them is used.
        Account[] accounts = accountManager.getAccountsByType("com.google");
        Account account;
        if (accounts.length > 0) {
            account = accounts[0];
        } else {
            account = null;
        }
        return account;
    }

    /**
     * Purchase item.
     */
    @SuppressWarnings({"deprecation", "unchecked"})
    public void purchaseItem(boolean isSubscription) {

        // The loader is skipped for the kindle store type. It is posted through runOnUiThread
        // because Android dialogs must be shown on the UI thread.
        if (!this.baseLibrary.getResources().getString(R.string.curr_app_store_type).equals(this.baseLibrary.getResources().getString(R.string.app_store_type_kindle))) {
            this.baseLibrary.runOnUiThread(new Runnable() {

                @SuppressWarnings("deprecation")
                @Override
                public void run() {
                    PurchaseHandler.this.showLoader();

                }
            });
        }

        // Book branch: the consumable flag is set on the shared InAppPurchase instance before
        // setUp, using ProductPriceHandler's check of the title's id, price and alternate tier.
        if(!isSubscription) {
            InAppPurchase iap = InAppPurchase.getInstance();
            if (ProductPriceHandler.isBookConsumable(this.baseLibrary, titleObject.getTitleID(), titleObject.getPrice(), titleObject.getAltTier())) {
                iap.isConsumabaleProduct(true);
            } else {
                iap.isConsumabaleProduct(false);
            }



            // The SKU is derived from the title's price and alternate tier, then resolved to
            // ProductDetails together with the title id. The same lookup is repeated in
            // onPurchaseComplete to read the price.
            final ProductDetails productID =  ProductPriceHandler.getInAppproductResp(this.baseLibrary, InAppProductIds.getSkuByPrice(this.baseLibrary, titleObject.getPrice(), titleObject.getAltTier()), titleObject.getTitleID());
            iap.setUp(this.baseLibrary, productID, inAppPurchaseListener);
        }else{

            // Subscription branch: the product is resolved from the SubscriptionId given to the
            // constructor.
            final ProductDetails productID =  ProductPriceHandler.getInAppSubscriptionproductResp(this.baseLibrary, this.SubscriptionId);
            InAppPurchase.getInstance().setUp(this.baseLibrary, productID, inAppPurchaseListener);
        }

    }

    /**
     * Maps a subscription product id to its period text. The text fills the SubscribedPeriod
     * element and becomes the "Subscribed for <period> month/s" tracking label.
     */
    private String getSubscriptionPeriod(String subID) {
        return InAppProductIds.getsubPricetype(subID);
    }

    /**
     * Shared callback object: onSetUpComplete starts the purchase, and onPurchaseComplete records
     * it and starts the server push.
     */
    private InAppPurchaseListener inAppPurchaseListener = new InAppPurchaseListener() {

        @Override
        public boolean launchAddAccount() {
            return true;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onSetUpComplete(final boolean issucess) {
            // Hides the loader shown by purchaseItem and starts the purchase only when setup
            // succeeded. On failure nothing further happens and no dialog remains.
            PurchaseHandler.this.baseLibrary.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    hideLoader();
                    if (issucess) {

                        InAppPurchase.getInstance().purchaseItem(isSubscription);


                    }

                }
            });
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onPurchaseComplete(InAppPurchaseResult result, boolean isAcknowledge) {
            // The production bit and account email are read up front because both the book and the
            // subscription records need them.
            int pro_bit = PurchaseHandler.getProductionBit(PurchaseHandler.this.baseLibrary);
            String GPemail = PurchaseHandler.getEmail(PurchaseHandler.this.baseLibrary);

            if(!isSubscription) {

                // The price and currency are read before the result is checked, so storePrice is
                // set even when the purchase failed.
                final ProductDetails productID = ProductPriceHandler.getInAppproductResp(PurchaseHandler.this.baseLibrary, InAppProductIds.getSkuByPrice( PurchaseHandler.this.baseLibrary, titleObject.getPrice(), titleObject.getAltTier()), titleObject.getTitleID());
                PurchaseHandler.this.storePrice = getStorePrice(productID);
                PurchaseHandler.this.priceCurrencyCode = getStoreCurrencyCode(productID);

                PurchaseHandler.this.storeCountryCode = "";

                // A null result ends the book branch with no further action. A failed result
                // dismisses the loader here, and a successful one leaves the loader to the save
                // task.
                if (result != null) {
                    if (result.isIssuccess()) {

                        // Wraps the raw store response with the store type, time, device details
                        // and account, then UTF-8-encodes it for the StoreResponse element. If any
                        // put throws, strResponse stays empty and the XML is still built.
                        JSONObject jclass = new JSONObject();

                        String strResponse = "";
                        try {
                            jclass.put("StoreResponse", result.getPurchaseResponse());
                            jclass.put("storetype", PurchaseHandler.this.baseLibrary.getResources().getString(R.string.curr_app_store_type));
                            jclass.put("devicetype", "Android");
                            jclass.put("timemillis", System.currentTimeMillis());
                            jclass.put("manufacturer", Build.MANUFACTURER);
                            jclass.put("model", Build.MODEL);
                            jclass.put("osnumber", Build.VERSION.RELEASE);
                            jclass.put("serialno", Build.SERIAL);
                            jclass.put("fingerprint", Build.FINGERPRINT);
                            jclass.put("googleaccount", GPemail);
                            strResponse = Encoder.utf8Encode(jclass.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Index 0 holds the purchase token and index 1 the order id. For Play both
                        // come from the JSON response. For kindle, index 1 holds the whole
                        // response and index 0 stays null. For any other store both stay null, and
                        // string concatenation writes them as the text "null".
                        String[] StoreTransId = new String[2];
                        if (PurchaseHandler.this.baseLibrary.getResources().getString(R.string.curr_app_store_type).equalsIgnoreCase(PurchaseHandler.this.baseLibrary.getResources().getString(R.string.app_store_type_play))) {
                            StoreTransId = getStoreTransactionId(result.getPurchaseResponse());
                        } else if (PurchaseHandler.this.baseLibrary.getResources().getString(R.string.curr_app_store_type).equalsIgnoreCase(PurchaseHandler.this.baseLibrary.getResources().getString(R.string.app_store_type_kindle))) {
                            StoreTransId[1] = result.getPurchaseResponse();
                        }
                        String InAppProductID = titleObject.getTitleID();
                        // Values are concatenated directly into the element text. PapertrellPrice
                        // carries the catalogue price, while StorePrice carries the store's
                        // formatted price.
                        String strXML = "<PurchaseInfo>" +
                                "<TitleId>" + InAppProductID + "</TitleId>" +
                                "<StoreResponse>" + strResponse + "</StoreResponse>" +
                                "<StorePrice>" + PurchaseHandler.this.storePrice + "</StorePrice>" +
                                "<Currency>" + priceCurrencyCode + "</Currency>" +
                                "<TransactionId>" + StoreTransId[1] + "</TransactionId>" +
                                "<CountryCode>" + storeCountryCode + "</CountryCode>" +
                                "<OSVersion>" + android.os.Build.VERSION.RELEASE + "</OSVersion>" +
                                "<DeviceModel>" + android.os.Build.MODEL + "</DeviceModel>" +
                                "<DeviceManufacturer>" + android.os.Build.MANUFACTURER + "</DeviceManufacturer>" +
                                "<PapertrellPrice>" + titleObject.getPrice() + "</PapertrellPrice>" +
                                "<Production>" + pro_bit + "</Production>" +
                                "</PurchaseInfo>";

                        // The record is saved as pending before the network push, keyed by title
                        // id. The token is kept only when isAcknowledge is true, so a failed push
                        // leaves the record in PendingPurchases.
                        PendingPurchases.storeData(baseLibrary, titleObject.getTitleID(), strXML, (isAcknowledge ? StoreTransId[0] : null));
                        // The subscribed period is empty for books. A null token makes the save
                        // task delete the pending record directly instead of after a store
                        // acknowledgement.
                        pushDataToServer(strXML, "", titleObject.getTitleID(), PurchaseHandler.this.storePrice, false, (isAcknowledge ? StoreTransId[0] : null));


                    } else {
                        PurchaseHandler.this.dismissLoader();
                    }
                }
            }else{

                if((result != null)){
                    if (result.isIssuccess()) {

                        // The product is looked up by the identifier the store returned, not by
                        // SubscriptionId.
                        final ProductDetails productID =  ProductPriceHandler.getInAppSubscriptionproductResp(PurchaseHandler.this.baseLibrary, result.getProductIdentifier());
                        PurchaseHandler.this.storePrice = getStorePrice(productID);
                        PurchaseHandler.this.priceCurrencyCode = getStoreCurrencyCode(productID);

                        PurchaseHandler.this.storeCountryCode="";

                        String[] StoreTransId = new String[2];
                        if(PurchaseHandler.this.baseLibrary.getResources().getString(R.string.curr_app_store_type).equalsIgnoreCase(PurchaseHandler.this.baseLibrary.getResources().getString(R.string.app_store_type_play))) {
                            StoreTransId = getStoreTransactionId(result.getPurchaseResponse());
                        } else if(PurchaseHandler.this.baseLibrary.getResources().getString(R.string.curr_app_store_type).equalsIgnoreCase(PurchaseHandler.this.baseLibrary.getResources().getString(R.string.app_store_type_kindle))) {
                            StoreTransId[1] = result.getPurchaseResponse();
                        }

                        // The purchase token serves both as the VerificationReceipt element and as
                        // the token used for acknowledgement.
                        String mreceipt=StoreTransId[0];


                        // Unlike the book record, StoreResponse carries the raw store response
                        // rather than the encoded JSON wrapper. CountryCode and ExpiryDateUTC are
                        // written empty.
                        String strXML="<SubscriptionInfo><SubscriptionIdentifier>"+ result.getProductIdentifier()+"</SubscriptionIdentifier>" +
                                "<StoreResponse>"+result.getPurchaseResponse()+"</StoreResponse>" +
                                "<StorePrice>"+ PurchaseHandler.this.storePrice+"</StorePrice>" +
                                "<Currency>"+ PurchaseHandler.this.priceCurrencyCode+"</Currency>" +
                                "<CountryCode></CountryCode>" +
                                "<VerificationReceipt>"+StoreTransId[0]+"</VerificationReceipt>" +
                                "<ExpiryDateUTC></ExpiryDateUTC>" +
                                "<SubscribedPeriod>"+getSubscriptionPeriod(result.getProductIdentifier())+"</SubscribedPeriod>"+
                                 "<TransactionId>" + StoreTransId[1] + "</TransactionId>" +
                                "<OSVersion>"+ Build.VERSION.RELEASE +"</OSVersion><DeviceModel>"+ Build.MODEL +
                                "</DeviceModel><DeviceManufacturer>"+ Build.MANUFACTURER  +"</DeviceManufacturer><Production>" + pro_bit + "</Production></SubscriptionInfo>";

                        String subperiod=getSubscriptionPeriod(result.getProductIdentifier());
                        // The same order as for books: save as pending, keyed by product
                        // identifier, then push. The token is passed only when acknowledgement is
                        // required.
                        PendingPurchases.storeData(PurchaseHandler.this.baseLibrary, result.getProductIdentifier(), strXML, (isAcknowledge ? mreceipt : null));
                        pushDataToServer(strXML, subperiod, result.getProductIdentifier(), PurchaseHandler.this.storePrice, true, (isAcknowledge ? mreceipt : null));


                    }
                }

                // Runs for every subscription outcome, including success. The save task shows its
                // own loader from onPreExecute.
                PurchaseHandler.this.dismissLoader();

            }
        }

    };


    @SuppressWarnings("deprecation")
    private String getStorePrice(ProductDetails skuDetails) {
        // Play: for "inapp" products this is the one-time offer's formatted price; otherwise it is
        // the first pricing phase of the first subscription offer. Null details give an empty
        // string. Kindle: the price comes from ProductPriceHandler for the title's SKU, so
        // titleObject must be set. Any other store type gives an empty string.
        String price="";

        if(PurchaseHandler.this.baseLibrary.getResources().getString(R.string.curr_app_store_type).equalsIgnoreCase(PurchaseHandler.this.baseLibrary.getResources().getString(R.string.app_store_type_play))) {
            if (skuDetails != null) {

                if(skuDetails.getProductType().equals("inapp")){
                    price = skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                } else {
                    price = skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                }

            }
        }else if(PurchaseHandler.this.baseLibrary.getResources().getString(R.string.curr_app_store_type).equalsIgnoreCase(PurchaseHandler.this.baseLibrary.getResources().getString(R.string.app_store_type_kindle))){
            price = ProductPriceHandler.getInAppproductPrice(this.baseLibrary, InAppProductIds.getSkuByPrice(PurchaseHandler.this.baseLibrary, titleObject.getPrice(), titleObject.getAltTier()), titleObject.getTitleID());
        }else{
            price="";
        }

        return price;

    }

    /**
     * Reads the purchase token and order id from a store response.
     *
     * @return purchase token at index 0, order id at index 1
     */
    private String[] getStoreTransactionId(String result) {
        // Empty or null input gives two empty strings. getString throws when a key is missing, so
        // a response with orderId but no purchaseToken returns an empty token and the order id,
        // for example {"", "GPA.1"}.
        String transactionId = "";
        String purachaseToken="";
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObj = new JSONObject(result);
                transactionId = jsonObj.getString("orderId");
                purachaseToken = jsonObj.getString("purchaseToken");
            } else {
                transactionId = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new String[]{purachaseToken, transactionId};
    }

    @SuppressWarnings("deprecation")
    private String getStoreCurrencyCode(ProductDetails skuDetails) {
        // Uses the same offer selection as getStorePrice, but only for Play. Every other store
        // type gets an empty string.
        String priceCurrencyCode="";
        if(PurchaseHandler.this.baseLibrary.getResources().getString(R.string.curr_app_store_type).equalsIgnoreCase(PurchaseHandler.this.baseLibrary.getResources().getString(R.string.app_store_type_play))) {
            if(skuDetails.getProductType().equals("inapp")){
                priceCurrencyCode = skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
            } else {
                priceCurrencyCode = skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
            }
        } else if(PurchaseHandler.this.baseLibrary.getResources().getString(R.string.curr_app_store_type).equalsIgnoreCase(PurchaseHandler.this.baseLibrary.getResources().getString(R.string.app_store_type_kindle))){
            priceCurrencyCode = "";
        }else{
            priceCurrencyCode = "";
        }
        return priceCurrencyCode;
    }


    private String getStoreCountryCode(String result) {
        // Reads country_code from a JSON string. It returns an empty string for null or empty
        // input, a missing key, or a parse failure.
        String strCountryCode = "";
        try{
            if(result != null && !result.equals(null) && !result.equals("")) {
                JSONObject jsonObj = new JSONObject(result);
                strCountryCode = jsonObj.getString("country_code");
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return strCountryCode;
    }

    /**
     * Push data to server.
     *
     * @param dataToPush the data to push
     */

    public void pushDataToServer(String dataToPush, String subscribedPeriod, String uniqueID, String price, boolean isSubscription, String purchaseToken) {
        // Arguments are passed by position. The subscription task reads [0] XML, [1] period, [2]
        // id, [3] price, [4] token. The book task reads [0] XML, [1] price, [2] token.
        if (isSubscription) {
            new SaveSubscriptionPurchaseInfoAsynch().execute(new String[]{dataToPush, subscribedPeriod, uniqueID, price, purchaseToken});
        }else{
            new SavePurchaseInfoAsynch().execute(new String[]{dataToPush, price, purchaseToken});
        }
    }

    /**
     * Show loader.
     */
    @SuppressWarnings("deprecation")
    private void showLoader() {
        try {
            // An existing dialog is reused. Any exception while creating or showing it is printed
            // and ignored, so a loader failure never stops the purchase flow.
            if (this.pdDialog == null) {
                this.pdDialog = Utils.getNewProgressDialog(this.baseLibrary, "Loading...", false, false);
            }
            if (this.pdDialog != null) {
                this.pdDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hide loader.
     */
    private void hideLoader() {
        try {
            // Setting pdDialog back to null makes the next showLoader create a new dialog.
            // dismissLoader does the same work.
            if (this.pdDialog != null) {
                this.pdDialog.dismiss();
                this.pdDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Class SavePurchaseInfoAsynch.
     */
    private class SavePurchaseInfoAsynch extends
            AsyncTask<String, Void, String[]> {

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#onPreExecute()
         */
        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the thread that calls execute, so the dialog is posted to the
            // UI thread.
            PurchaseHandler.this.baseLibrary.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoader();

                }
            });


        }

        @Override
        protected String[] doInBackground(String... params) {

            // Marks the title's pending record as being pushed. The mark is cleared after the
            // server call whatever status comes back.
            PendingPurchases.setIsPushindData(PurchaseHandler.this.baseLibrary, titleObject.getTitleID(), true);
            // The last argument is true when the user is not logged in with email.
            String output = SocialLayer.savePurchaseInfo(params[0], MBConst.ACCESS_TOKEN, !MBlurbUtils.isLoggedInWithEmail(baseLibrary));
            // The returned array holds StatusCode, Status, Value and Message in that order. The
            // length check guards the read of Status.
            String[] state = XMLUtils.getDocNodeValue(output, new String[]{"StatusCode", "Status", "Value", "Message"}, false);
            if (state.length > 1) {
                // When Status is "success", ignoring case, the title is marked purchased with
                // download status 0. The pending record is then deleted after a successful
                // acknowledgement, or at once when no token was passed. A failed acknowledgement
                // keeps the record.
                if (state[1].equalsIgnoreCase("success")) {
                    CustomBookShelfUtils.trackBookShelfEvent(titleObject, "PURCHASE_EVENTS", "Purchased title", 0, baseLibrary);
                    titleObject.setTitlePurchaseState(PurchaseStates.PURCHASED);
                    titleObject.setDownloadStatus(0);
                    if (params[2] != null) {
                        InAppPurchase.getInstance().acknowledgePurchase(params[2], (acknowledged) -> {
                            if (acknowledged) {
                                PendingPurchases.deleteStoreData(PurchaseHandler.this.baseLibrary, titleObject.getTitleID());
                                Utils.logData("INAPP", "acknowledged successfully", "d");
                            } else {
                                Utils.logData("INAPP", "acknowledgement failed!", "e");
                            }
                        });
                    }else{
                        PendingPurchases.deleteStoreData(PurchaseHandler.this.baseLibrary, titleObject.getTitleID());
                    }
                }
            }
            PendingPurchases.setIsPushindData(PurchaseHandler.this.baseLibrary, titleObject.getTitleID(), false);
            return state;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            PurchaseHandler.this.dismissLoader();
            // When StatusCode is anything other than "1", Value is taken as the book's download
            // URL and a BuyBookAlert is shown for it.
            if (!result[0].equals("1")) {


                titleObject.setBookDownloadUrl(result[2]);

                try {
                    BuyBookAlert bookAlrt = new BuyBookAlert(baseLibrary, titleObject, new BuyBookAlert.OnBuyClickListner() {

                        @Override
                        public void OnBtnBuyClicked() {
                            try {
                                // The buy button starts the download through the book view's click
                                // listener, then updates the book view's buttons if a listener is
                                // set.
                                bookView.getAppClickListener().startDownload(titleObject, 100, false);
                                if (bookView.getBookViewListener() != null) {
                                    bookView.getBookViewListener().updateButtons(1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onDismissbtnClicked() {
                            // Dismissing the alert reports a cancelled purchase to the listener
                            // given to the constructor.
                            if (bookviewListener != null) {
                                bookviewListener.onCancelPurchase();
                            }

                        }
                    }, false);

                    bookAlrt.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }
    }

    /**
     * The Class SaveSubscriptionPurchaseInfoAsynch.
     */
    private class SaveSubscriptionPurchaseInfoAsynch extends AsyncTask<String, Void, String[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
                // As in the book task, the loader is posted to the UI thread.
                PurchaseHandler.this.baseLibrary.runOnUiThread(() -> {showLoader(); });
        }

        @Override
        protected String[] doInBackground(final String... params ) {
            // The pending record is keyed by the subscription's product identifier rather than a
            // title id.
            PendingPurchases.setIsPushindData(PurchaseHandler.this.baseLibrary, params[2], true);
            // Unlike the book task, no login-type flag is sent.
            String output= SocialLayer.saveSubscriptionPurchaseInfo(params[0], MBConst.ACCESS_TOKEN);
            String[] state= XMLUtils.getDocNodeValue(output, new String[]{"StatusCode","Status","Value","Message"}, false);

            // On success the event is tracked with the period from params[1]. The pending record
            // is deleted after a successful acknowledgement with params[4], or at once when no
            // token was passed.
            if(state[1].equalsIgnoreCase("success")){
                CustomBookShelfUtils.trackBookShelfEvent(titleObject, "PURCHASE_EVENTS", "Subscribed for "+params[1]+" month/s", 0,baseLibrary);
                if ((params[4]) != null) {
                    InAppPurchase.getInstance().acknowledgePurchase(params[4], (acknowledged) -> {
                        if (acknowledged) {
                            PendingPurchases.deleteStoreData(PurchaseHandler.this.baseLibrary, params[2]);
                            Utils.logData("INAPP", "acknowledged successfully", "d");
                        } else {
                            Utils.logData("INAPP", "acknowledgement failed!", "e");
                        }
                    });
                }else{
                    PendingPurchases.deleteStoreData(PurchaseHandler.this.baseLibrary, params[2]);
                }
            }
            PendingPurchases.setIsPushindData(PurchaseHandler.this.baseLibrary, params[2], false);
            return state;

        }

        @Override
        protected void onPostExecute(String[] output) {
            super.onPostExecute(output);
            PurchaseHandler.this.dismissLoader();

            // On success, an open SubscriptionActivity refreshes its view in place. Any other
            // activity starts SubscriptionActivity with request code 1 and finishes itself.
            if(output[1].equalsIgnoreCase("success")){
                if(baseLibrary instanceof SubscriptionActivity){
                    ((SubscriptionActivity) baseLibrary).resetSubscriptionView();
                } else {
                    Intent mIntent = new Intent(baseLibrary, SubscriptionActivity.class);
                    baseLibrary.startActivityForResult(mIntent, 1);
                    baseLibrary.finish();
                }
            }
        }
    }

    /**
     * Dismiss loader.
     */
    @SuppressWarnings("deprecation")
    private void dismissLoader() {
        // Same work as hideLoader: dismisses the dialog, clears it so showLoader builds a new one,
        // and prints and ignores any exception.
        try {
            if (pdDialog != null) {
                pdDialog.dismiss();
                pdDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
