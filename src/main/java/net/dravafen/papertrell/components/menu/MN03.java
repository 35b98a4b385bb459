/*
 * Shows a menu screen whose items appear as image cells in a horizontal Gallery, with a header, a
 * background image and caption colours taken from fields the base class fills. onCreate measures
 * the display, binds the views and sizes the header; the base class hooks setComponentUI and
 * setAdapter later draw the header and background and attach the adapter. When there are at least
 * two items, setAdapter first plays an intro: up to three item views slide out in a frame laid
 * over the hidden gallery, then that frame fades out and the gallery fades in. mParamImage sizes
 * both the intro views and the gallery cells, and resetLayoutParams rebuilds it whenever the
 * orientation or the adapter changes. Clicks open either a structured-content screen or the
 * component named by the item's action.
 */
package net.dravafen.papertrell.components.menu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dravafen.papertrell.baselibrary.HolderItemViews;
import net.dravafen.papertrell.baselibrary.HomeComponentProperties;
import net.dravafen.papertrell.baselibrary.LayoutHeightRatio;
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

public class MN03 extends MNBaseActivity {

	private ImageView ivBackGround;
	private ImageView ivheaderShadow;

	/**
	 * Header, content and footer shares are given against a 480-unit reference height (44 + 310 +
	 * 84). LayoutHeightRatio receives them together with the real display height.
	 */
	private final int HEADER_HEIGHT_RATIO = 44;
	private final int CONTENT_HEIGHT_RATIO = 310;
	private final int FOOTER_HEIGHT_RATIO = 84;
	private final int RATIO_CALCULATED_FOR = 480;

	private int displayWidth;
	private int displayHeight;

	private PTextView txtTitle;
	private ImageView img_header_bg;

	
	
	private Gallery gvContent;
	private FrameLayout flAnimationContent;

	private int captionTextColor;
	private LayoutHeightRatio layoutHeightRatio;

	/**
	 * Size and 5 px side margins of each item image, shared by the intro views and the gallery
	 * cells. It stays null until resetLayoutParams runs with a built layoutHeightRatio.
	 */
	private LinearLayout.LayoutParams mParamImage;

	/**
	 * One bundle is reused for every generated-item click, so each click overwrites the same
	 * "structureContentExtra" entry.
	 */
	private Bundle bundleStructured = new Bundle();

	private GlideLib glideLib;
	private GlideUtils glideUtils;
	private LinearLayout.LayoutParams imageParams;

	private ArrayList<Bitmap> imageList = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mn03);
		mContext = this;
		// Recreated instances close instead of rebuilding from saved state.
		if (savedInstanceState != null) {
			finish();
			return;
		}
		// Must run before init, because the LayoutHeightRatio built there takes displayHeight.
		setCurrentScreenDimensions();
		init();
		initListener();
		setLayoutParams();
	}

	private void init() {

		componentData = PapyrusConst.CURRENT_COMPONENT_DATA;
		// The extra read here becomes the key of every tracked click event.
		instanceId = getIntent().getStringExtra("instnaceId");
		layoutHeightRatio = new LayoutHeightRatio(HEADER_HEIGHT_RATIO,CONTENT_HEIGHT_RATIO, FOOTER_HEIGHT_RATIO,
				displayHeight, RATIO_CALCULATED_FOR);

		ivBackGround = (ImageView) findViewById(R.id.ivBackGround);
		img_header_bg = (ImageView) findViewById(R.id.img_header_bg);
		ivheaderShadow = (ImageView)findViewById(R.id.ivheaderShadow);
		glideUtils = new GlideUtils();
		glideUtils.setheadershadowImg(mContext, ivheaderShadow);
		txtTitle = (PTextView) findViewById(R.id.txtTitle);
		gvContent = (Gallery) findViewById(R.id.gvContent);
		flAnimationContent = (FrameLayout) findViewById(R.id.flAnimationContent);

	}

	private void initListener() {
		gvContent.setOnItemClickListener(onMenuItemClicked);
	}

	private AdapterView.OnItemClickListener onMenuItemClicked = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// menuList is also the list behind the adapter, so the caption tracked here belongs to
			// the same item the adapter returns.
			trackEvent(menuList.get(pos).caption);
			MenuList item = (MenuList) parent.getAdapter().getItem(pos);
			// Generated items open FF01 with a StructureContentData built from the item, using its
			// guID plus "_sc_". Other items start the component named by their action, passing
			// four string parameters.
			if (item.isGenerated) {
				bundleStructured.putSerializable(
						"structureContentExtra",
						new StructureContentData(item.dataId, item.guID + "_sc_", item.caption, scTemplatePath, item.dataSrc));
				PapyrusBaseLibraryActivity
						.startActivityWithClassName(
								mContext,
								"net.dravafen.papertrell.components.freeflowcontent.FF01",
								bundleStructured);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString(
						"ActionParameters",
						item.actionParams);
				bundle.putString(
						"Caption",
						item.caption);
				bundle.putString("InternalLink",
						item.internalLink);
				bundle.putString("XmlFile",
						item.xmlFile);
				PapyrusBaseLibraryActivity.startComponent(mContext,
						menuList.get(pos).action, bundle, false);
			}
		}

		
	};
	private void trackEvent(String action)
	{
		Map<String, String> map = new HashMap<>();
		map.put(instanceId, action);
		TrackEvent(map,mContext);
	}
	
	/**
	 * Copies the values DisplayUtils has just measured, so the later size calculations use the
	 * current screen.
	 */
	private void setCurrentScreenDimensions() {
		DisplayUtils.setCurrentScreenDimension(mContext);
		displayHeight = DisplayUtils.CURRENT_DISPLAY_HEIGHT;
		displayWidth = DisplayUtils.CURRENT_DISPLAY_WIDTH;
	}

	private void setLayoutParams() {
		// Makes the header image as tall as the shared top bar height.
		img_header_bg.getLayoutParams().height = PapyrusConst.layoutHeights.getTopBarHeight();
	}

	private void renderHeader() {
		Bundle bundle = new Bundle();
		glideUtils = new GlideUtils();
		glideUtils.setHeaderImage(mContext, headerBackground, img_header_bg, bundle);
		if (showHeaderText) {
			// Caps the title width at the display width minus 150 px; the colour falls back to
			// white when headerTextColor cannot be parsed.
			TextUtils.setTVValue(txtTitle, this.headerText, DisplayUtils.CURRENT_DISPLAY_WIDTH - 150);
			txtTitle.setTextColor(TextUtils.parseStringToColor(headerTextColor, "#ffffff"));
		} else {			
			txtTitle.setVisibility(View.INVISIBLE);
		}
	}

	private void renderBackground() {

		
		txtTitle.setTextSize(PapyrusConst.layoutHeights.getBookNameFontSize());
		Bundle extras = new Bundle();
		// Requests a background image capped at 1100 px wide on tablets and 900 px on phones.
		extras.putInt("maxWidth", PapyrusConst.IS_TABLET ? 1100 : 900);
		// An empty or missing background path falls back to the home component's background image.
		if (bgImagePath == null || bgImagePath.equals(""))
			bgImagePath = HomeComponentProperties.getInstance().getBgImagePath();

		glideUtils = new GlideUtils();
		glideUtils.setBackgroundImage(mContext, bgImagePath, ivBackGround, extras);

		// Any parse failure of textcolor, such as a null or malformed value, leaves captions
		// white.
		try {
			captionTextColor = Color.parseColor(textcolor);
		} catch (Exception e) {
			captionTextColor = Color.WHITE;
		}
	}

	private void setAnimation() {
		// With zero items or one item there is no intro, and the gallery keeps its normal
		// visibility.
		if (menuList.size() > 1)
			animateMainView();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clearing this flag makes the delayed slide runnables and the slide-end listener do
		// nothing once the screen is leaving.
		canAnimateView = false;
	}

	private void animateMainView() {
		// Only the first three items take part in the intro; with two items, two views are used.
		int totalImageToAnimate = Math.min(menuList.size(), 3);
		ArrayList<ImageView> arrAnimateIVs = new ArrayList<>();

		isAnimating = true;

		Bundle bundle = new Bundle();
		if(PapyrusConst.IS_TABLET)
		bundle.putInt("maxWidth", 1000);
		else
		bundle.putInt("maxWidth", 700);
		// Recomputes mParamImage for the current orientation, so the intro cells match the gallery
		// cells that appear after it.
		resetLayoutParams(getCurrentOrientation());
		LinearLayout.LayoutParams mainCellLayParams = new LinearLayout.LayoutParams(mParamImage.width, mParamImage.height);

		mainCellLayParams.leftMargin = mParamImage.leftMargin;
		mainCellLayParams.rightMargin = mParamImage.rightMargin;

		// The gallery stays hidden until onHomeMainAnimEnd shows it again.
		gvContent.setVisibility(View.INVISIBLE);
		LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < totalImageToAnimate; i++) {
			View mView = layoutInflater.inflate(R.layout.mn03adapteritem, null);
			final ImageView iv = (ImageView) mView.findViewById(R.id.ivCotnentItem);

			String path = FileUtils.getSDCardPathOf(menuList.get(i).iconImage);
			File file = new File(path);
			
	        GlideListener glideListener = new GlideListener() {
	            @Override
	            public void onLoadingStarted() {
	            }

	            @Override
	            public void onLoadingComplete(Bitmap imgOverLay, int width, int height) {
	                if(imgOverLay != null && !imgOverLay.isRecycled()){
               	 iv.setImageBitmap(imgOverLay);
               	 arrAnimateIVs.add(iv);
	                }
	            }

	            @Override
	            public void onLoadingFailed(GlideException failReason, Object model, Target<Bitmap> target, boolean isFirstResource, ImageView imgOverLay) {

	            }
	        };
			// The icon loads asynchronously, so an intro view may begin moving before its bitmap
			// arrives.
			new GlideLib(mContext, file, PapyrusConst.SCREEN_WIDTH, bundle).loadImageInto(iv, glideListener);
			arrAnimateIVs.add(iv);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setLayoutParams(mainCellLayParams);

			flAnimationContent.addView(mView);

			PTextView title2 = (PTextView) mView.findViewById(R.id.tvCaption);
			
			title2.setTextSize(20);

			if (i > -1) {

				final int count = i;
				// Each view starts after i * 250 ms: item 0 at once, item 1 after 250 ms, item 2
				// after 500 ms. The second argument grows with count. With a width of 400 and 5 px
				// margins it is 0, 410 and 810, because the margins are added once and not
				// multiplied by count.
				mView.postDelayed(new Runnable() {
					public void run() {
						if (canAnimateView) {
							TranslateAnimation translateAnim = GetAnimation
									.getTranslateAnim(0, (count == 0
											? 0
											: count * mParamImage.width + mParamImage.leftMargin
													+ mParamImage.rightMargin),
											0, 0, 1000, 0);
							translateAnim.setFillAfter(true);
							mView.setAnimation(translateAnim);


							mView.startAnimation(translateAnim);
							// Only the last view's animation gets the end listener, so the
							// cross-fade waits for the last slide.
							if (count == totalImageToAnimate - 1) {
								translateAnim.setAnimationListener(mainItemAnimListener);
							}
						}
					}
				}, (i == 0
						? 0
						: (int) (i * 250f)));
			}
		}
		float mRelativeMargin;
		final float mLastY = ((mRelativeMargin = (PapyrusConst.SCREEN_WIDTH > 650 ? -(mParamImage.leftMargin) / 2 : (mParamImage.leftMargin / 2))));

	}

	private Animation.AnimationListener mainItemAnimListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation arg0) {

		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			// Stops the cross-fade once back has been pressed.
			if (!canAnimateView)
				return;
			// The overlay frame fades from 1 to 0 while the gallery fades from 0 to 1. Only the
			// fade-out has a listener, and that listener finishes the intro.
			AlphaAnimation animationFadeOut = GetAnimation.getAlphaAnimation(1, 0, 500);
			arg0.setFillAfter(true);
			flAnimationContent.setAnimation(animationFadeOut);

			AlphaAnimation animationFadeIn = GetAnimation.getAlphaAnimation(0, 1, 500);
			arg0.setFillAfter(true);
			gvContent.setAnimation(animationFadeIn);

			animationFadeOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					onHomeMainAnimEnd();
				}
			});
		}
	};

	private boolean canAnimateView = true;
	private boolean isAnimating = false;

	/**
	 * Ends the intro: it drops the overlay views, clears isAnimating and reveals the gallery.
	 * onConfigurationChanged also calls it to cut a running intro short.
	 */
	private void onHomeMainAnimEnd() {
		flAnimationContent.removeAllViews();
		isAnimating = false;
		gvContent.setVisibility(View.VISIBLE);
		System.gc();

	}

	
	/**
	 * Builds each gallery cell from menuList and caches the image and caption views in a
	 * HolderItemViews tag on the cell.
	 */
	class MenuAdapter extends ArrayAdapter<MenuList> {

		private int resourceId;
		private LayoutInflater inflater;
		private Bundle imageExtra;

		public MenuAdapter(Context context, int viewResourceId, List<MenuList> objects) {
			super(context, viewResourceId, objects);
			this.resourceId = viewResourceId;
			imageExtra = new Bundle();
			// Cell icons are requested at most 900 px wide on tablets and 600 px on phones.
			imageExtra.putInt("maxWidth", PapyrusConst.IS_TABLET ? 900 : 600);
			inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Rebuilds mParamImage when an adapter is created, so new cells use the current
			// orientation.
			resetLayoutParams(getCurrentOrientation());
		}

		@Override
		public View getView(int position, View conView, ViewGroup parent) {
			HolderItemViews viewHolder = null;

			MenuList menuItem = menuList.get(position);

			// Caption colour, size, visibility and background are applied only when a cell is
			// inflated; recycled cells keep that styling.
			if (conView == null) {
				conView = inflater.inflate(resourceId, null);

				ImageView ivOne = (ImageView) conView.findViewById(R.id.ivCotnentItem);
				PTextView tvCaption = (PTextView) conView.findViewById(R.id.tvCaption);

				viewHolder = new HolderItemViews(ivOne, tvCaption);
				
				tvCaption.setTextColor(captionTextColor);
				tvCaption.setTextSize(20);
				
				tvCaption.setPadding(0, 0, 0, 0);
				tvCaption.setVisibility(captionVisiblity);
				tvCaption.setBackgroundColor(captionBackground);
				conView.setTag(viewHolder);
			} else {
				viewHolder = (HolderItemViews) conView.getTag();
			}

			if (menuItem.iconImage != null && menuItem.iconImage.length() > 0) {
				String path = FileUtils.getSDCardPathOf(menuItem.iconImage);
				File file = new File(path);
				
				// When loading finishes, the bitmap is set on the holder's second image view, and
				// only if that view exists.
				final HolderItemViews viewHolder1 = viewHolder; 
		        GlideListener glideListener = new GlideListener() {
		            @Override
		            public void onLoadingStarted() {
		            }

		            @Override
		            public void onLoadingComplete(Bitmap imgOverLay, int width, int height) {

		                if (viewHolder1.getIvTwo() != null) {
		                	if (imgOverLay != null && !imgOverLay.isRecycled())
		                		viewHolder1.getIvTwo().setImageBitmap(imgOverLay);
		                }
		            }

		            @Override
		            public void onLoadingFailed(GlideException failReason, Object model, Target<Bitmap> target, boolean isFirstResource, ImageView imgOverLay) {
		             
		            }
		        };
		        
				new GlideLib(mContext, file, PapyrusConst.SCREEN_WIDTH, this.imageExtra)
						.loadImageInto(viewHolder.getIvOne(), glideListener);
				 
			} else {
				// Clearing also cancels a load still running for the item this view showed before.
				Glide.with(mContext).clear(viewHolder.getIvOne());
			}
			// Every cell, with or without an icon, gets the current shared size.
			viewHolder.getIvOne().setLayoutParams(mParamImage);
		
			viewHolder.gettvCaption().setText(menuItem.caption);
			
			return conView;
		}
	}

	/**
	 * Returns early while layoutHeightRatio is null, for example during the adapter constructor
	 * before init. The footer share is passed as 1 here.
	 */
	private void resetLayoutParams(int currentOrientation) {
		if (layoutHeightRatio == null) {
			return;
		}
		layoutHeightRatio.resetRatio(HEADER_HEIGHT_RATIO, CONTENT_HEIGHT_RATIO, 1, displayHeight, RATIO_CALCULATED_FOR);
		layoutHeightRatio.setBottomBarHeight(PapyrusConst.layoutHeights.getBottomBarHeight());
		layoutHeightRatio.setTopBarHeight(PapyrusConst.layoutHeights.getTopBarHeight());
		float heightRatioProvider = 1f;
		int widthRatio = 0;
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			heightRatioProvider = .9f;
			widthRatio = (int) (displayWidth * 0.4f);
		} else {
			widthRatio = (int) (displayWidth * .85f);
		}
		float ratio = 1;
		// This reduces to content height × heightRatioProvider. For a content height of 600,
		// portrait keeps 600 and landscape gives 540. The width is 85% of the display in portrait
		// (1080 → 918) and 40% in landscape.
		int contentHeight = (int) (layoutHeightRatio.getContentHeight() - (layoutHeightRatio.getContentHeight() * ratio - layoutHeightRatio
				.getContentHeight() * heightRatioProvider));

		mParamImage = new LinearLayout.LayoutParams(widthRatio, contentHeight);
		mParamImage.leftMargin = 5;
		mParamImage.rightMargin = 5;

	}

	/**
	 * Redrawing makes getView apply the rebuilt mParamImage to the visible cells.
	 */
	private void resetOnConfigChanged() {
		if (gvContent.getAdapter() != null) {
			((BaseAdapter) gvContent.getAdapter()).notifyDataSetChanged();
			gvContent.setPadding(0, 0, 0, 0);
		}
	}

	

	private int getCurrentOrientation() {
		return getResources().getConfiguration().orientation;
	}



	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The layout is recomputed only when rotation is allowed, but a running intro is ended in
		// either case.
		if (PapyrusConst.ALLOW_SCREEN_ROTATION) {
			Utils.Logd("config changed : " + newConfig.orientation, "loghs02");
			setCurrentScreenDimensions();
			resetLayoutParams(newConfig.orientation);
			resetOnConfigChanged();
		}
		if (isAnimating) {
			onHomeMainAnimEnd();
		}
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	
		// Releases the view and context references once the activity is gone.
		ivBackGround = null;
		img_header_bg = null;
		txtTitle = null;
		gvContent = null;
		mContext = null;
		mParamImage = null;
		System.gc();
		Runtime.getRuntime().gc();
	}

	@Override
	protected void setComponentUI() {
		// A restored instance finishes without init, so its views are unbound.
		if (gvContent == null)
			return;
		renderHeader();
		renderBackground();
	}

	@Override
	protected void setAdapter() {
		// A closed, restored instance has no bound views, so there is nothing to fill.
		if (gvContent == null)
			return;
		// The intro starts before the adapter is attached; the gallery is already hidden while it
		// fills.
		setAnimation();
		if (menuList.size() > 0) {
			gvContent.setAdapter(new MenuAdapter(mContext, R.layout.mn03adapteritem, menuList));
		}
		// The shared component data was already read in init, so clearing it leaves the slot free
		// for the next screen.
		PapyrusConst.CURRENT_COMPONENT_DATA = null;

	}



	@Override
	protected String getIconImageKey() {
		return "Source";
	}
}
