package net.dravafen.papertrell.exoplayer.util;

import android.net.Uri;

/**
 * Media type helpers of the video lists.
 */
public final class Util {

	private Util() {
	}

	/**
	 * The content type (DASH, HLS, smooth streaming or other) of a uri, by overrideExtension when
	 * given, else by the uri's path.
	 */
	public static int inferContentType(Uri uri, String overrideExtension) {
		return com.google.android.exoplayer2.util.Util.inferContentType(uri, overrideExtension);
	}

	/** The mime type of an adaptive content type; null for other types. */
	public static String getAdaptiveMimeTypeForContentType(int contentType) {
		return com.google.android.exoplayer2.util.Util.getAdaptiveMimeTypeForContentType(contentType);
	}
}
