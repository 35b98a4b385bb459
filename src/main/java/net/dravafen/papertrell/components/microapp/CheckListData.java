package net.dravafen.papertrell.components.microapp;

/**
 * One row of the checklist table: a group (IsGroup "TRUE") or an item of the group GroupID. The
 * flags are kept as the text stored in the table ("true"/"false", IsChecked "TRUE"/"FALSE").
 */
public class CheckListData {

    public String UID;
    public String name;
    public String groupID;
    public String isChecked;
    public String canEdit;
    public String canDelete;
    public String isGroup;

    public CheckListData(String UID, String name, String groupID, String isChecked, String canEdit,
            String canDelete, String isGroup) {
        this.UID = UID;
        this.name = name;
        this.groupID = groupID;
        this.isChecked = isChecked;
        this.canEdit = canEdit;
        this.canDelete = canDelete;
        this.isGroup = isGroup;
    }
}
