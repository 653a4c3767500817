/*
 * Robolectric tests of the word game's rules: checking words, tracing letters on the grid, letters
 * falling after a found word, resolving levels, completing packs and ending the game. Each test
 * starts the home activity and seeds the progression tables with packs and levels already done. It
 * then either drives a Game built from the pack and level index in AppState, or drags over the
 * GameView of a running GameActivity. Results are read from the Game, from the views, from row
 * counts in the pack and progression tables, and from the player's indication count.
 */
package zalravik.wordmaster.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zalravik.wordmaster.PlayTest.cells;
import static zalravik.wordmaster.PlayTest.count;
import static zalravik.wordmaster.PlayTest.drag;
import static zalravik.wordmaster.PlayTest.idle;
import static zalravik.wordmaster.PlayTest.seed;
import static zalravik.wordmaster.PlayTest.trace;

import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zalravik.wordmaster.AppState;
import zalravik.wordmaster.GameActivity;
import zalravik.wordmaster.MainActivity;
import zalravik.wordmaster.PlayTest;
import zalravik.wordmaster.R;
import zalravik.wordmaster.TestApp;
import zalravik.wordmaster.customview.GameView;
import zalravik.wordmaster.manager.IndicationManager;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    /**
     * Seeds the given pack and level ids as done before openLevel runs, so the opened level starts
     * from that progress.
     */
    private static Game game(int packPos, int levelIndex, int[] completedPacks, int... resolvedLevels) {
        MainActivity home = TestApp.startHome();
        seed("pack_progression", "PACK_ID", 1, completedPacks);
        seed("level_progression", "LEVEL_ID", 1, resolvedLevels);
        PlayTest.openLevel(home, packPos, levelIndex);
        // Reads the pack and level index that openLevel left in AppState, so it must come after
        // that call.
        return new Game(AppState.pack, AppState.levelIndex);
    }

    /**
     * Ignores the returned indexes; each call is made only to mark the word as found in the Game.
     */
    private static void find(Game game, String... words) {
        for (String word : words) {
            game.getIndexOfGoodWord(word);
        }
    }

    /** Word check: a listed word is found whatever its case; anything else is not and marks nothing. */
    @Test
    public void wordCheckFindsOnlyListedWords() {
        Game game = game(1, 0, new int[] {1});
        // Near misses of the listed BEAR give -1: a longer word, the word reversed, and the empty
        // string.
        assertEquals(-1, game.getIndexOfGoodWord("BEARS"));
        assertEquals(-1, game.getIndexOfGoodWord("RAEB"));
        assertEquals(-1, game.getIndexOfGoodWord(""));
        // Lower-case tiger still matches the second listed word, index 1.
        assertEquals(1, game.getIndexOfGoodWord("tiger"));
        // Finding the word at index 1 does not count as finding the first word, and one of two
        // words found is not all of them.
        assertFalse(game.firstWordIsFind());
        assertFalse(game.isAllWordFind());
        // Mixed-case Bear matches index 0, and with both words found the level's list is complete.
        assertEquals(0, game.getIndexOfGoodWord("Bear"));
        assertTrue(game.isAllWordFind());
    }

    /** Tracing: a drag takes only cells next to the last one (diagonals count) and never the same cell twice. */
    @Test
    public void traceTakesOnlyAdjacentUnusedLetters() {
        MainActivity home = TestApp.startHome();
        seed("pack_progression", "PACK_ID", 1, 1);
        GameActivity activity = PlayTest.play(home, 1, 0);
        GameView view = PlayTest.view(activity);
        // Three of the six cells are taken: {0,1}, then {1,1}, then {0,0} diagonally. {2,2} and
        // {2,0} are two steps from the last taken cell, and {0,1} is already used, so the sequence
        // is the three letters TER.
        drag(view, cells(view), new int[][] {{0, 1}, {2, 2}, {1, 1}, {0, 1}, {0, 0}, {2, 0}});
        assertEquals("TER", ((TextView) activity.findViewById(R.id.letter_sequence_tv)).getText().toString());
    }

    /** Gravity: the letters above a found word fall into its cells, and the next word is traced where they landed. */
    @Test
    public void lettersFallIntoTheCellsOfAFoundWord() {
        MainActivity home = TestApp.startHome();
        seed("pack_progression", "PACK_ID", 1, 1);
        seed("level_progression", "LEVEL_ID", 1, 4);
        GameActivity activity = PlayTest.play(home, 1, 1);
        GameView view = PlayTest.view(activity);
        float[][][] cells = cells(view);
        trace(view, cells, new int[][] {{2, 2}, {2, 1}, {1, 0}, {0, 0}, {1, 1}});
        idle(3);
        // Four of the nine letters remain after the five-letter word is traced.
        assertEquals("RPEA", PlayTest.letters(view));
        TextView r = PlayTest.tiles(view).get(0);
        // The first tile's centre, its translation plus half its height, must be within one pixel
        // of the y of cell {2,2}, where it fell to.
        assertEquals(cells[2][2][1], r.getTranslationY() + r.getHeight() / 2f, 1f);
        // The second word ends on {2,2}, the cell the first tile fell into.
        trace(view, cells, new int[][] {{0, 1}, {0, 2}, {1, 2}, {2, 2}});
        idle(1);
        assertEquals(1, count("level_progression", "LEVEL_ID = 5 AND STATUS = 1"));
    }

    /** Level resolution: only the last of its words resolves a level, saved with STATUS 1; a middle level leaves the pack open. */
    @Test
    public void levelResolvesWhenAllItsWordsAreFound() {
        Game game = game(1, 0, new int[] {1});
        find(game, "TIGER");
        // With only one of the two words found, the level is not resolved and no row for level 4
        // is written.
        assertFalse(game.isLevelResolved(null));
        assertEquals(0, count("level_progression", "LEVEL_ID = 4 AND STATUS = 1"));
        find(game, "BEAR");
        assertTrue(game.isLevelResolved(null));
        assertEquals(1, count("level_progression", "LEVEL_ID = 4 AND STATUS = 1"));
        assertFalse(game.isLastLevelOfPack());
        assertEquals(0, count("pack", "PACK_ID = 2 AND STATUS = 1"));
        assertEquals(3, IndicationManager.getIndicationsPlayer());
    }

    /** Pack completion: the last level completes the pack once, rewards it, unlocks and moves on to the next pack. */
    @Test
    public void lastLevelCompletesPackOnceAndUnlocksNext() {
        Game game = game(0, 2, new int[0], 1, 2);
        find(game, "FISH");
        assertTrue(game.isLevelResolved(null));
        assertEquals(1, count("pack", "PACK_ID = 1 AND STATUS = 1"));
        assertEquals(1, count("pack", "PACK_ID = 2 AND STATUS = 0"));
        assertEquals(6, IndicationManager.getIndicationsPlayer());
        assertFalse(game.isEndGame());
        // The unlock is reported once; the second call gives false.
        assertTrue(game.hasNewPackUnlocked());
        assertFalse(game.hasNewPackUnlocked());
        // After resolving, the game already holds the next pack, while getNameLastPack still names
        // the finished one.
        assertEquals("Novice", game.getPack().getName());
        assertEquals("Starter", game.getNameLastPack());
        assertTrue(game.nextLevel());
        assertEquals("[BEAR, TIGER]", Arrays.toString(game.getLevel().getWordsArray()));

        // Replaying level index 2 of the pack that is now complete resolves it again, but it
        // unlocks nothing and leaves the count at 6.
        Game replay = new Game(AppState.pack, 2);
        find(replay, "FISH");
        assertTrue(replay.isLevelResolved(null));
        assertFalse(replay.hasNewPackUnlocked());
        assertEquals(6, IndicationManager.getIndicationsPlayer());
    }

    /** End of game: completing the language's last pack rewards it and leaves no next pack. */
    @Test
    public void lastPackOfTheLanguageEndsTheGame() {
        Game game = game(2, 2, new int[] {1, 2}, 7, 8);
        // All three words of the last level are found before it is resolved.
        find(game, "PIANO", "GUITAR", "DRUMS");
        assertTrue(game.isLevelResolved(null));
        assertTrue(game.isLastLevelOfPack());
        assertTrue(game.isEndGame());
        assertFalse(game.hasNewPackUnlocked());
        assertEquals(1, count("pack", "PACK_ID = 3 AND STATUS = 1"));
        assertEquals(6, IndicationManager.getIndicationsPlayer());
    }
}
