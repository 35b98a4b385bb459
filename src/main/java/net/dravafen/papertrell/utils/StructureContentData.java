package net.dravafen.papertrell.utils;

import java.io.Serializable;

/**
 * A generated (structured) content item that a menu hands to the free-flow component in the
 * "structureContentExtra" extra.
 */
public class StructureContentData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mDataId;
    private final String mId;
    private final String mCaption;
    private final String mTemplatePath;
    private final String mDataSrc;

    /**
     * @param dataId       id of the item's data
     * @param id           id of the generated item (the menu item's id + "_sc_")
     * @param caption      caption of the item
     * @param templatePath template that presents the data
     * @param dataSrc      source of the data
     */
    public StructureContentData(String dataId, String id, String caption, String templatePath,
                                String dataSrc) {
        mDataId = dataId;
        mId = id;
        mCaption = caption;
        mTemplatePath = templatePath;
        mDataSrc = dataSrc;
    }

    public String getDataId() {
        return mDataId;
    }

    public String getId() {
        return mId;
    }

    public String getCaption() {
        return mCaption;
    }

    public String getTemplatePath() {
        return mTemplatePath;
    }

    public String getDataSrc() {
        return mDataSrc;
    }
}
