/*
 * Shows a two-level menu as an animated list under a header bar, and opens the chosen entry's
 * screen when a row is tapped. The base activity parses the component's properties and menu
 * entries on a worker thread. It then calls setComponentUI to draw the header, background and list
 * selector, and later setAdapter to bind menuList through ListItemAdapter. ListItemAdapter styles
 * level-0 rows as group headings and level-1 rows as indented items, and shows the arrow only on
 * rows that react to taps. A tap either opens a structured-content screen for generated entries or
 * starts the entry's action component with its parameters.
 */
package net.dravafen.papertrell.components.menu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dravafen.papertrell.baselibrary.LayoutHeights;
import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.glide.GlideLib;
import net.dravafen.papertrell.glide.GlideListener;
import net.dravafen.papertrell.glide.GlideUtils;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.FileUtils;
import net.dravafen.papertrell.utils.GetAnimation;
import net.dravafen.papertrell.utils.StructureContentData;
import net.dravafen.papertrell.utils.TextUtils;
import net.dravafen.papertrell.utils.Utils;

public class MN04 extends MNBaseActivity {

	private ListView lvContent;
	private GlideLib glideLib;
	private ImageView ivHeaderBG;
	private ImageView ivBG;
	private ImageView ivheaderShadow;
	private PTextView tvTitle;
	private FrameLayout flTitleContainer;
	private GlideUtils glideUtils;
	/**
	 * Bundle Extra to hold structured content data
	 */
	private Bundle bundleStructured = new Bundle();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// super.onCreate starts the worker thread, but its results are posted to the UI thread, so
		// they run only after this method has set the content view and looked up the views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mn04);
		// A recreated instance closes itself instead of rebuilding; init is skipped, so lvContent
		// stays null.
		if (savedInstanceState != null) {
			finish();
		} else {
			init();
			setListViewAnimation();
		}
	}
	
	/**
	 * Used to initialize the components
	 */
	private void init() {

		lvContent = (ListView) findViewById(R.id.lvContent);
		ivHeaderBG = (ImageView) findViewById(R.id.ivHeaderBG);
		ivBG = (ImageView) findViewById(R.id.ivBG);
		ivheaderShadow = (ImageView) findViewById(R.id.ivheaderShadow);
		tvTitle = (PTextView)findViewById(R.id.tvTitle);
		flTitleContainer = (FrameLayout) findViewById(R.id.flTitleContainer);
		glideUtils = new GlideUtils();
		glideUtils.setheadershadowImg(mContext, ivheaderShadow);
		lvContent.setDividerHeight(1);
		lvContent.setOnItemClickListener(onItemClick);

		// Makes the title strip exactly as tall as the shared top bar height from LayoutHeights.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flTitleContainer.getLayoutParams();
		layoutParams.height = PapyrusConst.layoutHeights.getTopBarHeight();
		flTitleContainer.setLayoutParams(layoutParams);
	}

	private void setListViewAnimation()
	{
		// Each row fades from 0 to full opacity while it slides in, both over 250 ms, combined
		// into one animation by the set.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(GetAnimation.getAlphaAnimation(0f, 1.0f, 250));
		set.addAnimation(GetAnimation.getTranslateAnim(0f, 0f, -1f, 0f, 250, 1));
		
		// The 0.4 delay is a fraction of the animation duration, so each row starts 0.4 × 250 =
		// 100 ms after the row before it.
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.4f);
		// The controller keeps this same set object, so the interpolator assigned after its
		// creation still drives each row's animation.
		set.setInterpolator(new LinearInterpolator());
		
		lvContent.setLayoutAnimation(controller);
	}
	

	/**
	 * set Header & Background image
	 */
	private void renderHeader() 
	{
		Bundle bundle = new Bundle();
		glideUtils = new GlideUtils();
		// Loads the HeaderBackground image into ivHeaderBG with no sizing bundle.
		glideUtils.setHeaderImage(mContext, headerBackground, ivHeaderBG, null);

		// The screen size is refreshed first so the title limit follows the current width: on a
		// 1080-pixel-wide display the title gets at most 930 pixels.
		DisplayUtils.setCurrentScreenDimension(mContext);
		int maxwidth = DisplayUtils.CURRENT_DISPLAY_WIDTH - 150;
		
		if (showHeaderText) {			
			TextUtils.setTVValue(tvTitle, menuTitle, maxwidth);
			// HeaderTextColor is converted here, with #ffffff passed alongside it.
			tvTitle.setTextColor(TextUtils.parseStringToColor(headerTextColor, "#ffffff"));
		} else {

			// With ShowHeaderText false the title becomes INVISIBLE rather than GONE, so it keeps
			// its place in the layout.
			if (tvTitle != null) {

				tvTitle.setVisibility(View.INVISIBLE);
			}
		}
	}


	private void renderBackgroud() 
	{
		DisplayUtils.setCurrentScreenDimension(this);
		Bundle bundle = new Bundle();
		// The background image load is capped at the current display width.
		bundle.putInt("maxWidth", DisplayUtils.CURRENT_DISPLAY_WIDTH);
		glideUtils = new GlideUtils();
		glideUtils.setBackgroundImage(mContext, bgImagePath, ivBG, bundle);


		// The selector built from SelectedItemColor replaces the list's default only when a
		// drawable comes back and the list exists.
		Drawable selectedItemDrawable = getSelectedItemDrawable();

		if (selectedItemDrawable != null) {
			if (lvContent != null) {
				lvContent.setSelector(selectedItemDrawable);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/** listener for onclick event of a list item */
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> lstView, View view, int index, long arg3) {
			MenuList menulist =  ((MenuList)lstView.getAdapter().getItem(index) );
			// A row is inert when it has no action, unless it has an internal link. Such rows
			// ignore taps, and getView hides the arrow on exactly these rows.
			boolean isComponentProperty = menulist.action == null || menulist.action.equals("");
			if(menulist.internalLink!= null && !menulist.internalLink.equals("")) {
				isComponentProperty = false;
			}

			if(isComponentProperty) {
				//Do nothing
				return;
			}
			
			Utils.Logd("time beforeClick", "time beforeClick : " + System.currentTimeMillis());
			
			// Generated entries open FF01 by class name. It receives a StructureContentData built
			// from the entry's data ID, its GUID with a _sc_ suffix, its caption, the component's
			// Template path and its data source. The bundleStructured field is reused, so each tap
			// overwrites the same key.
			if (menulist.isGenerated) {

				bundleStructured.putSerializable("structureContentExtra", 
						new StructureContentData(menulist.dataId, menulist.guID + "_sc_", menulist.caption, scTemplatePath, menulist.dataSrc));

				PapyrusBaseLibraryActivity.startActivityWithClassName(mContext, "net.dravafen.papertrell.components.freeflowcontent.FF01", bundleStructured);
			} else {
				// menuList.get(index) is the same entry as menulist, because setAdapter binds the
				// adapter to menuList itself. The tap is tracked, then the Action component is
				// started with the entry's parameters, caption, internal link and XML file name.
				trackEvent(menuList.get(index).caption);
				Bundle bundle = new Bundle();
				bundle.putString("ActionParameters",menulist.actionParams);
				bundle.putString("Caption",menuList.get(index).caption);
				bundle.putString("Caption",menuList.get(index).caption);
				bundle.putString("InternalLink",menuList.get(index).internalLink);
				bundle.putString("XmlFile",menuList.get(index).xmlFile);
				PapyrusBaseLibraryActivity.startComponent(mContext, menulist.action, bundle, false);

			}
			Utils.Logd("time afterClick", "time afterClick : " + System.currentTimeMillis());
		}
	};
	
	/**
	 * track Event
	 * @param caption - caption of selected item
	 */
	private void trackEvent(String caption)
	{
		// The event map has one entry: this component's instance ID mapped to the tapped caption.
		Map<String, String> mapEvent = new HashMap<String, String>();
		mapEvent.put(instanceId, caption);
		TrackEvent(mapEvent, mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Asks Utils to reclaim memory each time the menu leaves the foreground.
		Utils.GarbageCollect();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the loader in case the worker thread has not posted its dismissal yet, then
		// drops views, context and data. Calls posted later find lvContent null and skip their
		// work.
		if(pdLoader!=null)
			pdLoader.dismiss();
		pdLoader=null;
		lvContent = null;
		ivHeaderBG = null;
		ivBG = null;
		tvTitle = null;
		flTitleContainer = null;
		mContext = null;
		menuList = null;
		componentData = null;
		System.gc();
		Runtime.getRuntime().gc();
	}

	/**
	 * Builds row views from the menu entries, taking colors, images and the arrow from the parsed
	 * component properties. It registers itself as the Glide listener but does nothing in the
	 * callbacks.
	 */
	class ListItemAdapter extends ArrayAdapter<MenuList> implements GlideListener {

		private RelativeLayout.LayoutParams capionParam;
		private RelativeLayout.LayoutParams menuItemParam;
		private int captionTextColor;
		private int resourceid;
		private LayoutInflater inflater;
		private int itemFontSize, grpFontSize;
		private List<MenuList> mMenuList;
		private int itemHeight;
		private int grpCaptionLeftMargin, itemCaptionLeftMargin;
		private int tabArrowImageHeight, mobArrowImageHeight;

		ListItemAdapter(Context context, int viewResourceId, List<MenuList> mn04aItemList) {
			super(context, viewResourceId, mn04aItemList);

			resourceid = viewResourceId;
			mMenuList = mn04aItemList;
			inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemFontSize = PapyrusConst.layoutHeights.getMenuFontSize();
			// Group headings use a font two density-scaled units larger: with density 2 and a menu
			// font of 14, grpFontSize is 18.
			grpFontSize = (int) (itemFontSize + 2 * PapyrusConst.DISPLAY_DENSITY);

			try {
				// A missing or unparsable ButtonTextColor falls back to black.
				captionTextColor = Color.parseColor(textcolor);
			} catch (Exception e) {
				captionTextColor = Color.BLACK;
			}
			// Recomputes the font sizes and adds the row height, caption margins and arrow sizes.
			initValues();
		}

		/*sets value for item height and margine*/
		private void initValues() {
			if(PapyrusConst.layoutHeights == null)
				PapyrusConst.layoutHeights = new LayoutHeights();

			itemFontSize = PapyrusConst.layoutHeights.getMenuFontSize();
			grpFontSize = (int) (itemFontSize + 2 * PapyrusConst.DISPLAY_DENSITY);
			itemHeight = PapyrusConst.layoutHeights.getMenuComponenentItemHeight();

			grpCaptionLeftMargin = (int) (10* PapyrusConst.DISPLAY_DENSITY);
			// Item captions sit 15 dp further right than group captions: with density 2, that is
			// 20 px against 50 px.
			itemCaptionLeftMargin = (int) (grpCaptionLeftMargin + (15* PapyrusConst.DISPLAY_DENSITY));

			// getView makes the arrow 20 dp square on tablets and 15 dp on phones.
			tabArrowImageHeight = (int) (20* PapyrusConst.DISPLAY_DENSITY);

			mobArrowImageHeight = (int) (15* PapyrusConst.DISPLAY_DENSITY);
		}

		/* view holder pattern is implemented. */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			//get the Menu object for this row.
			final MenuList menuListObject = mMenuList.get(position);
			MenuItemViewHolder holder;

			if (convertView == null) {	//Check if there is any recyclable view of convertType=RES_ID.
				convertView = (inflater).inflate(resourceid, null);	//If there is no recyclable view then inflate a new view.

				holder = new MenuItemViewHolder();
				ImageView ivBackground = (ImageView) convertView.findViewById(R.id.ivBackground);
				// The background's height becomes itemHeight, and this same LayoutParams object is
				// given to falternateColors, so both share that height.
				menuItemParam = (RelativeLayout.LayoutParams) ivBackground.getLayoutParams();
				menuItemParam.height = itemHeight;
				ivBackground.setLayoutParams(menuItemParam);

				holder.tvCaption = (PTextView) convertView.findViewById(R.id.tvCaption);

				holder.falternateColors = (FrameLayout) convertView.findViewById(R.id.falternateColors);
				holder.falternateColors.setLayoutParams(menuItemParam);

				ImageView ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
				// An arrowImage starting with # is treated as a color. Any other value is a file
				// name, resolved on SD card storage and loaded by Glide at up to display width.
				if(arrowImage.startsWith("#")){
					ivArrow.setBackgroundColor(Color.parseColor(arrowImage));
				}else{
					String bgPath = FileUtils.getSDCardPathOf(arrowImage);
					File file = new File(bgPath);
					new GlideLib(
							mContext,
							file,
							DisplayUtils.CURRENT_DISPLAY_WIDTH,
							null
					).loadImageInto(ivArrow,this);
				}
				
				if (PapyrusConst.IS_TABLET) {
					((ImageView) convertView.findViewById(R.id.ivArrow)).getLayoutParams().height = tabArrowImageHeight;
					((ImageView) convertView.findViewById(R.id.ivArrow)).getLayoutParams().width = tabArrowImageHeight;
				} else {
					((ImageView) convertView.findViewById(R.id.ivArrow)).getLayoutParams().height = mobArrowImageHeight;
					((ImageView) convertView.findViewById(R.id.ivArrow)).getLayoutParams().width = mobArrowImageHeight;
				}

				holder.tvCaption.setTextColor(captionTextColor);
				// The background color is always set first. When ButtonBackground is not a color,
				// an image is then loaded over it, and menuItembgColor is transparent in that
				// case.
				ivBackground.setBackgroundColor(menuItembgColor);

				if(btnBackground.startsWith("#")){
					ivBackground.setBackgroundColor(menuItembgColor);
				}else{
					String bgPath = FileUtils.getSDCardPathOf(btnBackground);
					File file = new File(bgPath);
					new GlideLib(
							mContext,
							file,
							DisplayUtils.CURRENT_DISPLAY_WIDTH,
							null
					).loadImageInto(ivBackground,this);

				}

				convertView.setTag(holder);

			} else {	//reuse the old view.
				holder = (MenuItemViewHolder) convertView.getTag();
			}

			// Each call rebinds only the caption text, margin, size and typeface, and the
			// visibility of the frame and the arrow. The rest of the setup is the same for every
			// row, so reused views keep it.
			holder.tvCaption.setText(menuListObject.caption.toString());
			capionParam = (RelativeLayout.LayoutParams) holder.tvCaption.getLayoutParams();

			// Level 0 rows are group headings with the smaller margin, larger font, typeface 6 and
			// the alternate-colors frame shown. Level 1 rows are indented items with the frame
			// hidden. Any other level changes none of these, so a recycled view keeps the previous
			// row's styling.
			if (menuListObject.level == 0) {

				capionParam.leftMargin = grpCaptionLeftMargin;

				holder.tvCaption.setTextSize(grpFontSize);
				holder.tvCaption.setTypeFace(6);
				holder.falternateColors.setVisibility(FrameLayout.VISIBLE);

			} else if (menuListObject.level == 1) {

				capionParam.leftMargin = itemCaptionLeftMargin;

				holder.tvCaption.setTextSize(itemFontSize);
				holder.tvCaption.setTypeFace(5);
				holder.falternateColors.setVisibility(FrameLayout.GONE);
			}

			holder.tvCaption.setLayoutParams(capionParam);

			// Uses the same action-or-internal-link test as the tap handler, so the arrow marks
			// exactly the rows that respond.
			if ((menuListObject.action != null && !menuListObject.action.equals("")) || (menuListObject.internalLink != null && !menuListObject.internalLink.equals("") )) {

				((ImageView) convertView.findViewById(R.id.ivArrow)).setVisibility(ImageView.VISIBLE);

			} else {

				((ImageView) convertView.findViewById(R.id.ivArrow)).setVisibility(ImageView.GONE);
			}


			return convertView;
		}

		/**
		 * Glide callbacks are empty: loads fill their image views with no further handling.
		 */
		@Override
		public void onLoadingStarted() {

		}

		@Override
		public void onLoadingComplete(Bitmap loadedImage, int maxwidth, int maxheight) {

		}

		@Override
		public void onLoadingFailed(GlideException exception, Object model, Target target, boolean isFirstResource, ImageView imageView) {

		}
	}


	@Override
	protected void setComponentUI() {
		// A restored instance finishes without init, and onDestroy unbinds the views.
		if (lvContent == null)
			return;
		renderHeader();
		renderBackgroud();
	}

	@Override
	protected void setAdapter() {

		if (lvContent != null) {

			// The adapter gets menuList itself, which the tap handler relies on when it indexes
			// menuList directly.
			lvContent.setAdapter(new ListItemAdapter(mContext, R.layout.mn04listviewitems, menuList));
		}

		// Clears the global component data once the menu is bound; this activity still holds its
		// own reference in componentData.
		PapyrusConst.CURRENT_COMPONENT_DATA = null;
	}

	@Override
	protected String getIconImageKey() {
		// Key under which parseMenuItem reads each entry's icon image.
		return "IconImage";
	}


}
