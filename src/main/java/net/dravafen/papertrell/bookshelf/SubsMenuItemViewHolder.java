package net.dravafen.papertrell.bookshelf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.dravafen.papertrell.customviews.PButton;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.papertrellbookshelf.R;

/**
 * Views of one subscription product card (layout subscription_listviewitems): plan, base price,
 * discount and the subscribe button that shows the store price.
 */
public class SubsMenuItemViewHolder extends RecyclerView.ViewHolder {

    PTextView tvSubsType;
    PTextView tvSubsPrice;
    TextView tvDiscount;
    PButton btnSubscribe;

    public SubsMenuItemViewHolder(View itemView) {
        super(itemView);
        tvSubsType = (PTextView) itemView.findViewById(R.id.tvSubsType);
        tvSubsPrice = (PTextView) itemView.findViewById(R.id.tvSubsPrice);
        tvDiscount = (TextView) itemView.findViewById(R.id.tvDiscount);
        btnSubscribe = (PButton) itemView.findViewById(R.id.btnSubscribe);
    }
}
