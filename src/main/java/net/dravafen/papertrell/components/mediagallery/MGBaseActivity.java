/*
 * Shared base for the media gallery screens. onCreate binds the context, the fragment manager and
 * the component data, and notes whether the same gallery instance is being reopened. It then reads
 * the component's property section into protected fields and static player and menu settings, and
 * finally calls the abstract setComponentUI. Because that hook runs inside onCreate, subclasses
 * must bind their views before calling super.onCreate, or setComponentUI must cope with unbound
 * views.
 */
package net.dravafen.papertrell.components.mediagallery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;

import net.dravafen.papertrell.baselibrary.ComponentData;
import net.dravafen.papertrell.baselibrary.ContentData;
import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.components.mediagallery.util.PlayerConstants;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.utils.ColorUtils;
import net.dravafen.papertrell.utils.DataProcessor;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.Utils;

public abstract class MGBaseActivity extends PapyrusBaseLibraryActivity{

	protected Context mContext;

	protected ComponentData componentData;
	/**
	 * Static, so it keeps the id of the last gallery opened in this process, and initialize
	 * compares it with the next launch's id.
	 */
	protected static String instanceId;
	protected String galleryBackground;
	protected String headerBG;
	protected String headerText;
	protected String headerTextColor;
	protected boolean showHeaderText;
	protected String titleImage;
	/**
	 * Stays true on the first launch, when no earlier id exists to compare against.
	 */
	protected boolean componentChanged = true;
	protected String title;
	protected String subTitle;
	protected Drawable drSelectedItemColor;
	
	
	protected HashMap<String, String> mapPropertyList;
	
	protected int menuTextWidth;

	protected String titleForegroundImage;
	protected String titleNameTextColor;
	protected String subTitleTextColor;
	/**
	 * Content path prefix; it stays empty when no properties are found. Subclasses append
	 * sub-paths such as "/groups".
	 */
	protected String exp = "";
	protected Boolean showImageGallery = false;
	protected String buttonBackground = "";
	protected boolean enableSwipe;
	protected String strAlbumBg;
	
	protected boolean allowStreamFromServer;
	protected boolean allowDownloadFromServer;
	protected int captionBackGround = 0, captionForeColor = Color.WHITE;
	protected String strCaptionBg, strCaptionForeColor;
	
	/**
	 * Static and shared by all galleries; it is overwritten on every property parse.
	 */
	public static int menuItembgColor;
	
	private FragmentManager fragManager = null;
	
	/**
	 * Dark gray unless CaptionForeColor holds a value containing '#'.
	 */
	protected int videoCaptionForeColor = Color.DKGRAY;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayUtils.setScreenConfiguration(this);

		initialize();
		parseComponentProperties();
	}


	private void initialize() {		
		this.mContext = this;
		this.fragManager = getSupportFragmentManager();
		this.componentData = PapyrusConst.CURRENT_COMPONENT_DATA;
		String instance = getIntent().getStringExtra("instnaceId");
		// The comparison ignores case. With no previous id, componentChanged keeps its default of
		// true.
		if (instanceId != null) {
			if (instanceId.equalsIgnoreCase(instance)) {
				componentChanged = false;
			} else{
				componentChanged = true;
			}
		}
		instanceId = instance;
	}

	

	private void parseComponentProperties() {

		// Only the first property map of the section is used.
		ArrayList<HashMap<String, String>> properties = DataProcessor.parseProperties("/sections/section[@name='ComponentProperties']/properties",
				this.componentData);
		
		if (properties != null) {
			
			mapPropertyList = properties.get(0);
			
			exp = Utils.getKeyValue(mapPropertyList,"Content","");
			titleImage = Utils.getKeyValue(mapPropertyList,"TitleImage","");
			title = Utils.getKeyValue(mapPropertyList,"Title","");
			titleNameTextColor = Utils.getKeyValue(mapPropertyList,"TitleNameTextColor","");
			subTitle = Utils.getKeyValue(mapPropertyList,"SubTitle","");
			subTitleTextColor = Utils.getKeyValue(mapPropertyList,"SubTitleTextColor","");
			titleForegroundImage = Utils.getKeyValue(mapPropertyList,"TitleForegroundImage","");
			galleryBackground = Utils.getKeyValue(mapPropertyList,"GalleryBackground","");
			headerBG = Utils.getKeyValue(mapPropertyList,"HeaderBackground","");
			headerText = Utils.getKeyValue(mapPropertyList,"HeaderText","");

			buttonBackground = Utils.getKeyValue(mapPropertyList, "ButtonBackground", "#ffffff");
			
			strCaptionBg = Utils.getKeyValue(mapPropertyList,"CaptionBackground","");
			strCaptionForeColor = Utils.getKeyValue(mapPropertyList,"CaptionForeColor","");		
			
			// Caption colors are parsed only when the value contains '#'; otherwise the defaults
			// stay.
			if(strCaptionBg != null && strCaptionBg.contains("#"))
				captionBackGround = Color.parseColor(strCaptionBg);
			
			if(strCaptionForeColor != null && strCaptionForeColor.contains("#")){
				captionForeColor = Color.parseColor(strCaptionForeColor);
				videoCaptionForeColor = Color.parseColor(strCaptionForeColor);
			}
					
			// A value such as "#336699" sets the static menu color; any value not starting with
			// '#' resets it to 0.
			if (buttonBackground.startsWith("#"))
				menuItembgColor = Color.parseColor(buttonBackground);
			else
				menuItembgColor = 0;
			
			headerTextColor = Utils.getKeyValue(mapPropertyList,"HeaderTextColor", "#ffffff");
			strAlbumBg=Utils.getKeyValue(mapPropertyList, "AlbumArt",null);
			// Boolean.parseBoolean accepts "true" in any case and treats every other string as
			// false, so "True" defaults give true and a typo gives false.
			PlayerConstants.CONTINUOUS_PLAY= Boolean.parseBoolean(Utils.getKeyValue(mapPropertyList, "ContinuousPlay","true"));
			
			//Show/Hide Header
			showHeaderText= Boolean.parseBoolean(Utils.getKeyValue(mapPropertyList,"ShowHeaderText", "True"));
			// The EnableDelete property drives enableSwipe.
			enableSwipe = Boolean.parseBoolean(Utils.getKeyValue(mapPropertyList,"EnableDelete", "False"));
			allowStreamFromServer = Boolean.parseBoolean(Utils.getKeyValue(mapPropertyList,"AllowStreamFromServer", "true"));
			allowDownloadFromServer = Boolean.parseBoolean(Utils.getKeyValue(mapPropertyList,"AllowDownloadFromServer", "true"));

		}
		// Called whether or not properties were found, so with no property section the subclasses
		// render with the field defaults.
		setComponentUI();
	}
	
	
	
	protected Drawable getSelectedItemDrawable(){
		// Rebuilt on every call from SelectedItemColor, which defaults to "#44bbbbbb".
		drSelectedItemColor = ColorUtils.getLVSelector(mContext, Utils.getKeyValue(mapPropertyList, "SelectedItemColor", "#44bbbbbb"));
		return drSelectedItemColor;
	}

	public class initQuickControls extends AsyncTask<String, Void, String>{
		
		String fromPage = "";
		
		public initQuickControls(String from){
			this.fromPage = from;
		}

		@Override
		protected String doInBackground(String... params) {
			fragManager.beginTransaction();
			return "EXECUTED";
		}
		
		@Override
		protected void onPostExecute(String result) {
		}

	}
	
	/**
	 * Empty hook for subclasses to override.
	 */
	public void updateQuickControl(){};

	protected abstract void setComponentUI();

	protected void setMenuTVWidth() {
		DisplayUtils.setCurrentScreenDimension(mContext);
		// On a width of 1080 this gives 980.
		menuTextWidth = DisplayUtils.CURRENT_DISPLAY_WIDTH - 100;
	}

	
	/**
	 * Adds a full-size, centered message overlay with a semi-transparent black background to the
	 * list's parent, which must be a ViewGroup. The text is 24 on tablets and 18 otherwise, and
	 * the view is returned so the caller can toggle it.
	 */
	protected PTextView setEmptyView(ListView lvContent, String txtEmptyMsg){
		PTextView empty = new PTextView(this, null);
		empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		empty.setText(txtEmptyMsg);
		empty.setTextSize(PapyrusConst.IS_TABLET?24f:18f);
		empty.setGravity(Gravity.CENTER);
		empty.setBackgroundColor(Color.parseColor("#77000000"));
		((ViewGroup)lvContent.getParent()).addView(empty);
		return empty;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Item click callback; isDeleteable tells the handler whether the tapped item may be removed.
	 */
	public interface MGInterface {
		void onItemClicked(View view, ContentData contentData, boolean isDeleteable);
	}
}
