/*
 * Shared base for menu screens: it reads the current component's data, parses its properties and
 * menu entries off the UI thread, and hands them to the subclass. onCreate shows a loading dialog
 * and starts one worker thread. That thread first fills the style fields from the
 * ComponentProperties section and posts setComponentUI. It then builds menuList from the Menu
 * section and posts the dialog's dismissal together with setAdapter. Both posts come from the same
 * thread in that order, so setComponentUI runs before setAdapter.
 */
package net.dravafen.papertrell.components.menu;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import net.dravafen.papertrell.baselibrary.ComponentData;
import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.utils.ColorUtils;
import net.dravafen.papertrell.utils.DataProcessor;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.Utils;

public abstract class MNBaseActivity extends PapyrusBaseLibraryActivity {

	/**
	 * Filled on the worker thread, one entry per Menu object, in section order.
	 */
	protected ArrayList<MenuList> menuList = new ArrayList<MenuList>();
	protected ProgressDialog pdLoader;
	protected HashMap<String, String> mapPropertyList;
	protected Drawable drSelectedItemColor;
	protected int menuItembgColor, captionBackground;
	protected String headerBackground, headerText, headerTextColor, textcolor;
	protected String bgImagePath, btnBackground;
	protected String scTemplatePath = null, instanceId, strCaptionVisibility;
	protected boolean showHeaderText;
	protected ComponentData componentData;
	protected Context mContext;
	protected String menuTitle, arrowImage = "";
	protected int captionVisiblity = View.VISIBLE;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		/* Calls PapyrusBaseLibraryActivity onCreate() */
		super.onCreate(savedInstanceState);

		/* Sets the hardware flags of the window */
		Utils.setHardWareFlags(getWindow());

		/* Method is called to find The layout Dimensions */
		DisplayUtils.setScreenConfiguration(this);
		// Must run before the dialog and the thread, which use mContext, and before the parsers,
		// which read componentData.
		initialize();
		pdLoader = new ProgressDialog(mContext);
		pdLoader.setMessage(getResources().getString(R.string.loader_msg_loading));
		pdLoader.show();
		new Thread(new Runnable() {
			public void run() {
				parseComponentProperties();
				parseMenuItem();
			}
		}).start();

	}

	/**
	 * Used to initialize the basic component datas
	 */
	private void initialize() {

		mContext = this;
		// Captures the shared component data now, since the global may be cleared once the menu is
		// bound.
		componentData = PapyrusConst.CURRENT_COMPONENT_DATA;
		instanceId = getIntent().getStringExtra("instnaceId");
	}

	/**
	 * Used to get the basic component properties
	 */
	private void parseComponentProperties() {

		ArrayList<HashMap<String, String>> listCompProperties = DataProcessor.parseProperties("/sections/section[@name='ComponentProperties']/properties", componentData);

		// Only the first property map is used. With none, the fields keep their initial values,
		// and setComponentUI is still posted.
		if (listCompProperties != null && listCompProperties.size() > 0) {

			mapPropertyList = listCompProperties.get(0);
			scTemplatePath = Utils.getKeyValue(mapPropertyList, "Template", "");
			textcolor = Utils.getKeyValue(mapPropertyList, "ButtonTextColor", "#ffffff");
			btnBackground = Utils.getKeyValue(mapPropertyList, "ButtonBackground", "#cccccc");
			arrowImage = Utils.getKeyValue(mapPropertyList, "menuItemArrow", "");
			bgImagePath = Utils.getKeyValue(mapPropertyList, "BgImage", "");
			headerBackground = Utils.getKeyValue(mapPropertyList, "HeaderBackground", "");
			menuTitle = Utils.getKeyValue(mapPropertyList, "MenuTitle", "");
			headerText = Utils.getKeyValue(mapPropertyList, "HeaderText", "");
			headerTextColor = Utils.getKeyValue(mapPropertyList, "HeaderTextColor", "#ffffff");
			// Boolean.parseBoolean ignores case, so True and true both enable the header text, and
			// the default False disables it.
			showHeaderText = Boolean.parseBoolean(Utils.getKeyValue(mapPropertyList, "ShowHeaderText", "False"));
			strCaptionVisibility = Utils.getKeyValue(mapPropertyList, "CaptionVisibility", "");   		// hidden/visible

			try
			{
				// An unparsable CaptionBackground falls back to transparent.
				captionBackground = Color.parseColor(Utils.getKeyValue(mapPropertyList, "CaptionBackground", "#00ffffff"));
			}
			catch(Exception e)
			{
				captionBackground = Color.TRANSPARENT;
			}
			if (strCaptionVisibility.equals("hidden")) {

				captionVisiblity = View.INVISIBLE;
			}

			// A ButtonBackground starting with # is a color, such as the default #cccccc.
			// Otherwise it names an image, and the row color stays transparent so the image shows.
			if(btnBackground.startsWith("#")){
				try
				{
					menuItembgColor = Color.parseColor(btnBackground);
				}
				catch(Exception e)
				{
					menuItembgColor = Color.TRANSPARENT;
				}
			}else{
				menuItembgColor = Color.TRANSPARENT;
			}
		}

		// to set the background/header image/text
		runOnUiThread(new Runnable() {

			public void run() {

				setComponentUI();
			}
		});
	}

	/**
	 * Used to get the list item selector color
	 * 
	 * @return - Drawable selection of list items
	 */
	protected Drawable getSelectedItemDrawable() {

		// Reads SelectedItemColor, defaulting to #44bbbbbb, and keeps the built selector in
		// drSelectedItemColor.
		drSelectedItemColor = ColorUtils.getLVSelector(mContext, Utils.getKeyValue(mapPropertyList, "SelectedItemColor", "#44bbbbbb"));
		return drSelectedItemColor;
	}

	/**
	 * Used to get the menu item datas
	 */
	private void parseMenuItem() {
		ArrayList<HashMap<String, String>> listMenuItemList;
		listMenuItemList = DataProcessor.parseProperties("/sections/section[@name='Menu']/objects", componentData);
		String HK_ICONIMAGE = getIconImageKey();
		if (listMenuItemList != null) {

			for (HashMap<String, String> item : listMenuItemList) {

				int order =0;
				try {
					// A missing Order makes item.get return null, so equals throws and order stays
					// 0; a non-numeric value also leaves 0. The order is stored, not used for
					// sorting here.
					order = !item.get("Order").equals("") ? Integer.parseInt(item.get("Order")) : 0;
				}catch (Exception ex){
					ex.printStackTrace();
				}

				boolean flag = false;
				// IsGenerated is read only when present; otherwise the entry counts as not
				// generated.
				if (item.containsKey("IsGenerated")) {
					flag = Boolean.parseBoolean(Utils.getKeyValue(item, "IsGenerated", "False"));
				}
				String dataSrc ="";
				dataSrc =  Utils.getKeyValue(item, "DataSrc", "");

				String dataID ="";
				dataID =  Utils.getKeyValue(item, "DataID", "");

				String actionParams = item.get("ActionParameters");
				String internalLink = item.get("InternalLink");
				if (item != null && Utils.getKeyValue(item, "Level", "1", true) != null) {

					int level = Integer.parseInt(Utils.getKeyValue(item, "Level", "1", true));
					menuList.add(new MenuList(order,item.get("Caption"),item.get(HK_ICONIMAGE), item.get("Action"), flag, dataSrc, dataID, Utils.getKeyValue(item, "UID", ""),actionParams,internalLink,item.get("XmlFile"), level));
				


				}

			}
		}


		// Dismisses the loader and binds the list on the UI thread, after the setComponentUI call
		// this same thread posted earlier.
		runOnUiThread(new Runnable() {

			public void run() {

				if (pdLoader != null)
					pdLoader.dismiss();
				setAdapter();
			}

		});
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Dismisses the loader so it is not left showing over a destroyed activity.
		if(pdLoader!=null)
			pdLoader.dismiss();
	}

	/**
	 * Called on the UI thread once menuList is complete.
	 */
	protected abstract void setAdapter();

	/**
	 * Called on the UI thread after the properties are parsed and before setAdapter.
	 */
	protected abstract void setComponentUI();

	/**
	 * Key for each entry's icon image, read on the worker thread.
	 */
	protected abstract String getIconImageKey();
}
