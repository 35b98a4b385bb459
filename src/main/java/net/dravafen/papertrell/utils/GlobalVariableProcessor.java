package net.dravafen.papertrell.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named value shared between the components of a book, such as the id of the audio playing
 * ("currentAudioId"). It is kept in the "GlobalVariables" preferences.
 */
public class GlobalVariableProcessor {

    private static final String PREF_GLOBAL_VARIABLES = "GlobalVariables";

    private Context mContext;
    private String mKey;
    private String mValue;

    public GlobalVariableProcessor(Context context, String key, String value) {
        mContext = context;
        mKey = key;
        mValue = value;
    }

    /**
     * Stores the value under the key.
     */
    public void setKeyValue() {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREF_GLOBAL_VARIABLES,
                Context.MODE_PRIVATE).edit();
        editor.putString(mKey, mValue);
        editor.commit();
    }

    /**
     * Removes the key.
     */
    public void clearVariable() {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREF_GLOBAL_VARIABLES,
                Context.MODE_PRIVATE).edit();
        editor.remove(mKey);
        editor.commit();
    }
}
