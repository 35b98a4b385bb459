package net.dravafen.papertrell.exoplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One entry of the video list: its title and media items, and whether it plays from a file on
 * the device.
 */
public final class PlaylistHolder {

	public final String title;
	public final List<MediaItem> mediaItems;
	public final boolean isLocalStorage;

	public PlaylistHolder(String title, List<MediaItem> mediaItems, boolean isLocalStorage) {
		this.title = title;
		this.mediaItems = Collections.unmodifiableList(new ArrayList<>(mediaItems));
		this.isLocalStorage = isLocalStorage;
	}
}
