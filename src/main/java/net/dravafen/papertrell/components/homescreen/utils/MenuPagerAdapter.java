/*
 * Splits a flat list of menu items into ViewPager pages, each a GridView backed by a
 * MenuGridAdapter over that page's slice. init picks the page size and column count from the page
 * type, and the constructor derives the page count from them. createGrids builds every page
 * adapter at once, while the GridViews are inflated only when the pager asks for a page. A grid
 * click is mapped from page and cell back to the flat list and passed to the
 * GridItemClickListener. onConfigurationChanged passes new sizes to every page adapter.
 */
package net.dravafen.papertrell.components.homescreen.utils;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.components.homescreen.MenuList;
import net.dravafen.papertrell.components.homescreen.R;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.GetAnimation;
import net.dravafen.papertrell.utils.Utils;

public class MenuPagerAdapter extends PagerAdapter {
	public static final int PAGE_TYPE_HS01 = 0;
	public static final int PAGE_TYPE_HS03 = 1;

	/**
	 * Subtracted from the content height given to the page adapters: 924 becomes 900, which HS01
	 * splits into rows of 300.
	 */
	private static final int HS01_VERTICAL_EXTRA_SPACE = 24;
	private final int MAX_HS03_LANDSCAPE_ICONS = 4;

	private Context mContext;
	private ArrayList<MenuList> menuItemList = new ArrayList<MenuList>();
	/**
	 * Holds one entry per page index already reached, so the entrance animation runs only the
	 * first time a page is shown.
	 */
	private ArrayList<Boolean> arrViewedGridList = new ArrayList<Boolean>();
	private int FirstIndex, LastIndex, size;
	/**
	 * init overwrites this before the page count is computed.
	 */
	private int noImagesPerPage = 12;
	private int NUM_OF_VIEWS;
	private MenuGridAdapter[] mImageGridAdapter;
	public GridView[] grid;
	private int COLUMN_COUNT = 3;
	private GridItemClickListener gridItemListener;
	private int screenHeight;
	private boolean isLandscape;
	private int currPageType;
	private int contentHeight;
	private int currcaptionVisiblity;

	public interface GridItemClickListener {
		public void onGridItemClicked(String action, String Caption,
				String actionParams,String internalLink,String xmlFile);
	}



	public MenuPagerAdapter(Context mContext, ArrayList<MenuList> imagesuris,
			GridItemClickListener listener, int screenHeight,
			boolean isLandscape, int pageType, int captionVisiblity,
			int contentHeight) {
		this.mContext = mContext;
		this.menuItemList = imagesuris;
		this.gridItemListener = listener;
		this.screenHeight = screenHeight;
		this.isLandscape = isLandscape;
		this.currPageType = pageType;
		this.currcaptionVisiblity = captionVisiblity;
		this.contentHeight = contentHeight - HS01_VERTICAL_EXTRA_SPACE;
		this.size = imagesuris.size();
		DisplayUtils.setCurrentScreenDimension(mContext);

		// Must run before the division below, which uses the page size it sets.
		init();

		// Rounds the page count up: 10 items at 9 per page make 2 pages, 9 items make 1, and an
		// empty list makes 0.
		if (size % noImagesPerPage == 0) {
			NUM_OF_VIEWS = size / noImagesPerPage;
		} else {
			NUM_OF_VIEWS = size / noImagesPerPage + 1;
		}
		grid = new GridView[NUM_OF_VIEWS];
		mImageGridAdapter = new MenuGridAdapter[NUM_OF_VIEWS];
		createGrids();
	}

	private void init() {
		// Set column count and page size for the page type
		switch (currPageType) {
		case PAGE_TYPE_HS01:
			COLUMN_COUNT = 3;
			noImagesPerPage = (PapyrusConst.SCREEN_HEIGHT > 300) ? 9 : 6;
			break;

		case PAGE_TYPE_HS03:
			COLUMN_COUNT = 2;
			noImagesPerPage = 4;
			break;
		}
	}

	private void createGrids() {
		for (int i = 0; i < NUM_OF_VIEWS; i++) {
			// Page i covers indices from i*noImagesPerPage up to, but not including,
			// (i+1)*noImagesPerPage, capped at size; at 9 per page, page 1 takes items 9 to 17.
			FirstIndex = i * noImagesPerPage;
			LastIndex = (i + 1) * noImagesPerPage;

			ArrayList<MenuList> ExtractCurrPageImages = new ArrayList<MenuList>();
			for (int j = FirstIndex; j < LastIndex && j < size; j++)
				ExtractCurrPageImages.add(menuItemList.get(j));

			mImageGridAdapter[i] = new MenuGridAdapter(mContext,
					R.layout.homescreen01_menu_item, ExtractCurrPageImages,
					screenHeight, isLandscape, currPageType, currcaptionVisiblity,contentHeight);
		}
	}

	@Override
	public int getCount() {
		return NUM_OF_VIEWS;
	}

	@Override
	public Object instantiateItem(View collection, final int pos) {
		try {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new GridView is inflated each time the pager instantiates this page, replacing the
			// array slot.
			grid[pos] = (GridView) inflater.inflate(R.layout.grid, null);
			grid[pos].setSelector(mContext.getResources().getDrawable(
					R.drawable.full_transparent));
			
			// The list grows by one each time pos is past its end, so pages reached in the order
			// 0, 1, 2 each get the layout animation once.
			if (pos > (arrViewedGridList.size() - 1)) {
				arrViewedGridList.add(true);
				LayoutAnimationController controller = null;
				// HS01 cells fade and slide in, each starting half an animation's length after the
				// one before it; HS03 cells use the scalefade animation.
				if(currPageType == PAGE_TYPE_HS01)
				{	controller= new LayoutAnimationController(
							getGridLayoutAnimation(), 0.5f);
				}
				else
				{
					controller = new LayoutAnimationController(
							AnimationUtils.loadAnimation(mContext, R.anim.scalefade));
				}
				grid[pos].setLayoutAnimation(controller);	
			}
			
			if (currPageType == PAGE_TYPE_HS03) {				
				setHS03Columns(grid[pos], mImageGridAdapter[pos].getCount());
								
			} else
				grid[pos].setNumColumns(COLUMN_COUNT);
						

			grid[pos].setAdapter(mImageGridAdapter[pos]);
			grid[pos].setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// The flat index is the first page's cell count times the page number plus the
					// cell: at 9 per page, cell 4 on page 2 is item 22. Every page except the last
					// is full, so grid[0]'s count equals the page size whenever pos is above 0.
					onClickChapter((grid[0].getCount() * pos) + position);

				}
			});
			((ViewPager) collection).addView(grid[pos], 0);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			Utils.Logi("Image Pager Adapter:Out Of Memory Error", e.getMessage());
		}
		return grid[pos];
	}

	/**
	 * In landscape, HS03 pages use one column per item up to four, so 3 items give 3 columns; in
	 * portrait they use COLUMN_COUNT.
	 */
	private void setHS03Columns(GridView grid,int size) {
		if(isLandscape)
		{
			if(size<MAX_HS03_LANDSCAPE_ICONS)
				grid.setNumColumns(size);
			else
				grid.setNumColumns(MAX_HS03_LANDSCAPE_ICONS);
		}
		else
			grid.setNumColumns(COLUMN_COUNT);			
	}
	
	private AnimationSet getGridLayoutAnimation() {

		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(GetAnimation.getAlphaAnimation(0.0f, 1.0f,
				300));
		animationSet.addAnimation(GetAnimation.getTranslateAnim(0f, 0, -0.5f, 0,
				300, Animation.RELATIVE_TO_SELF));
		return animationSet;
	}

	private void onClickChapter(int _position) {
		if (gridItemListener != null) {
			Utils.Logv("MenuPagerAdapter", "gridItemListener ");
			gridItemListener
					.onGridItemClicked(menuItemList.get(_position).action,
							menuItemList.get(_position).caption,
							menuItemList.get(_position).actionParams,menuItemList.get(_position).internalLink,menuItemList.get(_position).xmlFile);
		} else
			Utils.Logv("MenuPagerAdapter", "gridItemListener null");
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		try {
			((ViewPager) collection).removeView((GridView) view);
			System.gc();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	@Override
	public void finishUpdate(View arg0) {

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((GridView) object);
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

	/**
	 * Every page adapter gets the new sizes, with the same extra space subtracted as in the
	 * constructor; HS03 columns are recomputed only for grids already inflated.
	 */
	public void onConfigurationChanged(int screenHeight, boolean isLandscape,
			int contentHeight) {
		this.screenHeight = screenHeight;
		this.isLandscape = isLandscape;
		this.contentHeight = contentHeight - HS01_VERTICAL_EXTRA_SPACE;
		for (int i = 0; i < mImageGridAdapter.length; i++) {
			if (currPageType == PAGE_TYPE_HS03 && grid[i] != null)
				setHS03Columns(grid[i], mImageGridAdapter[i].getCount());			
			mImageGridAdapter[i].onConfigurationChanged(screenHeight,
					isLandscape, this.contentHeight);
		}
	}

	public void setNumOfImageForPage(int count) {
		noImagesPerPage = count;
	}
}
