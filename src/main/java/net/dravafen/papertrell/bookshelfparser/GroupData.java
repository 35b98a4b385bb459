package net.dravafen.papertrell.bookshelfparser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One store group as GroupXMLHandler reads it: the Group's name, value (the text shown) and type
 * attributes, and one map per GroupItem from child element name to its text ("TitleId", ...).
 * The type picks the row BookShelf draws (banner, list, divider, ...).
 */
public class GroupData {

    private String groupName;
    private String displayText;
    private String groupType;
    private ArrayList<HashMap<String, String>> arrGroupItems;

    public GroupData(String groupName, String displayText, String groupType,
                     ArrayList<HashMap<String, String>> arrGroupItems) {
        this.groupName = groupName;
        this.displayText = displayText;
        this.groupType = groupType;
        this.arrGroupItems = arrGroupItems;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getGroupType() {
        return groupType;
    }

    public ArrayList<HashMap<String, String>> getArrGroupItems() {
        return arrGroupItems;
    }
}
