/*
 * Drives the high-score name entry through the Game that Midp.start reuses across tests, reading
 * HighScoreScreen's private tables, name field and done button by reflection. Each test opens the
 * entry with a score placed relative to the current tables, types by key codes or by tapping
 * elements found by id, and then checks the text, the saved rows and the screen shown afterwards.
 * The same Game keeps what earlier tests saved, so scores are derived from the live tables rather
 * than fixed, except for the defaults read back at the end.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * The name entry a game's end opens: multi-tap keys and touch areas, done and cancel, and the
 * tables kept in the record store.
 */
public class NameEntryTest {
    Game game;
    HighScoreScreen scores;
    /**
     * These arrays are read once by reflection, yet later assertions see rows the screen saves, so
     * the screen writes into these same arrays.
     */
    int[][] table;
    String[][] names;

    @Before
    public void atMenu() throws Exception {
        game = Midp.start();
        scores = game.highScores;
        table = (int[][]) Midp.get(scores, "scores");
        names = (String[][]) Midp.get(scores, "names");
    }

    String text() throws Exception {
        return ((MultiTapTextField) Midp.get(scores, "nameField")).getText();
    }

    /**
     * Done counts as shown when its element carries flag 512.
     */
    boolean doneShown() throws Exception {
        return ((Element) Midp.get(scores, "doneButton")).hasFlag(512);
    }

    /**
     * Forward distance in the 42-letter alphabet between the first letters of from and to. From
     * "=" at index 40 to "a" at 0 gives (0 - 40 + 42) % 42 = 2.
     */
    static int steps(String from, String to) {
        String alphabet = "abcdefghijklmnopqrstuvwxyz0123456789@.*#=-";
        return (alphabet.indexOf(to.charAt(0)) - alphabet.indexOf(from.charAt(0)) + 42) % 42;
    }

    /**
     * The field may start with a name; the readback test finds "p" prefilled. Ten erases clear
     * that, since names hold at most nine letters.
     */
    void open(int row, int score) throws Exception {
        assertTrue(scores.qualifies(row, score, false));
        scores.showNameEntry(row, score);
        for (int i = 0; i < 10; i++) {
            Midp.key(-8);
        }
        assertEquals("", text());
        assertFalse(doneShown());
    }

    @Test
    public void aNameTypedByKeysIsSavedIntoItsRow() throws Exception {
        // One above the third entry lands at index 2, so the old third moves to index 3, the old
        // ninth to index 9, and the old tenth drops out.
        int score = table[1][2] + 1;
        int third = table[1][2];
        int ninth = table[1][8];
        open(1, score);
        Midp.key(52);
        // Key 52 then erase leaves nothing; the 25 frames let the pending tap time run out before
        // the next letter starts.
        Midp.key(-8);
        Midp.frames(25);
        assertEquals("a single new letter is erased", "", text());
        Midp.key(52);
        Midp.key(52);
        Midp.key(51);
        Midp.key(51);
        assertEquals("he", text());
        assertTrue(doneShown());
        Midp.frames(25);
        // Four taps of key 53 step through its letters and land on "j" again, replacing the last
        // letter rather than appending.
        Midp.key(53);
        Midp.key(53);
        Midp.key(53);
        Midp.key(53);
        assertEquals("a second tap in time changes the letter", "hej", text());
        Midp.key(-2);
        assertEquals("down steps back through the alphabet", "he=", text());
        // From "=" at index 40, two steps up pass "-" at 41 and wrap to "a" at 0.
        Midp.key(-1);
        Midp.key(-1);
        assertEquals("and up wraps around", "hea", text());
        Midp.key(-4);
        Midp.key(49);
        assertEquals("hea@", text());
        Midp.key(-3);
        Midp.key(-3);
        assertEquals("he", text());
        // Keys 50 to 57 each start a new letter, a d g j m p t w; after "he" only seven fit, and
        // two erases then leave "headgjm".
        for (int i = 0; i < 8; i++) {
            Midp.key(50 + i % 8);
        }
        assertEquals("at most nine letters", 9, text().length());
        Midp.key(-8);
        Midp.key(-8);
        // Key 35 saves into row 1 and returns to the menu.
        Midp.key(35);
        assertEquals(score, table[1][2]);
        assertEquals("headgjm", names[1][2]);
        assertEquals(third, table[1][3]);
        assertEquals(ninth, table[1][9]);
        assertSame(game.menu, game.activeScreen);
    }

    @Test
    public void aNameTypedByTouchIsSaved() throws Exception {
        open(0, table[0][0] + 10);
        ComponentGroup prompt = game.activeScreen;
        Midp.tap(prompt, 6026);
        String first = text();
        assertEquals(1, first.length());
        Element above = Midp.find(prompt, 6026);
        int[] b = above.getBounds();
        // Held for 16 frames: the press gives one step and a repeat every 8 frames adds two, three
        // steps in all from the first letter.
        game.pointerPressed(b[0] + b[2] / 2, b[1] + b[3] / 2);
        Midp.frames(16);
        game.pointerReleased(b[0] + b[2] / 2, b[1] + b[3] / 2);
        assertEquals("held, it repeats every 8 frames", 3, steps(first, text()));
        // Element 6027 steps one letter back, leaving two steps from the first.
        Midp.tap(prompt, 6027);
        assertEquals(2, steps(first, text()));
        // 6025 then 6026 gives a second letter; 6024 removes it again.
        Midp.tap(prompt, 6025);
        Midp.tap(prompt, 6026);
        assertEquals(2, text().length());
        Midp.tap(prompt, 6024);
        assertEquals(1, text().length());
        String name = text();
        // 6021 saves the remaining one-letter name and returns to the menu.
        Midp.tap(prompt, 6021);
        assertEquals(name, names[0][0]);
        assertSame(game.menu, game.activeScreen);
    }

    @Test
    public void cancelShowsTheTableUnchangedAndSoftKeysCancelAndSave() throws Exception {
        int[] before = (int[]) table[0].clone();
        game.table = 0;
        open(0, table[0][0] + 1);
        Midp.key(50);
        // Key 42 cancels: the game enters state 103, not the menu, and row 0 stays as before; key
        // 49 then leaves that screen so the entry can open again.
        Midp.key(42);
        assertEquals((byte) 103, Midp.get(game, "state"));
        assertNotSame(game.menu, game.activeScreen);
        assertArrayEquals(before, table[0]);
        Midp.key(49);
        open(0, table[0][0] + 1);
        Midp.key(50);
        // Soft key -6 cancels the same way.
        Midp.key(-6);
        assertEquals((byte) 103, Midp.get(game, "state"));
        assertArrayEquals(before, table[0]);
        Midp.key(49);
        open(0, table[0][0] + 1);
        // With empty text, -7 leaves the screen in state 2; after one letter it saves, raising the
        // top score by one.
        Midp.key(-7);
        assertEquals("done needs a name", 2, Midp.getInt(scores, "state"));
        Midp.key(50);
        Midp.key(-7);
        assertEquals(before[0] + 1, table[0][0]);
    }

    @Test
    public void aScoreQualifiesOnlyWhenItBeatsAnEntryWithoutEqualingOne() {
        // Equalling or falling below the tenth entry fails with false; equalling the ninth passes
        // with true but fails with false; beating the top entry passes.
        assertFalse(scores.qualifies(0, table[0][9], false));
        assertTrue(scores.qualifies(0, table[0][8], true));
        assertFalse(scores.qualifies(0, table[0][8], false));
        assertFalse(scores.qualifies(0, table[0][9] - 1, false));
        assertTrue(scores.qualifies(0, table[0][0] + 1, false));
    }

    @Test
    public void theTablesAndTheLastNameAreReadBackAndAnUnreadableStoreGivesTheDefaults() throws Exception {
        open(1, table[1][0] + 5);
        Midp.key(55);
        Midp.key(35);
        // A new screen reads the store back, so its row 1 scores and names match the live ones,
        // and its field starts with the last saved name, "p" from key 55.
        HighScoreScreen restarted = new HighScoreScreen(game);
        assertArrayEquals(table[1], ((int[][]) Midp.get(restarted, "scores"))[1]);
        assertArrayEquals(names[1], ((String[][]) Midp.get(restarted, "names"))[1]);
        restarted.showNameEntry(0, 1);
        assertEquals("p", ((MultiTapTextField) Midp.get(restarted, "nameField")).getText());
        game.showMenu();
        // After a three-byte record is stored, a new screen gives default tables: 2500 at index 0,
        // falling by 250 per row to 250 at index 9.
        Game.save("highscore_agent", new byte[] {0, 7, 1});
        int[][] defaults = (int[][]) Midp.get(new HighScoreScreen(game), "scores");
        for (int j = 0; j < 10; j++) {
            assertEquals(2500 - 250 * j, defaults[0][j]);
            assertEquals(2500 - 250 * j, defaults[1][j]);
        }
    }
}
