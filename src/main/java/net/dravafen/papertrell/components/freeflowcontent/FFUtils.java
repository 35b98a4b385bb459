package net.dravafen.papertrell.components.freeflowcontent;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.baselibrary.XMLParser;
import net.dravafen.papertrell.utils.CustomLog;
import net.dravafen.papertrell.utils.DataProcessor;
import net.dravafen.papertrell.utils.Encoder;
import net.dravafen.papertrell.utils.MapUtils;
import net.dravafen.papertrell.utils.TextUtils;
import net.dravafen.papertrell.utils.Utils;

import org.dom4j.Node;
import org.dom4j.tree.DefaultElement;

public class FFUtils {

    /**
     * Builds the final URL as url, then the Highlight part, then the other extras, then the
     * selector fragment, and loads it. Example: url "page.html" with extras {Highlight: "a%20b",
     * lang: "en", selector: "sec2"} traces to "page.html?Highlight=a b&lang=en#sec2". Any
     * exception is logged, and then nothing is loaded.
     */
    public static void loadFileInWebView(WebView wv,String url,HashMap<String, Object> mapExtras) {
        Utils.Logd("loading url", "loading url :"+url);

        try {
            String queryStringToLoad = null, queryStringFromMap = null, selectorString = null;

            if(mapExtras==null)
                queryStringToLoad = queryStringFromMap = "";

            else {
                if( mapExtras.containsKey("Highlight") ) {
                    try {
                        // The Highlight value is URL-decoded before it is put in the URL. If
                        // decoding throws, queryStringToLoad stays null and is later treated as
                        // empty.
                        queryStringToLoad = "Highlight=" + URLDecoder.decode((String) mapExtras.get("Highlight"), "UTF-8");

                    }catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                else
                    queryStringToLoad = "";

                if( mapExtras.containsKey("selector")) {
                    selectorString = mapExtras.get("selector").toString();
                    // An empty selector stays "", so nothing is added to the URL. A non-empty one
                    // becomes a "#" fragment.
                    if( !selectorString.equals("") )
                        selectorString = "#"+selectorString;
                }

                queryStringFromMap = "";

                // Every other key becomes key=value joined with "&". Keys named selector or
                // Highlight, in any letter case, are left out. The order follows HashMap
                // iteration, so it is not fixed.
                for (Map.Entry<String, Object> entry : mapExtras.entrySet()) {
                    if ( !("selector".equalsIgnoreCase(entry.getKey().toString()))
                            && !("Highlight".equalsIgnoreCase(entry.getKey().toString())) ) {
                        if (queryStringFromMap.equals(""))
                            queryStringFromMap += ((String) entry.getKey()) + "=" + entry.getValue().toString();
                        else
                            queryStringFromMap += "&" + ((String) entry.getKey()) + "=" + entry.getValue().toString();
                    }
                }
            }

            // Uses "&" when the url already has a query and "?" otherwise, so that only one "?"
            // ever appears.
            if( queryStringToLoad!=null && !queryStringToLoad.equals(""))
                queryStringToLoad = (url.contains("?") ? "&" : "?")+queryStringToLoad;
            else if( queryStringToLoad == null)
                queryStringToLoad = "";

            // The extra parameters need "&" when either the url or the Highlight part has already
            // opened a query.
            if( !queryStringFromMap.equals(""))
                queryStringFromMap = (url.contains("?") || !queryStringToLoad.equals("") ? "&" : "?")+queryStringFromMap;

            CustomLog.writeCustomLog("loadFileInWebView, url --> " + url + " queryStringToLoad --> " + queryStringToLoad);

            String urlToLoad = url+queryStringToLoad+queryStringFromMap;

            if( selectorString != null ) {
                urlToLoad = urlToLoad+selectorString;
            }

            wv.loadUrl(urlToLoad);

            Utils.Logd("url loadfileinwebview", "loadfileinwebview" + url + queryStringToLoad + queryStringFromMap);
        }
        catch (Exception e) {
            CustomLog.writeCustomLog("FFUTILS loadFileInWebView :- "+e);
        }
    }


    /**
     * Reads everything from the "BundleExtra" bundle. Without that bundle, the defaults are
     * returned: no extras, index -1, and null paths, with both booleans false.
     */
    public static ExtraParamsData getExtraParams(Intent intentData) {
        HashMap hashMapExtras = null;
        int navigateToIndex = -1;
        boolean bIsStructureContent = false;
        String contentFile = null;
        String filePath = null;
        boolean bIsNotificationCalling = false;

        String filePathKey = null;

        String sActionParams = null;

        Bundle bundleExtra = intentData.getBundleExtra("BundleExtra");
        if(bundleExtra!=null){
            if(bundleExtra.containsKey("hashMapExtra")){

                bIsNotificationCalling = bundleExtra.getBoolean("fromNavigation");

                hashMapExtras = ((HashMap) bundleExtra
                        .getSerializable("hashMapExtra"));

                if (hashMapExtras != null) {
                    if (hashMapExtras.containsKey("pageIndex")) {
                        // pageIndex counts from one, while the page list counts from zero, so
                        // pageIndex 3 becomes index 2.
                        navigateToIndex = ((Integer) hashMapExtras.get(("pageIndex"))) - 1;
                    }

                    // The lower-case "filePath" key is checked first, then "FilePath". With
                    // neither key present, filePath stays null.
                    if (hashMapExtras.containsKey("filePath"))
                        filePathKey = "filePath";
                    else if (hashMapExtras.containsKey("FilePath"))
                        filePathKey = "FilePath";
                    else
                        filePathKey = null;
                    if (filePathKey != null)
                        filePath = (String) hashMapExtras.get(filePathKey);
                    else
                        filePath = null;
                }
            }
            else{
                // When there is no hashMapExtra, the file path is taken straight from the bundle,
                // and the extras map stays null.
                filePath = (String) bundleExtra.getString("filePath");
                hashMapExtras = null;
            }

            sActionParams = bundleExtra.getString("ActionParameters");
            if (sActionParams != null) {
                HashMap<String, String> mapActionParams = (HashMap<String, String>) MapUtils
                        .convertToMap(sActionParams);
                // IsStructured defaults to "false" when absent, so content counts as structured
                // only if the action parameters say so.
                bIsStructureContent = TextUtils.parseStringToBoolean(Utils.getKeyValue(
                        mapActionParams, "IsStructured", "false"));
                contentFile = mapActionParams.get("ContentFile");
            }
        }

        ExtraParamsData objExtraPrams = new ExtraParamsData();
        objExtraPrams.setContentFile(contentFile);
        objExtraPrams.setMapExtras(hashMapExtras);
        objExtraPrams.setNavigateToIndex(navigateToIndex);
        objExtraPrams.setStructuredContent(bIsStructureContent);
        objExtraPrams.setFilePath(filePath);
        objExtraPrams.setFromNavigation(bIsNotificationCalling);

        return objExtraPrams;
    }

    /**
     * Returns a two-element array, {instance id, display name}, for one page map.
     */
    public static String[] getCurrPageDetails(HashMap<String, String> hashMapPage,
                                              String instanceId) {
        String instanceID = null, docName = null;

        // A page with a "type" entry takes its name from TabName, falling back to Caption. A page
        // without one uses the given instanceId and the "name" entry.
        if (hashMapPage.get("type") != null) {
            instanceID = hashMapPage.get("ObjInstanceId");

            docName = hashMapPage.get("TabName");

            if (docName == null)
                docName = hashMapPage.get("Caption");

        } else {
            instanceID = instanceId;
            docName = hashMapPage.get("name");
        }

        // ObjInstanceId overrides the instance id in both branches whenever the key exists.
        if (hashMapPage.containsKey("ObjInstanceId"))
            instanceID = hashMapPage.get("ObjInstanceId");

        return new String[] { instanceID, docName };
    }

    /**
     * Starts from navigateToIndex and clamps it to 0 when it is out of range. The first page whose
     * "url" equals filePath, ignoring case, then wins. Example: index 7 over five pages with no
     * match gives 0.
     */
    public static int getFirstPageIndex(int navigateToIndex,
                                        ArrayList<HashMap<String, String>> arrPagesList,
                                        String filePath) {
        if (navigateToIndex < 0 || navigateToIndex >= arrPagesList.size())
            navigateToIndex = 0;

        if (filePath != null)
            for (int iIndex = 0; iIndex < arrPagesList.size(); iIndex++) {
                String fileName = arrPagesList.get(iIndex).get("url");

                if (fileName != null && filePath.equalsIgnoreCase(fileName)) {
                    navigateToIndex = iIndex;
                    break;
                }
            }
        return navigateToIndex;
    }


    /**
     * navigateToIndex must be a valid index into arrPagesList. bIsInitMB chooses between creating
     * the header's component and only updating the details it already shows.
     */
    public static void setMblurbDetails( Context context,FreeFlowHeader ffheader,int navigateToIndex,
                                  ArrayList<HashMap<String, String>> arrPagesList ,
                                  String instanceId, boolean bIsInitMB ){
        int index = navigateToIndex;
        HashMap<String, String> hashMapPage = arrPagesList.get(index);

        String[] instanceDetails = null;

        instanceDetails = getCurrPageDetails(hashMapPage, instanceId);

        if(bIsInitMB)
            ffheader.initMblurb(instanceDetails[0],instanceDetails[1]);
        else
            ffheader.setMblurbDetails(instanceDetails[0], instanceDetails[1]);

        Utils.Logv("GloballastRead","GloballastRead_book Id : "+PapyrusConst.CURRENT_BOOK_ID
                +" instanceId : "+instanceDetails[0]+" structuredDataId : "+null);
        // Records the page as last read under the current book id and name held in PapyrusConst.
        Utils.storelastFFReadDetails(context, PapyrusConst.CURRENT_BOOK_ID, PapyrusConst.CURRENT_BOOK_NAME,
                instanceDetails[0], false, "", "");
    }

    /**
     * Returns {page list, chapter instance id, start index}, and callers must cast each element.
     * If the node can't be parsed, the result is an empty list, null and -1.
     */
    public static Object[] getArrayPagesList(String contentFile, XMLParser parser) {
        ArrayList<HashMap<String, String>> arrPagesList =  new ArrayList<HashMap<String, String>>();
        String chapterInstanceId = null;
        int navigateToIndex = -1;

        Node nodeToParse = DataProcessor.parseXMLNode(contentFile, parser);
        if (nodeToParse != null) {
            String nodeName = nodeToParse.getName();


            // A "chapter" node lists its "page" children and supplies its own instanceId
            // attribute.
            if (nodeName.equalsIgnoreCase("chapter")) {
                arrPagesList = DataProcessor.parsePropertiesFromNode(
                        nodeToParse, "page");

                chapterInstanceId = ((DefaultElement) nodeToParse).attribute(
                        "instanceId").getValue();

            } else if (nodeName.equalsIgnoreCase("object")) {
                DefaultElement _object = (DefaultElement) nodeToParse;
                String pageId = null;
                if (_object.attribute("ObjInstanceId") != null)
                    pageId = _object.attribute("ObjInstanceId").getValue();

                if (pageId != null) {
                    String[] arrPageId = null;

                    // The page index is the last part of ObjInstanceId after splitting it, either
                    // on PapyrusConst.INSTANCE_ID_SPLIT_CHAR or else on a literal "|". For
                    // example, "abc|4" gives index 4. A single part, or a last part that is not a
                    // number, leaves -1.
                    if (pageId.contains(PapyrusConst.INSTANCE_ID_SPLIT_CHAR))
                        arrPageId = pageId
                                .split(PapyrusConst.INSTANCE_ID_SPLIT_CHAR
                                        .toString());
                    else
                        arrPageId = pageId.split("\\" + "|");

                    if (arrPageId.length > 1)
                        navigateToIndex = TextUtils.parseStringToInt(arrPageId[arrPageId.length - 1], -1);
                }

                // Walk up to five ancestors looking for the enclosing "item"
                for (int iIndex = 1; iIndex <= 5; iIndex++) {
                    nodeToParse = nodeToParse.getParent();
                    if (nodeToParse == null)
                        break;
                    // The pages are the "object" children of the first "item" ancestor. If none is
                    // found within five levels, the list stays empty.
                    if (nodeToParse.getName().equalsIgnoreCase("item")) {
                        arrPagesList = DataProcessor
                                .parsePropertiesFromNode(nodeToParse,
                                        "object");
                        break;
                    }
                }

            } else {
                // Any other node lists its own "object" children as pages.
                arrPagesList = DataProcessor.parsePropertiesFromNode(
                        nodeToParse, "object");
            }
        }

        return new Object[] {arrPagesList, chapterInstanceId, navigateToIndex};
    }



    /**
     * The loaded page must define navigateToAnchorName in its JavaScript, and the url is passed to
     * it as a single-quoted string. The call is skipped when either argument is null.
     */
    public static void scrollInWebView(WebView wv,String url) {
        if( url != null && wv != null) {

            CustomLog.writeCustomLog("scrollInWebView, url --> " + url);
            Utils.callJavascript(wv, "javascript:navigateToAnchorName('"+url+"')");

        }
    }

    public static String getMimeType(Uri uri,Context context) {
        String mimeType = null;
        String scheme = uri.getScheme();
        if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                    .toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return mimeType;
    }

    public static String getInternalLink(boolean bIsStructureContent,
                                         String instanceId, String objInstanceId,
                                         String contentFile){

        StringBuffer sbNewLocation = null;
        if (bIsStructureContent) {

            sbNewLocation = new StringBuffer(contentFile);
            // Skips the 14 characters of "@ObjInstanceId" and two more, such as "='", to reach the
            // start of the old value. The value ends at the next single quote. Example:
            // "...[@ObjInstanceId='7']" with objInstanceId "9" becomes "...[@ObjInstanceId='9']".
            int iIndex = sbNewLocation.indexOf("@ObjInstanceId") + 14 + 2;

            String sTemp = sbNewLocation
                    .substring(sbNewLocation.indexOf("@ObjInstanceId") + 14 + 2);
            sTemp = sTemp.substring(0, sTemp.indexOf("'"));

            sbNewLocation.replace(iIndex, iIndex + sTemp.length(),
                    objInstanceId);

            return "papertrell://navigatetocomponent/"
                    + instanceId
                    + "?IsStructured=True&ContentFile="
                    + Encoder
                    .utf8Encode(sbNewLocation
                            .toString());
        } else {
            // For unstructured content, only the content file is encoded. objInstanceId is
            // appended as it is.
            return "papertrell://navigatetocomponent/"
                    + instanceId
                    + "?filePath="
                    + Encoder
                    .utf8Encode(contentFile)
                    + "&@ObjInstanceId="
                    + objInstanceId;
        }
    }

}
