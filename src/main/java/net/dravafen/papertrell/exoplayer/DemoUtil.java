package net.dravafen.papertrell.exoplayer;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;

import java.io.File;

import net.dravafen.papertrell.exoplayer.manager.DownloadTracker;
import net.dravafen.papertrell.utils.FileUtils;

/**
 * The video players' shared objects: the download tracker and the renderers.
 */
public final class DemoUtil {

	private static DownloadTracker downloadTracker;

	private DemoUtil() {
	}

	public static synchronized DownloadTracker getDownloadTracker(Context context) {
		if (downloadTracker == null)
			downloadTracker = new DownloadTracker(context.getApplicationContext());
		return downloadTracker;
	}

	/**
	 * Renderers for playback; with preferExtensionRenderer, decoder extensions come before the
	 * platform decoders.
	 */
	public static RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionRenderer) {
		int mode = preferExtensionRenderer
				? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
				: DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON;
		return new VideoRenderersFactory(context.getApplicationContext(), mode);
	}

	/** Downloaded videos are kept with the open book's user data. */
	public static File getDownloadDirectory() {
		return new File(FileUtils.getSDCardPathWithoutChecksumOf("UserData/Videos"));
	}

	private static final class VideoRenderersFactory extends DefaultRenderersFactory implements RenderersFactory {
		VideoRenderersFactory(Context context, int extensionRendererMode) {
			super(context);
			setExtensionRendererMode(extensionRendererMode);
		}
	}
}
