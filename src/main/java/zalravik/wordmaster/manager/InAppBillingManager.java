/*
 * Holds the in-app product list and the price data cached for each SKU. cacheSkuDetails writes a
 * display price string and a numeric amount under keys built from the SKU, and getCurrency and
 * getPrice read them back. The product list is a static list, built on first use, of five hint
 * tiers followed by one solution item.
 */
package zalravik.wordmaster.manager;

import zalravik.wordmaster.AppController;
import zalravik.wordmaster.model.item.InAppItem;

import java.util.ArrayList;
import java.util.List;

public class InAppBillingManager
{
  private static List<InAppItem> _inAppItemList;

  public static void cacheSkuDetails(String sku, String localPrice, double amount)
  {
    // Keys are built per SKU, e.g. "products.hints.tier_1" gives "currency_products.hints.tier_1"
    // and "price_products.hints.tier_1". Both values are written in one commit.
    AppController.appEditor.putString(String.format("currency_%s", sku), localPrice);
    AppController.appEditor.putFloat(String.format("price_%s", sku), (float) amount);
    AppController.appEditor.commit();
  }

  public static String getCurrency(String sku)
  {
    // Returns the string "NULL", not null, for an SKU that was never cached.
    return AppController.appPrefs.getString(String.format("currency_%s", sku), "NULL");
  }

  public static List<InAppItem> getHintsInAppItems()
  {
    getInAppItems();

    // Drops the last entry, the solution item, leaving the five hint tiers. The result is a view
    // backed by the cached list.
    return _inAppItemList.subList(0, _inAppItemList.size() - 1);
  }

  public static List<InAppItem> getInAppItems()
  {
    // Built on first call and reused afterwards. The solution item must stay last because
    // getHintsInAppItems removes the final element.
    if (_inAppItemList == null)
    {
      _inAppItemList = new ArrayList<InAppItem>();
      _inAppItemList.add(new InAppItem("products.hints.tier_0", 1));
      _inAppItemList.add(new InAppItem("products.hints.tier_1", 25));
      _inAppItemList.add(new InAppItem("products.hints.tier_2", 70));
      _inAppItemList.add(new InAppItem("products.hints.tier_3", 150));
      _inAppItemList.add(new InAppItem("products.hints.tier_4", 400));
      _inAppItemList.add(new InAppItem("products.solution"));
    }

    return _inAppItemList;
  }

  public static float getPrice(String sku)
  {
    return AppController.appPrefs.getFloat(String.format("price_%s", sku), 0f);
  }

  public static boolean isPaidUser()
  {
    return AppController.appPrefs.getBoolean("paid_user", false);
  }

  public static void setPaidUser()
  {
    if (!AppController.appPrefs.getBoolean("paid_user", false))
    {
      AppController.appEditor.putBoolean("paid_user", true).commit();
    }
  }
}
