package net.dravafen.papertrell.components.menu;

import android.widget.FrameLayout;
import android.widget.ImageView;

import net.dravafen.papertrell.customviews.PTextView;

/**
 * The views of one menu row, kept in the row's tag.
 */
public class MenuItemViewHolder {
	public PTextView tvCaption;
	public ImageView ivIcon;
	public FrameLayout falternateColors;
}
