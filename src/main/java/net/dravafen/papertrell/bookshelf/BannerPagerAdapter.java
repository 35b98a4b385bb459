/*
 * Builds its page list once in the constructor and serves ViewPager pages from it. Each page is a
 * new ImageView added to the container and returned as the page key, then removed in destroyItem.
 * Its image loads through GlideLib, falling back to a fixed drawable when loading fails.
 */
package net.dravafen.papertrell.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.HashMap;

import net.dravafen.papertrell.bookshelfparser.TitleObject;
import net.dravafen.papertrell.glide.GlideLib;
import net.dravafen.papertrell.glide.GlideListener;
import net.dravafen.papertrell.papertrellbookshelf.R;

/**
 * Pages of a banner group: one page per group item whose "TitleId" is in the title map, showing
 * that title's image across the banner. Tapping a page opens the title's details.
 */
public class BannerPagerAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Filled only in the constructor, which fixes getCount; the adapter has no method to change
     * it.
     */
    private ArrayList<TitleObject> arrTitles = new ArrayList<TitleObject>();

    public BannerPagerAdapter(Context context, ArrayList<HashMap<String, String>> arrGroupItems,
                              HashMap<String, TitleObject> mapTitles) {
        this.mContext = context;
        // A null list or map leaves zero pages. Unknown TitleIds are skipped, so items [A, X, B]
        // with X unknown give A at page 0 and B at page 1.
        if (arrGroupItems != null && mapTitles != null) {
            for (HashMap<String, String> groupItem : arrGroupItems) {
                TitleObject titleObject = mapTitles.get(groupItem.get("TitleId"));
                if (titleObject != null) {
                    arrTitles.add(titleObject);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return arrTitles.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final TitleObject titleObject = arrTitles.get(position);

        // A fresh view per call; nothing is reused, since destroyItem drops the view from the
        // container.
        final ImageView ivBanner = new ImageView(mContext);
        ivBanner.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The click listener holds this page's titleObject, so a tap opens the title shown,
        // whatever the pager's position later.
        ivBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomBookShelfUtils.startDetailViewActivity(mContext, titleObject.getTitleID(),
                        titleObject, null);
            }
        });
        container.addView(ivBanner, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        new GlideLib(mContext, titleObject.getTitleImage(), titleObject.getCdnTitleImage(),
                titleObject.getImageChecksum()).loadImageInto(ivBanner, new GlideListener() {
            @Override
            public void onLoadingStarted() {
            }

            @Override
            public void onLoadingFailed(GlideException failReason, Object object, Target target,
                                        boolean isFirstResource, ImageView imageView) {
                // Only failure sets a drawable; start and completion leave the view to Glide.
                ivBanner.setImageResource(R.drawable.no_image);
            }

            @Override
            public void onLoadingComplete(Bitmap loadedImage, int width, int height) {
            }
        });
        // The view itself is the key, so isViewFromObject compares identity and destroyItem casts
        // the key back to View.
        return ivBanner;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
