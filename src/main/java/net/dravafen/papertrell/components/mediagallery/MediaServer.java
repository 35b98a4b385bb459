package net.dravafen.papertrell.components.mediagallery;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import net.dravafen.papertrell.baselibrary.MediaEncryptionUtility;
import net.dravafen.papertrell.exoplayer.video.VideoServer;

/**
 * The local HTTP server that the audio player reads tracks from. When the book's audio is
 * encrypted, it decrypts each file as it serves it.
 */
public class MediaServer extends VideoServer {

	private final MediaEncryptionUtility mEncryptionUtility;
	private final boolean mIsEncrypted;

	public MediaServer(int port, MediaEncryptionUtility encryptionUtility, boolean isEncrypted) {
		super(port);
		mEncryptionUtility = encryptionUtility;
		mIsEncrypted = isEncrypted;
	}

	/** The address at which the player reads the file at absolutePath. */
	public String getUrl(String absolutePath, Context context) {
		return convertToServerUrl(absolutePath, context);
	}

	@Override
	protected long getContentLength(File file) throws IOException {
		return mIsEncrypted ? mEncryptionUtility.getDecryptedLength(file) : super.getContentLength(file);
	}

	@Override
	protected InputStream openStream(File file, long offset) throws IOException {
		return mIsEncrypted ? mEncryptionUtility.openDecryptedStream(file, offset) : super.openStream(file, offset);
	}
}
