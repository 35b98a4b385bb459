package net.dravafen.papertrell.util;

import net.dravafen.papertrell.bookshelfparser.TitleObject;

/**
 * Callbacks of UnZip, called on the main thread.
 */
public interface UnZipListener {

	public void progressUpdate(int progress);

	/**
	 * The title object is null when an ePub file was extracted.
	 */
	public void onUnZipComplete(TitleObject fileobject, boolean isSample);

	public void onZipFileNotFound();
}
