/*
 * Checklist groups are kept in a table per component instance; book groups are copied in when the
 * screen opens and reader groups are added through other screens. onCreate must run its steps in
 * order: table name, properties, table setup, views, then the list load. The statics pass the
 * table name and styling to MA04Items and MA04AddNew. bindGroups is the single reload path, used
 * after a save in MA04AddNew and after a delete here.
 */
package net.dravafen.papertrell.components.microapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.dravafen.papertrell.baselibrary.DBProcessor;
import net.dravafen.papertrell.baselibrary.HomeComponentProperties;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.baselibrary.ShowAlert;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.glide.GlideUtils;
import net.dravafen.papertrell.utils.ColorUtils;
import net.dravafen.papertrell.utils.DataProcessor;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.TextUtils;
import net.dravafen.papertrell.utils.Utils;

/**
 * Checklists: the groups of this component, the book's own (objects of its MainSection, each a
 * Caption and its Items separated by '~', which cannot be edited or deleted) and the reader's.
 * A group opens MA04Items; "+" adds a group through MA04AddNew; a long press on a reader's group
 * offers to delete it with its items. Groups and items are rows of one table per component in
 * the extras database.
 */
public class MA04 extends Activity {

    /**
     * This is the request code for MA04AddNew, and onActivityResult reloads only for this code
     * together with RESULT_OK.
     */
    private static final int ADD_NEW_GROUP = 1;

    /** Read by MA04Items, so they are set here before any group opens. */
    public static int headerTxtColor;
    public static String backgroundImage;
    public static String headerImage;
    public static String showHeaderTitle;
    public static String textAddrecords;
    /**
     * MA04AddNew also writes to this table, so it must still name this component's table while
     * that screen is open.
     */
    public static String MA04_TABLE_NAME;

    private Context mContext;
    private DBProcessor dbProcessor;
    private ListView lvGroups;
    private LinearLayout lladdrecords;
    private ImageButton btnAddNew;
    private String headerText = "";
    private int btnTextColor;
    private String buttonBackground;
    /**
     * The name of every group is followed by '~', as in "Packing~Shopping~", and MA04AddNew uses
     * this string to refuse a duplicate name.
     */
    private String groupNames = "";
    private GroupsAdapter groupsAdapter;
    /**
     * The adapter is built on this list, so it is cleared and refilled in place, and list
     * positions index it directly.
     */
    private ArrayList<CheckListData> arrGroups = new ArrayList<CheckListData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without component data there is nothing to build, so the activity closes before any
        // layout is set.
        if (PapyrusConst.CURRENT_COMPONENT_DATA == null) {
            finish();
            return;
        }
        setContentView(R.layout.ma04);
        mContext = this;
        Utils.setHardWareFlags(getWindow());
        DisplayUtils.setScreenConfiguration(this);

        String instanceId = PapyrusConst.CURRENT_COMPONENT_DATA.getInstanceID();
        // The table name comes from the instance id, so each component instance keeps its own
        // rows; it must be set before initDB and bindGroups use it.
        MA04_TABLE_NAME = "MA04_" + TextUtils.replaceWith(instanceId, "-", "");
        parseProperties();
        initDB();
        configUI();
        bindGroups();
    }

    private void parseProperties() {
        ArrayList<HashMap<String, String>> propertiesList = DataProcessor.parseProperties(
                "/sections/section[@name='ComponentProperties']/properties", PapyrusConst.CURRENT_COMPONENT_DATA);
        // A missing properties section gives an empty map, so the lookups below never receive a
        // null map.
        HashMap<String, String> properties = (propertiesList != null && propertiesList.size() > 0)
                ? propertiesList.get(0) : new HashMap<String, String>();
        HomeComponentProperties home = HomeComponentProperties.getInstance();
        headerText = Utils.getKeyValue(properties, "HeaderText", "");
        headerTxtColor = TextUtils.parseStringToColor(Utils.getKeyValue(properties, "HeaderTextColor", "#ffffff"), "#ffffff");
        showHeaderTitle = Utils.getKeyValue(properties, "ShowHeaderText", "true");
        headerImage = Utils.getKeyValue(properties, "HeaderBackground", "#cccccc");
        backgroundImage = Utils.getKeyValue(properties, "BgImage", home.getBgImagePath());
        textAddrecords = Utils.getKeyValue(properties, "AddRecordsText", getString(R.string.ma04_add_records));
        btnTextColor = TextUtils.parseStringToColor(home.getButtonTextColor(), "#000000");
        // This must not be null, because GroupsAdapter calls startsWith on it.
        buttonBackground = home.getMainSectionCaptionbackground() != null ? home.getMainSectionCaptionbackground() : "#cccccc";
    }

    /**
     * Makes the table and adds the book's groups and items that it does not hold yet; their UIDs
     * are the object's ObjInstanceId, and that id plus "_" and the item's index.
     */
    private void initDB() {
        dbProcessor = new DBProcessor(mContext, DBProcessor.EXTRAS_DB);
        dbProcessor.executeDBManagement("CREATE TABLE IF NOT EXISTS '" + MA04_TABLE_NAME + "'("
                + "'UID' TEXT PRIMARY KEY NOT NULL UNIQUE, 'Name' TEXT, 'CanEdit' TEXT, 'CanDelete' TEXT, "
                + "'IsGroup' TEXT, 'GroupID' TEXT, 'IsChecked' TEXT)");
        ArrayList<HashMap<String, String>> groups = DataProcessor.parseProperties(
                "/sections/section[@name='MainSection']/objects", PapyrusConst.CURRENT_COMPONENT_DATA);
        if (groups == null)
            return;
        // UID is the primary key, so rows from an earlier opening are left as they are; a ticked
        // IsChecked or a renamed book row survives each reload. Book rows are stored with CanEdit
        // and CanDelete set to 'false'.
        String insert = "INSERT OR IGNORE INTO '" + MA04_TABLE_NAME
                + "'(UID, Name, CanEdit, CanDelete, IsGroup, GroupID, IsChecked) VALUES(?,?,'false','false',?,?,'FALSE')";
        for (HashMap<String, String> group : groups) {
            String groupID = group.get("ObjInstanceId");
            String caption = group.get("Caption");
            // An object with no id or caption is skipped together with all of its items.
            if (groupID == null || caption == null)
                continue;
            // A group row stores an empty GroupID, and its items point to the group's UID.
            dbProcessor.myDb.execSQL(insert, new Object[]{groupID, caption, "TRUE", ""});
            // For example, Items "Tent~ ~Stove" under id G1 gives G1_0 "Tent" and G1_2 "Stove";
            // the blank entry is skipped, but it still uses up index 1, so each UID keeps the
            // item's position.
            String[] items = Utils.getKeyValue(group, "Items", "").split("~");
            for (int i = 0; i < items.length; i++) {
                if (items[i].trim().length() > 0)
                    dbProcessor.myDb.execSQL(insert, new Object[]{groupID + "_" + i, items[i].trim(), "FALSE", groupID});
            }
        }
    }

    private void configUI() {
        ImageView ivHeader = (ImageView) findViewById(R.id.ivHeader);
        ImageView ivBG = (ImageView) findViewById(R.id.ivBG);
        lvGroups = (ListView) findViewById(R.id.lvSavedTemplates);
        btnAddNew = (ImageButton) findViewById(R.id.btnAddNew);
        lladdrecords = (LinearLayout) findViewById(R.id.lladdrecords);
        new GlideUtils().setheadershadowImg(mContext, (ImageView) findViewById(R.id.ivheaderShadow));

        // The header and the add button both take the shared top-bar height so that they line up.
        FrameLayout.LayoutParams headerParams = (FrameLayout.LayoutParams) ivHeader.getLayoutParams();
        headerParams.height = PapyrusConst.layoutHeights.getTopBarHeight();
        ivHeader.setLayoutParams(headerParams);
        FrameLayout.LayoutParams addParams = (FrameLayout.LayoutParams) btnAddNew.getLayoutParams();
        addParams.height = PapyrusConst.layoutHeights.getTopBarHeight();
        btnAddNew.setLayoutParams(addParams);

        GlideUtils imgLoader = new GlideUtils();
        imgLoader.setBackgroundImage(mContext, backgroundImage, ivBG, null);
        imgLoader.setHeaderImage(mContext, headerImage, ivHeader, null);
        TextUtils.setHeaderTextProperties((PTextView) findViewById(R.id.tvHeader), headerTxtColor, headerText,
                DisplayUtils.CURRENT_DISPLAY_WIDTH - 150, showHeaderTitle);
        ((PTextView) findViewById(R.id.tvemptyview)).setText(textAddrecords);

        // The add icon is chosen by the brightness of the header text colour, with 130 as the
        // cut-off.
        btnAddNew.setImageResource(ColorUtils.getBrightness(headerTxtColor) > 130
                ? R.drawable.add_new_flash_card_hover : R.drawable.add_new_flash_card);
        btnAddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewGroup();
            }
        });
        lvGroups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes arrGroups directly, because the adapter shows that same
                // list in the same order.
                openGroup(arrGroups.get(position));
            }
        });
        lvGroups.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                CheckListData group = arrGroups.get(position);
                // Book groups were stored with CanDelete 'false', so a long press on one returns
                // false and is left unhandled.
                if (!"true".equalsIgnoreCase(group.canDelete))
                    return false;
                showDeleteAlert(group);
                return true;
            }
        });
    }

    private void bindGroups() {
        arrGroups.clear();
        groupNames = "";
        // Ordering by rowid keeps insertion order, so book groups inserted on the first opening
        // come before groups added later.
        Cursor cur = dbProcessor.myDb.rawQuery("SELECT * FROM '" + MA04_TABLE_NAME + "' WHERE IsGroup='TRUE' ORDER BY rowid",
                null);
        if (cur.moveToFirst()) {
            do {
                CheckListData group = new CheckListData(cur.getString(cur.getColumnIndex("UID")),
                        cur.getString(cur.getColumnIndex("Name")), cur.getString(cur.getColumnIndex("GroupID")),
                        cur.getString(cur.getColumnIndex("IsChecked")), cur.getString(cur.getColumnIndex("CanEdit")),
                        cur.getString(cur.getColumnIndex("CanDelete")), cur.getString(cur.getColumnIndex("IsGroup")));
                groupNames = groupNames + group.name + "~";
                arrGroups.add(group);
            } while (cur.moveToNext());
        }
        cur.close();
        // The adapter is created only once; later loads just notify it, because arrGroups is the
        // same list object.
        if (groupsAdapter == null) {
            groupsAdapter = new GroupsAdapter(mContext, R.layout.ma04_group_item, arrGroups);
            lvGroups.setAdapter(groupsAdapter);
        } else {
            groupsAdapter.notifyDataSetChanged();
        }
        // The empty-list message shows only when there are no groups at all.
        lladdrecords.setVisibility(arrGroups.size() == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void openGroup(CheckListData group) {
        Intent intent = new Intent(mContext, MA04Items.class);
        // The group's UID is sent as GroupID, which is the value its item rows store in their
        // GroupID column.
        intent.putExtra("GroupID", group.UID);
        // MA04Items reads the text colour back with Integer.valueOf.
        intent.putExtra("ButtonTextColor", String.valueOf(btnTextColor));
        intent.putExtra("ButtonBackground", buttonBackground);
        intent.putExtra("Caption", group.name);
        startActivity(intent);
    }

    private void addNewGroup() {
        HashMap<String, String> extraDatas = new HashMap<String, String>();
        extraDatas.put("addGroup", "true");
        // With no UID key in the map, MA04AddNew inserts a new row instead of renaming one.
        extraDatas.put("Name", null);
        extraDatas.put("AddnewNames", groupNames);
        Bundle bundle = new Bundle();
        bundle.putSerializable("extraDatas", (Serializable) extraDatas);
        Intent intent = new Intent(mContext, MA04AddNew.class);
        intent.putExtra("extras", bundle);
        startActivityForResult(intent, ADD_NEW_GROUP);
    }

    private void showDeleteAlert(final CheckListData group) {
        new ShowAlert(mContext, "Do you want to delete '" + group.name + "'?", "Yes", "No", "",
                new ShowAlert.ShowAlertListener() {
                    @Override
                    public void onPositiveBtnClicked() {
                        // One statement deletes the group row and every item whose GroupID is that
                        // group, and the reload then refreshes the list and groupNames.
                        dbProcessor.myDb.execSQL("DELETE FROM '" + MA04_TABLE_NAME + "' WHERE UID=? OR GroupID=?",
                                new Object[]{group.UID, group.UID});
                        bindGroups();
                    }

                    @Override
                    public void onNegativeBtnClicked() {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel or back press returns something other than RESULT_OK, so the list is not
        // reloaded.
        if (requestCode == ADD_NEW_GROUP && resultCode == RESULT_OK)
            bindGroups();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dbProcessor is still null when onCreate finished early because component data was
        // missing.
        if (dbProcessor != null)
            dbProcessor.closeDB();
    }

    private class GroupsAdapter extends ArrayAdapter<CheckListData> {

        private LayoutInflater inflater;
        private int resourceID;
        private int rowColor;

        public GroupsAdapter(Context context, int resource, List<CheckListData> objects) {
            super(context, resource, objects);
            resourceID = resource;
            inflater = LayoutInflater.from(context);
            // A '#' colour is turned into the row colour through getColorWithOpacity with 200; any
            // other value gives transparent rows.
            rowColor = buttonBackground.startsWith("#")
                    ? TextUtils.parseStringToColor(ColorUtils.getColorWithOpacity(200, buttonBackground), "#cccccc")
                    : Color.TRANSPARENT;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Background and height are set only on newly inflated rows, because recycled rows
            // keep them.
            if (convertView == null) {
                convertView = inflater.inflate(resourceID, null);
                convertView.findViewById(R.id.ivBackground).setBackgroundColor(rowColor);
                convertView.findViewById(R.id.rlItemContainer).setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, PapyrusConst.layoutHeights.getMenuComponenentItemHeight()));
            }
            // Text and its style are set on every call, because a recycled row may still show
            // another group's name.
            PTextView tvTitle = (PTextView) convertView.findViewById(R.id.tvTitle);
            tvTitle.setText(getItem(position).name);
            tvTitle.setTextColor(btnTextColor);
            tvTitle.setTypeFace(6);
            tvTitle.setTextSize(PapyrusConst.layoutHeights.getMenuFontSize());
            // Odd positions show the falternateColors layer and even ones hide it, which gives
            // striped rows.
            convertView.findViewById(R.id.falternateColors).setVisibility(position % 2 == 0 ? View.GONE : View.VISIBLE);
            return convertView;
        }
    }
}
