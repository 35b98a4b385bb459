package net.dravafen.papertrell.components.menu;

/**
 * One item of a menu component (MN01-MN04), from an object of its "Menu" section.
 */
public class MenuList {
	public int order;
	public String caption;
	public String iconImage;
	public String action;
	public boolean isGenerated;
	public String dataSrc;
	public String dataId;
	public String guID;
	public String actionParams;
	public String internalLink;
	public String xmlFile;
	/** 0 for a group header, 1 for an item (MN04). */
	public int level;

	public MenuList(int order, String caption, String iconImage, String action, boolean isGenerated, String dataSrc,
			String dataId, String guID, String actionParams, String internalLink, String xmlFile, int level) {
		this.order = order;
		this.caption = caption;
		this.iconImage = iconImage;
		this.action = action;
		this.isGenerated = isGenerated;
		this.dataSrc = dataSrc;
		this.dataId = dataId;
		this.guID = guID;
		this.actionParams = actionParams;
		this.internalLink = internalLink;
		this.xmlFile = xmlFile;
		this.level = level;
	}
}
