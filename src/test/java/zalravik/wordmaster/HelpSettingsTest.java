/*
 * Robolectric tests for the rate prompt, the in-game help dialog, the settings list and the
 * tutorial pager. The helpers look up dialogs by fragment tag and idle the main looper with
 * TestApp.idleUntil(() -> true) before and after clicks, so fragment transactions are committed
 * before the asserts run. ShareTest brings a game to the unlocked-pack screen, where Continue may
 * open the rate prompt.
 */
package zalravik.wordmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import zalravik.wordmaster.dialog.HelpBlockedDialog;
import zalravik.wordmaster.dialog.TutorialDialog;
import zalravik.wordmaster.manager.IndicationManager;
import zalravik.wordmaster.util.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpSettingsTest {

    private static View dialogView(FragmentActivity activity, String tag) {
        // Idles first so any pending show or dismiss has landed. A null result means no dialog is
        // attached under the tag, which the tests use to assert that a dialog closed.
        TestApp.idleUntil(() -> true);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : dialog.getView();
    }

    private static void tap(FragmentActivity activity, String tag, int buttonId) {
        // Expects the dialog to be open; if it is not, the lookup returns null and the click
        // throws.
        dialogView(activity, tag).findViewById(buttonId).performClick();
        TestApp.idleUntil(() -> true);
    }

    private static boolean continueShowsRatePrompt(GameActivity game) throws Exception {
        ShareTest.showUnlockedPack(game, false);
        ShareTest.tapUnlocked(game, R.id.continue_btn);
        // True only when pressing Continue on the unlocked-pack screen opened the rate prompt.
        return dialogView(game, "rate_dialog") != null;
    }

    /** Rate opens the store listing for request 4, grants the rate reward, and its result closes the screen. */
    @Test
    public void rateOpensStoreListingAndGrantsReward() throws Exception {
        GameActivity game = ShareTest.startGame(2);
        assertTrue(continueShowsRatePrompt(game));
        // The reward line is formatted with 3, the rate reward these tests expect.
        assertEquals(game.getString(R.string.popup_rate_lbl_reward_format, 3),
                ((TextView) dialogView(game, "rate_dialog").findViewById(R.id.reward_rate_tv)).getText().toString());

        tap(game, "rate_dialog", R.id.rate_bt);

        // The store listing is started for a result with request code 4, and the hint count of 6
        // must already be on both the manager and the screen label before that result comes back.
        ShadowActivity.IntentForResult store = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(4, store.requestCode);
        assertEquals("market://details?id=zalravik.wordmaster", store.intent.getDataString());
        assertEquals(6, IndicationManager.getIndicationsPlayer());
        assertEquals("6", ((TextView) game.findViewById(R.id.count_indications_tv)).getText().toString());

        // Returning RESULT_OK triggers the credit toast for 3 hints and closes both the
        // unlocked-pack screen and the prompt.
        shadowOf(game).receiveResult(store.intent, Activity.RESULT_OK, null);
        TestApp.idleUntil(() -> true);
        assertEquals(game.getString(R.string.ntf_common_credit_indication_format, 3), ShadowToast.getTextOfLatestToast());
        assertNull(game.getSupportFragmentManager().findFragmentByTag("unlocked_pack_fragment"));
        assertNull(dialogView(game, "rate_dialog"));
    }

    /** "later" closes the prompt for an hour, "not ask me" stops it for good. */
    @Test
    public void laterWaitsAnHourAndNotAskMeStopsThePrompt() throws Exception {
        GameActivity game = ShareTest.startGame(2);
        assertTrue(continueShowsRatePrompt(game));
        tap(game, "rate_dialog", R.id.later_btn);
        assertNull(dialogView(game, "rate_dialog"));
        assertNull(game.getSupportFragmentManager().findFragmentByTag("unlocked_pack_fragment"));
        // Right after "later", Continue shows no prompt.
        assertFalse(continueShowsRatePrompt(game));

        // The timestamp is in seconds; now/1000 - 3601 puts it one second past an hour ago, so the
        // prompt is due again.
        AppController.appEditor.putLong("later_timestamp_rate", AppInfo.now() / 1000 - 3601).commit();
        assertTrue(continueShowsRatePrompt(game));
        tap(game, "rate_dialog", R.id.not_ask_me_tv);
        assertNull(game.getSupportFragmentManager().findFragmentByTag("unlocked_pack_fragment"));
        // The same aging after "not ask me" still gives no prompt, which shows the stop is not on
        // a timer.
        AppController.appEditor.putLong("later_timestamp_rate", AppInfo.now() / 1000 - 3601).commit();
        assertFalse(continueShowsRatePrompt(game));
    }

    /** Help in game opens the tutorial, the three blocked pages (next, then close) and a contact mail. */
    @Test
    public void helpInGameOpensTutorialBlockedPagesAndMail() throws Exception {
        GameActivity game = ShareTest.startGame(0);
        View helpButton = game.findViewById(R.id.tuto_iv);

        helpButton.performClick();
        // "How to play" closes the help dialog and opens the tutorial in its place.
        tap(game, "help_dialog_fragment", R.id.how_to_play_btn);
        assertNull(dialogView(game, "help_dialog_fragment"));
        assertTrue(game.getSupportFragmentManager().findFragmentByTag("tuto_fragment") instanceof TutorialDialog);

        helpButton.performClick();
        tap(game, "help_dialog_fragment", R.id.blocked_btn);
        assertTrue(game.getSupportFragmentManager().findFragmentByTag("help_blocked_dialog_fragment") instanceof HelpBlockedDialog);
        View blocked = dialogView(game, "help_blocked_dialog_fragment");
        TextView action = blocked.findViewById(R.id.action_btn);
        ViewPager pages = blocked.findViewById(R.id.help_blocked_vp);
        assertEquals(3, pages.getAdapter().getCount());
        // With three pages, the first click moves to page 1 and the label stays "Next". The second
        // reaches page 2, the last, and the label becomes "Close". The third closes the dialog.
        action.performClick();
        assertEquals("Next", action.getText().toString());
        action.performClick();
        assertEquals(2, pages.getCurrentItem());
        assertEquals("Close", action.getText().toString());
        action.performClick();
        assertNull(dialogView(game, "help_blocked_dialog_fragment"));

        helpButton.performClick();
        tap(game, "help_dialog_fragment", R.id.contact_us_btn);
        Intent mail = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // For a mailto URI, the scheme-specific part is the address.
        assertEquals("contact@example.com", mail.getData().getSchemeSpecificPart());
        assertEquals("Word Master: help", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** Settings help, rate, invite (only with the Facebook app) and a contact mail with the device lines. */
    @Test
    public void settingsOpenTutorialStoreInviteAndContactMail() throws Exception {
        TestApp.startHome();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = settings.findViewById(R.id.settings_lv);
        // Without the Facebook app the list has three rows: tutorial at 0, rate at 1 and contact
        // at 2.
        assertEquals(3, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        assertNotNull(dialogView(settings, "tuto_fragment"));
        list.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult store = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(4, store.requestCode);
        assertEquals("market://details?id=zalravik.wordmaster", store.intent.getDataString());
        list.performItemClick(null, 2, 2);
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("contact@example.com", mail.getData().getSchemeSpecificPart());
        String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // The body must carry the version, language, SDK and model lines; the body itself is the
        // failure message.
        assertTrue(body, body.contains("v: 1.0 (1)") && body.contains("l: 1 (en)")
                && body.contains("s: " + Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")") && body.contains("m: " + Build.MODEL));

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // A new SettingsActivity is built after installing the package, because the list is filled
        // when the activity is created. With it the list has four rows, and the invite sits at
        // position 2.
        shadowOf(settings.getPackageManager()).installPackage(facebook);
        SettingsActivity withFacebook = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView inviteList = withFacebook.findViewById(R.id.settings_lv);
        assertEquals(4, inviteList.getAdapter().getCount());
        inviteList.performItemClick(null, 2, 2);
        Intent invite = shadowOf(withFacebook).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        assertEquals("https://fb.me/YOUR_APP_LINK_ID", invite.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The home help button opens the tutorial pager; previous and next follow the page through the indicator. */
    @Test
    public void tutorialPagesWithPreviousAndNext() throws Exception {
        MainActivity home = TestApp.startHome();
        home.findViewById(R.id.help_ib).performClick();
        View tuto = dialogView(home, "tuto_fragment");
        ViewPager pages = tuto.findViewById(R.id.tuto_vp);
        View previous = tuto.findViewById(R.id.previous_tuto_ib);
        View next = tuto.findViewById(R.id.next_tuto_ib);
        assertNotNull(tuto.findViewById(R.id.circle_indicator));
        // The previous button is hidden on the first page.
        assertEquals(View.GONE, previous.getVisibility());

        next.performClick();
        assertEquals(1, pages.getCurrentItem());
        assertEquals(View.VISIBLE, previous.getVisibility());
        next.performClick();
        next.performClick();
        // Page 3 is the last of the four, so the next button is hidden there; one step back shows
        // it again.
        assertEquals(3, pages.getCurrentItem());
        assertEquals(View.GONE, next.getVisibility());
        previous.performClick();
        assertEquals(2, pages.getCurrentItem());
        assertEquals(View.VISIBLE, next.getVisibility());
        previous.performClick();
        previous.performClick();
        assertEquals(0, pages.getCurrentItem());
        assertEquals(View.GONE, previous.getVisibility());

        tuto.findViewById(R.id.close_ib).performClick();
        assertNull(dialogView(home, "tuto_fragment"));
    }
}
