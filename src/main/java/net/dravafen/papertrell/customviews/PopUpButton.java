/*
 * Builds a PopupMenu anchored to this button from a string array and makes a click on the button
 * show it; the chosen entry's array index is passed to the listener.
 */
package net.dravafen.papertrell.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * A button that opens a menu of the given entries under itself; a chosen entry is reported by
 * its position.
 */
public class PopUpButton extends AppCompatImageButton {

	public interface MenuClickListener {
		void onMenuClick(int position);
	}

	private PopupMenu mPopupMenu;

	public PopUpButton(Context context) {
		this(context, null);
	}

	public PopUpButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addMenuItems(final MenuClickListener listener, String[] items) {
		// Each call replaces the previous menu and click handlers, so only the last items given
		// are shown.
		mPopupMenu = new PopupMenu(getContext(), this);
		for (int i = 0; i < items.length; i++) {
			// The item id and order are both the array index, which is what the listener later
			// receives.
			mPopupMenu.getMenu().add(0, i, i, items[i]);
		}
		mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				listener.onMenuClick(item.getItemId());
				// Returning true marks the click as handled.
				return true;
			}
		});
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupMenu.show();
			}
		});
	}

	public void hidePopupMenu() {
		// Covers the case where addMenuItems was never called.
		if (mPopupMenu != null)
			mPopupMenu.dismiss();
	}
}
