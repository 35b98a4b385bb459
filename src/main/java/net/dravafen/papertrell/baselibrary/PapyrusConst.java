package net.dravafen.papertrell.baselibrary;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;

/**
 * Values shared by the whole library. Every field is written at run time (the screen values by
 * DisplayUtils.setScreenConfiguration, the book values when a book is opened), so none is final.
 */
public class PapyrusConst {

    /**
     * Kind of title on a shelf. The value is the "titletype" number of the title XML; 1 is the
     * default type of a title.
     */
    public enum TitleType {

        /** An audio book. */
        AUDIO(2),
        /** An app book, the default type. */
        APP(1),
        /** An ebook. */
        EBOOK(3);

        private int value;

        private TitleType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    // ---------------------------------------------------------------------------------------
    // The open book
    // ---------------------------------------------------------------------------------------

    /** Id of the open book ("" when none is open). Names the book folder under the base directory. */
    public static String CURRENT_BOOK_ID = "";
    public static String CURRENT_BOOK_NAME = "";
    /** Checksum of the open book. Names the unzip folder: <base>/<id>/<checksum>/. */
    public static String CURRENT_BOOK_CHECKSUM = "";
    public static String CURRENT_OPEN_BOOK_CHECKSUM = "";
    public static int CURRENT_TITLE_TYPE = TitleType.APP.getValue();
    public static String APP_NAME = "";
    /** Location of the open book's app.xml. */
    public static String CURR_BOOK_XML_LOC = null;
    /** Parser over the open book's app.xml. */
    public static XMLParser APP_XML_PARSER = null;
    /** Data of the component being started; set by the component launcher. */
    public static ComponentData CURRENT_COMPONENT_DATA = null;
    public static boolean IS_EPUB_BOOK = false;
    public static boolean IS_STANDALONE_APP = false;
    /** Application id of the standalone book (Book.xml ApplicationId). */
    public static String STANDALONE_APP_ID = "";
    /** Deep-link data passed to the launcher in "appNavigationExtraDataKey". */
    public static String appNavExtradata = null;
    public static Drawable DEFAULT_IMAGE = null;
    /** Player of the audio a book page started. */
    public static MediaPlayer HTML_AUDIO_PLAYER = null;
    public static boolean CANCEL_TRACK_DOWNLOAD = false;

    // ---------------------------------------------------------------------------------------
    // Folders (absolute, without a trailing separator). DisplayUtils.setScreenConfiguration
    // sets them under the app's files folder when they are not set yet.
    // ---------------------------------------------------------------------------------------

    public static String PAPYRUS_BASE_DIRECTORY = null;
    public static String PAPYRUS_BOOKSHELF_BASE_DIRECTORY = null;

    // ---------------------------------------------------------------------------------------
    // Server and shelf
    // ---------------------------------------------------------------------------------------

    /** Base URL of the web service; the server setting replaces it. */
    public static String WEBSERVICE_URL = "http://127.0.0.1:8080/Applications/";
    /** Id of the shelf; null until read from the shelf settings. */
    public static String BOOK_SHELF_ID = null;
    public static String BOOK_SHELF_NAME = "";
    public static int USER_SHELF_COUNT = 0;
    /** When true, opening a downloaded title other than the open one asks first. */
    public static boolean IS_FOR_ALL_TITLES = true;
    public static boolean GO_TO_HOME_ACTIVITY = false;
    public static boolean IS_SEARCH_ACTIVITY = false;
    /** A title action forces a login when its login type is at least this level. */
    public static int FORCE_LOGIN_TYPE = Integer.MAX_VALUE;
    public static boolean ENABLE_GOOGLE_ANALYTICS = false;
    /** Background colours for a title without a cover; each one is parsed by Color.parseColor. */
    public static String[] MBLURB_DEFAULT_COLORS = { "#E57373", "#64B5F6", "#81C784", "#FFB74D",
            "#BA68C8", "#4DB6AC" };
    /** Suffixes that mark a 14-character platform title id (full book and sample). */
    public static String ANDROID_BOOK_ID_INDICATOR = "_A";
    public static String ANDROID_SAMPLE_BOOK_ID_INDICATOR = "_S";
    public static String ALL_CATEGORY_TITLE = "All";
    /**
     * Separates an instance id from a page index, as in "id~3". Used both as text and as a
     * regular expression, so it must have no regex meaning; "|" is the other separator.
     */
    public static String INSTANCE_ID_SPLIT_CHAR = "~";

    // ---------------------------------------------------------------------------------------
    // Device and screen, set by DisplayUtils.setScreenConfiguration
    // ---------------------------------------------------------------------------------------

    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;
    /** densityDpi of the screen. */
    public static int SCREEN_DENSITY = 0;
    /** Logical density of the screen (1.0 at 160 dpi). */
    public static float DISPLAY_DENSITY = 1.0f;
    public static boolean IS_TABLET = false;
    public static boolean IS_EXTRA_HIGH_RESOLUTION = false;
    public static boolean IS_MEDIUM_RESOLUTION = false;
    public static int DEVICE_API_LEVEL = Build.VERSION.SDK_INT;
    /** Density bucket name: ldpi, mdpi, hdpi, xhdpi, xxhdpi or xxxhdpi; null until worked out. */
    public static String DEVICE_DISPLAY_TYPE = null;
    public static String DEVICE_UNITQUE_ID = "";
    /** Heights of the common bars, made by the first screen that needs them. */
    public static LayoutHeights layoutHeights = null;

    // ---------------------------------------------------------------------------------------
    // Configuration
    // ---------------------------------------------------------------------------------------

    public static boolean ALLOW_SCREEN_ROTATION = true;
    public static boolean IS_STATUSBAR_VISIBLE = false;
    public static boolean IS_KINDLE = false;
    public static boolean IS_BLACKBERRY = false;
    /** Drawable ids of the splash image; the app sets them at start. */
    public static int WELCOME_PORTRAIT_IMG = 0;
    public static int WELCOME_LANDSCAPE_IMG = 0;
}
