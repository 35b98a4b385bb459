/*
 * Builds one AlertDialog in the constructor from the title's name, author and, when buying, its
 * displayed price; show() only displays that finished dialog, so a price that arrives later is not
 * picked up by it. The three-argument constructor makes a buy dialog. The listener may be null,
 * and then both buttons only close the dialog.
 */
package net.dravafen.papertrell.bookshelf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import net.dravafen.papertrell.bookshelfparser.TitleObject;
import net.dravafen.papertrell.purchase.InAppProductIds;
import net.dravafen.papertrell.purchase.ProductPriceHandler;

/**
 * Asks the user to go on with a title: to buy it at its price (isBuy), or, once a purchase is
 * saved, to download it. The confirm button calls OnBtnBuyClicked; the cancel button, back and a
 * tap outside call onDismissbtnClicked.
 */
public class BuyBookAlert {

    public interface OnBuyClickListner {
        void OnBtnBuyClicked();

        void onDismissbtnClicked();
    }

    private Context mContext;
    private TitleObject titleObject;
    private OnBuyClickListner onBuyClickListner;
    private boolean isBuy;
    private AlertDialog alertDialog;

    public BuyBookAlert(Context context, TitleObject titleObject, OnBuyClickListner onBuyClickListner) {
        this(context, titleObject, onBuyClickListner, true);
    }

    public BuyBookAlert(Context context, TitleObject titleObject, OnBuyClickListner onBuyClickListner,
                        boolean isBuy) {
        this.mContext = context;
        this.titleObject = titleObject;
        this.onBuyClickListner = onBuyClickListner;
        this.isBuy = isBuy;
        build();
    }

    private void build() {
        String message;
        String positiveLabel;
        String name = titleObject.getTitleName();
        String author = titleObject.getTitleAuthorName();
        // An empty or null author drops the whole " by " part. For example, name Moby with no
        // author and a price of $4.99 reads: Buy "Moby" for $4.99?
        String byAuthor = TextUtils.isEmpty(author) ? "" : " by " + author;
        if (isBuy) {
            message = "Buy \"" + name + "\"" + byAuthor + " for " + getDisplayPrice() + "?";
            positiveLabel = "BUY";
        } else {
            message = "\"" + name + "\"" + byAuthor + " is in your library. Download it now?";
            positiveLabel = "DOWNLOAD";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(name);
        builder.setMessage(message);
        // A positive click dismisses the dialog rather than cancelling it, so onDismissbtnClicked
        // is not called after OnBtnBuyClicked.
        builder.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onBuyClickListner != null) {
                    onBuyClickListner.OnBtnBuyClicked();
                }
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cancel() rather than dismiss(), so the cancel button goes through the same
                // cancel listener as back and an outside tap.
                dialog.cancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onBuyClickListner != null) {
                    onBuyClickListner.onDismissbtnClicked();
                }
            }
        });
        alertDialog = builder.create();
    }

    /**
     * The store's price for the title's SKU, as BookView shows it; the title's own price when the
     * store has none.
     */
    private String getDisplayPrice() {
        // The SKU is chosen from the title's price together with its alternate tier, so the same
        // price string can map to different SKUs.
        String sku = InAppProductIds.getSkuByPrice(mContext, titleObject.getPrice(),
                titleObject.getAltTier());
        String price = ProductPriceHandler.getInAppproductPrice(mContext, sku,
                titleObject.getTitleID());
        // isEmpty also covers a null price, which is what is returned when the store has not
        // supplied one.
        if (TextUtils.isEmpty(price)) {
            price = titleObject.getPrice();
        }
        return price;
    }

    public void show() {
        alertDialog.show();
    }
}
