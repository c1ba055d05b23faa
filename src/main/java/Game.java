import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The canvas MenuMIDlet starts: a menu that spins between the two high-score tables, the tables
 * (state 103), and the name entry that the end of a game opens through highScores.
 */
public class Game extends GameCanvas implements BoardHost, ActionListener {
    public static int cellSize = 24;
    public static boolean muted;
    public static boolean debugMode;
    /**
     * Puts the keys that press them before the prompt's buttons.
     */
    public static boolean selectionStyle;
    public static int selectionFrame = 6;
    /**
     * The background, set by MenuMIDlet.
     */
    static int[] background;
    public static int[] frameColor = {250, 170, 40};
    public static int[] focusColor = {255, 255, 255};
    public static int[] shadowColor = {0, 0, 0};
    /**
     * The arrows up, left, down and right.
     */
    public Painter[] arrows = new Painter[4];
    public ComponentGroup activeScreen;
    final HighScoreScreen highScores;
    SpinnerScreen menu;
    private FontProvider font = new FontProvider(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
    /**
     * Style 34 is centred, and each character is set one pixel closer than its font width. Field
     * initialisers run after GameCanvas's constructor, so width is set here.
     */
    private Icon centred = new Icon(-1, 1, 34, width);
    private byte state;
    int table;

    public Game() {
        // Read once, at construction; a later change to debugMode does not reach ComponentGroup.
        ComponentGroup.debug = debugMode;
        defaultListener = this;
        stage.setFillColor(background);
        // The arrows have no art: each is a blank image, one cell square.
        Image blank = createImage(cellSize, cellSize);
        for (int i = 0; i < arrows.length; i++) {
            arrows[i] = new Painter(blank);
        }
        highScores = new HighScoreScreen(this);
        menu = new SpinnerScreen(0, this, 2, 1, 0, 0, width / 2, height / 2);
        activeScreen = menu;
    }

    public static int[] backgroundColor() {
        return background;
    }

    public FontProvider getFontProvider() {
        return font;
    }

    /**
     * The text for key; there is no text table, so the default.
     */
    public String text(String key, String def) {
        return def;
    }

    public Element createLabel(ComponentGroup parent, String text, short id, int zOrder) {
        Label label = new Label(font, centred, text, null);
        // info[2] carries the id tag.
        label.info[2] = id;
        parent.insertChild(label, zOrder);
        return label;
    }

    /**
     * A label in a box of frameColor in the middle of the screen; pad gives the space left, above,
     * right and below it. Returns the box.
     */
    public Element createPaddedLabel(ComponentGroup parent, String text, short id, int zOrder, int[] pad) {
        Label label = new Label(font, centred, text, null);
        int[] b = label.getBounds();
        // Box size: pad {8, 4, 8, 4} around a 100 x 20 label gives 116 x 28.
        int w = pad[0] + b[2] + pad[2];
        int h = pad[1] + b[3] + pad[3];
        // Centred on the screen: a box 116 wide on a width of 360 starts at x 122.
        Painter2 rect = new Painter2((width - w) / 2, (height - h) / 2, w, h);
        rect.setFillColor(frameColor);
        Element box = new Element(new Painter(rect));
        box.info[2] = id;
        parent.insertChild(box, zOrder);
        // The label is centred on its origin, so its middle goes to the screen's middle.
        label.offset[0] = width / 2;
        // The label's top sits pad[1] below the box's top.
        label.setY(box.getBounds()[1] + pad[1]);
        parent.insertChild(label, zOrder);
        return box;
    }

    public static void save(String name, byte[] data) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, true);
        try {
            // An empty store gets its first record; otherwise the record with the last id assigned
            // is overwritten, so each save replaces the last one.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(store.getNextRecordID() - 1, data, 0, data.length);
            }
        } finally {
            // Closed even when the write fails; the exception still goes to the caller.
            store.closeRecordStore();
        }
    }

    /**
     * A missing or unreadable record store is reported as an IOException.
     */
    public static DataInputStream load(String name) throws IOException {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            try {
                // Reads the record with the last id assigned, the one save writes.
                return new DataInputStream(new ByteArrayInputStream(store.getRecord(store.getNextRecordID() - 1)));
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            // Every failure, a missing store included, is rethrown as an IOException carrying the
            // original's text.
            throw new IOException(e.toString());
        }
    }

    public void setState(byte state) {
        this.state = state;
    }

    /**
     * Shows what the state asks for: in state 103 the table last chosen in the menu.
     */
    public void refreshState() {
        if (state == 103) {
            // A new view is built each time, for the table chosen last.
            activeScreen = highScores.buildHighScoreView(table);
            // Pointer events on the table reach onAction below.
            activeScreen.listener = this;
            addChild(activeScreen);
        }
    }

    public void endGame() {
        state = 0;
    }

    /**
     * Ends the screen on top of the menu and makes the menu take input again.
     */
    public void showMenu() {
        // The menu is never disposed; it is kept and reused.
        if (activeScreen != menu) {
            activeScreen.dispose();
        }
        state = 0;
        activeScreen = menu;
        // Hands the menu code 12051 at once, not through postEvent.
        menu.onItemSelect(null, 12051);
    }

    protected void onKey(int keyCode) {
        // While the menu is up, keys go only to it.
        if (activeScreen == menu) {
            menu.handleKey(keyCode);
        } else if (state == 103) {
            // In a table any key goes back to the menu; the key is not passed on.
            showMenu();
        } else {
            highScores.keyPressed(keyCode);
        }
    }

    public int[] getBoardSize() {
        return new int[]{0, 0, width, height};
    }

    /**
     * The label naming table col, centred on the board's origin.
     */
    public Element createCursor(int mode, int col, int row) {
        // Each cursor the menu makes sets table, so table follows the label shown.
        table = col;
        // col counts from 0, and the label counts from 1.
        Label label = new Label(font, centred, text("G_TABLE", "table") + " " + (col + 1), null);
        // Centres the label vertically on the origin: a label 30 high gets offset -15.
        label.offset[1] = -label.getBounds()[3] / 2;
        return label;
    }

    /**
     * Opens table col.
     */
    public boolean canMove(int mode, Element board, int col, int row) {
        // Always accepted, so Game never refuses a move; the table opens at once.
        table = col;
        setState((byte) 103);
        refreshState();
        return true;
    }

    public void onScreenChanged(int mode) {
        repaint();
    }

    public void addWidget(Element widget) {
        addChild(widget);
    }

    public void onItemFocused(Element elem) {
    }

    public boolean onRepeatTick(Element elem) {
        return true;
    }

    public boolean onItemChanged(Element elem, int command, int event) {
        return true;
    }

    public void onItemSelect(Element elem, int code) {
    }

    /**
     * A table takes every pointer event, and its release returns to the menu. Elsewhere the event
     * goes on to the elements below.
     */
    public boolean onAction(Element elem, int state, int x, int y) {
        if (this.state != 103) {
            return false;
        }
        // 408031 is a release; a press or a drag on a table is taken and does nothing.
        if (state == 408031) {
            showMenu();
        }
        return true;
    }
}
