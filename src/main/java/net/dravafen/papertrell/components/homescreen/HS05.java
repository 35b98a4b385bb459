package net.dravafen.papertrell.components.homescreen;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import net.dravafen.papertrell.baselibrary.HomeComponentProperties;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.utils.TextUtils;
import net.dravafen.papertrell.utils.Utils;

/**
 * Home screen HS05: the book's items as a list of rows (HS05Adapter), with header, background and
 * app bar. ComponentProperties "ListStyle" picks the rows' look, "Gradient" (the default) or
 * "Alternating"; MainsectionCaptionBackground colours the rows.
 */
public class HS05 extends HSBaseActivity implements AdapterView.OnItemClickListener, MenuItemListener {

    /** Each row's overlay is this much more opaque than the row above it (Gradient). */
    private static final int INCR_OPACITY = 10;

    private ListView lvMenu;
    private LinearLayout llAppBar;
    private ImageView ivBackground;
    private ImageView ivHeader;
    private ImageView ivFooter;
    private PTextView tvHeader;
    private ImageButton btnInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homescreen05);
        lvMenu = (ListView) findViewById(R.id.lvMenu);
        llAppBar = (LinearLayout) findViewById(R.id.llAppBar);
        ivBackground = (ImageView) findViewById(R.id.ivBackground);
        ivHeader = (ImageView) findViewById(R.id.ivHeader);
        ivFooter = (ImageView) findViewById(R.id.ivFooter);
        tvHeader = (PTextView) findViewById(R.id.tvHeader);
        btnInfo = (ImageButton) findViewById(R.id.btnInfo);
        lvMenu.setOnItemClickListener(this);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HS01.openInfo(HS05.this, instanceId);
            }
        });
    }

    @Override
    protected boolean doParseMainItems() {
        return true;
    }

    @Override
    protected boolean doParseAppBarItems() {
        return true;
    }

    @Override
    protected void createComponentUI() {
        HomeComponentProperties properties = HomeComponentProperties.getInstance();
        setBackGroundImage(ivBackground);
        setHeaderBackgroundImage(ivHeader);
        setFooterBackgroundImage(ivFooter);
        setInfoVisiblity(btnInfo);
        tvHeader.setVisibility(properties.getHeadertextVisibility());
        tvHeader.setText(properties.getHeaderTitle());
        tvHeader.setTextColor(properties.getHeaderTextColor());
    }

    @Override
    protected void createMainItemsUI() {
        ArrayList<HS05Data> rows = new ArrayList<HS05Data>();
        for (MenuList item : menuList) {
            rows.add(new HS05Data(item.caption, null, item.bgImage, item.bgImage != null && !item.bgImage.equals("")));
        }
        HomeComponentProperties properties = HomeComponentProperties.getInstance();
        String itemBG = properties.getMainSectionCaptionbackground() != null ? properties.getMainSectionCaptionbackground() : "";
        lvMenu.setAdapter(new HS05Adapter(this, R.layout.homescreen05_menu_item, rows,
                Utils.getKeyValue(mapComponentProperties, "ListStyle", HS05Adapter.ADAPTER_CASCADING), itemBG,
                TextUtils.parseStringToColor(properties.getButtonTextColor(), "#000000"), INCR_OPACITY));
    }

    @Override
    protected void createAppBarItemsUI() {
        new AppBarMenuItem(this, llAppBar, appBarList, this, PapyrusConst.layoutHeights.getBottomBarHeight(),
                HomeComponentProperties.getInstance().getAppBarCaptionVisiblity() == View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MenuList item = menuList.get(position);
        openComponent(this, item.caption, item.action, item.actionParams, item.internalLink, item.xmlFile);
    }

    @Override
    public void onItemClicked(String action, String caption, String actionParams, String internalLink, String xmlFile) {
        openComponent(this, caption, action, actionParams, internalLink, xmlFile);
    }

    @Override
    public void onLoadingStarted() {
    }

    @Override
    public void onLoadingFailed(GlideException exception, Object model, Target<Bitmap> target, boolean isFirstResource, ImageView view) {
    }

    @Override
    public void onLoadingComplete(Bitmap bitmap, int width, int height) {
    }
}
