package net.dravafen.papertrell.exoplayer;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A video of a media list: where it plays from (uri), where it is kept (path, the local file or
 * the download url), its mime type, subtitles and metadata. It becomes an ExoPlayer media item
 * when played.
 */
public final class MediaItem {

	/** Null when no uri was set. */
	public final PlaybackProperties playbackProperties;
	public final MediaMetadata mediaMetadata;

	private MediaItem(PlaybackProperties playbackProperties, MediaMetadata mediaMetadata) {
		this.playbackProperties = playbackProperties;
		this.mediaMetadata = mediaMetadata;
	}

	/**
	 * The ExoPlayer media item that plays uri (or another uri, such as a downloaded copy), with
	 * this item's mime type, subtitles and title.
	 */
	public com.google.android.exoplayer2.MediaItem toExoPlayerMediaItem(Uri uri) {
		com.google.android.exoplayer2.MediaItem.Builder builder = new com.google.android.exoplayer2.MediaItem.Builder()
				.setUri(uri);
		if (playbackProperties != null) {
			builder.setMimeType(playbackProperties.mimeType);
			List<com.google.android.exoplayer2.MediaItem.Subtitle> subtitles = new ArrayList<>();
			for (Subtitle subtitle : playbackProperties.subtitles) {
				subtitles.add(new com.google.android.exoplayer2.MediaItem.Subtitle(subtitle.uri, subtitle.mimeType,
						subtitle.language));
			}
			builder.setSubtitles(subtitles);
		}
		if (mediaMetadata != null) {
			builder.setMediaMetadata(new com.google.android.exoplayer2.MediaMetadata.Builder()
					.setTitle(mediaMetadata.title).build());
		}
		return builder.build();
	}

	public static final class Builder {
		private Uri uri;
		private Uri path;
		private String mimeType;
		private List<Subtitle> subtitles = Collections.emptyList();
		private MediaMetadata mediaMetadata;

		public Builder setUri(Uri uri) {
			this.uri = uri;
			return this;
		}

		public Builder setPath(Uri path) {
			this.path = path;
			return this;
		}

		public Builder setMimeType(String mimeType) {
			this.mimeType = mimeType;
			return this;
		}

		public Builder setSubtitles(List<Subtitle> subtitles) {
			this.subtitles = subtitles != null ? new ArrayList<>(subtitles) : Collections.<Subtitle>emptyList();
			return this;
		}

		public Builder setMediaMetadata(MediaMetadata mediaMetadata) {
			this.mediaMetadata = mediaMetadata;
			return this;
		}

		public MediaItem build() {
			PlaybackProperties properties = uri != null
					? new PlaybackProperties(uri, path, mimeType, subtitles)
					: null;
			return new MediaItem(properties, mediaMetadata);
		}
	}

	public static final class PlaybackProperties {
		public final Uri uri;
		public final Uri path;
		public final String mimeType;
		public final List<Subtitle> subtitles;
		/** Ads are not used by the media lists; always null. */
		public final Uri adTagUri = null;

		private PlaybackProperties(Uri uri, Uri path, String mimeType, List<Subtitle> subtitles) {
			this.uri = uri;
			this.path = path;
			this.mimeType = mimeType;
			this.subtitles = subtitles;
		}
	}

	public static final class Subtitle {
		public final Uri uri;
		public final String mimeType;
		public final String language;

		public Subtitle(Uri uri, String mimeType, String language) {
			this.uri = uri;
			this.mimeType = mimeType;
			this.language = language;
		}
	}
}
