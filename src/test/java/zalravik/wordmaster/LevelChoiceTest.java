/*
 * Robolectric tests for the pack and level selection screen reached from the home screen, for the
 * locale dialog, and for parcelling a Game. The helpers chain together: play opens the screen from
 * the home's play button, items reads the current pack list or level grid, tap clicks one of those
 * same objects, and title and availability give what the assertions compare. Progress is set up by
 * calling setCompleted or setResolved on free-standing Pack and Level objects before the screen is
 * opened. The locale test recreates the home screen and then finds the reloaded one through the
 * activity lifecycle registry.
 */
package zalravik.wordmaster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import zalravik.wordmaster.dialog.LocaleDialog;
import zalravik.wordmaster.manager.LocaleManager;
import zalravik.wordmaster.model.Game;
import zalravik.wordmaster.model.Level;
import zalravik.wordmaster.model.Pack;

@RunWith(RobolectricTestRunner.class)
public class LevelChoiceTest {

    /**
     * Builds the selection screen from the intent the home screen actually started, so any extras
     * it carries reach the activity. It returns only once at least one Pack row is listed, so
     * callers can read the list at once.
     */
    private static ChooseLevelActivity play(MainActivity home) {
        home.findViewById(R.id.play_btn).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ChooseLevelActivity.class.getName(), intent.getComponent().getClassName());
        ChooseLevelActivity choose = Robolectric.buildActivity(ChooseLevelActivity.class, intent).setup().get();
        TestApp.idleUntil(() -> !items(choose, Pack.class).isEmpty());
        return choose;
    }

    private static <T> List<T> items(ChooseLevelActivity choose, Class<T> type) {
        // Any type other than Pack reads the level grid. The null checks in the loop condition
        // give an empty list while the grid or its adapter does not exist yet, so the result can
        // be polled inside idleUntil.
        AdapterView<?> list = choose.findViewById(type == Pack.class ? R.id.pack_lv : R.id.level_gv);
        List<T> found = new ArrayList<>();
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Items of another class in the same adapter are skipped, so only entries of the
            // requested type are returned.
            if (type.isInstance(list.getAdapter().getItem(i))) {
                found.add(type.cast(list.getAdapter().getItem(i)));
            }
        }
        return found;
    }

    /**
     * Items are matched by identity, so the argument must be the very object from the adapter, as
     * items returns it. An equal copy matches nothing, and no click happens.
     */
    private static void tap(ChooseLevelActivity choose, int listId, Object item) {
        AdapterView<?> list = choose.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == item) {
                list.performItemClick(null, i, i);
            }
        }
        // The condition is already true, so no state is awaited here. Whatever idling
        // TestApp.idleUntil does still runs after the click, before the caller asserts.
        TestApp.idleUntil(() -> true);
    }

    private static String title(ChooseLevelActivity choose) {
        return ((TextView) choose.findViewById(R.id.title_header_tv)).getText().toString();
    }

    /**
     * Anything that is not a Pack is cast to Level, so a list holding any other type throws
     * ClassCastException.
     */
    private static List<Boolean> availability(List<?> items) {
        List<Boolean> available = new ArrayList<>();
        for (Object item : items) {
            available.add(item instanceof Pack ? ((Pack) item).isAvailable() : ((Level) item).isAvailable());
        }
        return available;
    }

    /** Packs and levels: play lists the packs, the first pack opens its levels, a level starts the game, back returns to packs. */
    @Test
    public void playOpensPacksThenLevelsAndBackReturns() {
        ChooseLevelActivity choose = play(TestApp.startHome());
        assertEquals("PACKS", title(choose));
        List<Pack> packs = items(choose, Pack.class);
        assertEquals(Arrays.asList("Starter", "Novice", "Student"), Arrays.asList(packs.get(0).getName(), packs.get(1).getName(), packs.get(2).getName()));
        // On a fresh start only the first pack is open.
        assertEquals(Arrays.asList(true, false, false), availability(packs));

        tap(choose, R.id.pack_lv, packs.get(0));
        // The level grid fills after the pack tap, so the test waits for the three levels of
        // Starter before reading them.
        TestApp.idleUntil(() -> items(choose, Level.class).size() == 3);
        assertEquals("Starter", title(choose));
        List<Level> levels = items(choose, Level.class);
        assertEquals(Arrays.asList(true, false, false), availability(levels));

        // Level 1 is still locked, so tapping it must start no activity. getNextStartedActivity
        // returns null when nothing was started.
        tap(choose, R.id.level_gv, levels.get(1));
        assertNull(shadowOf(choose).getNextStartedActivity());
        tap(choose, R.id.level_gv, levels.get(0));
        Intent game = shadowOf(choose).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        // num_level is the zero-based index of the level inside the pack, and the pack itself
        // travels as a parcelable extra.
        assertEquals(0, game.getIntExtra("num_level", -1));
        assertEquals(1, ((Pack) game.getParcelableExtra("pack")).getId());

        // The first back press only swaps the level grid for the pack list; the activity finishes
        // on the second.
        choose.findViewById(R.id.back_ib).performClick();
        TestApp.idleUntil(() -> !items(choose, Pack.class).isEmpty());
        assertEquals("PACKS", title(choose));
        assertFalse(choose.isFinishing());
        choose.findViewById(R.id.back_ib).performClick();
        assertTrue(choose.isFinishing());
    }

    /** Language: the flag opens LocaleDialog; after a rotation, picking Russian and validating reloads the shown home with the Russian flag and packs. */
    @Test
    public void localeDialogSwitchesToRussian() {
        // The controller is kept so the activity can be recreated later, as on a rotation.
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity first = shown.get();
        // Waiting for the points text makes sure the home screen has finished loading before the
        // flag is tapped.
        TestApp.idleUntil(() -> ((TextView) first.findViewById(R.id.points_tv)).getText().length() > 0);
        first.findViewById(R.id.lang_ib).performClick();
        TestApp.idleUntil(() -> first.getSupportFragmentManager().findFragmentByTag("select_locale_fragment") != null);
        // After recreate, the fragment manager restores the dialog under the same tag. The static
        // appContext must point to the new activity rather than the destroyed one.
        MainActivity home = shown.recreate().get();
        LocaleDialog dialog = (LocaleDialog) home.getSupportFragmentManager().findFragmentByTag("select_locale_fragment");
        assertSame(home, LocaleDialog.appContext);
        ListView locales = dialog.getView().findViewById(R.id.locale_lv);
        TestApp.idleUntil(() -> locales.getAdapter().getCount() == 2);
        // Position 1 of the two locales is the one the later assertions expect to be Russian.
        locales.performItemClick(null, 1, 1);
        dialog.getView().findViewById(R.id.validate_bt).performClick();
        TestApp.idleUntil(() -> true);

        // Validating replaces the home outside the controller, so the new instance is taken from
        // the activities in the RESUMED stage.
        MainActivity reloaded = (MainActivity) ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).iterator().next();
        assertTrue(home.isDestroyed());
        assertEquals("ru", LocaleManager.getSelectedLocale().getIso());
        assertEquals(R.drawable.flag_ru, shadowOf(((ImageButton) reloaded.findViewById(R.id.lang_ib)).getDrawable()).getCreatedFromResId());
        List<Pack> packs = items(play(reloaded), Pack.class);
        // Only the first two Russian pack names are compared.
        assertEquals(Arrays.asList("Новичок", "Ученик"), Arrays.asList(packs.get(0).getName(), packs.get(1).getName()));
    }

    /** Packs and levels: a completed pack makes the next one available, a resolved level the next level; locked ones don't open. */
    @Test
    public void completedPackAndResolvedLevelUnlockTheNext() {
        MainActivity home = TestApp.startHome();
        // These objects are added to no list. The checks below depend on setCompleted and
        // setResolved recording progress for pack id 1 and level id 4. Pack 1 done opens the
        // second pack, and level 4, the first of that pack, opens its second level.
        new Pack(1, "Starter", 2, 10, 0, 0).setCompleted();
        new Level(4, "[]", "[]", 0, 0, 0, "[]", false).setResolved();
        ChooseLevelActivity choose = play(home);
        List<Pack> packs = items(choose, Pack.class);
        assertEquals(Arrays.asList(true, true, false), availability(packs));

        // Pack index 2 is still locked, so the tap must leave the title at PACKS.
        tap(choose, R.id.pack_lv, packs.get(2));
        assertEquals("PACKS", title(choose));
        tap(choose, R.id.pack_lv, packs.get(1));
        TestApp.idleUntil(() -> items(choose, Level.class).size() == 3);
        assertEquals(Arrays.asList(true, true, false), availability(items(choose, Level.class)));
    }

    /** Parcel: a Game with its Pack and Levels (grid rows, words, solutions, progress) reads back what it wrote. */
    @Test
    public void gameWithPackAndLevelsSurvivesParcel() {
        // Going by the assertions, Level takes its id, the grid rows, the words, a resolved flag,
        // the hint count, findBy, the solution paths and a solution-used flag. Each path point is
        // [column, row]: BEAR runs B [0,0], E [1,0], A [2,0] on row 0, then R [0,1] at row 1,
        // column 0.
        Level first = new Level(4, "[[\"B\",\"E\",\"A\"],[\"R\",\"X\",\"Y\"],[\"Z\",\"Z\",\"Z\"]]", "[\"BEAR\"]", 1, 0, 0, "[[[0,0],[1,0],[2,0],[0,1]]]", false);
        Level second = new Level(6, "[[\"C\",\"A\",\"T\"],[\"D\",\"O\",\"G\"],[\"C\",\"O\",\"W\"]]", "[\"CAT\",\"DOG\"]", 0, 2, 0.5f,
                "[[[0,0],[1,0],[2,0]],[[0,1],[1,1],[2,1]]]", true);
        second.setPosition(2);
        // From the assertions, the id is 2, the size 3, the points 20 and the position 1.
        Pack pack = new Pack(2, "Novice", 3, 20, 0, 1);
        pack.setCountLevelInPack(2);
        pack.addLevels(Arrays.asList(first, second));
        // numLevel 1 selects the second level. Finding DOG and moving the solution cursor set up
        // the progress that must survive the parcel.
        Game game = new Game(pack, 1);
        game.getIndexOfGoodWord("DOG");
        game.nextCoordinatesSolution();

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(game, 0);
        // The read has to start from the beginning of the data that was just written.
        parcel.setDataPosition(0);
        Game back = parcel.readParcelable(Game.class.getClassLoader());
        parcel.recycle();

        assertEquals(Arrays.asList(2, 1, 3, 20, 2), Arrays.asList(back.getPack().getId(), back.getPack().getPosition(),
                back.getPack().getSize(), back.getPack().getPoints(), back.getPack().getCountLevelInPack()));
        assertEquals("Novice", back.getPack().getName());
        assertTrue(back.getPack().getLevels().get(0).isResolved());
        assertArrayEquals(new int[][]{{0, 0}, {1, 0}, {2, 0}, {0, 1}}, back.getPack().getLevels().get(0).getSolutionArray().get(0));
        Level level = back.getLevel();
        assertEquals(Arrays.asList(6, 2, 2), Arrays.asList(level.getId(), level.getPosition(), level.getIndications()));
        assertTrue(level.isSolutionUsed() && !level.isResolved() && level.getFindBy() == 0.5f);
        assertArrayEquals(second.getGrid(), level.getGrid());
        assertArrayEquals(new String[]{"CAT", "DOG"}, level.getWordsArray());
        assertArrayEquals(second.getSolutionArray().toArray(), level.getSolutionArray().toArray());
        assertEquals(Arrays.asList(1, 0), Arrays.asList(back.getNumLevel(), back.getIndexWordSolution()));
        // Only CAT is left after the round trip, so finding it completes the level. This shows the
        // found DOG was restored.
        assertFalse(back.isAllWordFind());
        back.getIndexOfGoodWord("CAT");
        assertTrue(back.isAllWordFind());
    }
}
