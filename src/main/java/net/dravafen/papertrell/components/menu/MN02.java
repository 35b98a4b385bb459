/*
 * Shows a menu screen: a header bar with an optional title, a full-screen background image and a
 * list of menu entries that slide and fade in row by row. onCreate binds the views in init and
 * sets up the list animation; the overridden setComponentUI and setAdapter then fill those views,
 * using fields inherited from MNBaseActivity such as menuList, mContext and the image paths.
 * Tapping a row either opens the FF01 content screen for a generated entry or starts the entry's
 * own component with its action parameters. ListItemAdapter builds each row once and recycles it
 * through a view holder.
 */
package net.dravafen.papertrell.components.menu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dravafen.papertrell.baselibrary.LayoutHeights;
import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.glide.GlideUtils;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.FileUtils;
import net.dravafen.papertrell.utils.GetAnimation;
import net.dravafen.papertrell.utils.StructureContentData;
import net.dravafen.papertrell.utils.TextUtils;
import net.dravafen.papertrell.utils.Utils;

public class MN02 extends MNBaseActivity {
	/*---------------------------------------------------------------
	 * Instance variable declarations
	 ----------------------------------------------------------------*/
	
	private ListView lvContent;
	private ImageView ivHeaderBG;
	private ImageView ivBG;
	private ImageView ivheaderShadow;
	private PTextView tvTitle;
	private FrameLayout flTitleContainer;
	
	/**
	 * Reused across clicks: each tap on a generated entry overwrites the "structureContentExtra"
	 * key, so only the latest entry's data is sent.
	 */
	private Bundle bundleStructured = new Bundle();

	
	/*---------------------------------------------------------------
	 * Activity lifecycle handler methods
	 ----------------------------------------------------------------*/
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mn02);
		// A recreated instance closes at once instead of rebuilding, so init and the list
		// animation run only on a fresh launch.
		if (savedInstanceState != null) {
			finish();
		} else {
			init();
			Utils.Logd("mn02 starting ","logmn02");
			setListViewAnimation();

		}
		

	}

	
	
	/**
	 * Fetches the required layout elements and assigns them to variables
	 */
	private void init(){
		lvContent = (ListView) findViewById(R.id.lvContent);
		ivHeaderBG = (ImageView)findViewById(R.id.ivHeaderBG);
		ivBG = (ImageView) findViewById(R.id.ivBG);
		ivheaderShadow = (ImageView) findViewById(R.id.ivheaderShadow);
		tvTitle = (PTextView)findViewById(R.id.tvTitle);
		flTitleContainer = (FrameLayout)findViewById(R.id.flTitleContainer);
		
		// The shadow image is loaded once, when the views are bound.
		new GlideUtils().setheadershadowImg(mContext, ivheaderShadow);
		if (lvContent!= null){
			lvContent.setOnItemClickListener(onItemClick);
		}
		// The title container's height is forced to the shared top bar height.
		RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams)flTitleContainer.getLayoutParams();
		// The heights object is created on demand here because the adapter's constructor reads
		// PapyrusConst.layoutHeights without a null check; init runs first in onCreate.
		if (PapyrusConst.layoutHeights == null) {
			PapyrusConst.layoutHeights = new LayoutHeights();
		}
		rlParams.height = PapyrusConst.layoutHeights.getTopBarHeight();
		flTitleContainer.setLayoutParams(rlParams);
	}


	/**
	 * Adds animation to list
	 */
	private void setListViewAnimation() {
		// Passing true makes the children share the set's interpolator. Each row gets a 250 ms
		// fade-in combined with a 250 ms translate.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(GetAnimation.getAlphaAnimation(0,1,250));
		set.addAnimation(GetAnimation.getTranslateAnim(0,0, -1, 0, 250,Animation.RELATIVE_TO_SELF));
		// The delay is a fraction of the animation's duration: 0.4 × 250 ms means each row starts
		// 100 ms after the one above, so the third row begins at 200 ms.
		LayoutAnimationController controller =
				new LayoutAnimationController(set, 0.4f);
		// The controller keeps a reference to this set, so setting the interpolator after the
		// controller is built still takes effect.
		set.setInterpolator(new LinearInterpolator());
		if (lvContent!= null){
			lvContent.setLayoutAnimation(controller);
		}

	}
	/**
	 * Sets the background and logo image of the header title bar
	 */
	private void renderHeader() {
		try{
			Bundle bundle = new Bundle();
		
			// Loads the header background from the inherited headerBackground path into the header
			// image view.
			new GlideUtils().setHeaderImage(mContext, this.headerBackground, ivHeaderBG, null);

			DisplayUtils.setCurrentScreenDimension(mContext);
			int headertitleW=0;
			// The title gets the screen width minus 150 px; for example, a 1080 px screen gives
			// 930 px, which is passed to setTVValue.
			headertitleW=DisplayUtils.CURRENT_DISPLAY_WIDTH - 150;
			if (showHeaderText){
				TextUtils.setTVValue(tvTitle, menuTitle, headertitleW);

				// A header colour that cannot be parsed falls back to "#ffffff".
				tvTitle.setTextColor(TextUtils.parseStringToColor(headerTextColor, "#ffffff"));
			}
			else{
				// INVISIBLE keeps the title's space in the header, unlike GONE.
				tvTitle.setVisibility(View.INVISIBLE);
			}

		}catch(Exception e){
			// Any failure here is logged and swallowed, so setComponentUI still goes on to
			// renderBackgroud.
			Utils.Logd("ttitile",e.getMessage());

		}
	}
	/**
	 * Sets the background image of the component
	 */
	private void renderBackgroud() {
		DisplayUtils.setCurrentScreenDimension(this);
		Bundle bundle = new Bundle();
		// The background load is capped at the current screen width.
		bundle.putInt("maxWidth", DisplayUtils.CURRENT_DISPLAY_WIDTH);
		new GlideUtils().setBackgroundImage(mContext, this.bgImagePath, ivBG, bundle);
		 // The list's selector is replaced only when the base class provides a drawable; otherwise
		 // the default selector stays.
		 if(lvContent != null && getSelectedItemDrawable() != null){
		 lvContent.setSelector(getSelectedItemDrawable()); 
		 } 
	}
	/**
	 * Fires when the device configuration changes
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		boolean layoutReset = PapyrusConst.ALLOW_SCREEN_ROTATION;
		if (layoutReset) {
			
		}

	}
	
	/*---------------------------------------------------------------
	 * Methods for processing incoming events
	 ----------------------------------------------------------------*/
	/**
	 * Client onclick event for the list. Starts the corresponding child
	 * component
	 */
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parentList, View itemView, int pos,
				long itemId) {
			// The adapter is built on menuList, so getItem(pos) and menuList.get(pos) refer to the
			// same entry.
			MenuList menuData = (MenuList) parentList.getAdapter().getItem(pos);
			Utils.Logd("time beforeClick","time beforeClick : "+System.currentTimeMillis());
			if (menuData.isGenerated) {
				// The content key is the entry's guID with "_sc_" appended, bundled with its id,
				// caption, the template path and its data source.
				bundleStructured.putSerializable("structureContentExtra", new StructureContentData(menuData.dataId, menuData.guID + "_sc_",menuData.caption ,scTemplatePath, menuData.dataSrc));
				PapyrusBaseLibraryActivity.startActivityWithClassName(mContext, "net.dravafen.papertrell.components.freeflowcontent.FF01", bundleStructured);
			} else {
				// Only non-generated entries are tracked before their component starts.
				trackEvent(menuList.get(pos).caption);
				Bundle bundle = new Bundle();
				bundle.putString("ActionParameters", menuData.actionParams);
				bundle.putString("Caption", menuList.get(pos).caption);
				bundle.putString("Caption", menuList.get(pos).caption);
				bundle.putString("InternalLink", menuList.get(pos).internalLink);
				bundle.putString("XmlFile", menuList.get(pos).xmlFile);
				PapyrusBaseLibraryActivity.startComponent(mContext, menuData.action, bundle, false);
			}
			Utils.Logd("time afterClick","time afterClick : "+System.currentTimeMillis());
		}

	};
	@Override
	protected void onPause() {
		super.onPause();
		// Memory is cleaned up whenever the screen leaves the foreground.
		Utils.GarbageCollect(); 
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Releases references when the activity is destroyed
	 */
	protected void onDestroy() {
		super.onDestroy();
		// Views and inherited data are dropped after super.onDestroy so the finished screen's
		// objects can be collected; a collection is then requested.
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
	 * Outgoing event that sets the UI elements with data
	 */
	@Override
	protected void setComponentUI() {
		// A restored instance finishes without init, so its views are unbound.
		if (lvContent == null)
			return;
		// The header is drawn before the background and list selector.
		renderHeader();
		renderBackgroud();
	}
	/**
	 * Outgoing event to set the custom adapter
	 */
	@Override
	protected void setAdapter() {
		if (lvContent!= null){
			lvContent.setAdapter(new ListItemAdapter(mContext,
					R.layout.mn02listviewitems, menuList));
			// The shared component data is cleared only once the list has its adapter.
			PapyrusConst.CURRENT_COMPONENT_DATA=null;
		}

	}
	/**
	 * {@link ArrayAdapter} class that specifies how to build the list of menuItems
	 */
	class ListItemAdapter extends ArrayAdapter<MenuList> {
		private int resourceid;
		private LayoutInflater inflater;
		private List<MenuList> mMenuList;
		private int fontSize;
		private int itemHeight;
		private int captionTextColor;
		private int tabArrowImageHeight;
		private int mobArrowImageHeight;
		/**
		 * Each newly inflated row stores its background view's params here and gives the same
		 * object to the stripe overlay, so both get itemHeight.
		 */
		private RelativeLayout.LayoutParams ivBGParam;
		private Drawable itemBgDrawable;
		private Drawable arrowImageDrawable;

		ListItemAdapter(Context context, int textViewResourceId,
				List<MenuList> objects) {
			super(context, textViewResourceId, objects);
			this.resourceid = textViewResourceId;
			this.mMenuList = objects;
			inflater = (LayoutInflater) getApplicationContext()
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			// Relies on PapyrusConst.layoutHeights already being set, as init does.
			fontSize = PapyrusConst.layoutHeights.getMenuFontSize();

			try {
				// A null or unrecognised colour string throws, and the caption then falls back to
				// black.
				captionTextColor = Color.parseColor(textcolor);
			} catch (Exception e) {
				captionTextColor = Color.BLACK;
			}
			initValues();

		}
		/**
		 * Initialiser
		 */
		private void initValues() {
			itemHeight = PapyrusConst.layoutHeights
					.getMenuComponenentItemHeight();
			// Arrow sizes scale with density; at density 2.0 the tablet size is 40 px and the
			// phone size is 30 px, with the int cast truncating fractions.
			tabArrowImageHeight = (int) (PapyrusConst.DISPLAY_DENSITY * 20);
			mobArrowImageHeight = (int) (PapyrusConst.DISPLAY_DENSITY * 15);
			// The arrow is loaded once and shared by all rows; if the file cannot be decoded,
			// createFromPath returns null and the arrows stay empty.
			arrowImageDrawable = Drawable.createFromPath(FileUtils.getSDCardPathOf(arrowImage));
			

		}
		/**
		 * Builds the view for a menu item
		 */
		public View getView(int position, View r, ViewGroup parent) {
			View rlListItem = null;
			MenuItemViewHolder menuAdapterHolder;
			MenuList menuData = mMenuList.get(position);
			// Styling and sizing run only for newly inflated rows; a recycled row reuses the
			// holder stored in its tag and skips this block.
			if (r == null) {
				rlListItem = (RelativeLayout) inflater.inflate(resourceid, null);
				menuAdapterHolder = new MenuItemViewHolder();
				ImageView ivBG = (ImageView)rlListItem.findViewById(R.id.ivBackground);
				menuAdapterHolder.tvCaption = (PTextView) rlListItem
						.findViewById(R.id.tvCaption);
				menuAdapterHolder.falternateColors = (FrameLayout) rlListItem.findViewById(R.id.falternateColors);


				ivBGParam=((RelativeLayout.LayoutParams) ivBG
						.getLayoutParams()) ;
				ivBGParam.height = itemHeight;
				ivBG.setLayoutParams(ivBGParam);
				menuAdapterHolder.falternateColors.setLayoutParams(ivBGParam);

				menuAdapterHolder.tvCaption
				.setTypeFace(5);
				((ImageView) rlListItem.findViewById(R.id.ivArrow))
				.setImageDrawable(arrowImageDrawable);
				// The arrow is kept square, using the tablet or phone size.
				if (PapyrusConst.IS_TABLET) {
					((ImageView) rlListItem.findViewById(R.id.ivArrow))
					.getLayoutParams().height = tabArrowImageHeight;
					((ImageView) rlListItem.findViewById(R.id.ivArrow))
					.getLayoutParams().width = tabArrowImageHeight;
				} else {
					((ImageView) rlListItem.findViewById(R.id.ivArrow))
					.getLayoutParams().height = mobArrowImageHeight;
					((ImageView) rlListItem.findViewById(R.id.ivArrow))
					.getLayoutParams().width = mobArrowImageHeight;
				}

				menuAdapterHolder.tvCaption.setTextColor(captionTextColor);
				menuAdapterHolder.tvCaption.setTextSize(fontSize);
				ivBG.setBackgroundColor(menuItembgColor);
				ivBG.setImageDrawable(itemBgDrawable);
				rlListItem.setTag(menuAdapterHolder);
			} else {
				rlListItem = r;
				menuAdapterHolder = (MenuItemViewHolder) rlListItem.getTag();
			}
			// The caption is set on every call because a recycled row still shows its previous
			// entry's text.
			menuAdapterHolder.tvCaption.setText(menuData.caption.toString());
			// The overlay alternates by position: position 0 hides it, position 1 shows it, and so
			// on.
			menuAdapterHolder.falternateColors.setVisibility((position % 2 == 0) ? View.GONE: View.VISIBLE);

			return rlListItem;
		}
	}
	
	/**
	 * Tracks the selected menu item
	 * 
	 * @param menucaption
	 */
	private void trackEvent(String menucaption) {
		Map<String, String> params = new HashMap<String, String>();
		// The event map has a single entry, keyed by this screen's instanceId, with the tapped
		// caption as its value.
		params.put(instanceId,menucaption);
		TrackEvent(params,mContext);
	}

	@Override
	protected String getIconImageKey() {
		return "IconImage";
	}
}
