package net.dravafen.papertrell.baselibrary;

import android.content.res.Resources;

/**
 * Bar, row, icon and font sizes shared by the component screens, worked out once from the
 * display density. Heights and icon sizes are pixels; font sizes are sp, for setTextSize. Tablets
 * get larger sizes.
 */
public class LayoutHeights {

	private static final float TABLET_SCALE = 1.25f;

	private int topBarHeight;
	private int bottomBarHeight;
	private int menuComponentItemHeight;
	private int appBarIconSize;
	private int hs05IconSize;
	private int menuFontSize;
	private int bookNameFontSize;

	/**
	 * For example, at density 3 on a phone the top bar is 56 dp = 168 px.
	 */
	public LayoutHeights() {
		float density = Resources.getSystem().getDisplayMetrics().density;
		float scale = PapyrusConst.IS_TABLET ? TABLET_SCALE : 1f;

		topBarHeight = Math.round(56 * scale * density);
		bottomBarHeight = Math.round(72 * scale * density);
		menuComponentItemHeight = Math.round(60 * scale * density);
		appBarIconSize = Math.round(40 * scale * density);
		hs05IconSize = Math.round(72 * scale * density);
		menuFontSize = Math.round(16 * scale);
		bookNameFontSize = Math.round(20 * scale);
	}

	public int getTopBarHeight() {
		return topBarHeight;
	}

	public int getBottomBarHeight() {
		return bottomBarHeight;
	}

	public int getMenuComponenentItemHeight() {
		return menuComponentItemHeight;
	}

	public int getAppBarIconSize() {
		return appBarIconSize;
	}

	public int getHS05IconSize() {
		return hs05IconSize;
	}

	public int getMenuFontSize() {
		return menuFontSize;
	}

	public int getBookNameFontSize() {
		return bookNameFontSize;
	}
}
