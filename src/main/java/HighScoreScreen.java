/*
 * Keeps two tables of ten high scores with names, saved as one record, and builds the screens for
 * viewing a table and for entering a name for a new score. qualifies tells whether a score would
 * enter a table, showNameEntry opens the prompt, and saveScore or cancelEntry closes it. On close,
 * an attached listener is told the outcome by code; otherwise the game itself is moved on. Keys
 * reach the MultiTapTextField through keyPressed and onRepeatTick, and touch areas around the name
 * label reach it through onAction.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HighScoreScreen extends Element implements ActionListener {
    /**
     * Set by the touch areas above and below the name label, and cleared at the start of every
     * onAction call; while set, onRepeatTick repeats the step.
     */
    private boolean upHeld = false;
    private boolean downHeld = false;
    /**
     * 1 while a table view is built, 2 while the name prompt is open; keyPressed only reacts in
     * state 2.
     */
    private int state;
    /**
     * Computed once when the class loads, from Game.cellSize at that moment.
     */
    private static int padding = Game.cellSize / 4;
    private int entryCount;
    private int rowCount;
    private Game game;
    /**
     * Each row is kept in descending order, index 0 holding the highest score; saveScore relies on
     * this when inserting.
     */
    private int[][] scores;
    private String[][] names;
    /**
     * Nine 'M' characters, used to measure the name column for every row image and for the
     * prompt's text field.
     */
    private String widestName;
    /**
     * Shared by all instances and stored first in the saved record; it fills the name field when
     * the prompt opens.
     */
    private static String lastName = "";
    private static String defaultName = "player";
    /**
     * Index of the entry saveScore just placed, or -1; buildHighScoreView highlights it once and
     * then resets it.
     */
    private int insertedIndex;
    /**
     * Table row and score waiting for a name, set by showNameEntry and used by saveScore.
     */
    private int entryRow;
    private int entryScore;
    private Element doneButton;
    private FontProvider titleFont;
    private Icon headerFont = new Icon(-1, 1, 32, GameCanvas.width);
    private Icon valueFont = new Icon(-1, 1, 33, GameCanvas.width);
    private MultiTapTextField nameField;
    /**
     * Ticks counted while a step key or touch area stays held; reset after each repeated step or
     * on release.
     */
    private int repeatCount = 0;

    /**
     * The names get defaults before loading, so a failed load leaves every name as "player".
     */
    public HighScoreScreen(Game game) {
        this.entryCount = 10;
        this.rowCount = 2;
        this.game = game;
        this.insertedIndex = -1;
        this.titleFont = game.getFontProvider();
        this.scores = new int[this.rowCount][this.entryCount];
        this.names = new String[this.rowCount][this.entryCount];
        this.info[2] = 12071;
        for (int i = 0; i < this.rowCount; ++i) {
            for (int j = 0; j < this.entryCount; ++j) {
                this.names[i][j] = defaultName;
            }
        }
        // widest expected name, used to size the name column
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 9; ++i) {
            sb.append("M");
        }
        this.widestName = sb.toString();
        // Any failure while loading, such as a missing or short record, falls back to the default
        // scores.
        try {
            this.loadScores();
        } catch (Exception ex) {
            ex.printStackTrace();
            this.resetScores();
        }
    }

    /**
     * Fills each row from 2500 at index 0 down to 250 at index 9, in steps of 250.
     */
    private final void resetScores() {
        for (int i = 0; i < this.rowCount; ++i) {
            int s = 250;
            for (int j = this.entryCount - 1; j >= 0; --j) {
                this.scores[i][j] = s;
                s += 250;
            }
        }
    }

    public final void keyPressed(int keyCode) {
        switch (this.state) {
        case 2:
            // Keys 17 and 35 confirm only when the name is not empty; on an empty name they are
            // ignored.
            if (keyCode != 17 && keyCode != 35) {
                if (keyCode == 15 || keyCode == 42) {
                    this.cancelEntry();
                    return;
                }
                // Any other key edits the name, and the done button is then shown or hidden to
                // match the new text.
                this.nameField.keyPressed(keyCode);
                this.updateDoneButton();
                break;
            } else {
                if (this.nameField.getText().length() > 0) {
                    this.saveScore();
                    return;
                }
                break;
            }
        }
    }

    /**
     * Asks for a name for score in table row; saveScore enters it there.
     */
    public final void showNameEntry(int row, int score) {
        this.entryRow = row;
        this.entryScore = score;
        this.state = 2;
        ComponentGroup prompt = new ComponentGroup(0, 0, GameCanvas.width, GameCanvas.height);
        prompt.setFillColor(Game.backgroundColor());
        Label widestLabel = new Label(this.game.getFontProvider(), this.valueFont, this.widestName, null);
        int[] bounds = widestLabel.getBounds();
        // The field is twice the widest name's width plus padding; a 60-pixel measure with padding
        // 4 gives 124.
        int w = (bounds[2] << 1) + padding;
        Icon promptNameFont = new Icon(-1, 1, 34, w);
        Element nameLabel = this.game.createPaddedLabel(prompt, this.game.text("G_ENTER_NAME", "enter your name"), (short) 0, 0, new int[] {
            Game.cellSize,
            Game.cellSize,
            Game.cellSize,
            Game.cellSize * 3 });
        // The field gets this screen as its owner, and keyPressed and onRepeatTick forward keys to
        // it.
        this.nameField = new MultiTapTextField(this, this.game.getFontProvider(), promptNameFont, Game.backgroundColor());
        this.nameField.setText(lastName);
        this.nameField.setFillColor(Game.backgroundColor());
        // Anchored at the horizontal centre of the screen.
        this.nameField.offset[0] = GameCanvas.width / 2;
        this.nameField.setMaxHeight(nameLabel.getBottom() - Game.cellSize);
        this.nameField.pause();
        prompt.addChild(this.nameField);
        // Starts hidden with no listener when the restored name is empty, because updateDoneButton
        // runs right after.
        this.doneButton = this.game.createLabel(prompt, Game.selectionStyle ?
                "# " + this.game.text("G_DONE", "done") : this.game.text("G_DONE", "done"),
                (short) 6021, 0);
        this.doneButton.setMaxHeight(GameCanvas.height);
        this.doneButton.setMaxWidth(GameCanvas.width);
        this.doneButton.listener = this;
        this.updateDoneButton();
        Element cancelButton = this.game.createLabel(prompt, Game.selectionStyle ?
                "* " + this.game.text("G_CANCEL", "cancel") :
                this.game.text("G_CANCEL", "cancel"),
                (short) 6022, 0);
        cancelButton.setMaxHeight(GameCanvas.height);
        cancelButton.setAnchor(0);
        cancelButton.listener = this;
        // The prompt's id 6023 is the one onRepeatTick checks for held-key repeats.
        prompt.info[2] = 6023;
        prompt.listener = this;
        this.game.addChild(prompt);
        // saveScore and cancelEntry dispose whatever activeScreen holds, which is this prompt.
        this.game.activeScreen = prompt;
        ComponentGroup buttonFrames = new ComponentGroup();
        ComponentGroup frames = new ComponentGroup();
        // The touch areas below are laid out around the name label's rectangle.
        int top = nameLabel.getCachedBounds()[1];
        int bottom = nameLabel.getBottom();
        int left = nameLabel.getCachedBounds()[0];
        int right = nameLabel.getRight();
        // touch areas left, right, above and below the name label
        Painter2 p2 = new Painter2(0, top, left, bottom - top);
        Element frameElement = new Element(new Painter(p2));
        frameElement.listener = this;
        frameElement.info[2] = 6024;
        frames.addChild(frameElement);
        addSelectionFrame(p2, this.game.arrows[1], prompt, buttonFrames);
        // The right area spans from the label's right edge to the screen edge, with the label's
        // height.
        p2 = new Painter2(right, top, GameCanvas.width - right, bottom - top);
        frameElement = new Element(new Painter(p2));
        frameElement.listener = this;
        frameElement.info[2] = 6025;
        frames.addChild(frameElement);
        bounds = p2.getBounds();
        buttonFrames.addChild(new Element(bounds[0] + bounds[2] / 2, bounds[1] + bounds[3] / 2, this.game.arrows[3]));
        addSelectionFrame(p2, this.game.arrows[3], prompt, buttonFrames);
        // The area above has the same height as the gap between the label's bottom and the cancel
        // button's top; with top 40, bottom 60 and cancel at 100, it spans y 0 to 40 and the area
        // below spans y 60 to 100.
        p2 = new Painter2(left, top - (cancelButton.getCachedBounds()[1] - bottom), right - left, cancelButton.getCachedBounds()[1] - bottom);
        frameElement = new Element(new Painter(p2));
        frameElement.listener = this;
        frameElement.info[2] = 6026;
        frames.addChild(frameElement);
        bounds = p2.getBounds();
        buttonFrames.addChild(new Element(bounds[0] + bounds[2] / 2, bounds[1] + bounds[3] / 2, this.game.arrows[0]));
        addSelectionFrame(p2, this.game.arrows[0], prompt, buttonFrames);
        p2 = new Painter2(left, bottom, right - left, cancelButton.getCachedBounds()[1] - bottom);
        frameElement = new Element(new Painter(p2));
        frameElement.listener = this;
        frameElement.info[2] = 6027;
        frames.addChild(frameElement);
        bounds = p2.getBounds();
        buttonFrames.addChild(new Element(bounds[0] + bounds[2] / 2, bounds[1] + bounds[3] / 2, this.game.arrows[2]));
        addSelectionFrame(p2, this.game.arrows[2], prompt, buttonFrames);
        prompt.addChild(buttonFrames);
        // Only the arrow markers group gets the selection frame; the group holding the touch
        // elements is hidden.
        buttonFrames.setFrame(Game.selectionFrame);
        prompt.addChild(frames);
        frames.hide();
    }

    /**
     * When the name is empty, the listener is detached as well as the button hidden, so the button
     * gives no callbacks.
     */
    private final void updateDoneButton() {
        if (this.nameField.getText().length() == 0) {
            this.doneButton.hide();
            this.doneButton.listener = null;
        } else {
            this.doneButton.show();
            this.doneButton.listener = this;
        }
    }

    /**
     * Adds an arrow marker centred in the area to parent, and three rectangles around it to
     * frames: one in the frame colour, visible, plus a focus-coloured and a shadow-coloured one,
     * both hidden.
     */
    private static void addSelectionFrame(Painter2 painter, Painter marker, ComponentGroup frames, ComponentGroup parent) {
        int[] bounds = painter.getBounds();
        Element center = new Element(bounds[0] + bounds[2] / 2, bounds[1] + bounds[3] / 2, marker);
        parent.addChild(center);
        bounds = center.getCachedBounds();
        // Grows the marker bounds by half a cell on each side; with cellSize 16, (50,50,10,10)
        // becomes (42,42,26,26), and the shadow below becomes (41,41,28,28).
        Painter2 p2 = new Painter2(bounds[0] - Game.cellSize / 2, bounds[1] - Game.cellSize / 2, bounds[2] + Game.cellSize, bounds[3] + Game.cellSize);
        p2.setFillColor(Game.frameColor);
        frames.addChild(new Element(new Painter(p2)));
        Painter2 p3 = new Painter2(bounds[0] - Game.cellSize / 2, bounds[1] - Game.cellSize / 2, bounds[2] + Game.cellSize, bounds[3] + Game.cellSize);
        p3.setFillColor(Game.focusColor);
        p3.visible = false;
        frames.addChild(new Element(new Painter(p3)));
        Painter2 p4 = new Painter2(bounds[0] - Game.cellSize / 2 - 1, bounds[1] - Game.cellSize / 2 - 1, bounds[2] + Game.cellSize + 2, bounds[3] + Game.cellSize + 2);
        p4.setFillColor(Game.shadowColor);
        p4.visible = false;
        frames.addChild(new Element(new Painter(p4)));
    }

    /**
     * The name is remembered and the whole record is written even when the score ranks below every
     * entry and nothing is inserted.
     */
    private final void saveScore() {
        int i;
        HighScoreScreen.lastName = this.nameField.getText();
        this.game.activeScreen.dispose();
        this.insertedIndex = -1;
        // Takes the first entry not greater than the new score, so a tie ranks above the older
        // entry; in 900, 800, 800, 700 a new 800 lands at index 1.
        for (i = 0; i < this.entryCount; ++i) {
            if (this.scores[this.entryRow][i] <= this.entryScore) {
                this.insertedIndex = i;
                break;
            }
        }
        if (this.insertedIndex != -1) {
            // Shifts the lower entries down one place, and the last entry is dropped.
            for (i = this.entryCount - 1; i > this.insertedIndex; --i) {
                this.scores[this.entryRow][i] = this.scores[this.entryRow][i - 1];
                this.names[this.entryRow][i] = this.names[this.entryRow][i - 1];
            }
            this.scores[this.entryRow][this.insertedIndex] = this.entryScore;
            this.names[this.entryRow][this.insertedIndex] = HighScoreScreen.lastName;
        }
        try {
            // Record layout: the last name, then for each row and entry a score int and a name
            // string; loadScores must read the same order.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(bos);
            d.writeUTF(HighScoreScreen.lastName);
            for (i = 0; i < this.rowCount; ++i) {
                for (int j = 0; j < this.entryCount; ++j) {
                    d.writeInt(this.scores[i][j]);
                    d.writeUTF(this.names[i][j]);
                }
            }
            d.close();
            Game.save("highscore_agent", bos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a listener the game is ended and the menu shown; otherwise the listener gets
        // 12071202.
        if (this.listener == null) {
            this.game.endGame();
            this.game.showMenu();
        } else {
            this.listener.onItemSelect(this, 12071202);
        }
    }

    /**
     * Without a listener the game moves to state 103 and refreshes; otherwise the listener gets
     * 12071201.
     */
    private final void cancelEntry() {
        this.game.activeScreen.dispose();
        if (this.listener == null) {
            this.game.setState((byte) 103);
            this.game.refreshState();
        } else {
            this.listener.onItemSelect(this, 12071201);
        }
    }

    /**
     * A score qualifies when some entry is strictly lower; unless replace is set, a score equal to
     * any entry fails first. For example, with a lowest entry of 250, a score of 250 never
     * qualifies and 300 does.
     */
    public final boolean qualifies(int row, int score, boolean replace) {
        int i;
        if (!replace) {
            for (i = 0; i < this.entryCount; ++i) {
                if (this.scores[row][i] == score) {
                    return false;
                }
            }
        }
        for (i = 0; i < this.entryCount; ++i) {
            if (this.scores[row][i] < score) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds eleven rows: the title at i = 0, then the ten entries of the given table row, each
     * drawn once into an image.
     */
    public final ComponentGroup buildHighScoreView(int row) {
        this.state = 1;
        ComponentGroup components = new ComponentGroup(0, 0, GameCanvas.width, GameCanvas.height);
        components.setFillColor(Game.backgroundColor());
        int h = GameCanvas.height;
        int s = Game.cellSize;
        // The seven zeros size the score label, matching the seven digits formatNumber produces
        // below.
        Label header = new Label(this.titleFont, this.headerFont, "0000000", null);
        Label itemNameField = new Label(this.titleFont, this.valueFont, this.widestName, null);
        int[] bounds = itemNameField.getBounds();
        // Every row image has the same width as the name field, twice the widest name plus
        // padding.
        int width = (bounds[2] << 1) + padding;
        int height = bounds[3];
        int itemSpacing = Game.cellSize / 6;
        // row 0 is the title, the rest are the entries
        for (int i = 0; i <= this.entryCount; ++i) {
            if (i > 0) {
                header.setText(GameCanvas.formatNumber(this.scores[row][i - 1], 7));
                itemNameField.setText(this.names[row][i - 1]);
            } else {
                header.setText(this.game.text("G_HIGHSCORES", "highscores"));
            }
            Image rowImage = GameCanvas.createImage(width, height);
            Graphics itemGfx = rowImage.getGraphics();
            int[] color = Game.backgroundColor();
            itemGfx.setColor(color[0], color[1], color[2]);
            itemGfx.fillRect(0, 0, width, height);
            if (i > 0) {
                // The score is drawn from just right of the centre and the name from just left of
                // it, padding apart.
                header.render(itemGfx, rowImage.getWidth() / 2 + padding / 2, 0);
                itemNameField.render(itemGfx, rowImage.getWidth() / 2 - padding / 2, 0);
            } else {
                header.render(itemGfx, rowImage.getWidth() / 2 - header.getBounds()[2] / 2, 0);
            }
            Element itemElement = new Element(new Painter(rowImage));
            itemElement.offset[0] = GameCanvas.width / 2;
            // Rows start at or below the bottom edge of the screen, since h begins at
            // GameCanvas.height and only grows.
            itemElement.setY(h);
            // highlight the entry that was just inserted
            if (this.insertedIndex >= 0 && i - 1 == this.insertedIndex) {
                itemElement.setFrame(6);
                this.insertedIndex = -1;
            }
            Modifier mod = new ArrowControl(itemElement, 16);
            mod.setParameter(1, s);
            mod.setParameter(4, 9);
            mod.setParameter(10220222, 0);
            mod.setParameter(3, -Game.cellSize / 2);
            itemElement.addModifier(mod);
            components.addChild(itemElement);
            // The title gets four times the normal spacing after it; h also gains a third of a
            // cell per row, and s tracks the sum of heights and spacing, starting from one cell.
            int y = h + (rowImage.getHeight() + (i == 0 ? (itemSpacing << 2) : itemSpacing));
            s += rowImage.getHeight() + (i == 0 ? (itemSpacing << 2) : itemSpacing);
            h = y + (Game.cellSize / 3);
        }
        return components;
    }

    /**
     * Reads the layout that saveScore writes; any exception it raises makes the constructor fall
     * back to resetScores.
     */
    private final void loadScores() throws IOException {
        DataInputStream d = Game.load("highscore_agent");
        HighScoreScreen.lastName = d.readUTF();
        for (int i = 0; i < this.rowCount; ++i) {
            for (int j = 0; j < this.entryCount; ++j) {
                this.scores[i][j] = d.readInt();
                this.names[i][j] = d.readUTF();
            }
        }
        d.close();
    }

    public final void onItemFocused(Element elem) {}

    /**
     * Returns true on every call, whatever the element.
     */
    public final boolean onRepeatTick(Element elem) {
        switch (elem.info[2]) {
        case 6023:
            // a held key or touch area repeats every 8 ticks
            if (this.game.isHeld(1) || this.upHeld) {
                ++this.repeatCount;
                if (this.repeatCount != 8) {
                    break;
                }
                this.nameField.keyPressed(1);
            } else if (this.game.isHeld(6) || this.downHeld) {
                ++this.repeatCount;
                if (this.repeatCount != 8) {
                    break;
                }
                this.nameField.keyPressed(6);
            }
            // Reached after a repeated step or when nothing is held, so a new hold waits a full
            // eight ticks again.
            this.repeatCount = 0;
            break;
        }
        return true;
    }

    public final boolean onItemChanged(Element elem, int command, int event) {
        return true;
    }

    public final void onItemSelect(Element elem, int code) {}

    /**
     * Both held flags are cleared on every action, so a hold lasts only until the next action
     * event, unless that event sets it again.
     */
    public final boolean onAction(Element elem, int state, int x, int y) {
        this.upHeld = false;
        this.downHeld = false;
        this.updateDoneButton();
        switch (elem.info[2]) {
        case 6021:
            // The done and cancel buttons act only on 408033.
            if (state == 408033) {
                this.saveScore();
                return true;
            }
            break;
        case 6022:
            if (state == 408033) {
                this.cancelEntry();
                return true;
            }
            break;
        // The left and right areas send keys 2 and 5 to the name field on 408033, and on 408032
        // they only consume the event.
        case 6024:
            if (state == 408033) {
                this.nameField.keyPressed(2);
                return true;
            } else if (state == 408032) {
                return true;
            }
            break;
        case 6025:
            if (state == 408033) {
                this.nameField.keyPressed(5);
                return true;
            } else if (state == 408032) {
                return true;
            }
            break;
        // The areas above and below also set a held flag, so onRepeatTick keeps stepping the field
        // while the area stays held.
        case 6026:
            if (state == 408033) {
                this.nameField.keyPressed(1);
                this.upHeld = true;
                return true;
            } else if (state == 408032) {
                this.upHeld = true;
                return true;
            }
            break;
        case 6027:
            if (state == 408033) {
                this.nameField.keyPressed(6);
                this.downHeld = true;
                return true;
            } else if (state == 408032) {
                this.downHeld = true;
                return true;
            }
            break;
        }
        return true;
    }
}
