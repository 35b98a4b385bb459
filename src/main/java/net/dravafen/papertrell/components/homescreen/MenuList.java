/*
 * Holds one home-screen menu entry: its sort order, caption, image names, colours, action with
 * parameters, internal link, XML file and optional overlay, all as public fields that screens read
 * directly.
 */
package net.dravafen.papertrell.components.homescreen;

import android.graphics.drawable.Drawable;

/**
 * Natural ordering is ascending by order, which the main section's Collections.sort relies on.
 */
public class MenuList implements Comparable<MenuList> {
    public int order;
    public String caption;
    public Drawable image;
    public String bgImage;
    public String captionBackground;
    public String textColor;
    public String action;
    public String actionParams = null;
    public String internalLink;
    public String xmlFile;
    public String overLay;

    /**
     * Leaves overLay null; the home screen's app-bar entries are built with this constructor.
     */
    public MenuList(int order,  String caption, String bgimage, String captionBg, String textcolor, String action, String actionParams, String internalLink, String xmlFile) {
        this.order = order;
        this.caption = caption;
        this.bgImage = bgimage;
        this.captionBackground = captionBg;
        this.textColor = textcolor;
        this.action = action;
        this.actionParams = actionParams;
        this.internalLink = internalLink;
        this.xmlFile = xmlFile;
    }

    /**
     * Leaves order at 0 and the colour and overlay fields null.
     */
    public MenuList(String bgImage,String action,String caption, String actionParams, String internalLink,String xmlFile) {
        this.bgImage=bgImage;
        this.action=action;
        this.caption=caption;
        this.actionParams=actionParams;
        this.internalLink=internalLink;
        this.xmlFile=xmlFile;

    }
    public MenuList(int order,  String caption, String bgimage, String captionBg, String textcolor, String action, String actionParams, String internalLink, String xmlFile, String overLay) {
        this.order = order;
        this.caption = caption;
        this.bgImage = bgimage;
        this.captionBackground = captionBg;
        this.textColor = textcolor;
        this.action = action;
        this.actionParams = actionParams;
        this.internalLink = internalLink;
        this.xmlFile = xmlFile;
        this.overLay = overLay;
    }

    @Override
    public int compareTo(MenuList menuList) {
        // Compares the order values directly rather than subtracting them, so it cannot overflow.
        // Example: this.order 3 against 1 gives 1, and equal orders give 0.
        return ((menuList.order > order) ? -1 : ((menuList.order == order) ? 0 : 1));
    }
}
