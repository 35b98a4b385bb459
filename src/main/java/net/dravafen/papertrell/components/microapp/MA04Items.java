/*
 * Shows the checklist rows from the MA04 table that belong to one GroupID, lets the user tick each
 * row, and opens MA04AddNew to add or edit rows. onCreate reads the group and styling extras,
 * builds and sizes the views, then posts bindItems 50 ms later. bindItems refills
 * arrCheckListDBData in place from the database and creates the adapter only on its first call. A
 * long press stores the row index in currLongPressPos, which the context menu, edit and delete
 * paths read afterwards. A confirmed delete, or an add or edit that returns RESULT_OK, reloads the
 * list and notifies the adapter.
 */
package net.dravafen.papertrell.components.microapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dravafen.papertrell.baselibrary.DBProcessor;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.baselibrary.ShowAlert;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.glide.GlideListener;
import net.dravafen.papertrell.glide.GlideUtils;
import net.dravafen.papertrell.utils.ColorUtils;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.TextUtils;
import net.dravafen.papertrell.utils.Utils;

public class MA04Items extends Activity implements GlideListener {
    /**
     * Request codes that addNewItem passes to startActivityForResult and that onActivityResult
     * matches to pick the alert message.
     */
    private static final int ADD_NEW_ITEM = 1;
    private static final int UPDATE_ITEM = 2;
    /**
     * Menu item ids added in onCreateContextMenu and matched in onContextItemSelected.
     */
    private static final int MENU_EDIT_ID = 4;
    private static final int MENU_DELETE_ID = 5;

    private ListView lvListItems;
    private LinearLayout lladdrecords;
    private PTextView tvHeaderTitle;
    private ImageButton btnAddNew;

    private ItemsAdapter itemAdapter = null;
    private Context mContext;
    private ImageView ivBG, ivheaderShadow, ivHeader, addArrow;
    private DBProcessor dbProcessor;
    /**
     * Static, so each new instance overwrites them in onCreate; ItemsAdapter reads
     * buttonBackground through the class, and getView parses btnTextColor with Integer.valueOf, so
     * that extra must be a decimal int string.
     */
    private static String headerTitle, buttonBackground, btnTextColor;
    /**
     * Index into arrCheckListDBData of the row last long-pressed, set by each row's long-click
     * listener in getView.
     */
    private int currLongPressPos;
    private String GroupID;
    private int captionFontSize;
    private PTextView tvaddrecords;
    private int textsize;
    /**
     * Reset to empty and rebuilt on every bindItems call, so it always reflects the most recent
     * load.
     */
    private String nameS = "";

    private AdapterView.OnItemLongClickListener onListViewLongPress = new AdapterView.OnItemLongClickListener() {
        public boolean onItemLongClick(android.widget.AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {
            currLongPressPos = arg2;
            lvListItems.showContextMenu();
            return true;
        };
    };

    /**
     * The adapter holds this same list instance, so bindItems clearing and refilling it changes
     * what the adapter shows once it is notified.
     */
    private ArrayList<CheckListData> arrCheckListDBData = new ArrayList<CheckListData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An activity recreated from saved state closes at once instead of rebuilding, so the list
        // is only shown on a fresh launch.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        overridePendingTransition(R.animator.slide_x_one_to_zero,
                R.animator.slide_x_zero_to_minus);
        // GroupID filters the query in bindItems and is passed on to the add/edit screen; Caption
        // becomes the header text.
        GroupID = getIntent().getStringExtra("GroupID");
        btnTextColor = getIntent().getStringExtra("ButtonTextColor");
        buttonBackground = getIntent().getStringExtra("ButtonBackground");
        headerTitle = getIntent().getStringExtra("Caption");

        // Must come before init, which looks up every view by id in this layout.
        setContentView(R.layout.ma04);

        mContext = MA04Items.this;
        Utils.setHardWareFlags(getWindow());
        DisplayUtils.setScreenConfiguration(MA04Items.this);
        // Order matters: init finds the views, initDB opens the database, configUI sizes and
        // styles the views; bindItems later needs all three.
        init();
        initDB();
        configUI();

        // The header text colour picks the add-button image: brightness above 130 uses the hover
        // drawable, anything else the plain one.
        if (ColorUtils.getBrightness(MA04.headerTxtColor) > 130) {
            btnAddNew.setImageDrawable(this.getResources().getDrawable(R.drawable.add_new_flash_card_hover));

        } else {
            btnAddNew.setImageDrawable(this.getResources().getDrawable(R.drawable.add_new_flash_card));
        }
        initListener();
        // Loading runs 50 ms later on the main thread; until then the list is empty and the
        // empty-state block stays invisible.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                bindItems();

            }
        }, 50);

    }

    private void init() {

        ivHeader = (ImageView) findViewById(R.id.ivHeader);
        ivBG = (ImageView) findViewById(R.id.ivBG);
        btnAddNew = (ImageButton) findViewById(R.id.btnAddNew);
        lvListItems = (ListView) findViewById(R.id.lvSavedTemplates);
        tvHeaderTitle = (PTextView) findViewById(R.id.tvHeader);
        ivheaderShadow = (ImageView) findViewById(R.id.ivheaderShadow);
        lladdrecords = (LinearLayout) findViewById(R.id.lladdrecords);
        tvaddrecords = (PTextView) findViewById(R.id.tvemptyview);
        addArrow = (ImageView) findViewById(R.id.addarrow);

        // Hidden until bindItems finds no rows, so the empty-state hint does not appear before
        // loading finishes.
        lladdrecords.setVisibility(View.INVISIBLE);

        new GlideUtils().setheadershadowImg(mContext, ivheaderShadow);

    }

    private void initDB() {

        // The connection opened here is released in onDestroy.
        dbProcessor = new DBProcessor(mContext, 1);
    }

    private void configUI() {

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) btnAddNew
                .getLayoutParams();
        // The add button and the header image both take the top bar height, so they line up in one
        // strip.
        layoutParams.height = PapyrusConst.layoutHeights.getTopBarHeight();
        btnAddNew.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams headerParams = (FrameLayout.LayoutParams) ivHeader
                .getLayoutParams();
        headerParams.height = PapyrusConst.layoutHeights.getTopBarHeight();
        ivHeader.setLayoutParams(headerParams);

        Bundle imgConfig = new Bundle();
        // Images are capped at display width plus 50, e.g. a 1080 px display gives a maxWidth of
        // 1130.
        imgConfig.putInt("maxWidth",
                DisplayUtils.CURRENT_DISPLAY_WIDTH + 50);
        GlideUtils ImgLoader = new GlideUtils();
        ImgLoader.setBackgroundImage(mContext, MA04.backgroundImage, ivBG, imgConfig);
        ImgLoader.setHeaderImage(mContext, MA04.headerImage, ivHeader, imgConfig);
        TextUtils.setHeaderTextProperties(tvHeaderTitle, MA04.headerTxtColor, headerTitle,
                DisplayUtils.CURRENT_DISPLAY_WIDTH - 150, MA04.showHeaderTitle);

        // Text size 25 only on medium-resolution tablets, 20 everywhere else.
        if (PapyrusConst.IS_MEDIUM_RESOLUTION && PapyrusConst.IS_TABLET) {
            textsize = 25;
        } else {
            textsize = 20;
        }
        tvaddrecords.setTextSize(textsize);
        // Sizing needs measured heights, so it waits for a layout pass, and the listener removes
        // itself so it runs once. Height is twice the arrow height plus half the text height, e.g.
        // arrow 40 and text 60 give 110; the top padding is the arrow height minus its top offset.
        tvaddrecords.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        FrameLayout.LayoutParams reminderparms = (FrameLayout.LayoutParams) lladdrecords
                                .getLayoutParams();
                        reminderparms.height = addArrow.getHeight() * 2
                                + (tvaddrecords.getHeight() / 2);
                        reminderparms.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        lladdrecords.setLayoutParams(reminderparms);
                        tvaddrecords.setPadding(0, addArrow.getHeight() - addArrow.getTop(), 0, 0);
                        tvaddrecords.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    }
                });

        tvaddrecords.setText(MA04.textAddrecords);
    }

    private void initListener() {

        btnAddNew.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Null name and UID with isUpdating false open the add screen in add mode under
                // ADD_NEW_ITEM.
                addNewItem(null, null, false);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The transition is overridden after finish so the exit slides opposite to the entry
        // animation set in onCreate.
        finish();
        overridePendingTransition(R.animator.slide_x_minus_to_zero, R.animator.slide_x_zero_to_one);

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Edit takes order 0 and pushes Delete to order 1; without Edit, Delete takes order 0. If
        // neither flag is "true" (any case), the menu has no items.
        menu.setHeaderTitle("");
        int index = 0;

        // The row comes from currLongPressPos, not from menuInfo, so a long press must have set it
        // first; canEdit and canDelete must be non-null.
        CheckListData data = arrCheckListDBData.get(currLongPressPos);
        if (data.canEdit.equalsIgnoreCase("true")) {
            menu.add(0, MENU_EDIT_ID, index, "Edit");
            index = 1;
        }
        if (data.canDelete.equalsIgnoreCase("true"))
            menu.add(0, MENU_DELETE_ID, index, "Delete");

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Both cases act on currLongPressPos, and true is returned for any item id, handled or
        // not.
        switch (item.getItemId()) {
            case MENU_EDIT_ID: {
                CheckListData data = arrCheckListDBData.get(currLongPressPos);
                // Passing the row's name and UID with isUpdating true opens the same screen in
                // edit mode under UPDATE_ITEM.
                addNewItem(data.name, data.UID, true);
                break;
            }

            case MENU_DELETE_ID: {
                showDeleteAlert();
                break;
            }

        }
        return true;
    }

    // Escapes single quotes for use inside a quoted SQL literal
    private static String sqlEscape(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * The row name is read when the dialog is built and the UID when Yes is pressed; both come
     * from currLongPressPos.
     */
    private void showDeleteAlert() {
        new ShowAlert(mContext,
                "Do you want to delete '" + arrCheckListDBData.get(currLongPressPos).name + "'?",
                "Yes", "No", "", new ShowAlert.ShowAlertListener() {

                    @Override
                    public void onPositiveBtnClicked() {
                        // Deletes by UID with quotes doubled, then reloads from the database so
                        // the list and nameS match the table.
                        dbProcessor.executeDBManagement("delete from " + MA04.MA04_TABLE_NAME
                                + " where UID='"
                                + sqlEscape(arrCheckListDBData.get(currLongPressPos).UID) + "'");
                        bindItems();
                        itemAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onNegativeBtnClicked() {

                    }
                });
    }

    /**
     * Selects every row whose GroupID equals this screen's group and copies seven columns per row
     * into CheckListData objects.
     */
    private void bindItems() {
        Cursor cur = dbProcessor.executeQuery("select * from '" + MA04.MA04_TABLE_NAME
                + "' where GroupID  = '" + sqlEscape(GroupID) + "'");
        arrCheckListDBData.clear();
        nameS = "";

        // A null cursor or one with no rows leaves the list empty, which shows the empty-state
        // hint below.
        if (cur != null) {
            if (cur.moveToFirst()) {

                do {
                    String UID = cur.getString(cur.getColumnIndex("UID"));
                    String name = cur.getString(cur.getColumnIndex("Name"));
                    // all item names joined with '~', handed to the add/edit screen
                    nameS = nameS + name + "~";
                    String canEdit = cur.getString(cur.getColumnIndex("CanEdit"));
                    String canDelete = cur.getString(cur.getColumnIndex("CanDelete"));
                    String isGroup = cur.getString(cur.getColumnIndex("IsGroup"));
                    String groupID = cur.getString(cur.getColumnIndex("GroupID"));
                    String isChecked = cur.getString(cur.getColumnIndex("IsChecked"));

                    CheckListData itemObj = new CheckListData(UID, name, groupID, isChecked,
                            canEdit, canDelete, isGroup);

                    arrCheckListDBData.add(itemObj);
                } while (cur.moveToNext());

            }
            cur.close();
        }
        // The adapter and context menu registration happen only on the first call; later calls
        // depend on their callers to invoke notifyDataSetChanged.
        if (itemAdapter == null) {
            itemAdapter = new ItemsAdapter(MA04Items.this, R.layout.ma04_selector_item_view,
                    arrCheckListDBData);
            lvListItems.setAdapter(itemAdapter);
            registerForContextMenu(lvListItems);
        }
        // With no rows, the hint is shown and the arrow bounces from 10 px below to its place
        // every 200 ms, reversing forever; with rows, the hint is hidden.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (arrCheckListDBData == null || arrCheckListDBData.size() == 0) {
                    lladdrecords.setVisibility(View.VISIBLE);
                    TranslateAnimation anim = new TranslateAnimation(0, 0, 10, 0);
                    anim.setInterpolator(new AccelerateInterpolator());
                    anim.setRepeatMode(Animation.REVERSE);
                    anim.setFillAfter(true);
                    anim.setRepeatCount(Animation.INFINITE);
                    anim.setDuration(200);
                    addArrow.startAnimation(anim);
                } else {
                    lladdrecords.setVisibility(View.INVISIBLE);

                }

            }
        });

    }

    /**
     * Builds the extras for MA04AddNew: addGroup is always "false", Name is null when adding, and
     * UID is included only when one is given.
     */
    private void addNewItem(String name, String uid, boolean isUpdating) {
        Intent intentAddNew = new Intent(mContext, MA04AddNew.class);
        Map<String, String> extraDatas = new HashMap<String, String>();
        extraDatas.put("addGroup", "false");
        extraDatas.put("Name", name);
        extraDatas.put("AddnewNames", nameS);

        if (uid != null) {
            extraDatas.put("UID", uid);
        }
        extraDatas.put("GroupID", GroupID);
        Bundle bundle = new Bundle();
        // HashMap implements Serializable, so the cast holds; the map travels inside a Bundle
        // under the key "extras".
        bundle.putSerializable("extraDatas", (Serializable) extraDatas);
        intentAddNew.putExtra("extras", bundle);

        if (isUpdating)
            startActivityForResult(intentAddNew, UPDATE_ITEM);
        else
            startActivityForResult(intentAddNew, ADD_NEW_ITEM);

    }

    /**
     * Renders each CheckListData row with a check button, a title and an alternating stripe,
     * writing check changes straight to the database.
     */
    private class ItemsAdapter extends ArrayAdapter<CheckListData> {

        private ArrayList<CheckListData> arrDatas;
        private LayoutInflater inflator;
        private LinearLayout.LayoutParams mItemParam;
        private int resourceID;
        /**
         * -1 marks the colour as not yet computed; the constructor fills it once for the adapter's
         * life.
         */
        private int menuItembgColor = -1;
        private MA04CheckButton.MA04CheckButtonListener checkBtnListener = new MA04CheckButton.MA04CheckButtonListener() {

            @Override
            public void onButtonClicked(boolean isChecked, MA04CheckButton ckButton,
                    CheckListData ckData) {
                // Checked state is kept as the string "TRUE" or "FALSE", updated both on the
                // in-memory row and in the table by UID, without reloading the list.
                String checkStatus = isChecked ? "TRUE" : "FALSE";
                ckData.isChecked = checkStatus;
                dbProcessor.executeDBManagement("UPDATE " + MA04.MA04_TABLE_NAME + " SET "
                        + "IsChecked= '" + checkStatus + "' WHERE UID= '" + sqlEscape(ckData.UID) + "'");
            }
        };

        public ItemsAdapter(Context context, int textViewResourceId, List<CheckListData> objects) {
            super(context, textViewResourceId, objects);
            resourceID = textViewResourceId;
            // The cast requires an ArrayList; this is the same list object that bindItems later
            // refills.
            arrDatas = (ArrayList<CheckListData>) objects;
            inflator = (LayoutInflater) MA04Items.this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            mItemParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    PapyrusConst.layoutHeights.getMenuComponenentItemHeight());

            // A background starting with '#' becomes that colour at opacity 200, with "#cccccc" as
            // the fallback; any other value gives a transparent row. buttonBackground must be
            // non-null.
            if (menuItembgColor == -1) {
                if (MA04Items.buttonBackground.startsWith("#")) {
                    menuItembgColor = TextUtils.parseStringToColor(
                            ColorUtils.getColorWithOpacity(200, MA04Items.buttonBackground),
                            "#cccccc");
                } else {
                    menuItembgColor = Color.TRANSPARENT;
                }
            }

            // Sets the activity's captionFontSize field, which getView then applies to every
            // title.
            captionFontSize = PapyrusConst.layoutHeights.getMenuFontSize();

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;

            // Only freshly inflated rows get the background colour and item height; recycled rows
            // keep what they were given when first created.
            if (row == null) {
                convertView = inflator.inflate(resourceID, null);
                ImageView menuItemBackground = ((ImageView) convertView
                        .findViewById(R.id.ivBackground));

                menuItemBackground.setBackgroundColor(menuItembgColor);
                convertView.findViewById(R.id.rlItemContainer).setLayoutParams(mItemParam);
            }

            // Set on every bind, recycled rows included, so the listener always carries the
            // current position.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    currLongPressPos = position;
                    lvListItems.showContextMenu();
                    return true;
                }
            });

            // The check button and title are bound again on every call, because a recycled row
            // still shows the previous item's data.
            CheckListData data = arrDatas.get(position);

            MA04CheckButton mCheckButton = ((MA04CheckButton) convertView.findViewById(R.id.btnToggle));
            mCheckButton.init(data,checkBtnListener);

            ((PTextView) convertView.findViewById(R.id.tvTitle)).setText(data.name);
            ((PTextView) convertView.findViewById(R.id.tvTitle)).setTextColor(Integer
                    .valueOf(btnTextColor));
            ((PTextView) convertView.findViewById(R.id.tvTitle)).setTypeFace(5);
            ((PTextView) convertView.findViewById(R.id.tvTitle)).setTextSize(captionFontSize);


            // Odd positions show the falternateColors overlay and even ones hide it, e.g. rows 0
            // and 2 plain, rows 1 and 3 striped.
            if (position % 2 == 0) {
                convertView.findViewById(R.id.falternateColors).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.falternateColors).setVisibility(View.VISIBLE);
            }
            return convertView;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the connection opened in initDB; the null check covers an activity that finished
        // in onCreate before initDB ran.
        if (dbProcessor != null)
            dbProcessor.closeDB();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results change nothing on this screen.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == ADD_NEW_ITEM) {
            // Opens MA04Alert with the "addItem" key, then reloads so the new row appears.
            showAlertMessage(mContext, "addItem");

            bindItems();
            itemAdapter.notifyDataSetChanged();

        } else if (requestCode == UPDATE_ITEM) {
            showAlertMessage(mContext, "updateItem");

            bindItems();
            itemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The message is passed in a Bundle under "BundleExtra" with the key "Alert_Message"; the
     * parameter shadows the mContext field.
     */
    private void showAlertMessage(Context mContext, String AlertMessage) {
        Intent alertIntent = new Intent(mContext, MA04Alert.class);
        Bundle bundle = new
                Bundle();
        bundle.putString("Alert_Message", AlertMessage);

        alertIntent.putExtra("BundleExtra", bundle);
        mContext.startActivity(alertIntent);

    }

    /**
     * The GlideListener callbacks have empty bodies, so image loading events are not acted on
     * here.
     */
    @Override
    public void onLoadingStarted() {

    }

    @Override
    public void onLoadingFailed(GlideException e, Object model, Target target,
                                boolean isFirstResource,ImageView imageView) {

    }

    @Override
    public void onLoadingComplete(Bitmap loadedImage, int width, int height) {

    }

}
