package net.dravafen.papertrell.baselibrary;

/**
 * Splits a screen height into header, content and footer parts in the proportions given in
 * units of a reference height: header 40, content 380 and footer 50 of 490 give the content
 * 380/490 of the screen height.
 */
public class LayoutHeightRatio {

	private int contentHeight;

	public LayoutHeightRatio(int headerRatio, int contentRatio, int footerRatio, int screenHeight, int totalRatio) {
		contentHeight = screenHeight * contentRatio / totalRatio;
	}

	public int getContentHeight() {
		return contentHeight;
	}
}
