/*
 * An activity that shows one page of free-flow content in a WebView, hosted inside a parent
 * PapyrusBaseLibraryActivity. onCreate reads the page details, page index and extras from the
 * launching intent. It registers the WebView in a static map keyed by page index, then resolves an
 * HTML path and loads it. A FreeFlowClients object then reports link, load-finish and context
 * requests back through the listener methods here. The static map is shared by every instance and
 * read through getWebview.
 */
package net.dravafen.papertrell.components.freeflowcontent;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.utils.CustomWebClient;
import net.dravafen.papertrell.utils.FileUtils;
import net.dravafen.papertrell.utils.Utils;

public class FF03TabContent extends Activity implements
		FreeFlowClients.FreeFlowListener
{
	FrameLayout flSettings;

	WebView wvTabContent;

	private ProgressBar progressBar;

	String htmlPath;

	WebSettings ws;

	boolean showBar = true;

	public static HashMap<Integer, WebView> mapWebviews = new HashMap<Integer, WebView>();

	private HashMap<String, String> mapPageDetails = new HashMap<String, String>();

	private HashMap<String, Object> mapExtras = null;

	private int pageIndex;

	private String contextName;

	private String componentInstanceID;

	private String contentFile; 
	
	private String instanceID;
	
	private PapyrusBaseLibraryActivity baseLibrary;

	public FF03TabContent()
	{
		Utils.Logd("create tab", "create tab");
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ff03tabcontent);
		// The cast assumes the parent is a PapyrusBaseLibraryActivity; onOverrideUrl later starts
		// activities through this reference.
		baseLibrary = (PapyrusBaseLibraryActivity)getParent();
		contentFile = getIntent().getStringExtra("contentFile");
		componentInstanceID = getIntent().getStringExtra("componentInstanceID");

		instanceID = getIntent().getStringExtra("instanceID");
		Utils.Logv("GloballastRead", "GloballastRead_componentInstanceID" + componentInstanceID);
		init();
		// Must run before the map registration and the url lookup, because it sets pageIndex and
		// replaces mapPageDetails with the intent's map.
		setExtraParams();
		mapWebviews.put(pageIndex, wvTabContent);
		String contentOpen = mapPageDetails.get("url");
		if(contentOpen != null)
		{
			// Lowercases only the first character, e.g. "Chapter1.html" becomes "chapter1.html",
			// before the path is resolved from the details.
			contentOpen = contentOpen.substring(0, 1).toLowerCase() + contentOpen.substring(1);
			mapPageDetails.put("url", contentOpen);		
		}
		htmlPath = FileUtils.getFFHtmlFilePath(this, mapPageDetails);
		setWebSettings();
		loadContent();
	}

	private void init()
	{
		wvTabContent = (WebView) findViewById(R.id.wvTabContent);
		flSettings = (FrameLayout) findViewById(R.id.flSettings);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		wvTabContent.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	
	}
	
	@SuppressWarnings("unchecked")
	private void setExtraParams() 
	{
		Bundle extras = getIntent().getBundleExtra("BundleExtra");
		mapPageDetails = (HashMap<String, String>) getIntent().getSerializableExtra("content");
		// Defaults to -1 when the intent carries no index, so such pages share the -1 slot in
		// mapWebviews.
		pageIndex = getIntent().getIntExtra("pageIndex", -1);
		if (extras != null)
		{
			mapExtras = (HashMap<String, Object>) extras.getSerializable("hashMapExtra");
			try
			{
				// Without a "type" entry the page's "name" is the context name; otherwise
				// "TabName" is used. contextName stays null when there is no bundle extra.
				if (mapPageDetails.get("type") == null)
				{
					contextName = (String) mapPageDetails.get("name");
				}
				else
				{
					contextName = (String) mapPageDetails.get("TabName");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public static WebView getWebview(int position)
	{
		return mapWebviews.get(position);
	}

	private void loadContent()
	{
		// A null or empty path skips loading, but the client below is still created so the
		// listener callbacks are wired.
		if(htmlPath !=null && !htmlPath.equals(""))
		{
			FFUtils.loadFileInWebView(wvTabContent, htmlPath, mapExtras);
		}
		new FreeFlowClients(wvTabContent, progressBar, true, true, this, FF03.mContext ,getWindow(), instanceID);
	}

	public WebView getWebView()
	{
		return wvTabContent;
	}

	@SuppressWarnings("unused")
	private String getHtmlData(String htmlPath) 
	{
		Utils.Logd("htmlPath", "htmlPath "+htmlPath);
		String responce = null;
		try 
		{
			InputStream fis = new FileInputStream(
					htmlPath);
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();

			responce = new String(buffer);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return responce;
	}

	private void setWebSettings()
	{
		Utils.fixJellyBeanWebviewIssues(wvTabContent);
		ws = wvTabContent.getSettings();

		ws.setJavaScriptEnabled(true);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Identity check so that a newer instance registered under the same index keeps its entry.
		if (mapWebviews.get(pageIndex) == wvTabContent)
		{
			mapWebviews.remove(pageIndex);
		}
		// Loading an empty URL blanks the page so its content stops before the activity goes away.
		wvTabContent.loadUrl("");
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// Back stops audio, blanks the page and finishes; returning true keeps the default
			// back handling from running too.
			CustomWebClient.releaseAudio();
			if (wvTabContent != null)
			{
				wvTabContent.loadUrl("");
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onOverrideUrl(String url)
	{
		Bundle baseBundle = new Bundle();
		// The URL goes under the "browserUrl" key that the ExternalBrowser activity is started
		// with.
		baseBundle.putString("browserUrl", url);
		PapyrusBaseLibraryActivity.startActivityWithClassName(this.baseLibrary,"net.dravafen.papertrell.components.commoncomponents.webbrowser.ExternalBrowser", baseBundle);
	}

	@Override
	public void onPageFinishLoading(WebView webview, String url)
	{
		// FF03.pageScrolled is static, so the selector scroll happens at most once across all tab
		// pages, and only on the page whose index equals FF03.firstPageIndex.
		if (!FF03.pageScrolled) 
		{
			if (mapExtras != null)
			{
				int firstIndex = FF03.firstPageIndex;
				if (pageIndex == firstIndex) 
				{
					if (mapExtras.containsKey("selector"))
					{
						String selector = mapExtras.get("selector").toString();

						FFUtils.scrollInWebView(webview, selector);
						FF03.pageScrolled = true;
					}
				}
			}
		}
	}

	@Override
	public String getContextName()
	{
		return contextName;
	}

	@Override
	public String getInternalLink(FreeFlowClients.FreeFlowListener iFreeFlowListener)
	{
		// The flag is parsed from its string form; only "true", ignoring case, gives true, and any
		// other value or a missing key leaves it false.
		boolean isStructured = false;
		if(mapExtras !=null)
		{
			if(mapExtras.containsKey("IsStructured"))
			{
				String dummy = mapExtras.get("IsStructured").toString();
				isStructured = Boolean.parseBoolean(dummy);
			}
		}
		// Structured content links to the intent's contentFile; otherwise the page's
		// (first-letter-lowercased) url is used.
		if(isStructured)
		{
			return FFUtils.getInternalLink(isStructured, componentInstanceID, mapPageDetails.get("ObjInstanceId").toString(),contentFile);
		}
		else
		{
			return FFUtils.getInternalLink(isStructured, componentInstanceID,mapPageDetails.get("ObjInstanceId").toString(), mapPageDetails.get("url"));
		}	
	}
}
