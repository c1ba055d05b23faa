/*
 * Checks the high-score view opened from the shared Game's menu by stepping frames and reading
 * both the element tree and the drawn pixels. One test follows the title and ten rows from below
 * the screen into fixed places and looks for black pixels where the title, names and scores are
 * drawn; the other saves a new entry and watches its row's flag 512 toggle on the first showing
 * only.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * The high-score tables the menu opens: title and ten rows sliding up into place, readable, the
 * entry just saved blinking.
 */
public class TableTest {
    Game game;

    @Before
    public void atMenu() throws Exception {
        game = Midp.start();
    }

    /**
     * Counts exactly black pixels in columns x0 to x1 - 1 over nine lines centred on y; dark(150,
     * 210, y) covers 60 by 9, up to 540 pixels.
     */
    static int dark(int x0, int x1, int y) {
        int n = 0;
        for (int x = x0; x < x1; x++) {
            for (int dy = -4; dy <= 4; dy++) {
                n += Midp.rgb(x, y + dy) == 0 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void bothTablesShowTheTitleAndTenRowsSlidingUpIntoPlace() throws Exception {
        for (int t = 0; t < 2; t++) {
            // Key -5 opens the view from the menu; every child, title first, begins at or below
            // the screen's bottom.
            Midp.key(-5);
            ComponentGroup view = game.activeScreen;
            int rows = 0;
            for (Element row = view.getFirstChild(); row != null; row = row.next) {
                assertTrue("starts below the screen", row.getBounds()[1] >= GameCanvas.height);
                rows++;
            }
            assertEquals(11, rows);
            // After 60 frames each offset must exceed the one above, with the title one cell from
            // the top and the last row above the bottom cell.
            Midp.frames(60);
            int y = 0;
            for (Element row = view.getFirstChild(); row != null; row = row.next) {
                assertTrue("in place, one under the other", row.offset[1] > y);
                y = row.offset[1];
                if (row == view.getFirstChild()) {
                    assertEquals(Game.cellSize, y);
                    assertTrue("the title", dark(150, 210, y) > 10);
                } else {
                    assertTrue("the name left of the middle", dark(120, 178, y) > 0);
                    assertTrue("the score right of the middle", dark(184, 240, y) > 10);
                }
            }
            assertTrue(y < GameCanvas.height - Game.cellSize);
            // Ten more frames must leave the title where it is.
            int title = view.getFirstChild().offset[1];
            Midp.frames(10);
            assertEquals("stopped at its limit", title, view.getFirstChild().offset[1]);
            // Keys 49 and -3 with 40 frames bring the menu back before the second pass, which the
            // test name expects to show the other table.
            Midp.key(49);
            Midp.key(-3);
            Midp.frames(40);
        }
    }

    @Test
    public void theEntryJustSavedBlinksWhenTheTableIsNextShown() throws Exception {
        int t = game.table;
        int[][] scores = (int[][]) Midp.get(game.highScores, "scores");
        // One above the fifth entry lands at index 4; the title is child 0, so that entry is the
        // sixth child, reached by five next steps.
        int score = scores[t][4] + 1;
        game.highScores.showNameEntry(t, score);
        Midp.key(50);
        Midp.key(35);
        assertEquals(score, scores[t][4]);
        Midp.key(-5);
        Element row = game.activeScreen.getFirstChild();
        for (int i = 0; i < 5; i++) {
            row = row.next;
        }
        boolean shown = false;
        boolean hidden = false;
        // Over thirteen single frames the new row's flag 512 must be seen both set and clear,
        // while the top row has it set.
        for (int i = 0; i < 13; i++) {
            Midp.frames(1);
            shown |= row.hasFlag(512);
            hidden |= !row.hasFlag(512);
        }
        assertTrue(shown && hidden);
        assertTrue(game.activeScreen.getFirstChild().next.hasFlag(512));
        // Closing and reopening shows the same row with the flag held on for all 13 frames.
        Midp.key(49);
        Midp.key(-5);
        row = game.activeScreen.getFirstChild().next.next.next.next.next;
        for (int i = 0; i < 13; i++) {
            Midp.frames(1);
            assertTrue("blinks only once", row.hasFlag(512));
        }
    }
}
