package net.dravafen.papertrell.baselibrary;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the book's encrypted media files for the players: their readable length and their
 * decrypted bytes from any position.
 */
public class MediaEncryptionUtility {

	private final EncryptDecryptUtils mEncryptDecryptUtils;

	public MediaEncryptionUtility(EncryptDecryptUtils encryptDecryptUtils) {
		mEncryptDecryptUtils = encryptDecryptUtils;
	}

	public long getDecryptedLength(File file) throws IOException {
		return mEncryptDecryptUtils.getPlainLength(file);
	}

	public InputStream openDecryptedStream(File file, long offset) throws IOException {
		return mEncryptDecryptUtils.openPlainStream(file, offset);
	}
}
