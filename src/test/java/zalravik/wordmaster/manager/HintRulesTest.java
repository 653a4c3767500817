/*
 * Tests the hint rules on a one-level pack whose words are CAT and DOGS, seven letters in all. The
 * game helper sets the level's status and its stored hint count. assertReveals checks before each
 * reveal that the solution is not yet offered, then compares the pair from Game.useIndication: the
 * word index and a value that grows by one per reveal of that word, up to its length. Player hints
 * start at 3 in each test.
 */
package zalravik.wordmaster.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zalravik.wordmaster.model.Game;
import zalravik.wordmaster.model.Level;
import zalravik.wordmaster.model.Pack;

@RunWith(RobolectricTestRunner.class)
public class HintRulesTest {

    private static Game game(int status, int indications) {
        Pack pack = new Pack(1, "Pack", 1, 10, 0, 0);
        pack.addLevels(Arrays.asList(new Level(1, "[[\"C\",\"A\"],[\"T\",\"D\"]]", "[\"CAT\",\"DOGS\"]",
                status, indications, 0f, "[]", false)));
        return new Game(pack, 0);
    }

    private static void assertReveals(Game game, int[]... expected) {
        for (int[] reveal : expected) {
            assertFalse(game.canDisplaySolution());
            assertArrayEquals(reveal, game.useIndication());
        }
    }

    /** IndicationManager: a new player holds the profile's hints; spending stops at zero. */
    @Test
    public void spendingNeverGoesBelowZero() {
        // Three spends succeed and the fourth fails, leaving 0 rather than -1; adding 2 then makes
        // hints available again.
        assertEquals(3, IndicationManager.getIndicationsPlayer());
        for (int i = 0; i < 3; i++) {
            assertTrue(IndicationManager.useIndication());
        }
        assertFalse(IndicationManager.hasIndications());
        assertFalse(IndicationManager.useIndication());
        assertEquals(0, IndicationManager.getIndicationsPlayer());
        IndicationManager.addIndications(2);
        assertTrue(IndicationManager.hasIndications());
        assertEquals(2, IndicationManager.getIndicationsPlayer());
    }

    /** Game.useIndication: the word with fewest revealed letters first (ties to the first), one hint each; the solution once all are revealed. */
    @Test
    public void revealOrderThenSolution() {
        Game game = game(0, 0);
        // The 3 starting hints plus 4 added give 7, one per letter. Reveals alternate between CAT
        // and DOGS while both have equal counts, and DOGS alone takes the seventh. After that the
        // solution is offered, useIndication returns null, and both the level's count and the
        // player's hints reflect all 7.
        IndicationManager.addIndications(4);
        assertReveals(game, new int[]{0, 1}, new int[]{1, 1}, new int[]{0, 2}, new int[]{1, 2},
                new int[]{0, 3}, new int[]{1, 3}, new int[]{1, 4});
        assertTrue(game.canDisplaySolution());
        assertNull(game.useIndication());
        assertEquals(7, game.getLevel().getIndications());
        assertEquals(0, IndicationManager.getIndicationsPlayer());
    }

    /** Found words get no hints and count as revealed; a resolved level spends none; all found gives none. */
    @Test
    public void foundWordsAndResolvedLevel() {
        // Status 1 marks the level resolved: a reveal still happens and is counted on the level,
        // but the player keeps all 3 hints.
        Game resolved = game(1, 0);
        assertReveals(resolved, new int[]{0, 1});
        assertEquals(1, resolved.getLevel().getIndications());
        assertEquals(3, IndicationManager.getIndicationsPlayer());
        Game game = game(0, 0);
        // Finding "cat" in lower case returns index 0, and from then on only DOGS gets hints.
        assertEquals(0, game.getIndexOfGoodWord("cat"));
        assertReveals(game, new int[]{1, 1}, new int[]{1, 2}, new int[]{1, 3}, new int[]{1, 4});
        assertTrue(game.canDisplaySolution());
        assertEquals(0, IndicationManager.getIndicationsPlayer());
        game.getIndexOfGoodWord("DOGS");
        assertNull(game.useIndication());
    }

    /** A reopened level replays its stored hint count; the solution lists every letter in reveal order. */
    @Test
    public void replayStoredHintsAndSolution() {
        // A stored count of 3 replays the first three reveals of the usual order, ending with {0,
        // 2}, so the next live reveal is {1, 2}.
        Game game = game(0, 3);
        List<int[]> used = game.getAllIndexWordIndexCharacterForIndicationUsed();
        assertEquals(3, used.size());
        assertArrayEquals(new int[]{0, 2}, used.get(2));
        assertReveals(game, new int[]{1, 2});
        List<int[]> all = game.getAllIndexWordIndexCharacterForIndication();
        assertEquals(7, all.size());
        assertArrayEquals(new int[]{1, 4}, all.get(6));
        assertTrue(game.canDisplaySolution());
    }
}
