/*
 * Tests the limits on rewarded shares and the timing of the rate prompt. The share test uses
 * ShareTest's helpers on a running game, first from the end-game screen and then past the share
 * limit. The rate test calls RateAppManager directly and sets its stored timestamp and flags
 * through the preferences.
 */
package zalravik.wordmaster.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import zalravik.wordmaster.AppController;
import zalravik.wordmaster.GameActivity;
import zalravik.wordmaster.R;
import zalravik.wordmaster.ShareTest;
import zalravik.wordmaster.util.AppInfo;


import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardRulesTest {

    /** Threshold and end of game: a share past the threshold or from the end-game screen adds no hints. */
    @Test
    public void noRewardPastThresholdOrAtEndOfGame() throws Exception {
        GameActivity game = ShareTest.startGame(0);
        // Shown with true, the unlocked-pack screen carries the end-game title, and a share there
        // leaves the hints at 3 and the share count at 0.
        ShareTest.showUnlockedPack(game, true);
        assertEquals(game.getString(R.string.endgame_lbl_title), ((TextView) ShareTest.unlockedPackView(game, R.id.title_tv)).getText().toString());
        ShareTest.tapUnlocked(game, R.id.facebook_btn);
        assertEquals(3, IndicationManager.getIndicationsPlayer());
        assertEquals(0, GameState.getCountRewardedShare());
        game.getSupportFragmentManager().popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Three increments reach the limit: shares are still allowed after two and refused after
        // the third.
        GameState.incrementCountRewardedShare();
        GameState.incrementCountRewardedShare();
        assertTrue(GameState.canShowRewardedShare());
        GameState.incrementCountRewardedShare();
        assertFalse(GameState.canShowRewardedShare());
        ShareTest.showUnlockedPack(game, false);
        // Past the limit the bonus label is hidden, and a share adds no hints and does not raise
        // the count beyond 3.
        assertEquals(View.INVISIBLE, ShareTest.unlockedPackView(game, R.id.bonus_indications_tv).getVisibility());
        ShareTest.tapUnlocked(game, R.id.facebook_btn);
        assertEquals(3, IndicationManager.getIndicationsPlayer());
        assertEquals(3, GameState.getCountRewardedShare());
    }

    /** Rate prompt timing: not before the second game, not within an hour of "later", never after rating or "not ask me". */
    @Test
    public void ratePromptTiming() {
        assertFalse(RateAppManager.shouldShowRatePrompt(1));
        assertTrue(RateAppManager.shouldShowRatePrompt(2));

        RateAppManager.saveLaterRateTimestamp();
        assertFalse(RateAppManager.shouldShowRatePrompt(2));
        // The timestamp is stored in seconds; 3500 seconds ago is still inside the hour, and 3601
        // is past it.
        AppController.appEditor.putLong("later_timestamp_rate", AppInfo.now() / 1000 - 3500).commit();
        assertFalse(RateAppManager.shouldShowRatePrompt(2));
        AppController.appEditor.putLong("later_timestamp_rate", AppInfo.now() / 1000 - 3601).commit();
        assertTrue(RateAppManager.shouldShowRatePrompt(2));

        RateAppManager.setNotWantRate();
        assertFalse(RateAppManager.shouldShowRatePrompt(2));
        // Clears not_want_rate so that the false result that follows comes from markRateDone
        // alone, since the later-timestamp has already expired.
        AppController.appEditor.putBoolean("not_want_rate", false).commit();
        RateAppManager.markRateDone();
        assertFalse(RateAppManager.shouldShowRatePrompt(2));
    }
}
