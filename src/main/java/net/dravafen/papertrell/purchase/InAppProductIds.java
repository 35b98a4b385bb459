/*
 * Maps price tiers and subscription keys from bundled JSON assets to store product ids. Each
 * lookup first loads its asset into a static JSONObject once, then rewrites every value in place
 * into a full product id, so later calls reuse the rewritten map for the life of the process. The
 * id prefix depends on the app package name: two package names get a shelf-qualified prefix built
 * from a bookshelf id with hyphens removed, and others get just the package name. Price lookups
 * fall back from an exact key match to a match on the price rounded to a whole number.
 */
package net.dravafen.papertrell.purchase;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import net.dravafen.papertrell.baselibrary.BookShelfTheme;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.bookshelf.BookStoreActivity;
import net.dravafen.papertrell.utils.SharedPref;
import net.dravafen.papertrell.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppProductIds
{
  /**
   * Maps each price-tier key to a product id. It is null until createSkuJsonObject loads it, and
   * stays null if the asset fails to parse.
   */
  private static JSONObject jsonObject;
  private static JSONObject jsonObjectNonConsumable;
  /**
   * Maps each subscription key to a product id and is filled by createSkuSubscriptionJsonObject.
   * getsubPricetype reads it directly, so that loader must have run first.
   */
  private static JSONObject  jsonSubsObject;

  public static String getSkuByPrice(Context mContext,String value,String alternativeTier)
  {
    String productSKU = null;

    InAppProductIds.createSkuJsonObject(mContext);

    if (InAppProductIds.jsonObject == null)
      return productSKU;

    try
    {
      // A non-empty alternativeTier is used as the key in place of value. The rounding fallback
      // below still uses value.
      if(!TextUtils.isEmpty(alternativeTier))
        productSKU = InAppProductIds.jsonObject.getString(alternativeTier);
      else
        productSKU = InAppProductIds.jsonObject.getString(value);
    }
    catch (JSONException e)
    {
      // getString throws when the key is missing. Any price other than FREE (compared ignoring
      // case) then tries a rounded match. FREE leaves the result null.
      if(!value.equalsIgnoreCase("FREE"))
      {
        productSKU=getRoundedSkuByPrice(value);
      }
      else
        e.printStackTrace();
    }

    return productSKU;
  }

  /**
   * Returns the id of the first tier, in key order, whose key parsed and rounded equals the
   * rounded price. For example, "2.99" rounds to 3 and matches a key "3.00" or "2.5". A rounded
   * price of zero or less gives null. Non-numeric input, or any non-numeric key reached first,
   * also gives null, because the exception ends the whole search.
   */
  private static String getRoundedSkuByPrice(String value)
  {
    String productSKU = null;

    try
    {
      Double priceValue = Double.valueOf(Double.parseDouble(value));
      int fullPriceValue = (int) Math.round(priceValue.doubleValue());

      if (fullPriceValue > 0) {
        Iterator iterator = InAppProductIds.jsonObject.keys();

        while (iterator.hasNext()) {
          String key = (String)iterator.next();
          priceValue = Double.valueOf(Double.parseDouble(key));

          int fullValue = (int)Math.round(priceValue.doubleValue());

          if (fullPriceValue == fullValue) {
            productSKU = InAppProductIds.jsonObject.getString(key);
            break;
          }
        }
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace(); } catch (Exception e) {
      e.printStackTrace();
    }

    return productSKU;
  }

  /**
   * Reverse lookup that returns the subscription key whose rewritten product id equals value, or
   * null if none does. A JSON error on one key is logged and the scan goes on.
   */
  public static String getsubPricetype(String value) {
    Iterator iterator = InAppProductIds.jsonSubsObject.keys();

    while (iterator.hasNext()) {
      String key = (String)iterator.next();
      try {
        if (InAppProductIds.jsonSubsObject.get(key).equals(value))
          return key.toString(); } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Returns every rewritten price-tier product id, or an empty list when the asset could not be
   * parsed.
   */
  public static ArrayList<String> getAllProductSkuIds(Context mContext)
  {
    ArrayList productSKUs = new ArrayList();
    createSkuJsonObject(mContext);

    if (InAppProductIds.jsonObject == null)
      return productSKUs;

    Iterator i = InAppProductIds.jsonObject.keys();

    while (i.hasNext()) {
      String key = (String)i.next();
      try {
        String temp = (String)InAppProductIds.jsonObject.get(key);
        productSKUs.add(temp);
      }
      catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return productSKUs;
  }
  /**
   * Returns every rewritten subscription product id, or an empty list when the asset could not be
   * parsed.
   */
  public static ArrayList<String> getAllSubscriptionProductSkuIds(Context mContext) {
    ArrayList productSubsSKUs = new ArrayList();
    createSkuSubscriptionJsonObject(mContext);
    if (InAppProductIds.jsonSubsObject == null)
      return productSubsSKUs;

    Iterator i = InAppProductIds.jsonSubsObject.keys();

    while (i.hasNext()) {
      String key = (String)i.next();
      try {
        String temp = (String)InAppProductIds.jsonSubsObject.get(key);
        productSubsSKUs.add(temp);
      }
      catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return productSubsSKUs;
  }

  /**
   * Loads inapp/PriceTier.json only while jsonObject is null. The shelf part comes from the
   * default bookshelf id, unlike the subscription loader, which uses the current one.
   */
  private static void createSkuJsonObject(Context mContext) {
    if (InAppProductIds.jsonObject == null) {
      try {
        String shelfId = BookShelfTheme.DEFAULT_BOOKSHELF_ID.replace("-", "");
        InAppProductIds.jsonObject = new JSONObject(net.dravafen.papertrell.utils.TextUtils.getStringData(mContext.getAssets(), "inapp/PriceTier.json"));
        Iterator i = InAppProductIds.jsonObject.keys();

        String packageName = mContext.getPackageName();

        while (i.hasNext()) {
          String key = (String)i.next();
          String prodIdInJson = (String)InAppProductIds.jsonObject.get(key);
          String consumable =null;
          // For this package, the bare id "t1" becomes "net.dravafen.papertrell.shelfabcd.t1".
          // Every other package except the next one gets just "<package>.t1".
          if(packageName.toString().equals("net.dravafen.papertrell"))
          {
            consumable = packageName + ".shelf" + shelfId + "." + prodIdInJson;
          }else if(packageName.toString().equals("com.dravafen.sas")){
            consumable = "net.dravafen.papertrell" + ".shelf" + shelfId + "." + prodIdInJson;
          }else{
            consumable = packageName + "." + prodIdInJson;
          }

          // put replaces the value under an existing key, so the key set being iterated is
          // unchanged.
          InAppProductIds.jsonObject.put(key, consumable);
          Utils.Logv("InApp", "jsonObject value -->" + InAppProductIds.jsonObject.get(key));
          Utils.Logv("InApp", " consumable --> key : " + key + " prodIdInJson : " + prodIdInJson);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
  /**
   * Loads inapp/Subscription.json only while jsonSubsObject is null and rewrites the ids by the
   * same package rule. When PapyrusConst.BOOK_SHELF_ID is still null, it is read from SharedPref
   * and kept there for later callers.
   */
  private static void createSkuSubscriptionJsonObject(Context mContext) {
    if (InAppProductIds.jsonSubsObject == null) {
      try {
        InAppProductIds.jsonSubsObject = new JSONObject(net.dravafen.papertrell.utils.TextUtils.getStringData(mContext.getAssets(), "inapp/Subscription.json"));
        Iterator i = InAppProductIds.jsonSubsObject.keys();
        String packageName = mContext.getPackageName();
        while (i.hasNext()) {
          String key = (String)i.next();
          String prodId = (String)InAppProductIds.jsonSubsObject.get(key);
          if (PapyrusConst.BOOK_SHELF_ID == null)
            PapyrusConst.BOOK_SHELF_ID = SharedPref.getValueBookShelf(mContext, SharedPref.BookShelfSharedPrefKeys.BOOKSHELF_ID, null);
          String shelfId = PapyrusConst.BOOK_SHELF_ID.replace("-", "");
          String consumable =null;
          if(packageName.toString().equals("net.dravafen.papertrell"))
          {
              consumable = packageName + ".shelf" + shelfId + "." + prodId;
          }else if(packageName.toString().equals("com.dravafen.sas")){
            consumable = "net.dravafen.papertrell" + ".shelf" + shelfId + "." + prodId;
          }else{
            consumable = packageName + "." + prodId;
          }

          InAppProductIds.jsonSubsObject.put(key, consumable);
          Utils.Logv("InApp", "jsonObject value -->" + InAppProductIds.jsonSubsObject.get(key));
          Utils.Logv("InApp", " consumable --> key : " + key + " prodIdInJson : " + prodId);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Adds one entry per store title, keyed by the title id itself, with the product id built by the
   * package rule. Both jsonObject and PapyrusConst.BOOK_SHELF_ID must already be set.
   */
  private static void createSkuJsonObjectFromStoreTitles(String packageName, String mKey) {
    try {
      for (String titleID : BookStoreActivity.getStoreTitleIDs()) {
        String shelfId = PapyrusConst.BOOK_SHELF_ID.replace("-", "");
        String consumable = null;
        if(packageName.toString().equals("net.dravafen.papertrell"))
        {
          consumable = packageName + ".shelf" + shelfId + "." + titleID;
        }else if(packageName.toString().equals("com.dravafen.sas")){
          consumable = "net.dravafen.papertrell" + ".shelf" + shelfId + "." + titleID;
        }else{
          consumable = packageName + "." + titleID;
        }
        InAppProductIds.jsonObject.put(titleID, consumable);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds a per-book product id after dropping the last three characters of titleID, which must
   * be at least three long. For example, "1234abc" gives "1234", and in the shelf-qualified
   * packages with shelf "abcd" the result is "net.dravafen.papertrell.shelfabcd.book1234".
   */
  public static String getNonConsumableSku(Context mContext, String titleID)
  {
    String sku = null;
    String title = titleID.substring(0, titleID.length() - 3);
    String shelfId = PapyrusConst.BOOK_SHELF_ID.replace("-", "");
    String packageName = mContext.getPackageName();
    if(packageName.toString().equals("net.dravafen.papertrell"))
    {
      sku = mContext.getPackageName() + ".shelf" + shelfId + ".book" + title;
    }else if(packageName.toString().equals("com.dravafen.sas")){
      sku = "net.dravafen.papertrell" + ".shelf" + shelfId + ".book" + title;
    }else{
      sku = mContext.getPackageName() + "." + title;
    }
    return sku;
  }
}
