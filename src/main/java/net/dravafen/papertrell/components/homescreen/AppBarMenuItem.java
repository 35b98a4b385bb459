package net.dravafen.papertrell.components.homescreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;

import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.glide.GlideLib;
import net.dravafen.papertrell.glide.GlideListener;
import net.dravafen.papertrell.utils.FileUtils;
import net.dravafen.papertrell.utils.OnTouchAnimator;
import net.dravafen.papertrell.utils.TextUtils;
import net.dravafen.papertrell.utils.Utils;

/**
 * Builds one view per MenuList entry and adds it to the given parent layout, not to this layout.
 */
public class AppBarMenuItem extends LinearLayout {
	private MenuItemListener mListener;
	private ArrayList<MenuList> mList;
	private Context mContext;
	private LinearLayout parentLayout;

	private LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	private LinearLayout.LayoutParams tvParams;
	private int tvHeight = -1;
	private int bottomHeight;
	private int columnWidth;

	private boolean showCaption;

	public final static int APP_MENU_EXTRA_SPACE = 30;

	public AppBarMenuItem(Context context, LinearLayout Parent,
			ArrayList<MenuList> Mlist, MenuItemListener listener,
                          int bottomHeight, boolean showCaption) {
		super(context);

		this.showCaption = showCaption;
		this.bottomHeight = bottomHeight;

        mParam.height = bottomHeight;
		mParam.leftMargin = 10;
		mParam.gravity = Gravity.TOP;

		// size of a single menu item is set 70dp (1.3 times that on tablets)
		columnWidth = (int) ((PapyrusConst.IS_TABLET ? 1.3f : 1) * 70 * PapyrusConst.DISPLAY_DENSITY);

		// number of menu items that will fill the layout
		int itemsToDisplay = PapyrusConst.SCREEN_WIDTH / columnWidth;

		// if we can place an item with atleast half of the width of a single
		// item on screen space then add one more items to displayable items
		// count
		if (PapyrusConst.SCREEN_WIDTH % columnWidth > (columnWidth / 2))
			itemsToDisplay++;

		// if our menu items count is same as the screen items count then just
		// divide the screen with item count to adjust them to fill entire
		// width
		// else if there are more menu items than fit on screen, divide the
		// screen width by the displayable count minus half an item so the
		// last visible item is cut off, hinting at horizontal scrolling
		if (Mlist.size() == itemsToDisplay)
			columnWidth = PapyrusConst.SCREEN_WIDTH / itemsToDisplay;
		else if (Mlist.size() > itemsToDisplay)
			columnWidth = (int) (PapyrusConst.SCREEN_WIDTH / (itemsToDisplay - .5));

		mListener = listener;

		Utils.Logd("column width " + String.valueOf(columnWidth),"logwi");

		mContext = context;
		parentLayout = Parent;
		mList = Mlist;

		Mlist.size();

        loadMenus();

	}

	private void loadMenus() {

		int menuIconSize = PapyrusConst.layoutHeights.getAppBarIconSize();

		final LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
				menuIconSize, menuIconSize);

        imgParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

		// Caption views get ids 1, 2, 3… in list order.
		int idCounter = 1;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (final MenuList menuItem : mList) {

			View view = inflater.inflate(R.layout.homescreen01_appbar_item, null);

			view.setLayoutParams(mParam);

			PTextView text = (PTextView) view.findViewById(R.id.txtCaption);

			if (showCaption && menuItem.caption != null
					&& !menuItem.caption.trim().equals("")) {

				text.setTypeFace(5);
				text.setText(menuItem.caption);

				// Only values starting with '#' are applied, with "#000000" passed as the fallback
				// color.
				if (menuItem.textColor != null
						&& menuItem.textColor.startsWith("#"))
					text.setTextColor(TextUtils.parseStringToColor(
							menuItem.textColor, "#000000"));

				// Only the '#' prefix is checked. Color.parseColor throws IllegalArgumentException
				// on any other malformed value.
				if (menuItem.captionBackground != null
						&& menuItem.captionBackground.startsWith("#"))
					try {
						text.setBackgroundColor(Color
								.parseColor(menuItem.captionBackground));
					} catch (IllegalArgumentException e) {
						// malformed value, keep the default background
					}

			} else {
				text.setVisibility(View.GONE);

			}

			text.setId(idCounter++);

			final ImageView imgBg = (ImageView) view
					.findViewById(R.id.mnuImage);

			imgBg.setLayoutParams(imgParams);

			String imgPath = FileUtils.getSDCardPathOf(menuItem.bgImage);

			File imgFile = new File(imgPath);

			GlideLib glideLib = new GlideLib(mContext, imgFile, 100, null);
			glideLib.loadImageInto(imgBg, new GlideListener() {

				@Override
				public void onLoadingStarted() {
				}

				@Override
				public void onLoadingComplete(Bitmap bitmap, int width,
						int height) {

					// A recycled bitmap can't be drawn, so it is skipped. On a skip or a failed
					// load, the icon stays empty.
					if (bitmap != null && !bitmap.isRecycled()) {
						imgBg.setImageBitmap(bitmap);
					}
				}

				@Override
				public void onLoadingFailed(GlideException e, Object model,
						Target target, boolean isFirstResource,
						ImageView loadedImage) {

				}

			});

			// These params replace mParam set above, so every item gets exactly columnWidth ×
			// bottomHeight. The leftMargin and gravity from mParam do not reach the parent.
			parentLayout.addView(view, new LinearLayout.LayoutParams(columnWidth, bottomHeight));
			
			view.setClickable(true);
			
			// the listener goes on the whole item view and not only on the
			// ImageView so the extra space around the icon is clickable too
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (mListener != null)
						mListener.onItemClicked(menuItem.action,
								menuItem.caption, menuItem.actionParams,
								menuItem.internalLink, menuItem.xmlFile);

				}
			});

			view.setOnTouchListener(new OnTouchAnimator());
		}

	}

	/**
	 * @return the combined width of all menu items
	 */
	public int getItemViewWidth(){
		
		// Uses the width after the screen-fit adjustment. For 10 items at 144 this is 1440, which
		// exceeds the 1080 screen.
		return columnWidth * mList.size();

	}

}
