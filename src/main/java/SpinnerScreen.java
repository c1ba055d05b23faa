/**
 * Runs a wrapping grid selector: a board group holding one host-built cursor element is slid by
 * two ArrowControl modifiers, one per axis, and each time a slide passes a limit the selection
 * steps one cell and the cursor is rebuilt for the new cell. Keys, half-cell drags, held touch
 * zones and taps all funnel into handleKey, which acts only while state is 2 (idle). State 1 marks
 * a slide, and state 3 a pause after fire, left by reactivate or a select event. The host builds
 * the cursors, vetoes fire and is told via onScreenChanged when event 9 returns the screen to
 * idle.
 */
public final class SpinnerScreen extends ComponentGroup implements ActionListener {
    /**
     * Pointer position of the last press or move, stored relative to this screen's offset; the
     * next move measures its drag distance from it.
     */
    private int dragStart[] = new int[2];
    /**
     * Set once a drag has fired a step; it blocks further drag steps, and the release tap, until
     * the pointer is released.
     */
    private boolean dragging;
    /**
     * True when the current press started on the board, which a release needs in order to count as
     * a tap that fires.
     */
    private boolean pointerOnPanel;
    /**
     * Time of the latest press; shouldRepeat waits 250 ms from it before the first repeat.
     */
    private long pressTime;
    /**
     * Time of the last repeat, or 0 when none has fired since the press; shouldRepeat switches
     * from the initial delay to the 100 ms interval on it.
     */
    private long lastRepeatTime;

    /**
     * Passed unchanged to each host call that takes a mode.
     */
    private int mode;

    /**
     * Group whose only child is the cursor; its offset is what the two wheels move, and it is
     * snapped back to baseX, baseY after each slide or reset.
     */
    private ComponentGroup board;
    /**
     * Four hit areas around the board, tagged 13032 to 13035; they are rebuilt by setBaseY because
     * their rectangles come from the board bounds.
     */
    private ComponentGroup touchZones;
    /**
     * Holds the direction arrows; it is hidden while sliding or paused, and shown again with its
     * blink frame reset when the screen returns to idle.
     */
    private ComponentGroup arrowLayer;
    /**
     * Frame value given to the arrow layer each time it is shown or the screen reactivates; shared
     * by every instance.
     */
    public static byte blinkFrames = 6;
    private BoardHost host;

    /**
     * Selected cell, kept within 0..columnCount-1 and 0..rowCount-1 by wrapping in onItemChanged.
     */
    private int selCol;
    private int selRow;

    /**
     * Grid size; a count of 1 disables sliding on that axis and leaves that axis's arrows null.
     */
    private int columnCount;
    private int rowCount;

    /**
     * Gap between the board and the left and right arrows, one cell by default; bottomOffset is
     * the same gap for the top and bottom arrows.
     */
    private int rightOffset;
    private int bottomOffset;

    /**
     * Taken from entries 2 and 3 of the host's board size and used when computing each wheel's
     * parameter 0 limit.
     */
    private int startX;
    private int startY;
    /**
     * Rest position of the board; the wheels' limits are compared with it to tell which limit was
     * just reached.
     */
    private int baseX;
    private int baseY;

    /**
     * Element for the selected cell, replaced by a new host cursor after each step.
     */
    private Element cursor;

    // Chevron widgets drawn just outside the board.
    private Element topArrow;
    private Element bottomArrow;
    private Element leftArrow;
    private Element rightArrow;

    /**
     * 2 is idle and accepting input, 1 is sliding, 3 is paused after fire or pause until
     * reactivate or a select event.
     */
    private int state;
    /**
     * Per-frame speed change during a slide; its sign follows the slide direction and flips each
     * time a limit is passed.
     */
    private int speedStep;

    /**
     * Slide modifiers for the board's x and y offsets; the 15 and 16 given at construction come
     * back as the command in onItemChanged.
     */
    private Modifier xWheel;
    private Modifier yWheel;

    /**
     * Held touch zones; onRepeatTick repeats the matching direction while one is set, and release
     * or cancel clears all four.
     */
    private boolean upTouched;
    private boolean downTouched;
    private boolean leftTouched;
    private boolean rightTouched;

    /**
     * Cell size in fixed point, plus the slide start speed and acceleration derived from it;
     * recomputed by each constructor and shared by all instances.
     */
    private static int fixedCellSize;
    private static int slideSpeed;
    private static int slideStep;

    /**
     * Builds a board that shows one cursor element and lets keys, swipes or touch zones step the
     * selection across columnCount by rowCount cells, wrapping at the edges.
     */
    public SpinnerScreen(int mode, BoardHost host, int columnCount, int rowCount, int startCol, int startRow, int baseX, int baseY) {
        // The static tuning is refreshed on every construction, so it follows the current cell
        // size.
        fixedCellSize = GameCanvas.toFixed(Game.cellSize);
        // The slide speed is one cell in fixed point divided by the engine speed sum, and the
        // step is a quarter cell, so a slide always moves in quarter-cell increments.
        slideSpeed = GameCanvas.fixedDiv(fixedCellSize, GameCanvas.speedBase + GameCanvas.speedExtra);
        slideStep = GameCanvas.fixedDiv(fixedCellSize, GameCanvas.toFixed(4));
        this.rightOffset = Game.cellSize;
        this.bottomOffset = Game.cellSize;
        this.dragging = false;
        this.pointerOnPanel = false;
        this.columnCount = columnCount;
        this.rowCount = rowCount;
        this.mode = mode;
        this.selCol = startCol;
        this.selRow = startRow;
        this.host = host;
        // Board size is fetched twice, and only entries 2 and 3 are read.
        this.startX = host.getBoardSize()[2];
        this.startY = host.getBoardSize()[3];
        // startRow is passed directly; it equals selRow, which is set just above.
        this.cursor = host.createCursor(mode, this.selCol, startRow);
        this.baseX = baseX;
        this.baseY = baseY;
        // Starts idle, so input is accepted at once.
        this.state = 2;
        this.board = new ComponentGroup();
        this.board.offset[0] = baseX;
        this.board.offset[1] = baseY;
        // The screen listens to the board, so the wheels' events and repeat ticks arrive in
        // onItemChanged and onRepeatTick with elem equal to board.
        this.board.listener = this;
        this.board.addChild(this.cursor);
        this.board.recalcBounds();
        host.addWidget(this.board);
        // Both wheels start at rest, with parameters 10220222 and 3 zeroed and parameter 4 at 7;
        // event 9 restores the same values for parameters 3 and 4.
        this.xWheel = new ArrowControl(this.board, 15);
        this.xWheel.setParameter(4, 7);
        this.xWheel.setParameter(10220222, 0);
        this.xWheel.setParameter(3, 0);
        this.board.addModifier(this.xWheel);
        this.yWheel = new ArrowControl(this.board, 16);
        this.yWheel.setParameter(4, 7);
        this.yWheel.setParameter(10220222, 0);
        this.yWheel.setParameter(3, 0);
        this.board.addModifier(this.yWheel);
        // The limits are computed only after the cursor is on the board, since they read the
        // cursor's bounds.
        this.updateXSlot(true);
        this.updateYSlot(true);
        this.arrowLayer = new ComponentGroup();
        // Side arrows exist only with more than one column, and top and bottom arrows only with
        // more than one row; updateArrows and setBaseY check the same counts before touching them.
        if (this.columnCount > 1) {
            this.leftArrow = new Element(((Game) GameCanvas.root).arrows[1]);
            this.leftArrow.offset[1] = baseY;
            this.arrowLayer.addChild(this.leftArrow);
            this.rightArrow = new Element(((Game) GameCanvas.root).arrows[3]);
            this.rightArrow.offset[1] = baseY;
            this.arrowLayer.addChild(this.rightArrow);
        }
        if (this.rowCount > 1) {
            this.topArrow = new Element(((Game) GameCanvas.root).arrows[0]);
            this.topArrow.offset[0] = baseX;
            this.arrowLayer.addChild(this.topArrow);
            this.bottomArrow = new Element(((Game) GameCanvas.root).arrows[2]);
            this.bottomArrow.offset[0] = baseX;
            this.arrowLayer.addChild(this.bottomArrow);
        }
        // Arrows are placed once the board bounds are final, then the layer is registered and set
        // blinking.
        this.updateArrows();
        host.addWidget(this.arrowLayer);
        this.arrowLayer.setFrame(blinkFrames);
        // Touch zones come last because they read the final board bounds.
        this.rebuildTouchZones();
    }

    // Rebuild the four touch zones around the current board position.
    private final void rebuildTouchZones() {
        // Any previous set is disposed first, so repeated calls from setBaseY do not stack zones.
        if (this.touchZones != null) {
            this.touchZones.dispose();
        }
        this.touchZones = new ComponentGroup();
        // The four zones are left, right, above and below the board, each spanning to the screen
        // edge; the tag in info[2] is how onAction tells them apart.
        Painter2 leftRect = new Painter2(0, this.board.getBounds()[1], this.board.getBounds()[0], this.board.getBottom() - this.board.getBounds()[1]);
        Element leftZone = new Element(new Painter(leftRect));
        leftZone.listener = this;
        leftZone.info[2] = 13032;
        this.touchZones.addChild(leftZone);
        Painter2 rightRect = new Painter2(this.board.getRight(), this.board.getBounds()[1], GameCanvas.width - this.board.getRight(), this.board.getBottom() - this.board.getBounds()[1]);
        Element rightZone = new Element(new Painter(rightRect));
        rightZone.listener = this;
        rightZone.info[2] = 13033;
        this.touchZones.addChild(rightZone);
        Painter2 topRect = new Painter2(this.board.getBounds()[0], 0, this.board.getRight() - this.board.getBounds()[0], this.board.getBounds()[1]);
        Element topZone = new Element(new Painter(topRect));
        topZone.listener = this;
        topZone.info[2] = 13034;
        this.touchZones.addChild(topZone);
        Painter2 bottomRect = new Painter2(this.board.getBounds()[0], this.board.getBottom(), this.board.getRight() - this.board.getBounds()[0], GameCanvas.height - this.board.getBottom());
        Element bottomZone = new Element(new Painter(bottomRect));
        bottomZone.listener = this;
        bottomZone.info[2] = 13035;
        this.touchZones.addChild(bottomZone);
        // The zones copy this screen's flags before being registered and then hidden.
        this.touchZones.flags = flags;
        this.host.addWidget(this.touchZones);
        this.touchZones.hide();
    }

    public final void resume() {
        // Sets the same flag bit on the screen, its touch zones and the board, then asks the host
        // to refresh; the arrow layer is left as it is.
        this.flags |= 512;
        if (this.touchZones != null) {
            this.touchZones.flags |= 512;
        }
        this.board.flags |= 512;
        this.host.refresh();
    }

    /**
     * Unlike setOffsetY this skips the column check; updateArrows does it instead, so with one
     * column the side arrows are not touched.
     */
    public final void setOffsetX(int offset) {
        this.rightOffset = offset;
        this.updateArrows();
    }

    public final void setOffsetY(int offset) {
        if (this.rowCount > 1) {
            this.bottomOffset = offset;
            this.updateArrows();
        }
    }

    private void updateArrows() {
        if (this.columnCount > 1) {
            // For example, a board with left 40 and right 100 and an offset of 16 gives the left
            // arrow a limit of 24 and the right arrow an anchor of 116.
            this.leftArrow.setMaxWidth(this.board.getBounds()[0] - this.rightOffset);
            this.rightArrow.setAnchor(this.board.getRight() + this.rightOffset);
        }
        if (this.rowCount > 1) {
            this.topArrow.setMaxHeight(this.board.getBounds()[1] - this.bottomOffset);
            this.bottomArrow.setY(this.board.getBottom() + this.bottomOffset);
        }
    }

    // While idle, direction keys start a slide and fire selects or shakes the board.
    public final void handleKey(int keyCode) {
        // The left and up cases set a negative speed and step, then fall through into the right
        // and down cases that start the slide.
        int gameAction = GameCanvas.root.getGameAction(keyCode);
        // Only the idle state reacts; in states 1 and 3 every key is ignored.
        switch (this.state) {
            case 2:
                // The default direction is positive; the fall-through cases negate it only when
                // that axis can move.
                int speed = slideSpeed;
                this.speedStep = slideStep;
                switch (gameAction) {
                    case 2: // LEFT
                    case 52: // n4
                        if (this.columnCount > 1) {
                            speed = -slideSpeed;
                            this.speedStep = -slideStep;
                        }
                    case 5: // RIGHT
                    case 54:
                        if (this.columnCount > 1) {
                            // Limits are recomputed before the wheel gets its start speed, so the
                            // next event 7 comes from the current cell's edges.
                            this.updateXSlot(true);
                            this.xWheel.setParameter(10220220, speed);
                            this.state = 1;
                        }
                        break;
                    case 1: // UP
                    case 50: // n2
                        if (this.rowCount > 1) {
                            speed = -slideSpeed;
                            this.speedStep = -slideStep;
                        }
                    case 6: // DOWN
                    case 56: // n8
                        if (this.rowCount > 1) {
                            this.updateYSlot(true);
                            this.yWheel.setParameter(10220220, speed);
                            this.state = 1;
                        }
                        break;
                    case 8: // FIRE
                    case 53: // n5
                        // If the host refuses the move, the board shakes by a third of a cell
                        // around its position; both branches pause until the host reactivates the
                        // screen.
                        if (!this.host.canMove(this.mode, this.board, this.selCol, this.selRow)) {
                            this.xWheel.setParameter(3, Game.cellSize / 3);
                            this.xWheel.setParameter(1, this.board.offset[0] - Game.cellSize / 6);
                            this.xWheel.setParameter(0, this.board.offset[0] + Game.cellSize / 6);
                            this.xWheel.setParameter(10220222, 127);
                            this.board.postEvent(24, (byte) 1);
                            this.state = 3;
                        } else {
                            this.state = 3;
                        }
                        break;
                }
                // The arrows hide only if a slide or fire happened; a key on a one-cell axis
                // leaves state at 2 and the arrows shown.
                if (this.state == 1 || this.state == 3) {
                    this.arrowLayer.hide();
                }
                break;
        }
    }

    public final void pause() {
        // Only an idle screen pauses; a slide in progress is not interrupted.
        if (this.state == 2) {
            this.state = 3;
            this.arrowLayer.hide();
        }
    }

    /**
     * Only leaves the paused state, resets the arrow blink and sets the board listener to this
     * screen again.
     */
    public final void reactivate() {
        if (this.state == 3) {
            this.state = 2;
            this.arrowLayer.setFrame(blinkFrames);
            this.board.listener = this;
        }
    }

    // Update the vertical slider's current bounds.
    private void updateYSlot(boolean forceUpdate) {
        // With forceUpdate false, a limit already equal to baseY is kept; onItemChanged pins the
        // reached limit to baseY just before calling this, so only the other limit is recomputed
        // from the new cursor.
        if (forceUpdate || this.yWheel.getParameter(1) != this.baseY) {
            this.yWheel.setParameter(1, -this.cursor.getBottom());
        }
        if (forceUpdate || this.yWheel.getParameter(0) != this.baseY) {
            this.yWheel.setParameter(0, this.startY - this.cursor.getBounds()[1]);
        }
    }

    // Update the horizontal slider's current bounds.
    private void updateXSlot(boolean forceUpdate) {
        // Same rule as updateYSlot: parameter 1 gets minus the cursor's right edge and parameter 0
        // gets startX minus its left edge.
        if (forceUpdate || this.xWheel.getParameter(1) != this.baseX) {
            this.xWheel.setParameter(1, -(this.cursor.getBounds()[0] + this.cursor.getBounds()[2]));
        }
        if (forceUpdate || this.xWheel.getParameter(0) != this.baseX) {
            this.xWheel.setParameter(0, this.startX - this.cursor.getBounds()[0]);
        }
    }

    public final void onItemFocused(Element elem) {
    }

    public final boolean onRepeatTick(Element elem) {
        // Repeat ticks from any element but the board, such as the touch zones, are ignored.
        if (elem != this.board) {
            return true;
        }
        if (this.state == 1) {
            // Only one axis accelerates per tick, x first, since handleKey starts a slide on one
            // axis at a time.
            int xSpeed = this.xWheel.getParameter(10220220);
            int ySpeed = this.yWheel.getParameter(10220220);
            if (xSpeed != 0) {
                // While sliding, the speed grows by speedStep each frame, but only once it already
                // lies beyond slideSpeed in that direction.
                if (xSpeed + this.speedStep >= slideSpeed || xSpeed + this.speedStep <= -slideSpeed) {
                    this.xWheel.setParameter(10220220, xSpeed + this.speedStep);
                }
            } else if (ySpeed != 0 && (ySpeed + this.speedStep >= slideSpeed || ySpeed + this.speedStep <= -slideSpeed)) {
                this.yWheel.setParameter(10220220, ySpeed + this.speedStep);
            }
        } else if (this.state == 2) {
            if (this.upTouched && this.shouldRepeat()) {
                this.handleKey(1); // UP
            } else if (this.downTouched && this.shouldRepeat()) {
                this.handleKey(6); // DOWN
            } else if (this.leftTouched && this.shouldRepeat()) {
                this.handleKey(2); // LEFT
            } else if (this.rightTouched && this.shouldRepeat()) {
                this.handleKey(5); // RIGHT
            }
        }
        return true;
    }

    public final boolean onItemChanged(Element elem, int command, int eventType) {
        switch (eventType) {
            // Event 9 ends a slide or shake: back to idle, wheels at rest, limits forced, board at
            // its base, arrows shown, and the host is told.
            case 9:
                this.state = 2;
                this.xWheel.setParameter(3, 0);
                this.xWheel.setParameter(4, 7);
                this.yWheel.setParameter(3, 0);
                this.yWheel.setParameter(4, 7);
                this.updateXSlot(true);
                this.updateYSlot(true);
                this.board.offset[0] = this.baseX;
                this.board.offset[1] = this.baseY;
                this.arrowLayer.show();
                this.arrowLayer.setFrame(blinkFrames);
                this.updateArrows();
                this.host.onScreenChanged(this.mode);
                break;
            case 7:
                // Event 7 fires when the cursor passes a limit; reversing speedStep brings it back
                // in from the opposite side.
                this.speedStep = -this.speedStep;
                switch (command) {
                    case 15: {
                        // A negative parameter 3 steps forward and wraps; with 4 columns, selCol 3
                        // becomes 0, and stepping back from 0 gives 3.
                        if (this.xWheel.getParameter(3) < 0) {
                            // The reached limit is pinned to baseX, so updateXSlot(false) below
                            // keeps it and recomputes only the other.
                            this.xWheel.setParameter(1, this.baseX);
                            this.selCol++;
                            if (this.selCol == this.columnCount) {
                                this.selCol = 0;
                            }
                        } else {
                            this.xWheel.setParameter(0, this.baseX);
                            this.selCol--;
                            if (this.selCol < 0) {
                                this.selCol = this.columnCount - 1;
                            }
                        }
                        this.xWheel.setParameter(4, 9);
                        break;
                    }
                    case 16: {
                        if (this.yWheel.getParameter(3) < 0) {
                            this.yWheel.setParameter(1, this.baseY);
                            this.selRow++;
                            if (this.selRow == this.rowCount) {
                                this.selRow = 0;
                            }
                        } else {
                            this.yWheel.setParameter(0, this.baseY);
                            this.selRow--;
                            if (this.selRow < 0) {
                                this.selRow = this.rowCount - 1;
                            }
                        }
                        this.yWheel.setParameter(4, 9);
                        break;
                    }
                }
                // Hiding the board for one immediate repaint draws a frame without it before the
                // cursor is swapped.
                this.board.hide();
                GameCanvas.root.repaintNow();
                this.board.show();
                // The old cursor is disposed and replaced by the host's cursor for the new cell,
                // and the board's children and bounds are rebuilt around it.
                this.cursor.dispose();
                this.cursor = this.host.createCursor(this.mode, this.selCol, this.selRow);
                this.updateXSlot(false);
                this.updateYSlot(false);
                this.board.clearChildren();
                this.board.addChild(this.cursor);
                this.board.recalcBounds();
                break;
        }
        return true;
    }

    /**
     * Select 1 cancels a shake or slide: it restores the board position, forced limits and x-wheel
     * parameters, then returns to idle with the arrows shown.
     */
    public final void onItemSelect(Element elem, int command) {
        switch (command) {
            case 1: {
                this.board.offset[0] = this.baseX;
                this.board.offset[1] = this.baseY;
                this.updateXSlot(true);
                this.updateYSlot(true);
                this.xWheel.setParameter(10220222, 0);
                this.xWheel.setParameter(3, 0);
                this.arrowLayer.show();
                this.arrowLayer.setFrame(blinkFrames);
                this.updateArrows();
                this.state = 2;
                break;
            }
            // 12051 resumes from the paused state only.
            case 12051: {
                this.reactivate();
                break;
            }
        }
    }

    public final boolean onAction(Element elem, int type, int x, int y) {
        switch (type) {
            // Cancel clears the held zones but leaves dragging set.
            case 408035: {
                this.upTouched = false;
                this.downTouched = false;
                this.leftTouched = false;
                this.rightTouched = false;
                break;
            }
            case 408032: {
                // Only the board reacts to moves; the origin is reset at every move, so the
                // half-cell threshold applies to movement since the previous move event. With a
                // 20-pixel cell, 11 pixels across fires a step and 10 does not.
                if (elem == this.board) {
                    boolean consumed = false;
                    int dx = x - this.dragStart[0];
                    int dy = y - this.dragStart[1];
                    if (!this.dragging && this.state == 2) {
                        // A drag counts once it moves more than half a cell on an axis; horizontal
                        // is checked first, and one drag fires only one step until release.
                        if (Math.abs(dx) > Game.cellSize / 2) {
                            if (dx > 0) {
                                this.handleKey(5); // RIGHT
                            } else {
                                this.handleKey(2); // LEFT
                            }
                            this.dragging = true;
                            consumed = true;
                        } else if (Math.abs(dy) > Game.cellSize / 2) {
                            if (dy > 0) {
                                this.handleKey(6); // DOWN
                            } else {
                                this.handleKey(1); // UP
                            }
                            this.dragging = true;
                            consumed = true;
                        }
                    }
                    if (consumed) {
                        this.dragStart[0] = x - this.offset[0];
                        this.dragStart[1] = y - this.offset[1];
                        return true;
                    }
                    this.dragStart[0] = x - this.offset[0];
                    this.dragStart[1] = y - this.offset[1];
                    break;
                }
                break;
            }
            case 408033: {
                // A press restarts the repeat timer and the drag origin for any element.
                this.pressTime = System.currentTimeMillis();
                this.lastRepeatTime = 0L;
                this.dragStart[0] = x - this.offset[0];
                this.dragStart[1] = y - this.offset[1];
                // A press on the board only arms the tap, while a press on a zone steps at once
                // and marks the zone held so onRepeatTick repeats it.
                if (elem == this.board) {
                    this.pointerOnPanel = true;
                    return true;
                }
                this.pointerOnPanel = false;
                switch (elem.info[2]) {
                    case 13032: {
                        this.handleKey(2); // LEFT
                        this.leftTouched = true;
                        return true;
                    }
                    case 13033: {
                        this.handleKey(5); // RIGHT
                        this.rightTouched = true;
                        return true;
                    }
                    case 13034: {
                        this.handleKey(1); // UP
                        this.upTouched = true;
                        return true;
                    }
                    case 13035: {
                        this.handleKey(6); // DOWN
                        this.downTouched = true;
                        return true;
                    }
                    // Elements without a zone tag are not consumed.
                    default: {
                        return false;
                    }
                }
            }
        }
        // Release clears every held zone and the drag; it fires only when the press began on the
        // board and no drag step happened, so a swipe never also selects.
        if (type == 408031) {
            boolean wasDragging = this.dragging;
            this.downTouched = false;
            this.rightTouched = false;
            this.upTouched = false;
            this.leftTouched = false;
            this.dragging = false;
            if (elem == this.board && this.pointerOnPanel && !wasDragging) {
                this.handleKey(8);
                return true;
            }
        }
        return false;
    }

    /**
     * Releases the touch zones, the board and the arrow layer.
     */
    public final void dispose() {
        if (this.touchZones != null) {
            this.touchZones.dispose();
        }
        this.board.dispose();
        this.arrowLayer.dispose();
    }

    /**
     * Moves the board and side arrows to the new rest height; the touch zones are rebuilt because
     * their rectangles depend on the board bounds.
     */
    public final void setBaseY(int newBaseY) {
        this.baseY = newBaseY;
        this.board.offset[1] = this.baseY;
        if (this.columnCount > 1) {
            this.leftArrow.offset[1] = this.baseY;
            this.rightArrow.offset[1] = this.baseY;
        }
        this.rebuildTouchZones();
    }

    /**
     * Allows the first repeat 250 ms after the press and later ones every 100 ms; with a press at
     * 0 it returns true on the first ticks at or after about 250, 350, 450 and so on.
     */
    private boolean shouldRepeat() {
        long currentTime = System.currentTimeMillis();
        if (this.lastRepeatTime == 0L && currentTime - this.pressTime >= 250L) {
            this.lastRepeatTime = currentTime;
            return true;
        }
        if (this.lastRepeatTime > 0L && currentTime - this.lastRepeatTime >= 100L) {
            this.lastRepeatTime = currentTime;
            return true;
        }
        return false;
    }
}
