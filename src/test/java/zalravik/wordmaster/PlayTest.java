/*
 * Robolectric tests that play levels inside GameActivity, plus static helpers that ShareTest
 * reuses. seed and count write and read progress rows through the app's content provider.
 * openLevel and play walk from the home screen through the pack list and level grid to the game.
 * tiles, letters, tags and cells read the GameView children. drag, trace and solve send
 * MotionEvents at tile centres to imitate a finger. Timed effects are moved forward with idle,
 * which advances the main looper clock by whole seconds.
 */
package zalravik.wordmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalravik.wordmaster.customview.GameView;
import zalravik.wordmaster.customview.TagView;
import zalravik.wordmaster.customview.TextViewQuestrialRegular;
import zalravik.wordmaster.database.ProviderContract;
import zalravik.wordmaster.fragment.GameFragment;
import zalravik.wordmaster.fragment.UnlockedPackFragment;
import zalravik.wordmaster.manager.IndicationManager;
import zalravik.wordmaster.manager.LocaleManager;
import zalravik.wordmaster.model.Game;
import zalravik.wordmaster.model.Pack;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /**
     * Inserts one row per id into the given table with STATUS set. For example,
     * seed("level_progression", "LEVEL_ID", 1, 1, 2) marks levels 1 and 2, which opens level index
     * 2 of the first pack.
     */
    public static void seed(String table, String key, int status, int... ids) {
        for (int id : ids) {
            ContentValues v = new ContentValues();
            v.put(key, id);
            v.put("STATUS", status);
            RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse(ProviderContract.CONTENT_URI + "/" + table), v);
        }
    }

    /**
     * where is passed as a raw selection string with no arguments. The cursor is closed after its
     * row count is taken.
     */
    public static int count(String path, String where) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse(ProviderContract.CONTENT_URI + "/" + path), null, where, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * The pack is chosen by its getPosition value and the level by its position in the grid
     * adapter. The returned intent is null when the tapped level did not start a game, for
     * instance when it is locked.
     */
    public static Intent openLevel(MainActivity home, int packPos, int levelIndex) {
        home.findViewById(R.id.play_btn).performClick();
        ChooseLevelActivity choose = Robolectric.buildActivity(ChooseLevelActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView packs = choose.findViewById(R.id.pack_lv);
        // The wait keeps going until the list has more entries than packPos, so the wanted pack
        // can be in the adapter.
        TestApp.idleUntil(() -> packs.getAdapter().getCount() > packPos);
        ListAdapter items = packs.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i) instanceof Pack && ((Pack) items.getItem(i)).getPosition() == packPos) {
                packs.performItemClick(null, i, i);
            }
        }
        TestApp.idleUntil(() -> choose.findViewById(R.id.level_gv) != null
                && ((GridView) choose.findViewById(R.id.level_gv)).getAdapter().getCount() > levelIndex);
        ((GridView) choose.findViewById(R.id.level_gv)).performItemClick(null, levelIndex, levelIndex);
        return shadowOf(choose).getNextStartedActivity();
    }

    public static GameActivity play(MainActivity home, int packPos, int levelIndex) {
        // The two idle seconds let delayed work posted while the game starts run before the test
        // looks at the screen.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, openLevel(home, packPos, levelIndex)).setup().get();
        idle(2);
        return game;
    }

    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static GameView view(GameActivity activity) {
        return activity.findViewById(R.id.game_v);
    }

    public static Game game(GameActivity activity) {
        return ((GameFragment) activity.getSupportFragmentManager().findFragmentByTag("game_fragment")).getGame(activity);
    }

    public static String text(GameActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only visible letter tiles are kept, in child order, so letters of found words drop out of
     * the result.
     */
    public static List<TextView> tiles(GameView gv) {
        List<TextView> tiles = new ArrayList<>();
        for (int i = 0; i < gv.getChildCount(); i++) {
            if (gv.getChildAt(i) instanceof TextViewQuestrialRegular && gv.getChildAt(i).getVisibility() == View.VISIBLE) {
                tiles.add((TextView) gv.getChildAt(i));
            }
        }
        return tiles;
    }

    public static String letters(GameView gv) {
        StringBuilder s = new StringBuilder();
        for (TextView t : tiles(gv)) {
            s.append(t.getText());
        }
        return s.toString();
    }

    /**
     * The texts are sorted so the result does not depend on the order of the children. An unfound
     * word shows one star per letter, and stars sort before letters, so "[* * * * *, BEAR]" puts
     * the masked word first.
     */
    public static String tags(GameView gv) {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < gv.getChildCount(); i++) {
            if (gv.getChildAt(i) instanceof TagView) {
                tags.add(((TextView) gv.getChildAt(i).findViewById(R.id.WordTextView)).getText().toString());
            }
        }
        Collections.sort(tags);
        return tags.toString();
    }

    /**
     * The visible tiles are assumed to form a square filled row by row: nine tiles give n = 3, and
     * tile k = 5 goes to row 1, column 2. The centre is the translation plus half the size. With
     * five tiles left, n rounds to 2 and only four are used, so the cells must be taken before any
     * word is found.
     */
    public static float[][][] cells(GameView gv) {
        List<TextView> tiles = tiles(gv);
        int n = (int) Math.round(Math.sqrt(tiles.size()));
        float[][][] centres = new float[n][n][];
        for (int k = 0; k < n * n; k++) {
            View t = tiles.get(k);
            centres[k / n][k % n] = new float[] {t.getTranslationX() + t.getWidth() / 2f, t.getTranslationY() + t.getHeight() / 2f};
        }
        return centres;
    }

    /**
     * Each pair is {column, row} and is looked up as cells[row][col]. The first point sends
     * ACTION_DOWN and the others ACTION_MOVE. The last point is returned so trace can lift the
     * finger there.
     */
    public static float[] drag(GameView gv, float[][][] cells, int[]... colRow) {
        float[] p = null;
        for (int i = 0; i < colRow.length; i++) {
            p = cells[colRow[i][1]][colRow[i][0]];
            long t = SystemClock.uptimeMillis();
            gv.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, p[0], p[1], 0));
        }
        return p;
    }

    public static void trace(GameView gv, float[][][] cells, int[]... colRow) {
        float[] p = drag(gv, cells, colRow);
        long t = SystemClock.uptimeMillis();
        gv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p[0], p[1], 0));
    }

    /**
     * The cells are measured once, before any word is found, because each found word removes tiles
     * and a new measurement would change the grid. The paths are traced in the order
     * getSolutionArray gives them, with two seconds between them.
     */
    public static void solve(GameActivity activity) {
        float[][][] cells = cells(view(activity));
        for (int[][] word : game(activity).getLevel().getSolutionArray()) {
            trace(view(activity), cells, word);
            idle(2);
        }
    }

    /** Play: the level's grid and words are on screen. */
    @Test
    public void gameShowsTheLevelGrid() {
        GameActivity activity = play(TestApp.startHome(), 0, 0);
        // A 2x2 grid read row by row, holding one hidden four-letter word.
        assertEquals("TRAS", letters(view(activity)));
        assertEquals("[* * * *]", tags(view(activity)));
        assertEquals("Starter - 1", text(activity, R.id.subtitle_header_tv));
    }

    /** Play: the intent of the level list alone (no AppState, as after a process restart) opens that level. */
    @Test
    public void levelIntentAloneStartsTheGame() {
        MainActivity home = TestApp.startHome();
        seed("level_progression", "LEVEL_ID", 1, 1);
        // Level 1 was seeded as done, so level index 1 is open. Clearing AppState.pack makes
        // GameActivity build the game from the intent extras alone.
        Intent intent = openLevel(home, 0, 1);
        AppState.pack = null;
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals("Starter - 2", text(activity, R.id.subtitle_header_tv));
    }

    /** Play: tracing a listed word finds it; its letters leave the grid and its tag shows it. */
    @Test
    public void tracingAListedWordFindsIt() {
        MainActivity home = TestApp.startHome();
        // Pack 1 is marked done so that position 1 (grid RRA / TEE / GIB) can be opened.
        seed("pack_progression", "PACK_ID", 1, 1);
        GameActivity activity = play(home, 1, 0);
        // The path (2,2) B, (2,1) E, (2,0) A, (1,0) R spells BEAR. Its four tiles leave, and RTEGI
        // remains.
        trace(view(activity), cells(view(activity)), new int[][] {{2, 2}, {2, 1}, {2, 0}, {1, 0}});
        idle(3);
        assertEquals("[* * * * *, BEAR]", tags(view(activity)));
        assertEquals("RTEGI", letters(view(activity)));
        // TIGER is still hidden, so level 4 must not be saved as resolved yet. No order tutorial
        // appears because BEAR is the word expected first.
        assertEquals(0, count("level_progression", "LEVEL_ID = 4 AND STATUS = 1"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("order_tuto_fragment"));
    }

    /** Play: a trace that spells no listed word turns its letters red, then the grid is back as it was. */
    @Test
    public void wrongTraceShowsTheError() {
        GameActivity activity = play(TestApp.startHome(), 0, 0);
        GameView gv = view(activity);
        // T, R, S on the grid T R / A S is not a listed word. Tiles 0 (T) and 3 (S) are on the
        // path.
        trace(gv, cells(gv), new int[][] {{0, 0}, {1, 0}, {1, 1}});
        int wrong = activity.getResources().getColor(R.color.text_wrong);
        assertEquals(wrong, tiles(gv).get(0).getCurrentTextColor());
        assertEquals(wrong, tiles(gv).get(3).getCurrentTextColor());
        idle(2);
        assertEquals(activity.getResources().getColor(R.color.text_on_white), tiles(gv).get(0).getCurrentTextColor());
        assertEquals("TRAS", letters(gv));
        assertEquals("[* * * *]", tags(gv));
    }

    /** Play: the last word resolves and saves the level, the points count up, then the next level starts. */
    @Test
    public void lastWordResolvesLevelCountsPointsAndStartsNext() {
        GameActivity activity = play(TestApp.startHome(), 0, 0);
        // S, T, A, R on the 2x2 grid spells STAR, the only word, so it ends the level.
        trace(view(activity), cells(view(activity)), new int[][] {{1, 1}, {0, 0}, {0, 1}, {1, 0}});
        idle(1);
        assertEquals(1, count("level_progression", "LEVEL_ID = 1 AND STATUS = 1"));
        // The win label shows +10 right away, while the total goes from 0 to 10 one second later.
        // The next level, with grid ONMO, starts two seconds after that.
        assertEquals("+10", text(activity, R.id.win_points_tv));
        assertEquals("0", text(activity, R.id.points_tv));
        idle(1);
        assertEquals("10", text(activity, R.id.points_tv));
        idle(2);
        assertEquals("Starter - 2", text(activity, R.id.subtitle_header_tv));
        assertEquals("ONMO", letters(view(activity)));
    }

    /** Play: the last level of a pack completes it, rewards hints, unlocks the next pack and shows it; continue goes on. */
    @Test
    public void lastLevelOfPackCompletesPackAndUnlocksNext() {
        MainActivity home = TestApp.startHome();
        // Levels 1 and 2 are seeded as done so level index 2, the last one of the first pack, can
        // be played.
        seed("level_progression", "LEVEL_ID", 1, 1, 2);
        GameActivity activity = play(home, 0, 2);
        solve(activity);
        idle(3);
        assertEquals("+10", text(activity, R.id.win_points_tv));
        assertEquals("30", text(activity, R.id.points_tv));
        // Pack 1 gets STATUS 1 in the pack table, and pack 2 gets a row with STATUS 0.
        assertEquals(1, count("pack", "PACK_ID = 1 AND STATUS = 1"));
        assertEquals(1, count("pack", "PACK_ID = 2 AND STATUS = 0"));
        // The 3 hints announced below are included in this count.
        assertEquals(6, IndicationManager.getIndicationsPlayer());
        UnlockedPackFragment unlocked = (UnlockedPackFragment) activity.getSupportFragmentManager().findFragmentByTag("unlocked_pack_fragment");
        assertFalse(unlocked.isEndGame());
        assertEquals("Pack Novice unlocked!", ((TextView) unlocked.getView().findViewById(R.id.title_tv)).getText().toString());
        assertEquals("You win 3 hints", ((TextView) unlocked.getView().findViewById(R.id.count_indications_win_tv)).getText().toString());
        unlocked.getView().findViewById(R.id.continue_btn).performClick();
        idle(1);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("unlocked_pack_fragment"));
        assertEquals("Novice - 1", text(activity, R.id.subtitle_header_tv));
        assertEquals("6", text(activity, R.id.count_indications_tv));
    }

    /** Play: the last level of the language's last pack shows the end-of-game screen. */
    @Test
    public void lastPackShowsEndOfGame() {
        MainActivity home = TestApp.startHome();
        // Packs 1 and 2 and levels 7 and 8 are seeded so that the third pack and its level index 2
        // are open.
        seed("pack_progression", "PACK_ID", 1, 1, 2);
        seed("level_progression", "LEVEL_ID", 1, 7, 8);
        GameActivity activity = play(home, 2, 2);
        solve(activity);
        idle(3);
        UnlockedPackFragment end = (UnlockedPackFragment) activity.getSupportFragmentManager().findFragmentByTag("unlocked_pack_fragment");
        assertTrue(end.isEndGame());
        assertEquals(activity.getString(R.string.endgame_lbl_title), ((TextView) end.getView().findViewById(R.id.title_tv)).getText().toString());
        assertEquals(1, count("pack", "PACK_ID = 3 AND STATUS = 1"));
    }

    /** Play: retry puts every letter back and forgets the words found. */
    @Test
    public void retryRestoresTheGrid() {
        MainActivity home = TestApp.startHome();
        seed("pack_progression", "PACK_ID", 1, 1);
        GameActivity activity = play(home, 1, 0);
        trace(view(activity), cells(view(activity)), new int[][] {{2, 2}, {2, 1}, {2, 0}, {1, 0}});
        idle(3);
        activity.findViewById(R.id.retry_ib).performClick();
        idle(2);
        // Retry brings back all nine letters in their first order, and both words are hidden
        // again.
        assertEquals("RRATEEGIB", letters(view(activity)));
        assertEquals("[* * * *, * * * * *]", tags(view(activity)));
        assertFalse(game(activity).isAllWordFind());
    }

    /** Play: the in-game sound button switches the sound effects off and on again. */
    @Test
    public void soundButtonTogglesSoundEffects() {
        GameActivity activity = play(TestApp.startHome(), 0, 0);
        ImageButton sound = activity.findViewById(R.id.sound_ib);
        sound.performClick();
        // The setting is read from LocaleManager, and the button image follows it.
        assertFalse(LocaleManager.isSoundEffectsOn());
        assertEquals(R.drawable.ic_parametres_sons_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertTrue(LocaleManager.isSoundEffectsOn());
        assertEquals(R.drawable.ic_parametres_sons_on, shadowOf(sound.getDrawable()).getCreatedFromResId());
    }

    /** Play: on the first 3x3 grid, a word found before the first one brings the order tutorial; its close button removes it. */
    @Test
    public void wordOutOfOrderShowsOrderTutorial() {
        MainActivity home = TestApp.startHome();
        seed("pack_progression", "PACK_ID", 1, 1);
        GameActivity activity = play(home, 1, 0);
        // (0,1) T, (1,2) I, (0,2) G, (1,1) E, (0,0) R spells TIGER, which is found before BEAR,
        // the word expected first.
        trace(view(activity), cells(view(activity)), new int[][] {{0, 1}, {1, 2}, {0, 2}, {1, 1}, {0, 0}});
        idle(3);
        View overlay = activity.getSupportFragmentManager().findFragmentByTag("order_tuto_fragment").getView();
        overlay.findViewById(R.id.close_ib).performClick();
        idle(1);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("order_tuto_fragment"));
        assertEquals("[* * * *, TIGER]", tags(view(activity)));
    }

    /** Play: the first game opens the tutorial dialog; later games do not. */
    @Test
    public void firstGameShowsTutorialOnce() {
        MainActivity home = TestApp.startHome();
        GameActivity first = play(home, 0, 0);
        assertNotNull(first.getSupportFragmentManager().findFragmentByTag("tuto_fragment"));
        // Both games start from the same home screen. The second one must not show the tutorial
        // again.
        GameActivity second = play(home, 0, 0);
        assertNull(second.getSupportFragmentManager().findFragmentByTag("tuto_fragment"));
    }
}
