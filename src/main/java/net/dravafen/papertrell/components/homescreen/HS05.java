package net.dravafen.papertrell.components.homescreen;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import net.dravafen.papertrell.baselibrary.HomeComponentProperties;
import net.dravafen.papertrell.utils.TextUtils;
import net.dravafen.papertrell.utils.Utils;

/**
 * Home screen HS05: the book's items as a list of rows (HS05Adapter), with HS01's header, background
 * and app bar. ComponentProperties "ListStyle" picks the rows' look, "Gradient" (the default) or
 * "Alternating"; MainsectionCaptionBackground colours the rows.
 */
public class HS05 extends HS01 implements AdapterView.OnItemClickListener {

    /** Each row's overlay is this much more opaque than the row above it (Gradient). */
    private static final int INCR_OPACITY = 10;

    private ListView lvMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lvMenu = (ListView) findViewById(R.id.lvMenu);
        lvMenu.setOnItemClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homescreen05;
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MenuList item = menuList.get(position);
        openComponent(this, item.caption, item.action, item.actionParams, item.internalLink, item.xmlFile);
    }
}
