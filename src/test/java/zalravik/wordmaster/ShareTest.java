/*
 * Robolectric tests of the share buttons on the unlocked-pack screen and of the hint reward each
 * share can grant. startGame opens a pack with its earlier packs marked completed.
 * showUnlockedPack calls GameActivity's showUnlockedPack method directly through reflection.
 * tapUnlocked and unlockedPackView work on the fragment tagged unlocked_pack_fragment. Some tests
 * serve the share image from TestApp's local server, which stopServer stops after each test. In
 * these tests the player starts with 3 hints, a rewarded share raises the count to 5, and
 * GameState's reward count ends at 1 after any number of shares.
 */
package zalravik.wordmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import zalravik.wordmaster.manager.GameState;
import zalravik.wordmaster.manager.IndicationManager;
import zalravik.wordmaster.model.Pack;

import com.facebook.AccessToken;
import com.vk.sdk.VKSdk;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Pack ids run from 1 with position id - 1, so every pack before packPosition is completed.
     * With 0 the loop does not run, and only the first pack is open.
     */
    public static GameActivity startGame(int packPosition) {
        MainActivity home = TestApp.startHome();
        for (int id = 1; id <= packPosition; id++) {
            new Pack(id, "", 0, 0, 0, id - 1).setCompleted();
        }
        return PlayTest.play(home, packPosition, 0);
    }

    public static void showUnlockedPack(GameActivity game, boolean endGame) throws Exception {
        // setAccessible lets the call go through whatever the method's visibility. The screen
        // opens without solving a whole pack first.
        Method show = GameActivity.class.getDeclaredMethod("showUnlockedPack", boolean.class);
        show.setAccessible(true);
        show.invoke(game, endGame);
        TestApp.idleUntil(() -> game.getSupportFragmentManager().findFragmentByTag("unlocked_pack_fragment") != null);
    }

    @After
    public void stopServer() {
        TestApp.stopServing();
    }

    public static View unlockedPackView(GameActivity game, int viewId) {
        return game.getSupportFragmentManager().findFragmentByTag("unlocked_pack_fragment").getView().findViewById(viewId);
    }

    public static void tapUnlocked(GameActivity game, int buttonId) {
        unlockedPackView(game, buttonId).performClick();
    }

    private static String hintsShown(GameActivity game) {
        return ((TextView) game.findViewById(R.id.count_indications_tv)).getText().toString();
    }

    /** Facebook: no token, login, link share, reward once; the screen then offers no second reward. */
    @Test
    public void facebookShareLogsInSharesAndRewardsOnce() throws Exception {
        GameActivity game = startGame(0);
        showUnlockedPack(game, false);
        assertNull(AccessToken.getCurrentAccessToken());

        tapUnlocked(game, R.id.facebook_btn);

        assertNotNull(AccessToken.getCurrentAccessToken());
        Intent share = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://localhost:8080/en", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(5, IndicationManager.getIndicationsPlayer());
        assertEquals("5", hintsShown(game));
        assertEquals(1, GameState.getCountRewardedShare());

        tapUnlocked(game, R.id.facebook_btn);
        assertNotNull(shadowOf(game).getNextStartedActivity());
        assertEquals(5, IndicationManager.getIndicationsPlayer());
        assertEquals(1, GameState.getCountRewardedShare());
    }

    /** Twitter: the image is saved, the share intent starts for 941, a cancel grants nothing, RESULT_OK rewards. */
    @Test
    public void twitterShareStartsIntentAndRewardsOnResultOk() throws Exception {
        GameActivity game = startGame(0);
        TestApp.serveLocally(path -> "stubs/tags/promo.png");
        showUnlockedPack(game, false);

        // The share leaves through startActivityForResult. A non-empty file behind EXTRA_STREAM
        // shows that the served image was saved before sharing.
        ShadowActivity.IntentForResult tweet = tweet(game);
        assertEquals(Intent.ACTION_SEND, tweet.intent.getAction());
        assertTrue(tweet.intent.getStringExtra(Intent.EXTRA_TEXT).endsWith(" http://play.example/en/pack/0/"));
        assertTrue(new File(((Uri) tweet.intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        // A cancelled result must leave the starting 3 hints.
        shadowOf(game).receiveResult(tweet.intent, Activity.RESULT_CANCELED, null);
        assertEquals(3, IndicationManager.getIndicationsPlayer());

        tweetAndReturn(game, Activity.RESULT_OK);
        assertEquals(5, IndicationManager.getIndicationsPlayer());
        assertEquals("5", hintsShown(game));
        assertEquals(1, GameState.getCountRewardedShare());

        // A second successful share no longer rewards.
        tweetAndReturn(game, Activity.RESULT_OK);
        assertEquals(5, IndicationManager.getIndicationsPlayer());
    }

    private static ShadowActivity.IntentForResult tweet(GameActivity game) {
        tapUnlocked(game, R.id.twitter_btn);
        // The peek does not consume the entry, so the wait ends only when the next
        // started-for-result activity has request code 941. That start can come later, after the
        // image is fetched.
        TestApp.idleUntil(() -> shadowOf(game).peekNextStartedActivityForResult() != null
                && shadowOf(game).peekNextStartedActivityForResult().requestCode == 941);
        ShadowActivity.IntentForResult tweet = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(941, tweet.requestCode);
        return tweet;
    }

    private static void tweetAndReturn(GameActivity game, int resultCode) {
        shadowOf(game).receiveResult(tweet(game).intent, resultCode, null);
    }

    /** VK: login runs with the arguments kept, the share dialog opens, completion rewards once. */
    @Test
    public void vkShareLogsInThenSharesAndRewardsOnce() throws Exception {
        GameActivity game = startGame(0);
        TestApp.serveLocally(path -> "stubs/tags/promo.png");
        showUnlockedPack(game, false);

        Intent share = shareOnVk(game);
        assertTrue(VKSdk.isLoggedIn());
        // The share text ends with a newline and the link, after the login has run.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttp://localhost:8080/en"));
        assertEquals(5, IndicationManager.getIndicationsPlayer());
        assertEquals(1, GameState.getCountRewardedShare());

        shareOnVk(game);
        assertEquals(5, IndicationManager.getIndicationsPlayer());
    }

    /** VK: a failed image download still opens the share, and completion rewards. */
    @Test
    public void vkShareRewardsWhenTheImageFails() throws Exception {
        GameActivity game = startGame(0);
        // The served path points to no file, so the image download fails. The share must still
        // open and reward.
        TestApp.serveLocally(path -> "no/such/image.png");
        showUnlockedPack(game, false);

        shareOnVk(game);
        assertEquals(5, IndicationManager.getIndicationsPlayer());
        assertEquals(1, GameState.getCountRewardedShare());
    }

    private static Intent shareOnVk(GameActivity game) {
        tapUnlocked(game, R.id.vk_btn);
        // The wait ends only on an ACTION_SEND start. Any other activity started first is left for
        // the assertions to see.
        TestApp.idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null
                && Intent.ACTION_SEND.equals(shadowOf(game).peekNextStartedActivity().getAction()));
        Intent share = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        return share;
    }
}
