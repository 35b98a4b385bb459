/*
 * Shows one thumbnail row per PDF page, with its 1-based page number, a bookmark marker and a
 * selection state. Each bitmap comes from PDFManager through getBitmap. getBitmap caches each
 * rendered thumbnail by page index, so binding the same page again reuses it. Binding cancels the
 * row's earlier render subscription before starting a new one. A click passes the view, tagged
 * with its page index, to the registered listener, then moves the single selection to that page
 * through setStatePosition.
 */
package com.syrazo.pdf.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.papertrell.pdfutils.BookmarkData;
import com.syrazo.pdf.PDFManager;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.dravafen.papertrell.components.freeflowcontent.R;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.Utils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PdfGuideAdapter extends RecyclerView.Adapter<PdfGuideAdapter.PdfGuideViewHolder> {
    private PDFManager mPdfManager;
    private Context mContext;
    /**
     * Keys are zero-based page indices, matched directly against the adapter position; when the
     * map is null, no row shows the marker.
     */
    private HashMap<Integer, BookmarkData> mapBookmark;
    /**
     * Rendered thumbnails keyed by page index; entries are added as renders finish and are never
     * removed here.
     */
    private ConcurrentHashMap<Integer, Bitmap> mConcurrentHashMap;
    /**
     * Captured once at construction to size mStates, while getItemCount asks PDFManager each time.
     */
    private int count;
    /**
     * One slot per page: 1 marks the selected page and 0 marks the others.
     */
    private int[] mStates;
    private View.OnClickListener mOnItemClickListener;

    public PdfGuideAdapter(Context context, PDFManager pdfManager, HashMap mapBookmark) {
        this.mPdfManager = pdfManager;
        this.mContext = context;
        this.mapBookmark = mapBookmark;
        mConcurrentHashMap = new ConcurrentHashMap<>();
        count = pdfManager.pageCount();
        mStates = new int[count];
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public PdfGuideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_guide, parent, false);
        return new PdfGuideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PdfGuideViewHolder holder, final int position) {
        if (this.mapBookmark != null && this.mapBookmark.containsKey(position))
            holder.bookmark.setVisibility(View.VISIBLE);
        else
            holder.bookmark.setVisibility(View.GONE);

        holder.tvGuideName.setText("" + (position + 1));

        if (mStates[position] == 1)
            holder.imageView.setSelected(true);
        else
            holder.imageView.setSelected(false);

        // Rows bound while no listener is set get no click handler.
        if (mOnItemClickListener != null) {
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads the page index from the view's tag.
                    v.setTag(position);
                    mOnItemClickListener.onClick(v);
                    holder.itemView.setSelected(false);
                    setStatePosition(position);
                }
            });
        }

        // A recycled holder may still have a render pending for the page it showed before, and
        // cancelling it keeps that bitmap off this row.
        if (holder.subscription != null)
            holder.subscription.unsubscribe();
        // Shows the cached thumbnail at once, or null when there is none, which clears the image
        // left from the previous page.
        holder.imageView.setImageBitmap(mConcurrentHashMap.get(position));
        holder.subscription = getBitmap(position)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Utils.Loge("adapterError", e.getMessage());
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        holder.imageView.setImageBitmap(bitmap);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return mPdfManager.pageCount();
    }

    /**
     * Either wraps the cached bitmap in a one-item Observable, or starts a render sized at 65 dp
     * converted to pixels and stores the result before emitting it.
     */
    public Observable<Bitmap> getBitmap(final int position) {
        return mConcurrentHashMap.get(position) == null ? mPdfManager.getPdfBitmapCustomSize(position, DisplayUtils.dpToPx(mContext, 65), false)
                .doOnNext(new Action1<Bitmap>() {
                    @Override
                    public void call(    Bitmap bitmap) {
                        mConcurrentHashMap.put(position, bitmap);
                    }
                }) : Observable.just(mConcurrentHashMap.get(position));
    }

    /**
     * Replaces the whole array, so the previous selection is dropped. With 10 pages,
     * setStatePosition(3) leaves only mStates[3] at 1. The position must be below the count
     * captured at construction, and every row is rebound to show the change.
     */
    public void setStatePosition(int position) {
        mStates = new int[this.count];
        mStates[position] = 1;
        notifyDataSetChanged();
    }

    public class PdfGuideViewHolder extends RecyclerView.ViewHolder {
        TextView tvGuideName;
        ImageView imageView, bookmark;
        Subscription subscription;

        public PdfGuideViewHolder(View itemView) {
            super(itemView);
            tvGuideName = itemView.findViewById(R.id.tvLocate);
            imageView = itemView.findViewById(R.id.imageView);
            bookmark = itemView.findViewById(R.id.ivBookmarked);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
