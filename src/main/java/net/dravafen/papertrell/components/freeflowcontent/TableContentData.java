/*
 * Holds one entry of either a table of contents (title, src and an optional list of child entries)
 * or a bookmark, depending on which constructor builds it. The bookmark constructor leaves title,
 * src and children null.
 */
package net.dravafen.papertrell.components.freeflowcontent;

import java.util.ArrayList;

public class TableContentData {

    public String title, src;
    public ArrayList<TableContentData> children;

    public String bookmarktitle, bookmarktext, bookmarktime, bookmarklocation;
    public String bookmarkcomponentId;
    public Float bookmarkpercent;

    public String bookmarkcfi;

    public TableContentData(String title, String src) {
        this.title = title;
        this.src = src;
    }

    /**
     * Replaces the child list and, when it is non-empty, appends its size to the title, so "Intro"
     * with three children becomes "Intro (3)"; a second call appends again.
     */
    public void addChildren(ArrayList<TableContentData> children) {
        this.children = children;
        if (this.children != null && this.children.size() > 0)
            this.title = this.title + " (" + this.children.size() + ")";
    }

    public ArrayList<TableContentData> getChildren() {
        return this.children;
    }

    /**
     * Returns null when there is no child list or pos is at or past its end.
     */
    public TableContentData childAt(int pos) {
        if ((this.children == null) || pos >= this.children.size()) {
            return null;
        }
        return this.children.get(pos);
    }

    public int getChildrenCount() {
        if (this.children == null) {
            return 0;
        }
        return this.children.size();
    }

    public TableContentData(String bookmarktitle, String bookmarktext, String time, String location, String componentId, Float percent, String cfi) {
        this.bookmarktitle = bookmarktitle;
        this.bookmarktext = bookmarktext;
        this.bookmarktime = time;
        this.bookmarklocation = location;
        this.bookmarkcomponentId = componentId;
        this.bookmarkpercent = percent;

        this.bookmarkcfi = cfi;
    }
}
