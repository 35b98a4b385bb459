package net.dravafen.papertrell.baselibrary;

import java.util.ArrayList;

/**
 * A group or folder of a media gallery's content, with the items it holds.
 */
public class MenuItem {

	public boolean isGroup;
	public String groupName;
	public String folderName;
	public ArrayList<ContentData> contentlist = new ArrayList<ContentData>();

	public MenuItem(String groupName, String folderName, boolean isGroup) {
		this.groupName = groupName;
		this.folderName = folderName;
		this.isGroup = isGroup;
	}
}
