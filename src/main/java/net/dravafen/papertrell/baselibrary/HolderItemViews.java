package net.dravafen.papertrell.baselibrary;

import android.widget.ImageView;

import net.dravafen.papertrell.customviews.PTextView;

/**
 * View holder of a menu cell: its image, an optional second (overlay) image and its caption.
 */
public class HolderItemViews {

	private ImageView ivOne;
	private ImageView ivTwo;
	private PTextView tvCaption;

	public HolderItemViews(ImageView ivOne, PTextView tvCaption) {
		this(ivOne, null, tvCaption);
	}

	public HolderItemViews(ImageView ivOne, ImageView ivTwo, PTextView tvCaption) {
		this.ivOne = ivOne;
		this.ivTwo = ivTwo;
		this.tvCaption = tvCaption;
	}

	public ImageView getIvOne() {
		return ivOne;
	}

	/**
	 * Null for a cell made without an overlay image.
	 */
	public ImageView getIvTwo() {
		return ivTwo;
	}

	public PTextView gettvCaption() {
		return tvCaption;
	}
}
