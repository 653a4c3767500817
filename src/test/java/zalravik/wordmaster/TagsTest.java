/*
 * Checks the work home does with downloaded tags and several entry points: tag download and
 * parsing, the cross promo on returning home, the tutorial's dot indicator, the deep-link activity
 * and the install-referrer broadcast. Before each test, every HTTP request is routed through a
 * proxy to a loopback server that answers with files under stubs/tags. The teardown restores the
 * previous proxy selector. Waits go through idleUntil, which sleeps between checks so that
 * background loads can finish.
 */
package zalravik.wordmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;


import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import zalravik.wordmaster.common.crosspromo.CrossPromoManager;
import zalravik.wordmaster.common.tag.Tag;
import zalravik.wordmaster.common.tag.TagManager;
import zalravik.wordmaster.customview.CircleIndicator;

@RunWith(RobolectricTestRunner.class)
public class TagsTest {

    @Before
    public void startTagsServer() throws IOException {
        // The request path is appended to stubs/tags, so a request for /tags.json is answered with
        // stubs/tags/tags.json whatever host the URL names.
        TestApp.serveLocally(path -> "stubs/tags" + path);
    }

    @After
    public void stopServer() {
        TestApp.stopServing();
    }

    private static void idleUntil(BooleanSupplier done) {
        TestApp.idleUntil(() -> {
            // Also advances the main looper clock 100 ms per check, so delayed tasks run while
            // waiting, not only queued ones.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return done.getAsBoolean();
        });
    }

    private static Fragment fragment(MainActivity home, String tag) {
        // Fragments are added after asynchronous work, so the lookup waits until the tag is
        // present; if it never appears, the wait ends after TestApp's retries and null is
        // returned.
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Tags: once the data is up to date, home downloads the tags from the tags_url setting and keeps them for Tag. */
    @Test
    public void homeDownloadsAndKeepsTags() throws IOException {
        // Each test starts without tags, so null here proves that the stored string comes from
        // this download.
        assertNull(TagManager.getTags());
        TestApp.startHome();
        TestApp.idleUntil(() -> TagManager.getTags() != null);
        // The stored tags must equal the stub file decoded as UTF-8; the values below then come
        // from parsing that text.
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/tags/tags.json")), "UTF-8"), TagManager.getTags());
        Tag tag = TagManager.getTag();
        assertEquals(50, tag.getAdmobNativeAdPercent());
        assertEquals("http://localhost:8080/icon.png", tag.getNativeActions().get(0).getIconURL());
        assertEquals("http://localhost:8080/promo.png", tag.getCrossPromos().get(0).getUrlImage());
    }

    /** Cross promo: returning home shows the promo once its image loads; validate opens its store listing, and it shows once. */
    @Test
    public void returningHomeShowsCrossPromoOnce() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        TestApp.idleUntil(() -> TagManager.getTags() != null);
        // The promo is not shown on the first start, only after returning from another screen.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("dialog_cross_promo"));

        // Play starts the game activity; stopping home, delivering a cancelled result for that
        // intent, then restarting and resuming mimics the user coming back from the game.
        home.findViewById(R.id.play_btn).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        controller.pause().stop();
        shadowOf(home).receiveResult(play, Activity.RESULT_CANCELED, null);
        controller.restart().resume();
        View promo = fragment(home, "dialog_cross_promo").getView();
        // The validate button becomes visible once the promo image has loaded, so the test waits
        // for it before tapping.
        idleUntil(() -> promo.findViewById(R.id.ib_validate).getVisibility() == View.VISIBLE);
        promo.findViewById(R.id.ib_validate).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.wordpuzzle"), shadowOf(home).getNextStartedActivity().getData());
        // After validating, no promo is pending, which keeps it from showing again.
        assertNull(CrossPromoManager.getCrossPromo());
    }

    /** CircleIndicator: bound to the tutorial pager, one dot a page with the current one filled, and it hands page changes on to the buttons. */
    @Test
    public void tutorialIndicatorFollowsThePager() {
        MainActivity home = TestApp.startHome();
        home.findViewById(R.id.help_ib).performClick();
        View tutorial = fragment(home, "tuto_fragment").getView();
        ViewPager pager = tutorial.findViewById(R.id.tuto_vp);
        CircleIndicator indicator = tutorial.findViewById(R.id.circle_indicator);
        View previous = tutorial.findViewById(R.id.previous_tuto_ib);
        View next = tutorial.findViewById(R.id.next_tuto_ib);
        assertEquals(View.GONE, previous.getVisibility());

        next.performClick();
        TestApp.idleUntil(() -> true);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, previous.getVisibility());
        List<Paint.Style> dots = new ArrayList<>();
        // A Canvas subclass records the paint style of each drawCircle call, giving one entry per
        // dot in drawing order: four dots, with only the second (page 1) filled.
        indicator.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                dots.add(paint.getStyle());
            }
        });
        assertEquals(List.of(Paint.Style.STROKE, Paint.Style.FILL, Paint.Style.STROKE, Paint.Style.STROKE), dots);

        // Jumping to page 3, the last of four, hides the next button without any click, so the
        // pager's page change reaches the buttons.
        pager.setCurrentItem(3, false);
        assertEquals(View.GONE, next.getVisibility());
    }

    /** Deep link: the app's scheme opens UrlSchemeActivity, which opens home for a link without a path and just closes otherwise. */
    @Test
    public void urlSchemeOpensHomeOnlyWithoutPath() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wordmaster://open")).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving the intent through the package manager checks the manifest's intent filter,
        // not only the activity's code.
        assertEquals(UrlSchemeActivity.class.getName(),
                AppController.getInstance().getPackageManager().resolveActivity(link, 0).activityInfo.name);

        UrlSchemeActivity plain = Robolectric.buildActivity(UrlSchemeActivity.class, link).setup().get();
        Intent home = shadowOf(plain).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Comparing the whole flag set means FLAG_ACTIVITY_CLEAR_TOP must be the only flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        assertTrue(plain.isFinishing());

        link.setData(Uri.parse("wordmaster://open/level/3"));
        UrlSchemeActivity withPath = Robolectric.buildActivity(UrlSchemeActivity.class, link).setup().get();
        // A link with a path starts nothing, yet the activity still finishes.
        assertNull(shadowOf(withPath).getNextStartedActivity());
        assertTrue(withPath.isFinishing());
    }

    /** Install referrer: the INSTALL_REFERRER broadcast reaches CustomInstallReferrer, which hands it to both receivers. */
    @Test
    public void installReferrerReachesBothReceivers() {
        AppController.getInstance().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
        TestApp.idleUntil(() -> true);
        // Both receivers log the same referrer extra under their own tags; only the first entry of
        // each is checked.
        assertEquals("referrer: utm_source=test", ShadowLog.getLogsForTag("CampaignTracking").get(0).msg);
        assertEquals("referrer: utm_source=test", ShadowLog.getLogsForTag("LocalyticsReferral").get(0).msg);
    }
}
