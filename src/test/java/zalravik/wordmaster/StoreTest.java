/*
 * Checks hint spending, the solution dialog, the hint store, rewarded shares and the ad screen
 * through real taps on the game and home screens. Clicks and dialog lookups each idle the main
 * looper for five seconds of clock time, so dialogs, toasts and billing callbacks land before the
 * assertions. Billing results come from Billing.answer: a test that wants a purchase to succeed
 * answers RESULT_OK, and the teardown puts back the unavailable answer. Expected counts rest on a
 * fresh player holding 3 hints.
 */
package zalravik.wordmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.Billing;
import com.android.vending.billing.BillingService;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import zalravik.wordmaster.manager.GameState;
import zalravik.wordmaster.manager.InAppBillingManager;
import zalravik.wordmaster.manager.IndicationManager;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * Runs after every test so that a RESULT_OK set by one test cannot make purchases succeed in
     * the next.
     */
    @After
    public void unpaid() {
        Billing.answer(BillingService.RESULT_BILLING_UNAVAILABLE);
    }

    private static void idle() {
        // idleFor moves the looper clock forward as well as running due tasks, so timed work such
        // as the ad cooldown advances five seconds per call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private GameActivity startGame() {
        return PlayTest.play(TestApp.startHome(), 0, 0);
    }

    private static View dialog(FragmentActivity activity, String tag) {
        idle();
        // A missing fragment gives null rather than an exception, which lets
        // hintSpendsOneThenOpensMoreHints assert that the more-hints dialog is not yet open.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : dialog.getView();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private View revealAll(GameActivity game) {
        // The 100 extra hints keep taps from running out, so each tap reveals a letter until
        // canDisplaySolution turns true; one more tap is then expected to open the solution
        // dialog.
        IndicationManager.addIndications(100);
        while (!AppState.game.canDisplaySolution()) {
            click(game.findViewById(R.id.ib_help));
        }
        click(game.findViewById(R.id.ib_help));
        return dialog(game, "solution_dialog_fragment");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Hint button: each tap reveals a letter and spends a hint; with none left the more-hints dialog opens. */
    @Test
    public void hintSpendsOneThenOpensMoreHints() {
        GameActivity game = startGame();
        click(game.findViewById(R.id.ib_help));
        String word = AppState.game.getLevel().getWordsArray()[0];
        // The first reveal goes to word 0 and shows its first letter, and the count label drops
        // from 3 to 2.
        assertEquals(word.charAt(0), text(game.findViewById(R.id.game_v), R.id.WordTextView).charAt(0));
        assertEquals("2", text(game.getWindow().getDecorView(), R.id.count_indications_tv));
        click(game.findViewById(R.id.ib_help));
        click(game.findViewById(R.id.ib_help));
        // Three taps spend all three starting hints, and the level records the same 3; the fourth
        // tap, with none left, opens the more-hints dialog.
        assertEquals(0, IndicationManager.getIndicationsPlayer());
        assertEquals(3, AppState.game.getLevel().getIndications());
        assertNull(dialog(game, "more_indications_dialog"));
        click(game.findViewById(R.id.ib_help));
        assertTrue(dialog(game, "more_indications_dialog").isShown());
    }

    /** Solution dialog: the free try shows the solution once and is stored as used. */
    @Test
    public void freeSolutionOnce() {
        GameActivity game = startGame();
        View solution = revealAll(game);
        // With the flag unset the button offers the free try; tapping it stores solution_free_used
        // and marks the level's solution used.
        assertTrue(text(solution, R.id.get_solution_btn).contains(game.getString(R.string.popup_solution_lbl_free_try)));
        click(solution.findViewById(R.id.get_solution_btn));
        assertTrue(AppController.appPrefs.getBoolean("solution_free_used", false));
        assertTrue(AppState.game.getLevel().isSolutionUsed());
    }

    /** Solution purchase after the free try, at its known price: unpaid grants nothing, paid unlocks the solution. */
    @Test
    public void solutionPurchase() {
        // Marks the free try used and caches a price for the solution SKU, so the button must show
        // that price on a second line instead.
        AppController.appEditor.putBoolean("solution_free_used", true).commit();
        InAppBillingManager.cacheSkuDetails("products.solution", "0,99 €", 0.99);
        GameActivity game = startGame();
        View solution = revealAll(game);
        assertTrue(text(solution, R.id.get_solution_btn).endsWith("\n0,99 €"));
        click(solution.findViewById(R.id.get_solution_btn));
        // The default unavailable answer makes the purchase fail with a toast and leaves both the
        // level and the paid flag unchanged.
        assertEquals(game.getString(R.string.ntf_purchase_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(AppState.game.getLevel().isSolutionUsed());
        assertFalse(InAppBillingManager.isPaidUser());
        Billing.answer(BillingService.RESULT_OK);
        // After switching to RESULT_OK, a help tap reopens the solution dialog because every
        // letter is still revealed, and the second purchase unlocks the solution and makes the
        // user paid.
        click(game.findViewById(R.id.ib_help));
        click(dialog(game, "solution_dialog_fragment").findViewById(R.id.get_solution_btn));
        assertTrue(AppState.game.getLevel().isSolutionUsed());
        assertTrue(InAppBillingManager.isPaidUser());
    }

    /** Home store button → more hints → buy: the store lists the tiers with known prices; a tap buys (unpaid: nothing; paid: hints added). */
    @Test
    public void storeBuysHintTier() {
        MainActivity home = TestApp.startHome();
        // Only the SKU shown at list position 2 gets a cached price, which that row's price label
        // must show.
        InAppBillingManager.cacheSkuDetails("products.hints.tier_2", "1,99 €", 1.99);
        click(home.findViewById(R.id.store_ib));
        click(dialog(home, "more_indications_dialog").findViewById(R.id.buy_indications_bt));
        ListView tiers = dialog(home, "store_dialog").findViewById(R.id.store_lv);
        assertEquals(InAppBillingManager.getHintsInAppItems().size(), tiers.getCount());
        assertEquals("1,99 €", text(tiers.getAdapter().getView(2, null, tiers), R.id.price_tv));
        // Row 1 is tapped twice: unpaid, the player keeps the 3 starting hints; paid, 25 are
        // added, giving 28 in both the manager and the home label.
        tiers.performItemClick(null, 1, 1);
        idle();
        assertEquals(home.getString(R.string.ntf_purchase_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(3, IndicationManager.getIndicationsPlayer());
        Billing.answer(BillingService.RESULT_OK);
        tiers.performItemClick(null, 1, 1);
        idle();
        assertEquals(28, IndicationManager.getIndicationsPlayer());
        assertTrue(InAppBillingManager.isPaidUser());
        assertEquals("28", text(home.getWindow().getDecorView(), R.id.count_indications_tv));
    }

    /** More-hints share buttons (Facebook, VK) give hints while GameState.canShowRewardedShare(). */
    @Test
    public void sharesRewardedUpToThreshold() {
        MainActivity home = TestApp.startHome();
        // Five shares alternate providers; the expected counts rise by 2 from the starting 3 for
        // the first three (5, 7, 9), then stay at 9 once the rewarded-share limit is reached,
        // while every tap still starts an ACTION_SEND activity.
        int[] buttons = {R.id.facebook_btn, R.id.vk_btn, R.id.facebook_btn, R.id.facebook_btn, R.id.vk_btn};
        int[] hints = {5, 7, 9, 9, 9};
        for (int i = 0; i < buttons.length; i++) {
            click(home.findViewById(R.id.store_ib));
            assertFalse(dialog(home, "more_indications_dialog").findViewById(R.id.native_action_fl).isShown());
            click(dialog(home, "more_indications_dialog").findViewById(buttons[i]));
            assertEquals(Intent.ACTION_SEND, shadowOf(home).getNextStartedActivity().getAction());
            assertEquals(hints[i], IndicationManager.getIndicationsPlayer());
        }
        assertFalse(GameState.canShowRewardedShare());
        assertEquals("9", text(home.getWindow().getDecorView(), R.id.count_indications_tv));
    }

    /** A native action of the stored tags replaces the shares; a tap opens the ad screen. */
    @Test
    public void nativeActionOpensAdScreen() {
        // Stores tags JSON with a single native action so the more-hints dialog shows it in place
        // of the share buttons.
        AppController.tagsEditor.putString("tags", "{\"native_actions\":[{\"name\":\"Free hint\",\"icon_url\":\"\"}]}").commit();
        MainActivity home = TestApp.startHome();
        click(home.findViewById(R.id.store_ib));
        View more = dialog(home, "more_indications_dialog");
        assertEquals("Free hint", text(more, R.id.incentive_tv));
        assertFalse(more.findViewById(R.id.facebook_btn).isShown());
        click(more.findViewById(R.id.native_action_fl));
        assertEquals(ads_mob.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Ad screen: a shown interstitial grants a hint and updates the home count; 3 hints or more are refused. */
    @Test
    public void adScreenGrantsHintBelowThree() {
        // Spends one hint first, leaving 2, so the ad has room to grant one.
        IndicationManager.useIndication();
        MainActivity home = TestApp.startHome();
        assertEquals("2", text(home.getWindow().getDecorView(), R.id.count_indications_tv));
        ads_mob ads = Robolectric.buildActivity(ads_mob.class).setup().get();
        click(ads.findViewById(R.id.btn_ads));
        assertEquals(3, IndicationManager.getIndicationsPlayer());
        assertEquals(ads.getString(R.string.free_ads_toast), ShadowToast.getTextOfLatestToast());
        assertEquals("3", text(home.getWindow().getDecorView(), R.id.count_indications_tv));
        // Waits out the cooldown after the first ad, so the second refusal comes from the count
        // having reached 3, not from the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        ads = Robolectric.buildActivity(ads_mob.class).setup().get();
        click(ads.findViewById(R.id.btn_ads));
        assertEquals(3, IndicationManager.getIndicationsPlayer());
        assertEquals("No more than 3 prompts", ShadowToast.getTextOfLatestToast());
    }

    /** Ad screen: after a shown ad the button is refused for 60 seconds, then shows the next ad. */
    @Test
    public void adScreenWaitsAMinuteAfterAnAd() {
        IndicationManager.useIndication();
        IndicationManager.useIndication();
        TestApp.startHome();
        ads_mob ads = Robolectric.buildActivity(ads_mob.class).setup().get();
        // Two spent hints leave 1; the first ad raises it to 2, and a second tap five seconds
        // later is refused.
        click(ads.findViewById(R.id.btn_ads));
        assertEquals(2, IndicationManager.getIndicationsPlayer());
        click(ads.findViewById(R.id.btn_ads));
        assertEquals("Please later is 60 sec.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, IndicationManager.getIndicationsPlayer());
        // Each click also idles five seconds, so after this 55-second wait the next tap comes
        // about 65 seconds after the first ad, past the minute, and grants the hint that makes 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
        click(ads.findViewById(R.id.btn_ads));
        assertEquals(3, IndicationManager.getIndicationsPlayer());
        assertEquals(ads.getString(R.string.free_ads_toast), ShadowToast.getTextOfLatestToast());
    }
}
