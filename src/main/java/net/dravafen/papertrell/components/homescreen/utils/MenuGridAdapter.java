/*
 * Adapter for one page of the home-screen menu grid, where each cell shows an item's image above
 * its caption. setViewParamHeight derives a square icon size from the screen and content sizes,
 * plus a row height for the HS01 layout. getView applies these sizes along with each item's
 * caption visibility, colours and background, and loads the item's image from the SD card through
 * GlideLib. onConfigurationChanged recomputes the sizes and redraws. The image-options Bundle is
 * static, so every adapter shares one.
 */
package net.dravafen.papertrell.components.homescreen.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.dravafen.papertrell.baselibrary.HolderItemViews;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.components.homescreen.MenuList;
import net.dravafen.papertrell.components.homescreen.R;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.glide.GlideLib;
import net.dravafen.papertrell.glide.GlideListener;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.FileUtils;
import net.dravafen.papertrell.utils.MathUtils;
import net.dravafen.papertrell.utils.OnTouchAnimator;
import net.dravafen.papertrell.utils.TextUtils;

public class MenuGridAdapter extends BaseAdapter {

	private Context context;
	private int resourceid;
	private List<MenuList> menuItem;
	private LayoutInflater inflater;
	private LinearLayout.LayoutParams viewParam, textviewParam;
	private int hs01RowHeight;
	private AbsListView.LayoutParams gvParam;
	private ArrayList<Bitmap> imageCache = new ArrayList<Bitmap>();
	private GlideLib glideLib;
	/**
	 * Shared by every instance: the first constructor creates it, and it is passed to each
	 * GlideLib load. setViewParamHeight puts "maxWidth" 501 into it.
	 */
	private static Bundle extraImage;
	private int screenHeight;
	private boolean isLandscape;
	private int pageType;
	private int viewPadding;
	private int contentHeight;
	/**
	 * 0 shows every caption that is not blank; any other value hides all captions.
	 */
	private int captionVisiblity;
	/**
	 * The layout's caption colours and background, captured from the first row inflated by this
	 * adapter and restored on items that set none.
	 */
	private ColorStateList defaultCaptionColors;
	private Drawable.ConstantState defaultCaptionBackground;

	public MenuGridAdapter(Context c, int viewResourceId,
			List<MenuList> temp, int screenHeight, boolean isLandscape,
			int pageType, int captionVisiblity, int contentHeight) {
		this.context = c;
		this.menuItem = temp;
		this.screenHeight = screenHeight;
		this.isLandscape = isLandscape;
		this.pageType = pageType;
		this.captionVisiblity = captionVisiblity;
		this.contentHeight = contentHeight;
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		resourceid = viewResourceId;
		textviewParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		boolean tablet=PapyrusConst.IS_TABLET;
       if(extraImage==null)
        	extraImage=new Bundle();
		// Runs after textviewParam is created, because it sets that param's width.
		setViewParamHeight();
	}

	private void setViewParamHeight() {
		viewPadding = (PapyrusConst.ALLOW_SCREEN_ROTATION && isLandscape) ? 5
				: 15;

		// Stays 0 when pageType is neither HS01 nor HS03, which gives zero-sized icons.
		int viewSize = 0;
		if (pageType == MenuPagerAdapter.PAGE_TYPE_HS01) {
			viewSize = MathUtils.getRatioOf(screenHeight, 104, 800);
			// Three rows fill the content area, so a contentHeight of 900 gives rows of 300. For
			// HS03 this height is left as it was and gvParam is not applied to rows.
			hs01RowHeight = contentHeight / 3;

		} else if (pageType == MenuPagerAdapter.PAGE_TYPE_HS03) {
			int curInitValue;
			int curMaxValue;
			if (isLandscape) {
				curInitValue = DisplayUtils.CURRENT_DISPLAY_WIDTH;
				curMaxValue = 1920;
				viewSize = MathUtils.getRatioOf(curInitValue, 400, curMaxValue);
			} else {
				curInitValue = screenHeight;
				curMaxValue = 850;
				viewSize = MathUtils.getRatioOf(curInitValue, 208, curMaxValue);
			}
		}

		gvParam = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, hs01RowHeight);
		extraImage.putInt("maxWidth", 501);
		

		// Icons are square, and the caption is exactly as wide as the icon.
		viewParam = new LinearLayout.LayoutParams(viewSize, viewSize);
		textviewParam.width = viewParam.width;

	}

	public void onConfigurationChanged(int screenHeight, boolean isLandscape,
			int contentHeight) {
		this.screenHeight = screenHeight;
		this.isLandscape = isLandscape;
		this.contentHeight = contentHeight;
		setViewParamHeight();
		notifyDataSetChanged();
	}

	public int getCount() {
		return menuItem.size();
	}

	/**
	 * Returns the position itself, not the MenuList at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		final ImageView imageView;
		final PTextView pTextView;
		final MenuList menulist = menuItem.get(position);
		// A new row gets a holder for its icon and caption, so recycled rows skip the findViewById
		// lookups.
		if (convertView == null) {
			convertView = inflater.inflate(resourceid, null);
			final HolderItemViews viewHolder = new HolderItemViews(
					(ImageView) convertView.findViewById(R.id.mnuImage),
					(PTextView) convertView.findViewById(R.id.txtCaption));
			convertView.setTag(viewHolder);
			imageView = viewHolder.getIvOne();
			imageView.setOnTouchListener(new OnTouchAnimator());
			pTextView = viewHolder.gettvCaption();
			// Caption lines and size are set only when a row view is first inflated. The layout's
			// own caption colours are kept for items that give none.
			if (defaultCaptionColors == null) {
				defaultCaptionColors = pTextView.getTextColors();
				Drawable captionBg = pTextView.getBackground();
				defaultCaptionBackground = captionBg == null ? null : captionBg.getConstantState();
			}
			
			
			// On screens smaller than 480 by 320, captions are held to one line.
			if(PapyrusConst.SCREEN_HEIGHT<480 && PapyrusConst.SCREEN_WIDTH<320)
			{
				pTextView.setLines(1);
				pTextView.setMaxLines(1);
							
			}
			if(PapyrusConst.IS_TABLET){
				 pTextView.setTextSize(20.0f);
			}
			pTextView.setLayoutParams(textviewParam);

		} else {
			final HolderItemViews viewHolder = (HolderItemViews) convertView
					.getTag();
			imageView = viewHolder.getIvOne();
			pTextView = viewHolder.gettvCaption();
		}
		// Caption visibility and colours are set on every bind. INVISIBLE still reserves the
		// caption's space.
		if(captionVisiblity==0&&!menulist.caption.trim().equals(""))
			pTextView.setVisibility(View.VISIBLE);
		else
			pTextView.setVisibility(View.INVISIBLE);
		// The colour is reset on every bind; otherwise a recycled row would keep the previous
		// item's colour.
		if(menulist.textColor!=null&&!menulist.textColor.equals(""))
			pTextView.setTextColor(TextUtils.parseStringToColor(menulist.textColor, "#000000"));
		else if(defaultCaptionColors!=null)
			pTextView.setTextColor(defaultCaptionColors);
		// Only values starting with "#" are parsed; a malformed one gives no colour.
		if(menulist.captionBackground!=null&&!menulist.captionBackground.equals("")&&(menulist.captionBackground.startsWith("#")))
			pTextView.setBackgroundColor(TextUtils.parseStringToColor(menulist.captionBackground, "#00000000"));
		else
			pTextView.setBackgroundDrawable(defaultCaptionBackground == null ? null : defaultCaptionBackground.newDrawable());

		// The item's bgImage is resolved to a file path on the SD card.
		final File path = new File(FileUtils.getSDCardPathOf(menulist.bgImage));
		// A new GlideLib is made on each bind, sized to the icon width; its listener callbacks do
		// nothing.
		new GlideLib(context, path, viewParam.width, extraImage).loadImageInto(imageView, new GlideListener()
		{

			@Override
			public void onLoadingComplete(Bitmap loadedImage, int imageWidth,
					int imageHeight) {
				return;

			}

			@Override
			public void onLoadingFailed(GlideException exception, Object model,
					Target target,
					boolean isFirstResource, ImageView imageView) {
				
			}

			@Override
			public void onLoadingStarted() {
				
			}
        });
		// Only HS01 rows get the fixed row height.
		if (pageType == MenuPagerAdapter.PAGE_TYPE_HS01) {
			convertView.setLayoutParams(gvParam);
		}
		imageView.setLayoutParams(viewParam);
		pTextView.setText(menulist.caption);
		// Padding is cleared on every bind, for both new and recycled rows.
		convertView.setPadding(0, 0, 0, 0);
		return convertView;
	}
}
