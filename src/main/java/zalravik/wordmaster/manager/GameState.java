/*
 * Stores small pieces of game progress in AppController.appPrefs: the inserted data version, the
 * player's current location label, and the number of rewarded shares. canShowRewardedShare
 * compares that count with ProfileSettings' threshold, and the unlock screen reads it to decide
 * whether a share is rewarded.
 */
package zalravik.wordmaster.manager;

import zalravik.wordmaster.AppController;
import zalravik.wordmaster.common.profile.ProfileSettings;

public class GameState
{
  public static int getVersionDataInserted()
  {
    return AppController.appPrefs.getInt("version_data_inserted", 0);
  }

  public static void setVersionDataInserted(int versionCodeInserted)
  {
    AppController.appEditor.putInt("version_data_inserted", versionCodeInserted).commit();
  }

  public static void setCurrentLocation(int packNumber, int levelNumber)
  {
    // Same "pack - level - locale" format as the analytics labels, e.g. "3 - 12 - en"; it needs a
    // stored locale.
    AppController.appEditor.putString("current_location", String.format("%d - %d - %s", packNumber, levelNumber, LocaleManager.getSelectedLocale().getIso())).commit();
  }

  public static int getCountRewardedShare()
  {
    return AppController.appPrefs.getInt("count_rewarded_share", 0);
  }

  public static void incrementCountRewardedShare()
  {
    int value = getCountRewardedShare();
    value++;
    AppController.appEditor.putInt("count_rewarded_share", value).commit();
  }

  public static boolean canShowRewardedShare()
  {
    // With a threshold of 3, shares 0, 1 and 2 are rewarded; once the count reaches 3 this returns
    // false.
    return getCountRewardedShare() < ProfileSettings.getRewardedShareThreshold();
  }

  public static void resetCurrentLocation()
  {
    AppController.appEditor.putString("current_location", "Home").commit();
  }

  public static String getCurrentLocation()
  {
    return AppController.appPrefs.getString("current_location", "NULL");
  }
}
