/*
 * Fills one page of a WebView from one of two sources chosen in onCreate: a StructureContentData
 * in the intent's bundle, or else the current component's properties. renderHeader sets
 * contentFile and the header, so it must run before loadContent, which picks the template branch,
 * the content-file branch or a log line. renderStructuredContent finds the item's record in its
 * data file with dom4j and fills the template with Mustache. FreeFlowClients reports page events
 * and clicked links back through this activity's listener methods, and links open in
 * ExternalBrowser.
 */
package net.dravafen.papertrell.components.freeflowcontent;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.samskivert.mustache.Mustache;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import net.dravafen.papertrell.baselibrary.ComponentData;
import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.customviews.SwipeWebView;
import net.dravafen.papertrell.glide.GlideUtils;
import net.dravafen.papertrell.utils.DataProcessor;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.FileUtils;
import net.dravafen.papertrell.utils.StructureContentData;
import net.dravafen.papertrell.utils.TextUtils;
import net.dravafen.papertrell.utils.Utils;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

/**
 * Free-flow content on one page. Opened by a menu for a generated item, "BundleExtra" holds the
 * item as "structureContentExtra" (a StructureContentData): the page is the item's template (an
 * HTML mustache template of the book) filled with the item's record, the "item" of its data file
 * whose id is the item's data id (the record's attributes and properties). Opened as a component,
 * the page is the book's HTML file named by the component's "ContentFile" property.
 */
public class FF01 extends PapyrusBaseLibraryActivity implements FreeFlowClients.FreeFlowListener {

    private static final String TAG = "FF01";

    private FreeFlowHeader ffHeader;
    private SwipeWebView wvContent;
    private ImageView ivheaderShadow;

    private StructureContentData structureContentData;
    private String instanceId;
    private String contentFile;
    private String headerText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ff01);

        DisplayUtils.setScreenConfiguration(FF01.this);
        Utils.setHardWareFlags(getWindow());

        ffHeader = (FreeFlowHeader) findViewById(R.id.llHeader);
        wvContent = (SwipeWebView) findViewById(R.id.wvFreeFlowContentView);
        ivheaderShadow = (ImageView) findViewById(R.id.ivheaderShadow);
        new GlideUtils().setheadershadowImg(mContext, ivheaderShadow);
        wvContent.getSettings().setJavaScriptEnabled(true);

        Bundle bundle = getIntent().getBundleExtra("BundleExtra");
        if (bundle != null) {
            structureContentData = (StructureContentData) bundle.getSerializable("structureContentExtra");
            // "Caption" is only the starting title: a structured item replaces it with its own
            // caption, and renderHeader uses it when the properties give no "HeaderText".
            headerText = bundle.getString("Caption");
        }

        if (structureContentData != null) {
            instanceId = structureContentData.getId();
            headerText = structureContentData.getCaption();
            // A structured item's header always shows its caption in white; the header properties
            // are not read for it.
            ffHeader.setHeaderText(headerText, TextUtils.parseStringToColor("#ffffff", "#ffffff"), View.VISIBLE);
        } else {
            // On this path the instance id comes from a plain string extra, and renderHeader fills
            // contentFile, which loadContent needs.
            instanceId = getIntent().getStringExtra("instnaceId");
            renderHeader(PapyrusConst.CURRENT_COMPONENT_DATA);
        }

        ffHeader.setHeaderListener(new FreeFlowHeader.FreeFlowHeaderListener() {
            @Override
            public void finishActivity() {
                FF01.this.finish();
            }

            @Override
            public WebView getWebView() {
                return wvContent;
            }
        });
        // Runs after both branches so it receives the final header text.
        ffHeader.initMblurb(instanceId, headerText);

        // The instance is not kept; passing this as the listener routes the page-finished and link
        // callbacks back to this activity.
        new FreeFlowClients(wvContent, null, true, true, this, mContext, getWindow(), instanceId);
        loadContent();
    }

    /**
     * Header image, text and colour and the page's file from the component's content properties.
     * The "Caption" the component was opened with is the title unless the properties give one.
     */
    private void renderHeader(ComponentData componentData) {
        ArrayList<HashMap<String, String>> arrPropsList = DataProcessor.parseProperties(
                "/sections/section[@name='content']/properties", componentData);
        // Without properties contentFile stays null, so loadContent only logs that there is no
        // content.
        if (arrPropsList == null || arrPropsList.size() == 0)
            return;
        HashMap<String, String> hmProps = arrPropsList.get(0);
        contentFile = hmProps.get("ContentFile");
        headerText = Utils.getKeyValue(hmProps, "HeaderText", headerText);
        String backGroundImg = hmProps.get("HeaderBackground");
        if (backGroundImg != null && !backGroundImg.trim().equals(""))
            ffHeader.setHeaderImage(backGroundImg);
        // Boolean.parseBoolean matches "true" ignoring case, so "True" shows the text and the
        // default "False", or any other value, hides it.
        boolean showHeaderText = Boolean.parseBoolean(Utils.getKeyValue(hmProps, "ShowHeaderText", "False"));
        int headerTextColor = TextUtils.parseStringToColor(Utils.getKeyValue(hmProps, "HeaderTextColor", "#ffffff"), "#ffffff");
        ffHeader.setHeaderText(headerText, headerTextColor, showHeaderText ? View.VISIBLE : View.GONE);
    }

    private void loadContent() {
        if (structureContentData != null) {
            String templatePath = FileUtils.getSDCardPathOf(structureContentData.getTemplatePath());
            String html = renderStructuredContent(templatePath);
            if (html != null) {
                wvContent.loadDataWithBaseURL("file://" + new File(templatePath).getParent() + "/", html,
                        "text/html", "UTF-8", null);
            }
            // The structured flag true plus the data id and source identify the item; the
            // content-file branch stores false and two empty strings instead.
            Utils.storelastFFReadDetails(mContext, PapyrusConst.CURRENT_BOOK_ID, PapyrusConst.CURRENT_BOOK_NAME,
                    instanceId, true, structureContentData.getDataId(), structureContentData.getDataSrc());
        } else if (contentFile != null) {
            HashMap<String, String> page = new HashMap<String, String>();
            // getFFHtmlFilePath takes a page map, so the file name goes in under "url".
            page.put("url", contentFile);
            FFUtils.loadFileInWebView(wvContent, FileUtils.getFFHtmlFilePath(mContext, page), null);
            Utils.storelastFFReadDetails(mContext, PapyrusConst.CURRENT_BOOK_ID, PapyrusConst.CURRENT_BOOK_NAME,
                    instanceId, false, "", "");
        } else {
            Utils.Loge(TAG, "No content for component " + instanceId);
        }
    }

    /**
     * The item's template filled with its record; null, logged, when the template, the data file or
     * the record is missing.
     */
    private String renderStructuredContent(String templatePath) {
        HashMap<String, String> record = null;
        try {
            Document data = new SAXReader().read(new File(FileUtils.getSDCardPathOf(structureContentData.getDataSrc())));
            // The first item whose "id" equals the data id wins; later items with the same id are
            // ignored. An item with no id never matches, since equals is called on the data id.
            for (HashMap<String, String> item : DataProcessor.parsePropertiesFromNode(data.getRootElement(), "item")) {
                if (structureContentData.getDataId().equals(item.get("id"))) {
                    record = item;
                    break;
                }
            }
            if (record == null) {
                Utils.Loge(TAG, "No item " + structureContentData.getDataId() + " in " + structureContentData.getDataSrc());
                return null;
            }
            String template = new String(Files.readAllBytes(new File(templatePath).toPath()), StandardCharsets.UTF_8);
            // defaultValue("") makes a variable missing from the record render as nothing:
            // {{subtitle}} on a record without subtitle yields "".
            return Mustache.compiler().defaultValue("").compile(template).execute(record);
        } catch (DocumentException | IOException e) {
            Utils.Loge(TAG, "Structured content not read: " + e.getMessage());
            return null;
        }
    }

    @Override
    public void onPageFinishLoading(WebView view, String url) {
    }

    @Override
    public void onOverrideUrl(String url) {
        // "browserUrl" is the key ExternalBrowser reads, so every link the clients hand over opens
        // there rather than in this page.
        Bundle baseBundle = new Bundle();
        baseBundle.putString("browserUrl", url);
        PapyrusBaseLibraryActivity.startActivityWithClassName(mContext,
                "net.dravafen.papertrell.components.commoncomponents.webbrowser.ExternalBrowser", baseBundle);
    }

    @Override
    public String getContextName() {
        // Null when the activity was opened without any caption and the properties gave no header
        // text.
        return headerText;
    }

    /**
     * A link back to this page: the component's content file. A generated item has none.
     */
    @Override
    public String getInternalLink(FreeFlowClients.FreeFlowListener freeFlowListener) {
        // A component without a "ContentFile" property also has no link back.
        if (structureContentData != null || contentFile == null)
            return null;
        return FFUtils.getInternalLink(false, instanceId, instanceId, contentFile);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The header receives the activity's resume and destroy calls so it can follow the
        // lifecycle.
        ffHeader.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ffHeader.onDestroy();
    }
}
