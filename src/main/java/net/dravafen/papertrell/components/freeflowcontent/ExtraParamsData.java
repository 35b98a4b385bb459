package net.dravafen.papertrell.components.freeflowcontent;

import java.util.HashMap;

/**
 * What a free-flow screen was opened with (FFUtils.getExtraParams): the content file from the
 * action parameters, the navigation extras map, the 0-based page to open (-1 for none), the file
 * path to open, and whether the content is structured or the screen came from a navigation.
 */
public class ExtraParamsData {

    private String mContentFile;
    private HashMap mMapExtras;
    private int mNavigateToIndex = -1;
    private boolean mStructuredContent;
    private String mFilePath;
    private boolean mFromNavigation;

    public String getContentFile() {
        return mContentFile;
    }

    public void setContentFile(String contentFile) {
        mContentFile = contentFile;
    }

    public HashMap getMapExtras() {
        return mMapExtras;
    }

    public void setMapExtras(HashMap mapExtras) {
        mMapExtras = mapExtras;
    }

    public int getNavigateToIndex() {
        return mNavigateToIndex;
    }

    public void setNavigateToIndex(int navigateToIndex) {
        mNavigateToIndex = navigateToIndex;
    }

    public boolean isStructuredContent() {
        return mStructuredContent;
    }

    public void setStructuredContent(boolean structuredContent) {
        mStructuredContent = structuredContent;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public boolean isFromNavigation() {
        return mFromNavigation;
    }

    public void setFromNavigation(boolean fromNavigation) {
        mFromNavigation = fromNavigation;
    }
}
