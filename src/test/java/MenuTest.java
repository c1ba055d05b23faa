/*
 * Before each test the MIDlet is started through Midp; the tests then drive it by key codes and
 * pointer calls and check pixels of the 360-pixel screen and the spinner's private fields, read by
 * name. Frames are stepped one at a time with Midp.frames, so a slide can be followed frame by
 * frame; the spinner's state is 1 while a slide runs and 2 when idle. The last two tests build
 * their own SpinnerScreen on a host from host(), whose cursor has no fill and whose canMove always
 * refuses.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * The started MIDlet's menu: the spin between the two tables by keys and touch, opening a table,
 * and the shake when a host refuses.
 */
public class MenuTest {
    static final int BACKGROUND = 0xf4e644;
    /**
     * The arrows are blank mutable images, which MIDP fills with white, so a white pixel at the
     * arrow's place means it is drawn.
     */
    static final int WHITE = 0xffffff;
    Game game;

    @Before
    public void atMenu() throws Exception {
        game = Midp.start();
    }

    /**
     * Whether the left arrow shows within the next blink.
     */
    boolean arrowShows() {
        // Looks for up to 13 frames, so an arrow that its blink has hidden when the loop starts
        // can still show up.
        for (int i = 0; i < 13; i++) {
            Midp.frames(1);
            if (Midp.rgb(120, 180) == WHITE) {
                return true;
            }
        }
        return false;
    }

    int state() throws Exception {
        return Midp.getInt(game.menu, "state");
    }

    Element board() throws Exception {
        return (Element) Midp.get(game.menu, "board");
    }

    /**
     * Steps through a slide that has started, with the arrows hidden and keys ignored all the
     * way; returns the board's lowest and highest x on the way.
     */
    int[] slide() throws Exception {
        assertEquals(1, state());
        int[] range = {board().offset[0], board().offset[0]};
        for (int n = 0; state() == 1; n++) {
            // The bound of 100 frames fails a slide that never ends instead of hanging the test.
            assertTrue(n < 100);
            Midp.key(n % 2 == 0 ? 53 : -4);
            Midp.frames(1);
            // The arrow check is skipped on the frame where the slide has just ended, since the
            // arrows may already be back.
            if (state() == 1) {
                assertNotEquals(WHITE, Midp.rgb(120, 180));
            }
            range[0] = Math.min(range[0], board().offset[0]);
            range[1] = Math.max(range[1], board().offset[0]);
        }
        assertSame(game.menu, game.activeScreen);
        assertEquals(2, state());
        // 180 is half the 360-pixel width, where Game places the menu's board.
        assertEquals(180, board().offset[0]);
        assertTrue(arrowShows());
        return range;
    }

    @Test
    public void startsOnTheMenuWithTheTableLabelAndBlinkingArrows() throws Exception {
        assertEquals(360, GameCanvas.width);
        assertEquals(BACKGROUND, Midp.rgb(5, 5));
        // Labels have no colour of their own and so draw in defaultColor black; more than 20 black
        // pixels in this 60 by 20 box round the centre means text is there.
        int dark = 0;
        for (int x = 150; x < 210; x++) {
            for (int y = 170; y < 190; y++) {
                dark += Midp.rgb(x, y) == 0 ? 1 : 0;
            }
        }
        assertTrue("the label is drawn", dark > 20);
        assertTrue(arrowShows());
        assertFalse(ComponentGroup.debug);
    }

    @Test
    public void keysSpinToTheOtherTableAndWrap() throws Exception {
        int first = game.table;
        // Key -3 and, below, key 54 each spin one step; with only two tables either step lands on
        // the other one, so the table flips and then flips back.
        Midp.key(-3);
        int[] range = slide();
        assertEquals(1 - first, game.table);
        assertTrue("the label leaves on the left", range[0] < 60);
        assertTrue("the other comes in from the right", range[1] > 360);
        Midp.key(54);
        range = slide();
        assertEquals(first, game.table);
        assertTrue(range[0] < 0 && range[1] > 300);
    }

    @Test
    public void fireOpensTheTableAndAnyKeyBringsTheMenuBack() throws Exception {
        int chosen = game.table;
        // Key -5 opens the chosen table: Game goes to state 103 with the table's own screen
        // active, and the spinner goes to state 3.
        Midp.key(-5);
        assertEquals((byte) 103, Midp.get(game, "state"));
        assertNotSame(game.menu, game.activeScreen);
        assertEquals(3, state());
        Midp.frames(5);
        // In state 103 Game.onKey sends every key to showMenu, so 49 stands for any key.
        Midp.key(49);
        assertSame(game.menu, game.activeScreen);
        assertEquals(2, state());
        assertEquals(chosen, game.table);
        Midp.frames(2);
        // Background at 180, 20 two frames later means nothing of the table is drawn there any
        // more.
        assertEquals(BACKGROUND, Midp.rgb(180, 20));
        assertTrue(arrowShows());
    }

    @Test
    public void touchZonesStepAndRepeatWhileHeld() throws Exception {
        int first = game.table;
        Midp.tap(20, 180);
        slide();
        assertEquals(1 - first, game.table);
        // Held at x 340 with real 50 ms sleeps between frames, so time passes; at least two table
        // changes in 60 frames show the press repeating.
        game.pointerPressed(340, 180);
        int changes = 0;
        int seen = game.table;
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            Midp.frames(1);
            changes += game.table != seen ? 1 : 0;
            seen = game.table;
        }
        game.pointerReleased(340, 180);
        assertTrue("held, the zone repeats: " + changes, changes >= 2);
        // The frames and the wait let the last repeat's slide run out before the spinner must be
        // idle.
        Midp.frames(40);
        Thread.sleep(300);
        Midp.frames(5);
        assertEquals(2, state());
    }

    @Test
    public void aDragStepsOnceAndATapOpensTheTable() throws Exception {
        int first = game.table;
        // A drag of 35 pixels to the right from the centre counts as one step, not as a tap, so
        // the table changes once.
        game.pointerPressed(180, 180);
        game.pointerDragged(195, 180);
        game.pointerDragged(215, 180);
        game.pointerReleased(215, 180);
        slide();
        assertEquals(1 - first, game.table);
        Midp.tap(180, 180);
        assertEquals((byte) 103, Midp.get(game, "state"));
        Midp.frames(3);
        // On the table screen Game.onAction takes the release, 408031, and shows the menu; the
        // last check makes sure that same release does not also reach the menu and open the table
        // again.
        game.pointerPressed(180, 180);
        Midp.frames(3);
        game.pointerReleased(180, 180);
        assertSame(game.menu, game.activeScreen);
        Midp.frames(3);
        assertSame(game.menu, game.activeScreen);
    }

    @Test
    public void aZoneLeftWhileHeldStopsRepeatingAndAClearedGroupPassesNoEvent() throws Exception {
        // debug is switched on only for this press and drag and off again after, since another
        // test expects it off at start.
        ComponentGroup.debug = true;
        int first = game.table;
        game.pointerPressed(20, 180);
        // Dragging from the left zone to the centre leaves the zone while it is held: one step is
        // taken and none follows over 30 frames of 50 ms.
        game.pointerDragged(180, 180);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            Midp.frames(1);
        }
        game.pointerReleased(180, 180);
        ComponentGroup.debug = false;
        assertEquals("one step, no repeat", 1 - first, game.table);
        assertEquals(2, state());
        // A group with one 10 by 10 zone at its origin, listening to the menu and tagged 13033;
        // after clearChildren a press inside the old zone reaches no one and returns false.
        ComponentGroup group = new ComponentGroup();
        Element zone = new Element(new Painter(new Painter2(0, 0, 10, 10)));
        zone.listener = game.menu;
        zone.info[2] = 13033;
        group.addChild(zone);
        group.dispatchEvent(408032, 50, 50);
        group.clearChildren();
        assertFalse(group.dispatchEvent(408033, 5, 5));
        assertEquals(2, state());
    }

    @Test
    public void touchStillWorksAfterResume() throws Exception {
        game.menu.resume();
        Midp.tap(20, 180);
        slide();
    }

    @Test
    public void aRefusedMoveShakesTheBoardAndGoesBackToIdle() throws Exception {
        Element[] refused = new Element[1];
        // A separate spinner centred at 100, 100 on a host that refuses every move; key 53 asks
        // for a move, and canMove records the board it was asked about.
        SpinnerScreen spinner = new SpinnerScreen(0, host(refused), 2, 1, 0, 0, 100, 100);
        spinner.handleKey(53);
        assertNotNull(refused[0]);
        int min = 100;
        int max = 100;
        // With cellSize 24 the shake reaches 100 minus and plus 24 / 6, that is 96 and 104, within
        // 23 frames; one more frame puts the board back at 100 with the spinner idle.
        for (int i = 0; i < 23; i++) {
            Midp.frames(1);
            min = Math.min(min, refused[0].offset[0]);
            max = Math.max(max, refused[0].offset[0]);
        }
        assertEquals(100 - Game.cellSize / 6, min);
        assertEquals(100 + Game.cellSize / 6, max);
        Midp.frames(1);
        assertEquals(100, refused[0].offset[0]);
        assertEquals(2, Midp.getInt(spinner, "state"));
        // Five further frames show the shake does not start again.
        Midp.frames(5);
        assertEquals(100, refused[0].offset[0]);
        spinner.dispose();
    }

    @Test
    public void aBoardOfRowsMovesToANewRowSlidesItsCursorOffScreenAndFollowsADrag() throws Exception {
        // One column and three rows, so moves go along y; setBaseY puts the board's origin at y
        // 120.
        SpinnerScreen spinner = new SpinnerScreen(0, host(null), 1, 3, 0, 0, 100, 100);
        spinner.setBaseY(120);
        Element board = (Element) Midp.get(spinner, "board");
        assertEquals(120, board.offset[1]);
        // Key 1 moves to row 1; the 40-high cursor leaves above the top and comes back from the
        // bottom edge at 360.
        spinner.handleKey(1);
        int[] range = slideY(spinner, board);
        assertTrue("the cursor leaves at the top: " + range[0], range[0] < 0);
        assertEquals("and comes in at the bottom edge", 360, range[1]);
        assertEquals(1, Midp.getInt(spinner, "selRow"));
        // A 20-pixel drag down, pressed at y 125 inside the cursor that spans 120 to 160, slides
        // the other way: in from the top edge, where a 40-high cursor starts at -40, and back to
        // row 0.
        game.pointerPressed(100, 125);
        game.pointerDragged(100, 145);
        game.pointerReleased(100, 145);
        range = slideY(spinner, board);
        assertEquals("a drag down slides down and in at the top edge", -40, range[0]);
        assertEquals(0, Midp.getInt(spinner, "selRow"));
        spinner.dispose();
    }

    /**
     * Steps a slide of the board to its end; returns its lowest and highest y on the way.
     */
    int[] slideY(SpinnerScreen spinner, Element board) throws Exception {
        int[] range = {board.offset[1], board.offset[1]};
        for (int n = 0; Midp.getInt(spinner, "state") == 1; n++) {
            assertTrue(n < 100);
            Midp.frames(1);
            range[0] = Math.min(range[0], board.offset[1]);
            range[1] = Math.max(range[1], board.offset[1]);
        }
        // Every slide must end with the board back at the base y of 120 that setBaseY gave it.
        assertEquals(120, board.offset[1]);
        return range;
    }

    /**
     * A host whose cursor is 60 by 40 with its top at the board's origin; it refuses every move
     * and keeps the board it was asked about.
     */
    BoardHost host(final Element[] refused) {
        return new BoardHost() {
            public int[] getBoardSize() {
                return game.getBoardSize();
            }

            public Element createCursor(int mode, int col, int row) {
                // A cursor from -30 to 30 across and 0 to 40 down; with no fill colour it draws
                // nothing, and only its bounds matter to the spinner.
                return new Element(new Painter(new Painter2(-30, 0, 60, 40)));
            }

            public boolean canMove(int mode, Element board, int col, int row) {
                refused[0] = board;
                return false;
            }

            public void onScreenChanged(int mode) {
            }

            public void addWidget(Element widget) {
                game.addChild(widget);
            }

            public void refresh() {
            }
        };
    }
}
