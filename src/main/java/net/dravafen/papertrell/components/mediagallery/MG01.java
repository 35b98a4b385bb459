/*
 * Lists an image gallery's groups and folders, parsed from the component's XML under exp +
 * "/groups", and opens the images of a tapped entry. onCreate sets the layout and looks up the
 * views before super.onCreate; setComponentUI then sets the header and background and fills the
 * list. A tap stores the entry in the static currentList and starts ImageGallery.
 * GalleryThumbnails also reads currentList, so that field is state shared between these screens
 * and holds the entry opened last.
 */
package net.dravafen.papertrell.components.mediagallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import net.dravafen.papertrell.baselibrary.ContentParser;
import net.dravafen.papertrell.baselibrary.MenuItem;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.glide.GlideUtils;
import net.dravafen.papertrell.utils.TextUtils;
import net.dravafen.papertrell.utils.Utils;

/**
 * Image gallery component: lists the groups and folders of its content; a tap on one that holds
 * images opens them in ImageGallery, which reads them from currentList.
 */
public class MG01 extends MGBaseActivity {

	/** The group or folder whose images ImageGallery shows. */
	public static MenuItem currentList;

	private ListView lvContent;
	private ImageView ivBackground, ivHeaderBG;
	private PTextView txtHeader;
	/**
	 * Starts empty and is replaced in setComponentUI by the parsed list, the same list handed to
	 * the adapter.
	 */
	private ArrayList<MenuItem> folderList = new ArrayList<MenuItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The views must exist before the base class parses the properties and calls
		// setComponentUI.
		setContentView(R.layout.mg01);
		lvContent = (ListView) findViewById(R.id.lvContent);
		ivBackground = (ImageView) findViewById(R.id.ivBG);
		ivHeaderBG = (ImageView) findViewById(R.id.ivHeaderBG);
		txtHeader = (PTextView) findViewById(R.id.txtHeader);
		((ImageButton) findViewById(R.id.ibBack)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setComponentUI() {
		Utils.storelastFFReadDetails(this, PapyrusConst.CURRENT_BOOK_ID, PapyrusConst.CURRENT_BOOK_NAME, instanceId,
				false, "", "");
		// INVISIBLE, not GONE, so a hidden header keeps its space; its text is also cleared.
		txtHeader.setVisibility(showHeaderText ? View.VISIBLE : View.INVISIBLE);
		txtHeader.setText(showHeaderText ? headerText : "");
		// "#ffffff" is the fallback colour passed for when headerTextColor cannot be used.
		txtHeader.setTextColor(TextUtils.parseStringToColor(headerTextColor, "#ffffff"));
		txtHeader.setTextSize(PapyrusConst.layoutHeights.getBookNameFontSize());
		new GlideUtils().setHeaderImage(mContext, headerBG, ivHeaderBG, null);
		new GlideUtils().setBackgroundImage(mContext, galleryBackground, ivBackground, null);

		setMenuTVWidth();
		// The field is reassigned before the adapter and listener are set, so the list the rows
		// show is the list the click listener indexes.
		folderList = new ContentParser().parseImageGallery(exp + "/groups", componentData.getXmlParser());
		lvContent.setAdapter(new FolderListAdapter(this, folderList));
		lvContent.setSelector(getSelectedItemDrawable());
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position indexes folderList directly, because the adapter shows that
				// same list in the same order.
				openImages(folderList.get(position));
			}
		});
	}

	private void openImages(MenuItem menuItem) {
		// Entries with no images, group rows among them, do nothing when tapped.
		if (menuItem.contentlist == null || menuItem.contentlist.isEmpty())
			return;
		// currentList must be set before startActivity, because the screens that open next read
		// the images from it.
		currentList = menuItem;
		Intent intent = new Intent(mContext, ImageGallery.class);
		intent.putExtra("itemIndex", 0);
		intent.putExtra("headerBG", headerBG);
		intent.putExtra("bgImage", galleryBackground);
		startActivity(intent);
	}

	/**
	 * Group rows are yellow with 10 px padding; folder rows are white and indented to 30 px.
	 */
	private class FolderListAdapter extends ArrayAdapter<MenuItem> {

		private final LayoutInflater inflater;
		private final int fontSize;

		FolderListAdapter(Context context, ArrayList<MenuItem> items) {
			super(context, R.layout.mg01listitem, items);
			inflater = LayoutInflater.from(context);
			fontSize = PapyrusConst.layoutHeights.getMenuFontSize();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView != null ? convertView : inflater.inflate(R.layout.mg01listitem, parent, false);
			MenuItem item = getItem(position);
			PTextView tvCaption = (PTextView) row.findViewById(R.id.tvCaption);
			TextUtils.setTVValue(tvCaption, item.isGroup ? item.groupName : item.folderName, menuTextWidth);
			// Left padding sets the indent: 10 px for a group row, 30 px for a folder row beneath
			// it.
			tvCaption.setPadding(item.isGroup ? 10 : 30, 10, 10, 10);
			tvCaption.setTextColor(item.isGroup ? Color.YELLOW : Color.WHITE);
			tvCaption.setTextSize(fontSize);
			// The minimum height is set again on every call, so a reused row also takes the
			// current menu item height.
			row.setMinimumHeight(PapyrusConst.layoutHeights.getMenuComponenentItemHeight());
			return row;
		}
	}
}
