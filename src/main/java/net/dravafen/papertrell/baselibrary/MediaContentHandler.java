/*
 * Parses media listing XML with SAX into ContentData entries. startElement copies the attributes
 * of the current item, track or property into fields, and endElement turns them into objects.
 * Tracks and properties are appended to lists created when their enclosing item starts, and each
 * finished item is appended to contentlist. With includeFolder on, every group or folder start
 * replaces contentlist, so getContentData returns only the entries after the last such element.
 * setIncludeFolder has to be called before parsing to take effect.
 */
package net.dravafen.papertrell.baselibrary;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class MediaContentHandler extends DefaultHandler {
	
    ArrayList<ContentData> contentlist = new ArrayList<ContentData>();  
	
    ArrayList<MenuItem> menuItemlist;

	String foldername = "";

	String groupname = "";

	/**
	 * Decides whether a group or folder element starts a fresh contentlist and records the folder
	 * name.
	 */
	private Boolean includeFolder = true;

	ArrayList<HashMap<String, String>> contentData;

	String caption = "";

	String src = "";

	String height = "";

	String width = "";

	String url = "";

	String thumbnail = "";

	String downloadurl = "";

	String subcaption = "";

	String UID = "";

	String duration = "";

	MenuItem menuItem;

	SubTitleTracks subTitleTrack;

	List<SubTitleTracks> subTitleTracks;

	List<MediaProperty> mediaPropertyList;

	int order;

	String label = "";

	String name = "";

	String value = "";

	String type = "";

	String kind = "";

	String srclang = "";

	ContentData content;

	public void setIncludeFolder(Boolean value) {
		this.includeFolder = value;
	}

	List<SubTitleTracks> subTitleTracksList = new ArrayList<SubTitleTracks>();

	String checksum = "";

	public MediaContentHandler() {
		this.menuItemlist = new ArrayList<MenuItem>();
	}

	public ArrayList<ContentData> getContentData() {
		return contentlist;
	}

	public ArrayList<MenuItem> getParsedData() {
		return this.menuItemlist;
	}

	@Override
	public void startDocument() throws SAXException {

		this.contentData = new ArrayList<HashMap<String, String>>();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {

		Log.v("av", localName);
		if (localName.equalsIgnoreCase("group")) {
			groupname = atts.getValue("name");

			if (includeFolder) {
				foldername = atts.getValue("name");
				contentlist = new ArrayList<ContentData>();
			} else {
				content = new ContentData(groupname, true);
			}
		} else if (localName.equalsIgnoreCase("folder")) {
			if (includeFolder) {
				foldername = atts.getValue("name");
				contentlist = new ArrayList<ContentData>();
			}
		} else if (localName.equalsIgnoreCase("track")) {
			label = atts.getValue("label");
			src = atts.getValue("src");
			kind = atts.getValue("kind");
			srclang = atts.getValue("srclang");

		} else if (localName.equalsIgnoreCase("property")) {
			name = atts.getValue("name");
			value = atts.getValue("value");
			type = atts.getValue("type");
		} else if (localName.equalsIgnoreCase("item")
						|| localName.equalsIgnoreCase("video") || localName
						.equalsIgnoreCase("audio")) {

			// Track and property elements must sit inside an item, because their lists are created
			// here; video and audio reach this branch but read no attributes.
			if (localName.equalsIgnoreCase("item")) {
				subTitleTracks = new ArrayList<SubTitleTracks>();
				mediaPropertyList = new ArrayList<MediaProperty>();
				try {
					// A missing or non-numeric order becomes 0, since parseInt throws on null or
					// on text. SAX getValue returns null for an absent attribute rather than
					// throwing, so the fields below hold null when their attribute is missing.
					this.order = Integer.parseInt(atts.getValue("order"));
				} catch (Exception e) {
					this.order = 0;
				}
				try {
					this.duration = atts.getValue("duration");
				} catch (Exception e) {
					this.duration = "";
				}
				try {
					this.UID = atts.getValue("UID");
				} catch (Exception e) {
					this.UID = "";
				}
				try {
					this.checksum = atts.getValue("checksum");
				} catch (Exception e) {
					this.checksum = "";
				}
				this.caption = atts.getValue("caption");
				this.url = atts.getValue("url");
				this.height = atts.getValue("height");
				this.width = atts.getValue("width");
				this.thumbnail = atts.getValue("thumbnail");
				this.downloadurl = atts.getValue("downloadurl");
				this.subcaption = atts.getValue("subcaption");
			}
		} else if (localName.equalsIgnoreCase("page")) {

			int order = 0;
			try {
				order = Integer.parseInt(atts.getValue("order"));
			} catch (Exception e) {
			}

			// Pages go straight into the current contentlist with their order, which is 0 when
			// missing or non-numeric.
			contentlist.add(new ContentData(atts.getValue("name"), atts
					.getValue("url"), order));
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {

		// Matching is on the lowercased local name, so ITEM and item close the same way.
		switch (localName.toLowerCase()) {
		case "track":
			SubTitleTracks trackObj = new SubTitleTracks(label, kind, srclang,
					src);
			// Adds the track to the list of the item currently being parsed.
			subTitleTracks.add(trackObj);
			break;
		case "item":

			// Built from the fields captured at the item's start plus the tracks and properties
			// gathered since then.
			ContentData datatosave = new ContentData(caption, url, height,
					width, thumbnail, downloadurl, subcaption, order, duration,
					UID, checksum, subTitleTracks, mediaPropertyList);

			contentlist.add(datatosave);
			break;
		case "property":
			mediaPropertyList.add(new MediaProperty(name, type, value));
			break;

		default:
			break;
		}
	}

	@Override
	public void endDocument() throws SAXException {

	}
}
