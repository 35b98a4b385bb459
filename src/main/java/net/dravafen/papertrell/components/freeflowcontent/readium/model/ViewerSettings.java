/*
 * Holds the viewer's display settings and keeps them in the private SharedPreferences file
 * FF05ViewerSettings. The full constructor writes every setting to that file. The Context-only
 * constructor reads them back, using defaults for missing keys. The font size, column gap and line
 * height setters each write their single key through. toJSON turns the current in-memory values
 * into a JSON object, with the spread and scroll modes as strings.
 */
package net.dravafen.papertrell.components.freeflowcontent.readium.model;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewerSettings {

    /**
     * Final, with no setters: the spread and scroll modes change only by building a new instance,
     * and only the full constructor stores them.
     */
    private final SyntheticSpreadMode mSyntheticSpreadMode;
    private final ScrollMode mScrollMode;
    private int mFontSize;
    private int mColumnGap;
    private float mLineHeight;
    private String mBackgroundColor;
    private String mTextColor;
    private boolean mIsNightModeEnabled;

    /**
     * Each write through this uses apply(), so the in-memory field changes at once while the disk
     * write happens asynchronously.
     */
    private SharedPreferences sharedPref;

    public ViewerSettings(Context  mContext, SyntheticSpreadMode syntheticSpreadMode,
                          ScrollMode scrollMode, int fontSize, int columnGap, float lineHeight) {
        mSyntheticSpreadMode = syntheticSpreadMode;
        mScrollMode = scrollMode;
        mFontSize = fontSize;
        mColumnGap = columnGap;
        mLineHeight = lineHeight;

        sharedPref = mContext.getSharedPreferences("FF05ViewerSettings",Context.MODE_PRIVATE);
        // Overwrites every stored key; the two colors are still null and night mode still false
        // here, since this constructor never assigns them.
        sharedPref.edit()
                .putInt("SPREAD_MODE",syntheticSpreadMode.getValue())
                .putInt("SCROLL_MODE",scrollMode.getValue())
                .putInt("FONT_SIZE", mFontSize)
                .putInt("COLUMN_GAP", mColumnGap)
                .putFloat("LINE_HEIGHT", Float.parseFloat(String.valueOf(mLineHeight)))
                .putString("BG_COLOR",mBackgroundColor)
                .putString("TEXT_COLOR",mTextColor)
                .putBoolean("IS_NIGHT_MODE",mIsNightModeEnabled)
                .apply();
    }

    /**
     * Rebuilds settings from what was stored; a missing key falls back to AUTO modes, font size
     * 100, column gap 20, line height 1.2, null colors and night mode off.
     */
    public ViewerSettings(Context  mContext) {

        sharedPref = mContext.getSharedPreferences(
                "FF05ViewerSettings",Context.MODE_PRIVATE);

        int mSyntheticSpreadModeValue = sharedPref.getInt("SPREAD_MODE",
                ViewerSettings.SyntheticSpreadMode.AUTO.getValue());

        int mScrollModeValue = sharedPref.getInt("SCROLL_MODE",
                ViewerSettings.ScrollMode.AUTO.getValue());

        mFontSize = sharedPref.getInt("FONT_SIZE", 100);

        mColumnGap = sharedPref.getInt("COLUMN_GAP", 20);

        mLineHeight = sharedPref.getFloat("LINE_HEIGHT", 1.2f);

        mBackgroundColor = sharedPref.getString("BG_COLOR",null );

        mTextColor =  sharedPref.getString("TEXT_COLOR",null );

        mIsNightModeEnabled = sharedPref.getBoolean("IS_NIGHT_MODE",false);

        // A stored number with no matching constant yields AUTO rather than failing; see
        // getSpreadMode.
        mSyntheticSpreadMode = ViewerSettings.SyntheticSpreadMode.getSpreadMode(mSyntheticSpreadModeValue);

        mScrollMode = ViewerSettings.ScrollMode.getScrollMode(mScrollModeValue);
    }

    public SyntheticSpreadMode getSyntheticSpreadMode() {

        return mSyntheticSpreadMode;

    }

    public ScrollMode getScrollMode() {

        return mScrollMode;

    }

    /**
     * Stores the new size at once and returns this so calls chain, e.g.
     * setFontSize(120).setColumnGap(30).
     */
    public ViewerSettings setFontSize(int fontSize) {

        mFontSize = fontSize;

        sharedPref.edit().putInt("FONT_SIZE",mFontSize).apply();

        return this;

    }

    public boolean isNightModeEnabled() {
        return mIsNightModeEnabled;
    }

    /**
     * Changes only the in-memory flag; nothing is written, so a later ViewerSettings(Context)
     * still reads the stored value.
     */
    public void setIsNightModeEnabled(boolean mIsNightModeEnabled) {
        this.mIsNightModeEnabled = mIsNightModeEnabled;
    }

    public int getFontSize() {

        return mFontSize;

    }

    public ViewerSettings setColumnGap(int columnGap) {

        mColumnGap = columnGap;

        sharedPref.edit().putInt("COLUMN_GAP", mColumnGap).apply();

        return this;

    }

    public ViewerSettings setLineHeight(float lineHeight) {

        mLineHeight = lineHeight;

        sharedPref.edit().putFloat("LINE_HEIGHT", Float.parseFloat(String.valueOf(mLineHeight))).apply();

        return this;

    }

    public int getColumnGap() {
        return mColumnGap;
    }

    public float getLineHeight() {
        return mLineHeight;
    }

    public String getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * Like setTextColor, only updates memory and is not written to preferences.
     */
    public void setBackgroundColor(String backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    public String getTextColor() {
        return mTextColor;
    }

    public void setTextColor(String textColor) {
        mTextColor = textColor;
    }

    /**
     * Modes become strings, numbers and colors pass through, and night mode is left out. With the
     * defaults this gives syntheticSpread auto, scroll auto, fontSize 100 and columnGap 20; the
     * float 1.2f is widened to double, so lineHeight comes out as 1.2000000476837158.
     */
    public JSONObject toJSON() throws JSONException {

        JSONObject map = new JSONObject();

        String syntheticSpread = "";
        String scroll = "";

        switch(mSyntheticSpreadMode) {

            case AUTO:
                syntheticSpread = "auto";
                break;
            case SINGLE:
                syntheticSpread = "single";
                break;
            case DOUBLE:
                syntheticSpread = "double";
                break;

        }

        map.put("syntheticSpread", syntheticSpread);

        switch(mScrollMode) {

            case AUTO:
                scroll = "auto";
                break;
            case DOCUMENT:
                scroll = "scroll-doc";
                break;
            case CONTINUOUS:
                scroll = "scroll-continuous";
                break;

        }

        map.put("scroll", scroll);

        map.put("fontSize", mFontSize);
        map.put("columnGap", mColumnGap);
        map.put("lineHeight", mLineHeight);
        map.put("backgroundColor", mBackgroundColor);
        map.put("textColor", mTextColor);

        return map;
    }

    @Override
    public String toString() {
        return "ViewerSettings{" +
                "mSyntheticSpreadMode=" + mSyntheticSpreadMode +
                ", mScrollMode=" + mScrollMode +
                ", mFontSize=" + mFontSize +
                ", mColumnGap=" + mColumnGap +
                ", mLineHeight=" + mLineHeight +
                ", mBackgroundColor=" + mBackgroundColor +
                ", mTextColor=" + mTextColor +
                '}';
    }

    /**
     * The numbers are what the preferences file keeps (AUTO 0, DOUBLE 1, SINGLE 2), so renumbering
     * changes how already-stored values read back.
     */
    public enum SyntheticSpreadMode
    {
        AUTO(0),
        DOUBLE(1),
        SINGLE(2);

        int value;

        SyntheticSpreadMode(int value)
        {
            this.value = value;
        }
        public int getValue(){
            return value;
        }
        /**
         * Linear scan of the constants; e.g. 2 gives SINGLE, and a number with no constant, such
         * as 7, gives AUTO.
         */
        public static  SyntheticSpreadMode getSpreadMode(int value){

            for (SyntheticSpreadMode mode: SyntheticSpreadMode.values()){

                if(mode.value == value)
                    return mode;
            }

            return SyntheticSpreadMode.AUTO;

        }

    }

    /**
     * Same scheme and fallback as SyntheticSpreadMode: AUTO 0, DOCUMENT 1, CONTINUOUS 2.
     */
    public enum ScrollMode
    {
        AUTO(0),
        DOCUMENT(1),
        CONTINUOUS(2);


        int value;

        ScrollMode(int value)
        {
            this.value = value;
        }

        public int getValue(){
            return value;
        }

        /**
         * Returns the constant whose value matches, else AUTO; e.g. 1 gives DOCUMENT.
         */
        public static ScrollMode getScrollMode(int value){

            for (ScrollMode mode: ScrollMode.values()){

                if(mode.value == value)
                    return mode;
            }

            return ScrollMode.AUTO;

        }

    }
}
