package net.dravafen.papertrell.baselibrary;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * The shelf's look and switches, shared by every screen. The shelf settings fill these in;
 * the values here are what a single-book app runs with.
 */
public class BookShelfTheme {

	/**
	 * What a tap on a title does: open its details screen, or act on it at once (download,
	 * open, buy).
	 */
	public enum EnumClickAction {
		OPEN_DETAILS, PERFORM_ACTION
	}

	public static int BOOKSHELF_THEME_COLOUR = Color.parseColor("#37474F");
	public static int HEADER_TEXT_COLOR = Color.WHITE;
	/** Drawable id of the back arrow. Screens set it to the arrow that suits their header. */
	public static int BTN_BACK;
	public static String CURRENT_CATEGORY;
	public static Bitmap CURRENT_HEADER_FOREGROUND_IMAGE;
	public static String DEFAULT_BOOKSHELF_ID = "00000000-0000-0000-0000-000000000001";
	/** A "#" colour, or an image file under PapyrusConst.PAPYRUS_BOOKSHELF_BASE_DIRECTORY. */
	public static String HEADER_BACKGROUND_IMAGE;
	public static String NEWSLETTER_SIGNUP_TEXT;
	/** A "#" colour, or an image file under PapyrusConst.PAPYRUS_BOOKSHELF_BASE_DIRECTORY. */
	public static String SHELF_BACKGROUND;
	/** Ids of the titles whose Book.xml and zip ship in the app's assets. */
	public static String[] arrShelfBundleApps;
	public static boolean ENABLE_ENCRYPTION = false;
	public static boolean ENABLE_INAPPPURCHASE = false;
	public static boolean ENABLE_MBLURB = false;
	public static boolean ENABLE_NEWSLETTER_SIGNUP = false;
	public static boolean IS_CATEGORY_ENABLED = false;
	public static boolean IS_ONLINE = false;
	public static boolean MY_SHELF_EXISTS = false;
	public static boolean PRICE_SECTION_VISIBILITY = false;
	public static boolean SHOW_SIGNUP = false;
	public static EnumClickAction TITLE_CLICK_ACTION = EnumClickAction.PERFORM_ACTION;

	/**
	 * Shows HEADER_BACKGROUND_IMAGE in the header view: a "#" colour as its background, a file
	 * loaded into it. With no header image set, the view is left as it is.
	 */
	public static void SetHeader(ImageView ivHeader, Bitmap headerImage) {
		if (headerImage != null) {
			ivHeader.setImageBitmap(headerImage);
		} else if (HEADER_BACKGROUND_IMAGE != null && !HEADER_BACKGROUND_IMAGE.equals("")) {
			if (HEADER_BACKGROUND_IMAGE.startsWith("#")) {
				ivHeader.setBackgroundColor(Color.parseColor(HEADER_BACKGROUND_IMAGE));
			} else {
				File headerFile = new File(PapyrusConst.PAPYRUS_BOOKSHELF_BASE_DIRECTORY + File.separator
						+ HEADER_BACKGROUND_IMAGE);
				Glide.with(ivHeader.getContext()).load(headerFile).into(ivHeader);
			}
		}
	}
}
