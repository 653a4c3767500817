/*
 * Declares an analytics facade whose constructor, session hooks and logging or tracking methods
 * all have empty bodies, so each call returns at once and records nothing. Callers can still pass
 * the public static String constants below as action, screen or value names.
 */
package zalravik.wordmaster.analytics;

import android.app.Activity;
import android.content.Context;

public class Analytics
{
    public Analytics(Context context) {
    }

    public static void startSession(Activity host) {}

    public static void endSession(Activity host) {}

    public void logEvent(String action, String method) {}

    public void trackScreen(String screen, String name) {}

    public void track(String screen, String name) {}

    public void trackEvent(String action, String name) {}

    /**
     * These constants are static but not final, so assigning one changes the name every later
     * reader sees; the values grouped under each heading are plain strings with no link to that
     * heading in code.
     */
    public static String ACHIEVEMENT    = "achievement";
    public static String DISPLAY_TUTO   = "displayTuto";

    // Game result.
    public static String GAME_RESULT    = "game_result";
    public static String DRAW           = "draw";
    public static String LOSS           = "loss";
    public static String WIN            = "win";
    public static String CANCELED       = "canceled";

    // Use hint.
    public static String HINT_USED      = "hint_used";
    public static String NOT_ENOUGH     = "not_enough";
    public static String USED           = "used";

    // Various events.
    public static String INSTALL_REFERRER   = "install_referrer";
    public static String PAGE_OPENED        = "page_opened";
    public static String PAGE               = "page";
    public static String REFERRED_RECEIVED  = "referred_received";
    public static String SCORE_USED         = "score_used";
    public static String SIGNED_IN          = "signed_in";
    public static String SIGN_IN            = "sign_in";
    public static String SIGN_OUT           = "sign_out";
}
