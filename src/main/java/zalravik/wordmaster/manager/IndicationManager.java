/*
 * Keeps the player's hint balance in AppController.playerPrefs; until it is first written, the
 * balance reads as ProfileSettings' initial count.
 */
package zalravik.wordmaster.manager;

import zalravik.wordmaster.AppController;
import zalravik.wordmaster.common.profile.ProfileSettings;

public class IndicationManager
{
  public static int getIndicationsPlayer()
  {
    return AppController.playerPrefs.getInt("indications_player", ProfileSettings.getInitialIndications());
  }

  public static void addIndications(int count)
  {
    AppController.playerEditor.putInt("indications_player", getIndicationsPlayer() + count).commit();
  }

  public static boolean hasIndications()
  {
    return getIndicationsPlayer() >= 1;
  }

  public static boolean useIndication()
  {
    // Spends one hint only if the balance is at least 1 and returns the commit result. With a
    // balance of 0 it writes nothing and returns false.
    return hasIndications() ? AppController.playerEditor.putInt("indications_player", getIndicationsPlayer() - 1).commit() : false;
  }
}
