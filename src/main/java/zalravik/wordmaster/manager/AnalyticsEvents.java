/*
 * Sends gameplay and purchase events to the Facebook App Events logger and also calls a tracker
 * held by MainActivity. Most public methods build a Bundle that includes a "pack - level - locale"
 * label and hand it to logEvent. logEvent chooses the AppEventsLogger overload depending on
 * whether a bundle and a non-zero value are present. Purchases with a currency code go through
 * logPurchase and then through a first-purchase event, guarded once per install by a boolean in
 * the app preferences. The label reads LocaleManager.getSelectedLocale().getIso(), so a locale
 * must already be stored before these methods are called.
 */
package zalravik.wordmaster.manager;

import android.content.Context;
import android.os.Bundle;

import zalravik.wordmaster.AppController;
import zalravik.wordmaster.MainActivity;
import zalravik.wordmaster.R;
import zalravik.wordmaster.util.Logger;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsEvents
{
  public static void sendDisplayOrderEvent(Context context, int packIndex, int levelIndex)
  {
    Logger.logDebug("sendDisplayOrderTutoPopup");
    Bundle params = new Bundle(5);
    // Level label, e.g. pack 2, level 7 and locale "fr" give "2 - 7 - fr".
    params.putString(AppEventsConstants.EVENT_PARAM_LEVEL, String.format("%d - %d - %s", packIndex, levelIndex, LocaleManager.getSelectedLocale().getIso()));

    logEventWithBundle(context, "display_tuto_order", params);
  }

  public static void sendLevelAchievedEvent(Context context, int packIndex, int levelIndex, int indicationsUsed, int levelId, int packId)
  {
    Logger.logDebug("sendLevelAchievedEvent");

    Bundle params = new Bundle(5);
    params.putString(AppEventsConstants.EVENT_PARAM_LEVEL, String.format("%d - %d - %s", packIndex, levelIndex, LocaleManager.getSelectedLocale().getIso()));
    params.putInt("indications", indicationsUsed);
    params.putInt("level_id", levelId);
    params.putInt("pack_id", packId);
    params.putString("locale", LocaleManager.getSelectedLocale().getIso());

    // Uses the SDK's standard achieved-level event name, with the hints used, level id, pack id
    // and locale as parameters.
    logEventWithBundle(context, AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params);

    // Localytics:
    Map<String, String> attributes_localytics = new HashMap<String, String>();
    attributes_localytics.put("Level Name", String.format("%d - %d - %s", packIndex, levelIndex, LocaleManager.getSelectedLocale().getIso()));
    attributes_localytics.put("LevelID", String.valueOf(levelId));
    attributes_localytics.put("PackID", String.valueOf(packId));
    attributes_localytics.put("Locale", LocaleManager.getSelectedLocale().getIso());
    attributes_localytics.put("Indications", String.valueOf(indicationsUsed));

    MainActivity.tracker.trackEvent("sendLevelAchievedEvent", AppController.getInstance().getString(R.string.localytics_event_achieved_level));
  }

  private static void logEvent(Context context, String eventName, double valueToSum, Bundle parameters)
  {
    AppEventsLogger logger = AppEventsLogger.newLogger(context);

    // A value of exactly 0 counts as "no value", so a real zero is never sent as a value.
    // logEventWithBundle always passes 0 and therefore ends in the name-only or bundle-only
    // branch.
    if (parameters == null && valueToSum == 0)
    {
      logger.logEvent(eventName);
    }
    else if (parameters == null && valueToSum != 0)
    {
      logger.logEvent(eventName, valueToSum);
    }
    else if (parameters != null && valueToSum == 0)
    {
      logger.logEvent(eventName, parameters);
    }
    else
    {
      logger.logEvent(eventName, valueToSum, parameters);
    }
  }

  /**
   * Bundle-only event with no summed value; a null bundle falls through to a name-only event.
   */
  private static void logEventWithBundle(Context context, String eventName, Bundle bundle)
  {
    logEvent(context, eventName, 0, bundle);
  }

  public static void sendPurchaseEvent(Context context, String sku, String currency, float amount, String progression)
  {
    AppEventsLogger logger = AppEventsLogger.newLogger(context);
    Bundle params = new Bundle(4);

    params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, 1);
    params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, sku);
    params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "in-app");
    // Location comes from GameState, e.g. "2 - 7 - fr" while in a level, "Home" after a reset, or
    // "NULL" if never set.
    params.putString("location", GameState.getCurrentLocation());

    // Without a currency code, neither the purchase nor the first-purchase check is logged, but
    // the tracker call below still runs. Currency.getInstance throws IllegalArgumentException for
    // a code it does not know.
    if (currency != null)
    {
      logger.logPurchase(BigDecimal.valueOf(amount), Currency.getInstance(currency), params);
      sendFirstPurchaseEvent(context, sku, currency, amount, progression);
    }

    // Localytics:
    Map<String, String> attributes_localytics = new HashMap<String, String>();
    attributes_localytics.put("ItemID", sku);
    attributes_localytics.put("Item Type", "in-app");
    attributes_localytics.put("Item Price", String.valueOf(amount));
    attributes_localytics.put("Quantity", String.valueOf(1));
    attributes_localytics.put("Currency", currency);
    attributes_localytics.put("Location", GameState.getCurrentLocation());

    MainActivity.tracker.trackEvent("sendPurchaseEvent", AppController.getInstance().getString(R.string.localytics_event_did_purchased_in_app));
  }

  public static void sendSpendCreditEvent(Context context, int packIndex, int levelIndex)
  {
    Logger.logDebug("sendSpendCreditEvent");

    Bundle params = new Bundle(2);
    params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, "indications");
    params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "currency");
    params.putString(AppEventsConstants.EVENT_PARAM_LEVEL, String.format("%d - %d - %s", packIndex, levelIndex, LocaleManager.getSelectedLocale().getIso()));

    // Each call counts one spent hint: the value 1.0 plus a non-null bundle selects the
    // three-argument overload.
    logEvent(context, AppEventsConstants.EVENT_NAME_SPENT_CREDITS, 1.0, params);

    // Localytics:
    Map<String, String> attributes_localytics = new HashMap<String, String>();
    attributes_localytics.put("Amount", String.valueOf(1));
    attributes_localytics.put("Content Type", "currency");
    attributes_localytics.put("ContentID", "indications");
    attributes_localytics.put("Level", String.format("%d - %d - %s", packIndex, levelIndex, LocaleManager.getSelectedLocale().getIso()));

    MainActivity.tracker.trackEvent("sendSpendCreditEvent", AppController.getInstance().getString(R.string.localytics_event_did_spent_credits));
  }

  private static void sendFirstPurchaseEvent(Context context, String sku, String currency, float amount, String progression)
  {
    // Once-per-install guard. The flag is set only after both events are logged, so the block is
    // skipped on every later purchase.
    boolean sendDone = AppController.appPrefs.getBoolean("first_purchase_send", false);
    if (!sendDone)
    {
      AppEventsLogger logger = AppEventsLogger.newLogger(context);
      Bundle params = new Bundle(6);

      params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, sku);
      params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "in-app");
      params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
      params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, 1);
      params.putString("location", GameState.getCurrentLocation());
      params.putString("progression", progression);

      logger.logEvent("FirstPurchase", amount, params);
      // Flushing pushes the queued FirstPurchase event out before the added-payment-info event,
      // which reuses the same bundle, is queued.
      logger.flush();
      logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO, amount, params);

      Logger.logDebug("send first purchase event");

      // commit writes synchronously, so the flag is stored before this method returns.
      AppController.appEditor.putBoolean("first_purchase_send", true).commit();

      MainActivity.tracker.trackEvent("sendPurchaseEvent", AppController.getInstance().getString(R.string.localytics_paid_user_info));
    }
  }
}
