/*
 * Holds the home screen's display settings in one shared instance, filled from a string property
 * map by setHomeComponentProperties and read back through getters. The setter turns raw strings
 * into Android values: visibility flags become View.VISIBLE or View.GONE, the header text colour
 * becomes a colour int, and that colour picks a light or dark drawable for the blurb button.
 * Values set later through setBgImagePath, setHeaderImagePath or setHideComponent hold until the
 * next map is applied.
 */
package net.dravafen.papertrell.baselibrary;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import java.util.HashMap;

import net.dravafen.papertrell.utils.ColorUtils;
import net.dravafen.papertrell.utils.Utils;

public class HomeComponentProperties {

	/**
	 * Created eagerly with the class, so getInstance never returns null and all callers share the
	 * same state.
	 */
	private static HomeComponentProperties instance = new HomeComponentProperties();
	
	private String headerBG = "";
	private String bgImagePath = "";
	private String buttonTextColor = "";
	private String headerTitle = "";
	private String mainSectionCaptionBGColor = "";
	private String appbarCaptionBGColor;
	private boolean showTitleNameText = false;
	private boolean hideComponent = false;

	private String firstTimePopup = null;
	private String startUpComponentUrl = null;

	private Bitmap bmpHomeScreenBG;
	private Bitmap bmpHeaderBG;
	private String AppbarPath;
	private String infoImagePath;
	
	private int headerTextColor;

	private int captionVisiblity;

	private int appBarCaptionVisiblity;

	private int headertextVisibility;

	private int mBlurbBtnBackground;
	
	private HomeComponentProperties(){
	}

	public static HomeComponentProperties getInstance(){
		return instance;
	}
	
	/**
	 * Most keys are read with get, so an absent key stores null and replaces the previous value;
	 * FirstTimePopup, the start-up link and HideComponent are set only when their key is present,
	 * so an earlier value survives a map without them.
	 */
	public void setHomeComponentProperties(HashMap<String, String> mapProperty){
		
		infoImagePath = mapProperty.get("InfoImage");
		headerBG 		= mapProperty.get("HeaderBackground");
		String showHeaderText 	= mapProperty.get("ShowHeaderText");
		// A missing ShowHeaderText therefore hides the header text; only "visible" or "true", in
		// any case, shows it.
		if(showHeaderText == null)
			showHeaderText = "false";
		
		if(!showHeaderText.equalsIgnoreCase("visible") && !showHeaderText.equalsIgnoreCase("true"))
			headertextVisibility = View.GONE;
		else
			headertextVisibility = View.VISIBLE;
		
		
		headerTitle 			= mapProperty.get("HeaderText");
		
		// Boolean.parseBoolean gives false for null or for anything other than "true", ignoring
		// case.
		showTitleNameText	= Boolean.parseBoolean(mapProperty.get("ShowTitleNameText"));
		
		String showHeaderTextColor 	= mapProperty.get("HeaderTextColor");
		// Only values starting with # are parsed, and anything else or no value gives white;
		// Color.parseColor throws IllegalArgumentException for a # string it cannot read.
		if(showHeaderTextColor != null){
			if(showHeaderTextColor.startsWith("#")){
				headerTextColor = (int) Color.parseColor(showHeaderTextColor);
			}else
				headerTextColor = (int) Color.parseColor("#ffffff");
		}else
			headerTextColor = (int) Color.parseColor("#ffffff");

		// Unlike the header text, both caption flags are read with "visible" passed to getKeyValue
		// as the fallback.
		String main_caption_visibility 	= Utils.getKeyValue(mapProperty, "CaptionVisibility", "visible");
		if(!main_caption_visibility.equalsIgnoreCase("visible") && !main_caption_visibility.equalsIgnoreCase("true"))
			captionVisiblity = View.GONE;
		else
			captionVisiblity = View.VISIBLE;
		
		bgImagePath 			= mapProperty.get("BgImage");
		AppbarPath				= mapProperty.get("AppbarBackground");
		
		String appbar_caption_visibility	= Utils.getKeyValue(mapProperty, "AppBarCaptionVisibility", "visible");
		
		if(appbar_caption_visibility.equalsIgnoreCase("visible") || appbar_caption_visibility.equalsIgnoreCase("true"))
			appBarCaptionVisiblity = View.VISIBLE;
		else
			appBarCaptionVisiblity = View.GONE;
		mainSectionCaptionBGColor = mapProperty.get("MainsectionCaptionBackground");
		appbarCaptionBGColor	= mapProperty.get("AppbarCaptionBackground");
		
		// ButtonTextColor wins when present; otherwise MainSectionButtonTextColor is used, which
		// may itself be null.
		if(mapProperty.get("ButtonTextColor") == null)
			buttonTextColor = mapProperty.get("MainSectionButtonTextColor");
		else
			buttonTextColor = (String) mapProperty.get("ButtonTextColor");
		
		// Header text brighter than 130 gets the white button drawable, and darker text gets the
		// black one.
		if(ColorUtils.getBrightness(headerTextColor)>130)
			mBlurbBtnBackground = R.drawable.ic_mblurb_white;
		else 
			mBlurbBtnBackground = R.drawable.ic_mblurb_black;

		if(mapProperty.containsKey("FirstTimePopup"))
			firstTimePopup = mapProperty.get("FirstTimePopup").toString();
			
		// The start-up link is StartUpInternalLink; without one, StartUpComponent names the
		// component (its InstanceId) to open.
		if(mapProperty.containsKey("StartUpInternalLink"))
			startUpComponentUrl = mapProperty.get("StartUpInternalLink").toString();
		else if(mapProperty.containsKey("StartUpComponent"))
			startUpComponentUrl = "papertrell://navigatetocomponent/" + mapProperty.get("StartUpComponent");
		
		if(mapProperty.containsKey("HideComponent"))
			hideComponent = Boolean.parseBoolean(mapProperty.get("HideComponent"));		
	}

	public int getMBbtnbackground() {
	        return mBlurbBtnBackground;
	}
	
	public String getMainSectionCaptionbackground(){
		return mainSectionCaptionBGColor;
	}

	public String getAppBarCaptionBG() {
		return appbarCaptionBGColor;
	}
	
	public int getHeadertextVisibility() {
		return headertextVisibility;
	}
	
	public String getAppbarPath() {
		return AppbarPath;
	}

	public String getHeaderImagePath(){
		return headerBG;
	}
	
	public String getBgImagePath() {
		return bgImagePath;
	}

	public String getButtonTextColor(){
		return buttonTextColor;
	}
	
	public String getHeaderTitle(){
		return headerTitle;
	}
	
	public int getHeaderTextColor(){
		return headerTextColor;
	}
	
	public Bitmap getBmpHomeScreenBG(){
		return bmpHomeScreenBG;
	}

	public int getMainCaptionVisiblity() {
		return captionVisiblity;
	}

	public int getAppBarCaptionVisiblity() {
		return appBarCaptionVisiblity;
	}

	/**
	 * Overrides the map's BgImage until setHomeComponentProperties runs again.
	 */
	public void setBgImagePath(String imgUrl) {
		bgImagePath = imgUrl;
	}

	public void setHeaderImagePath(String imgUrl){
		headerBG = imgUrl;
	}
	
	public boolean getTitleNameTextVisibility(){
		return showTitleNameText;
	}

	public String getFirstTimePopup() {
		return firstTimePopup;
	}

	public String getStartUpComponentUrl(){
		return startUpComponentUrl;
	}

	public boolean isHideComponent() {
		return hideComponent;
	}

	public void setHideComponent(boolean hideComponent) {
		this.hideComponent = hideComponent;
	}
	
}
