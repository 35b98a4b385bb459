/*
 * Shows a home screen whose items are pages of a grid in a ViewPager, with header, footer,
 * background and an app bar. onCreate sets the layout from getLayoutId and looks up the views, and
 * the overridden hooks fill them: createComponentUI from the shared HomeComponentProperties
 * instance, createMainItemsUI from menuList and createAppBarItemsUI from appBarList. The hooks use
 * the view fields, so those fields must be looked up before any hook runs. Grid taps and app bar
 * taps both go to openComponent. Subclasses change only the layout (getLayoutId) or the page type
 * (getPageType).
 */
package net.dravafen.papertrell.components.homescreen;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import net.dravafen.papertrell.baselibrary.HomeComponentProperties;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.components.homescreen.info.HS01_Info;
import net.dravafen.papertrell.components.homescreen.utils.MenuPagerAdapter;
import net.dravafen.papertrell.customviews.PTextView;

/**
 * Home screen HS01: the book's items as pages of an icon grid, with header, background and app bar.
 */
public class HS01 extends HSBaseActivity implements MenuPagerAdapter.GridItemClickListener, MenuItemListener {

    private ViewPager vpMenu;
    private LinearLayout llAppBar;
    private ImageView ivBackground;
    private ImageView ivHeader;
    private ImageView ivFooter;
    private PTextView tvHeader;
    private ImageButton btnInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses can override getLayoutId, as HS05 does, so whichever layout it names must
        // hold every id looked up below; without btnInfo, the setOnClickListener call that follows
        // throws.
        setContentView(getLayoutId());
        vpMenu = (ViewPager) findViewById(R.id.vpMenu);
        llAppBar = (LinearLayout) findViewById(R.id.llAppBar);
        ivBackground = (ImageView) findViewById(R.id.ivBackground);
        ivHeader = (ImageView) findViewById(R.id.ivHeader);
        ivFooter = (ImageView) findViewById(R.id.ivFooter);
        tvHeader = (PTextView) findViewById(R.id.tvHeader);
        btnInfo = (ImageButton) findViewById(R.id.btnInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HS01.this is needed because inside the listener this is the anonymous class;
                // instanceId is read when the tap happens, not when the listener is made.
                openInfo(HS01.this, instanceId);
            }
        });
    }

    /**
     * Opens the book's info page, HS01_Info, on the "Info" section of the home component.
     */
    static void openInfo(Context context, String instanceId) {
        Intent intent = new Intent(context, HS01_Info.class);
        // The xpath selects the section named Info of the component whose InstanceId equals the
        // given id, and it reaches the info screen as the "xpath" extra.
        intent.putExtra("xpath", "/app/components/component[@InstanceId='" + instanceId + "']/sections/section[@name='Info']");
        context.startActivity(intent);
    }

    @Override
    protected boolean doParseMainItems() {
        // Both parse hooks answer true here, and HS03 and HS05 inherit both answers.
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

    /**
     * The screen's layout; it holds the views looked up in onCreate.
     */
    protected int getLayoutId() {
        return R.layout.homescreen01;
    }

    /**
     * The MenuPagerAdapter page type of this home screen's grid.
     */
    protected int getPageType() {
        return MenuPagerAdapter.PAGE_TYPE_HS01;
    }

    @Override
    protected void createMainItemsUI() {
        // Screen height less twice the top bar height, for example 1920 - 2 * 120 = 1680 px, is
        // passed to the adapter as the content height.
        int contentHeight = PapyrusConst.SCREEN_HEIGHT - 2 * PapyrusConst.layoutHeights.getTopBarHeight();
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // This activity is passed twice, as the context and as the GridItemClickListener whose
        // onGridItemClicked gets the taps; getPageType picks the page layout, HS01's or, in HS03,
        // HS03's.
        vpMenu.setAdapter(new MenuPagerAdapter(this, menuList, this, PapyrusConst.SCREEN_HEIGHT, isLandscape,
                getPageType(), HomeComponentProperties.getInstance().getMainCaptionVisiblity(), contentHeight));
    }

    @Override
    protected void createAppBarItemsUI() {
        // The caption flag is true only when the app bar caption visibility is exactly
        // View.VISIBLE, so INVISIBLE and GONE both hide the captions.
        new AppBarMenuItem(this, llAppBar, appBarList, this, PapyrusConst.layoutHeights.getBottomBarHeight(),
                HomeComponentProperties.getInstance().getAppBarCaptionVisiblity() == View.VISIBLE);
    }

    @Override
    public void onGridItemClicked(String action, String caption, String actionParams, String internalLink, String xmlFile) {
        // The callback's first two arguments arrive as action then caption, but openComponent
        // takes caption first, so they swap places here and in onItemClicked.
        openComponent(this, caption, action, actionParams, internalLink, xmlFile);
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
        // GlideLib has already set the footer bitmap on its view.
    }
}
