package net.dravafen.papertrell.components.homescreen;

/**
 * Receives a tap on an app bar item built by AppBarMenuItem.
 */
public interface MenuItemListener {
	public void onItemClicked(String action, String caption, String actionParams, String internalLink, String xmlFile);
}
