/*
 * Decides when to ask for a store rating, using two flags and a "later" timestamp in
 * AppController.appPrefs, and pays the rating reward in hints.
 */
package zalravik.wordmaster.manager;

import zalravik.wordmaster.AppController;
import zalravik.wordmaster.common.profile.ProfileSettings;
import zalravik.wordmaster.util.AppInfo;

public class RateAppManager
{
  public static void markRateDone()
  {
    // The hint reward is added before the flag is set.
    IndicationManager.addIndications(ProfileSettings.getRewardedIndicationsRatePopup());
    AppController.appEditor.putBoolean("have_already_rate", true).commit();
  }

  public static boolean shouldShowRatePrompt(int gameCount)
  {
    boolean result = true;

    // Either a finished rating or a refusal stops the prompt for good.
    if (AppController.appPrefs.getBoolean("have_already_rate", false) || AppController.appPrefs.getBoolean("not_want_rate", false)) {
      result = false;
    } else {
      // -1 means "later" was never chosen. A game count of 1 or less always hides the prompt.
      // Otherwise it is hidden only while the current time is within 3600 units of a stored
      // "later" time, e.g. "later" at 1000 shows again from 4600.
      long timestamp = AppController.appPrefs.getLong("later_timestamp_rate", -1);
      // Show only after the first game, and not within an hour of "later"
      if ((timestamp != -1 || gameCount <= 1) && ((AppInfo.now() / 1000) < (timestamp + (60 * 60)) || gameCount <= 1))
      {
        result = false;
      }
    }

    return result;
  }

  public static void saveLaterRateTimestamp()
  {
    // Stored on the same AppInfo.now()/1000 scale that shouldShowRatePrompt compares against.
    AppController.appEditor.putLong("later_timestamp_rate", AppInfo.now() / 1000).commit();
  }

  public static void setNotWantRate()
  {
    AppController.appEditor.putBoolean("not_want_rate", true).commit();
  }
}
