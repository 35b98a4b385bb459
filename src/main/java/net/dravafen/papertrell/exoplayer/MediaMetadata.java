package net.dravafen.papertrell.exoplayer;

/**
 * What the player shows about a media item: its title.
 */
public final class MediaMetadata {

	public final String title;

	private MediaMetadata(String title) {
		this.title = title;
	}

	public static final class Builder {
		private String title;

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public MediaMetadata build() {
			return new MediaMetadata(title);
		}
	}
}
