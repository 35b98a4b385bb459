/*
 * Shows a grid of thumbnails for the images of MG01.currentList, a static field that MG01 sets
 * before it opens the gallery, and reports the chosen image through the static ImageGallery.index.
 * onCreate resets the index to -1 and fills the grid. A tap stores the tapped position, sets
 * RESULT_OK and closes. If the user leaves without a tap, the result stays Activity's default
 * RESULT_CANCELED and the index stays -1.
 */
package net.dravafen.papertrell.components.mediagallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import net.dravafen.papertrell.baselibrary.ContentData;
import net.dravafen.papertrell.baselibrary.MenuItem;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.glide.GlideLib;
import net.dravafen.papertrell.glide.GlideListener;

/**
 * A grid of the images of MG01.currentList (in ImageGallery's order). A tap sets
 * ImageGallery.index to the image and returns RESULT_OK.
 */
public class GalleryThumbnails extends Activity {

	private MenuItem mgItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallerythumbnails);
		mgItem = MG01.currentList;
		// The reset keeps an index left from an earlier visit from looking like a choice when the
		// user leaves without tapping.
		ImageGallery.index = -1;
		GridView gvThumbnails = (GridView) findViewById(R.id.gvThumbnails);
		gvThumbnails.setAdapter(new ThumbnailAdapter());
		gvThumbnails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageGallery.index = position;
				// Grid positions follow currentList.contentlist, so the position indexes the same
				// list ImageGallery shows.
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	private class ThumbnailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// With no list or no contentlist the grid is empty, so getItem and getView, which do
			// not check for null, are never called.
			return mgItem != null && mgItem.contentlist != null ? mgItem.contentlist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mgItem.contentlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(GalleryThumbnails.this);
			// Each cell is twice the menu item height, for example 2 * 90 = 180 px, or 200 px if
			// layoutHeights has not been set.
			int size = PapyrusConst.layoutHeights != null
					? PapyrusConst.layoutHeights.getMenuComponenentItemHeight() * 2 : 200;
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ContentData data = mgItem.contentlist.get(position);
			// The thumbnail is used when it is non-empty; otherwise the full image at url is
			// loaded and scaled down.
			String path = data.thumbnail != null && !data.thumbnail.equals("") ? data.thumbnail : data.url;
			File file = new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY + File.separator + PapyrusConst.CURRENT_BOOK_ID
					+ File.separator + PapyrusConst.CURRENT_OPEN_BOOK_CHECKSUM + File.separator + path);
			// The load callbacks are empty, so a cell whose image fails to load just stays blank.
			new GlideLib(GalleryThumbnails.this, file, size, null).loadImageInto(imageView, new GlideListener() {
				@Override
				public void onLoadingStarted() {
				}

				@Override
				public void onLoadingFailed(GlideException e, Object model, Target target, boolean isFirstResource, ImageView view) {
				}

				@Override
				public void onLoadingComplete(Bitmap bmp, int width, int height) {
				}
			});
			return imageView;
		}
	}
}
