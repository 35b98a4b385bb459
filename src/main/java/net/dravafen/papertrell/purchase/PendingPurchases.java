/*
 * Keeps purchases awaiting completion in the "bookshelf.pending.purchase" shared preferences,
 * keyed by title id. For each title it stores the Encoder-encoded purchase JSON under the title
 * id, the purchase token under titleId_purToken, and a pushing flag under titleId_pushing. The
 * preferences instance is opened on first use and cached statically.
 */
package net.dravafen.papertrell.purchase;

import android.content.Context;
import android.content.SharedPreferences;

import net.dravafen.papertrell.utils.Encoder;

public class PendingPurchases
{
  private static SharedPreferences sharedPref;

  /**
   * apply() writes to disk asynchronously, while the flag and clear methods below use the
   * synchronous commit().
   */
  public static void storeData(Context mContext, String titleId, String jsonString, String purToken)
  {
    SharedPreferences.Editor editor = getSharedPref(mContext).edit();
    editor.putString(titleId, Encoder.utf8Encode(jsonString));
    editor.putString(titleId + "_" + "purToken", purToken);
    editor.apply();
  }

  public static void deleteStoreData(Context mContext, String titleId)
  {
    SharedPreferences.Editor editor = getSharedPref(mContext).edit();
    editor.remove(titleId);
    editor.remove(titleId + "_" + "purToken");
    editor.apply();
  }

  public static String getStoreData(Context mContext, String titleId)
  {
    String data = "";
    data = getSharedPref(mContext).getString(titleId, "");

    // An empty string is returned without decoding, so "missing" and "stored as empty" look the
    // same to callers.
    if (data.equals(""))
    {
      return "";
    }

    return Encoder.utf8Decode(data);
  }

  public static String getPurchaseToken(Context mContext, String titleId)
  {
    String data = null;
    data = getSharedPref(mContext).getString(titleId + "_" + "purToken", null);
    return data;
  }

  public static void setIsPushindData(Context mContext, final String titleID, final boolean value) {
    SharedPreferences.Editor editor = getSharedPref(mContext).edit();
    if (value)
    {
      editor.putBoolean(titleID + "_" + "pushing", value);
    }
    else
    {
      // Clearing the flag also drops the stored purchase JSON, but leaves the purchase token key
      // in place.
      editor.remove(titleID + "_" + "pushing");
      editor.remove(titleID);
    }
    editor.commit();
  }

  /**
   * Removes every key in this file, covering the data, tokens and flags of all titles.
   */
  public static void deleteAllPendingDatas(Context mContext) {
    SharedPreferences.Editor editor = getSharedPref(mContext).edit();
    editor.clear();
    editor.commit();
  }

  public static boolean isPushingData(Context mContext, final String titleID)
  {
    Boolean data = Boolean.valueOf(false);
    data = Boolean.valueOf(getSharedPref(mContext).getBoolean(titleID + "_" + "pushing", false));
    return data.booleanValue();
  }

  /**
   * The first caller's Context opens the file, and later calls ignore their argument.
   */
  private static SharedPreferences getSharedPref(Context mContext)
  {
    if (sharedPref == null)
    {
      sharedPref = mContext.getSharedPreferences("bookshelf.pending.purchase", 0);
    }

    return sharedPref;
  }
}
