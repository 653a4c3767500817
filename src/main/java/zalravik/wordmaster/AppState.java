package zalravik.wordmaster;

import android.content.Context;

import zalravik.wordmaster.model.Game;
import zalravik.wordmaster.model.Pack;

/**
 * State shared by the screens of the running app.
 */
public class AppState {

    /**
     * The pack and the index of the level last opened from the level list.
     */
    public static Pack pack;
    public static int levelIndex;

    public static Game game;

    /**
     * The StoreActivity on screen, set when it is created and resumed.
     */
    public static Context context;

    /**
     * False for 60 seconds after the ad screen showed an ad.
     */
    public static boolean adsAllowed = true;
}
