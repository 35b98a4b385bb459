package net.dravafen.papertrell.baselibrary;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import net.dravafen.papertrell.baselibrary.librarydb.BookShelfViewModel;
import net.dravafen.papertrell.baselibrary.librarydb.BooksViewModel;
import net.dravafen.papertrell.utils.DataProcessor;
import net.dravafen.papertrell.utils.Utils;

import org.dom4j.Node;

/**
 * Base of every screen. It holds the book database view models and the shared preferences, and
 * its statics read the current book's app.xml and start its components.
 */
public class PapyrusBaseLibraryActivity extends AppCompatActivity {

	private static final String TAG = "PapyrusBaseLibrary";

	public static final String PAPYRUS_PREFERENCES = "papyrus.preferences";
	/** Key prefixes: the title id is appended after a ".". */
	public static final String PAPYRUS_PREFERENCES_FILE_DOWNLOAD_STATUS = "papyrus.preferences.file.downloadstatus";
	public static final String PAPYRUS_PREFERENCES_FILE_CANCELDOWNLOAD = "papyrus.preferences.file.canceldownload";
	public static final String PAPYRUS_PREFERENCES_FILE_DOWNLOADING = "papyrus.preferences.file.downloading";
	public static final String PAPYRUS_PREFERENCES_FILE_DOWNLOADACTIVITY_ACTIVE = "papyrus.preferences.file.downloadactivityactive";

	private static final String BASE_DIRECTORY_NAME = "library";
	private static final String COMPONENTS_XPATH = "/app/components/component";
	private static final String COMPONENTS_PACKAGE = "net.dravafen.papertrell.components.";
	private static final String KEY_BOOK_ID = "CURRENT_BOOK_ID";
	private static final String KEY_APP_NAME = "APP_NAME";
	private static final String KEY_XML_LOC = "CURR_BOOK_XML_LOC";

	public BooksViewModel booksViewModel;
	public BookShelfViewModel bookShelfViewModel;
	public SharedPreferences papyrusPrefs;
	protected Context mContext;
	protected String selectedBookLocation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		papyrusPrefs = getSharedPreferences(PAPYRUS_PREFERENCES, MODE_PRIVATE);

		ViewModelProvider viewModelProvider = new ViewModelProvider(this,
				ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()));
		booksViewModel = viewModelProvider.get(BooksViewModel.class);
		bookShelfViewModel = viewModelProvider.get(BookShelfViewModel.class);

		// Books are unzipped under <base>/<book id>/<checksum>/. Screen set-up code may have set
		// the base already.
		if (PapyrusConst.PAPYRUS_BASE_DIRECTORY == null) {
			File baseDirectory = new File(getFilesDir(), BASE_DIRECTORY_NAME);
			baseDirectory.mkdirs();
			PapyrusConst.PAPYRUS_BASE_DIRECTORY = baseDirectory.getAbsolutePath();
		}
		PapyrusConst.WELCOME_PORTRAIT_IMG = R.drawable.splash_portrait;
		PapyrusConst.WELCOME_LANDSCAPE_IMG = R.drawable.splash_landscape;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_BOOK_ID, PapyrusConst.CURRENT_BOOK_ID);
		outState.putString(KEY_APP_NAME, PapyrusConst.APP_NAME);
		outState.putString(KEY_XML_LOC, PapyrusConst.CURR_BOOK_XML_LOC);
	}

	/**
	 * Puts back the open book's id, name and app.xml from a saved state, and parses the app.xml
	 * again when its parser is gone. A null state only re-parses.
	 */
	public void restoreAppDetails(Bundle savedInstanceState, Context context) {
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_XML_LOC)) {
			PapyrusConst.CURRENT_BOOK_ID = savedInstanceState.getString(KEY_BOOK_ID);
			PapyrusConst.APP_NAME = savedInstanceState.getString(KEY_APP_NAME);
			PapyrusConst.CURR_BOOK_XML_LOC = savedInstanceState.getString(KEY_XML_LOC);
		}
		if (PapyrusConst.APP_XML_PARSER == null && PapyrusConst.CURR_BOOK_XML_LOC != null) {
			CreateXMLDoc(PapyrusConst.CURR_BOOK_XML_LOC);
		}
	}

	/**
	 * Parses a book's app.xml (or sampleapp.xml) into PapyrusConst.APP_XML_PARSER and records
	 * its path in PapyrusConst.CURR_BOOK_XML_LOC.
	 */
	public static void CreateXMLDoc(String xmlPath) {
		PapyrusConst.APP_XML_PARSER = new XMLParser(xmlPath);
		PapyrusConst.CURR_BOOK_XML_LOC = xmlPath;
	}

	/**
	 * The ComponentProperties of the home component, the first component of app.xml. An empty
	 * list when that component has none.
	 */
	public static ArrayList<HashMap<String, String>> getHomeComponentProperties(Context context) throws XPathExpressionException {
		ArrayList<HashMap<String, String>> properties = DataProcessor.parseProperties(
				"/sections/section[@name='ComponentProperties']/properties", getHomeComponentData());
		return properties != null ? properties : new ArrayList<HashMap<String, String>>();
	}

	/**
	 * Template id of the component the book opens with, the first component of app.xml.
	 */
	public static String getStartingComponent(Context context) throws XPathExpressionException {
		return getHomeComponentData().getTemplateID();
	}

	/**
	 * Opens the home component. Its screen reads its own properties, so the list read by
	 * getHomeComponentProperties is not needed here.
	 */
	public static void startHomeComponent(Context context, ArrayList<HashMap<String, String>> homeProperties) {
		try {
			startComponent(context, getHomeComponentData(), new Bundle());
		} catch (XPathExpressionException e) {
			Utils.Loge(TAG, "Home component not started: " + e.getMessage());
		}
	}

	/**
	 * Opens the component whose InstanceId is action. The extras reach the screen as
	 * "BundleExtra"; fromNavigation is added to them as "fromNavigation" when true.
	 */
	public static void startComponent(Context context, String action, Bundle extras, boolean fromNavigation) {
		ComponentData componentData = findComponentData(action);
		if (componentData == null) {
			Utils.Loge(TAG, "No component with InstanceId " + action);
			return;
		}
		Bundle bundle = (extras != null) ? extras : new Bundle();
		if (fromNavigation)
			bundle.putBoolean("fromNavigation", true);
		startComponent(context, componentData, bundle);
	}

	/**
	 * Starts the activity class of that name with the bundle as "BundleExtra". A class that
	 * cannot be loaded is logged and nothing starts.
	 */
	public static void startActivityWithClassName(Context context, String className, Bundle extras) {
		Class<?> activityClass;
		try {
			activityClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			Utils.Loge(TAG, "No screen class " + className);
			return;
		}
		Intent intent = new Intent(context, activityClass);
		intent.putExtra("BundleExtra", (extras != null) ? extras : new Bundle());
		launch(context, intent);
	}

	/**
	 * Reads a component element: attributes TemplateId and InstanceId.
	 */
	public static ComponentData convertToComponentData(Node componentNode) {
		return new ComponentData(componentNode.valueOf("@TemplateId"), componentNode.valueOf("@InstanceId"),
				componentNode, PapyrusConst.APP_XML_PARSER);
	}

	/**
	 * The instance id names the component's content folder, content/<instance id>/.
	 */
	public static String getInstanceId(ComponentData componentData) {
		return componentData.getInstanceID();
	}

	private static ComponentData getHomeComponentData() throws XPathExpressionException {
		Node homeNode = null;
		if (PapyrusConst.APP_XML_PARSER != null)
			homeNode = (Node) PapyrusConst.APP_XML_PARSER.parse(COMPONENTS_XPATH, XPathConstants.NODE);
		if (homeNode == null)
			throw new XPathExpressionException("No component in " + PapyrusConst.CURR_BOOK_XML_LOC);
		return convertToComponentData(homeNode);
	}

	public static ComponentData findComponentData(String instanceId) {
		if (PapyrusConst.APP_XML_PARSER == null || instanceId == null)
			return null;
		List<Node> components = (List<Node>) PapyrusConst.APP_XML_PARSER.parse(COMPONENTS_XPATH, XPathConstants.NODESET);
		if (components != null) {
			for (Node component : components) {
				if (instanceId.equals(component.valueOf("@InstanceId")))
					return convertToComponentData(component);
			}
		}
		return null;
	}

	/**
	 * The screen of a template is net.dravafen.papertrell.components.<family>.<template id>,
	 * the family named by the first two letters. Null for an unknown family.
	 */
	public static String getComponentClassName(String templateId) {
		if (templateId == null || templateId.length() < 2)
			return null;
		String family;
		switch (templateId.substring(0, 2)) {
			case "FF":
				family = "freeflowcontent";
				break;
			case "HS":
				family = "homescreen";
				break;
			case "MA":
				family = "microapp";
				break;
			case "MG":
				family = "mediagallery";
				break;
			case "MN":
				family = "menu";
				break;
			case "QZ":
				family = "quiz";
				break;
			default:
				return null;
		}
		return COMPONENTS_PACKAGE + family + "." + templateId;
	}

	/**
	 * Makes the component current and opens its screen with extras "instnaceId" and
	 * "BundleExtra". A template with no loadable screen class is logged and nothing changes.
	 */
	private static void startComponent(Context context, ComponentData componentData, Bundle bundle) {
		String className = getComponentClassName(componentData.getTemplateID());
		Class<?> activityClass = null;
		try {
			if (className != null)
				activityClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			activityClass = null;
		}
		if (activityClass == null) {
			Utils.Loge(TAG, "No screen for template " + componentData.getTemplateID()
					+ " of component " + componentData.getInstanceID());
			return;
		}
		PapyrusConst.CURRENT_COMPONENT_DATA = componentData;
		Intent intent = new Intent(context, activityClass);
		intent.putExtra("instnaceId", componentData.getInstanceID());
		intent.putExtra("BundleExtra", bundle);
		launch(context, intent);
	}

	public static void launch(Context context, Intent intent) {
		// Outside an activity (a service or the application context) a new task is needed.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Records an analytics event: either {instance id: caption} or screenname, eventkey,
	 * eventAction, eventLabel and eventValue entries.
	 */
	public void TrackEvent(Map<String, String> eventParams, Context context) {
		Utils.Logd(TAG, "TrackEvent " + eventParams);
	}

	/**
	 * Stores the current display size and density in PapyrusConst.
	 */
	public void setScreenDimensions() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		PapyrusConst.SCREEN_WIDTH = metrics.widthPixels;
		PapyrusConst.SCREEN_HEIGHT = metrics.heightPixels;
		PapyrusConst.DISPLAY_DENSITY = metrics.density;
		PapyrusConst.SCREEN_DENSITY = metrics.densityDpi;
	}

	/**
	 * Frees what can be freed before a book loads and logs the memory the app may use.
	 */
	public void initMemory() {
		System.gc();
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		Utils.Logd(TAG, "memory class " + activityManager.getMemoryClass() + " MB, heap max "
				+ (Runtime.getRuntime().maxMemory() / (1024 * 1024)) + " MB");
	}

	public void showStatusBar() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void hideStatusBar() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
