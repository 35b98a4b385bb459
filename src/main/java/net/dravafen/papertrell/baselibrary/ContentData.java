package net.dravafen.papertrell.baselibrary;

import java.util.List;

/**
 * One media item (or group header, or page) of a component's content, with the download and
 * playback state the media screens keep on it. Items sort by their order attribute.
 */
public class ContentData implements Comparable<ContentData> {

	public static final int DOWNLOAD_NOT_STARTED = 0;
	public static final int DOWNLOAD_STARTED = 1;
	public static final int DOWNLOAD_INPROGRESS = 2;
	public static final int DOWNLOAD_COMPLETED = 3;

	public String caption;
	public String url;
	public String height;
	public String width;
	public String thumbnail;
	public String blurred_thumbnail;
	public String downloadUrl;
	public String subcaption;
	public String artistname;
	public String duration;
	public String dbDuration;
	public String UID;
	public String checksum;
	public String instanceId;
	public String groupName;
	public String tableName;
	public String bookPath;
	public String bookId;
	public int order;
	public Boolean isGroup;
	/** 1 when the file is on the device, else 0. */
	public int downloaded;
	public int downloadingStatus = DOWNLOAD_NOT_STARTED;
	/** Download progress in percent. */
	public int progress;
	public boolean updateExists;
	public DBProcessor dbProcessor;
	public List<SubTitleTracks> subTitleTracks;
	public List<MediaProperty> mediaPropertyList;

	/** A group header row. */
	public ContentData(String groupName, boolean isGroup) {
		this.groupName = groupName;
		this.isGroup = isGroup;
	}

	/** A page: its name is the caption. */
	public ContentData(String name, String url, int order) {
		this.caption = name;
		this.url = url;
		this.order = order;
		this.isGroup = false;
	}

	public ContentData(String caption, String url, String height, String width, String thumbnail,
			String downloadUrl, String subcaption, int order, String duration, String UID, String checksum,
			List<SubTitleTracks> subTitleTracks, List<MediaProperty> mediaPropertyList) {
		this.caption = caption;
		this.url = url;
		this.height = height;
		this.width = width;
		this.thumbnail = thumbnail;
		this.downloadUrl = downloadUrl;
		this.subcaption = subcaption;
		this.order = order;
		this.duration = duration;
		this.UID = UID;
		this.checksum = checksum;
		this.subTitleTracks = subTitleTracks;
		this.mediaPropertyList = mediaPropertyList;
		this.isGroup = false;
	}

	@Override
	public int compareTo(ContentData other) {
		return Integer.compare(order, other.order);
	}
}
