package net.dravafen.papertrell.baselibrary;

/**
 * Splits a display height into header, content and footer by ratios given in units of a
 * reference height, for example 44, 310 and 84 of 480. A bar given a fixed height in pixels
 * (setTopBarHeight, setBottomBarHeight) keeps it, and the rest of the height is shared by the
 * others in their ratios.
 */
public class LayoutHeightRatio {

	private int headerRatio, contentRatio, footerRatio;
	private int displayHeight;
	private int topBarHeight = -1, bottomBarHeight = -1;

	public LayoutHeightRatio(int headerRatio, int contentRatio, int footerRatio, int displayHeight, int ratioBase) {
		resetRatio(headerRatio, contentRatio, footerRatio, displayHeight, ratioBase);
	}

	/**
	 * New ratios and display height; fixed bar heights are dropped. The ratios are relative to
	 * each other, so ratioBase only names the unit they were written in.
	 */
	public void resetRatio(int headerRatio, int contentRatio, int footerRatio, int displayHeight, int ratioBase) {
		this.headerRatio = headerRatio;
		this.contentRatio = contentRatio;
		this.footerRatio = footerRatio;
		this.displayHeight = displayHeight;
		topBarHeight = -1;
		bottomBarHeight = -1;
	}

	public void setTopBarHeight(int topBarHeight) {
		this.topBarHeight = topBarHeight;
	}

	public void setBottomBarHeight(int bottomBarHeight) {
		this.bottomBarHeight = bottomBarHeight;
	}

	/**
	 * For example 310 of 44+310+84 of an 876 px display is 620 px; with a 168 px top bar and a
	 * 216 px bottom bar fixed it is 876-168-216 = 492 px.
	 */
	public int getContentHeight() {
		int freeHeight = displayHeight;
		int sharingRatio = contentRatio;
		if (topBarHeight >= 0)
			freeHeight -= topBarHeight;
		else
			sharingRatio += headerRatio;
		if (bottomBarHeight >= 0)
			freeHeight -= bottomBarHeight;
		else
			sharingRatio += footerRatio;
		return sharingRatio > 0 ? Math.max(freeHeight, 0) * contentRatio / sharingRatio : 0;
	}
}
