package net.dravafen.papertrell.exoplayer.util;

import net.dravafen.papertrell.utils.Utils;

/**
 * Logging of the video player classes.
 */
public final class Log {

	private Log() {
	}

	public static void e(String tag, String message) {
		Utils.Loge(tag, message);
	}
}
