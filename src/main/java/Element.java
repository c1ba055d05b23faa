import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Something on the stage: a painter drawn at offset, the origin in the parent. Each frame it
 * counts down a posted event, runs its modifiers and its blink, and ticks its listener. Flags:
 * 512 visible, 0x400000 hit tested, 0x800000 pointer over it, 0x800 in a group.
 */
public class Element {
    public Painter painter;
    public ActionListener listener;
    public int[] offset = new int[2];
    /**
     * info[2] is the element's id tag.
     */
    public int[] info = new int[3];
    /**
     * A new element is visible and hit tested.
     */
    public int flags = 512 | 0x400000;
    int zOrder;
    Element next;
    Element prev;
    private Vector modifiers = new Vector();
    /**
     * Reused by every getBounds call, so each call overwrites the array an earlier one returned.
     */
    private int[] bounds = new int[4];
    private int eventFrames;
    private int eventCode;
    private int blinkFrames;
    private int blinkCount;
    private boolean disposed;

    public Element() {
        this(Painter.DEFAULT);
    }

    public Element(Painter painter) {
        this.painter = painter;
    }

    public Element(int x, int y, Painter painter) {
        this(painter);
        offset[0] = x;
        offset[1] = y;
    }

    public void setPainter(Painter painter) {
        this.painter = painter;
    }

    /**
     * The painter's bounds moved by offset, in the parent's coordinates.
     */
    public int[] getBounds() {
        int[] b = painter.getBounds();
        bounds[0] = b[0] + offset[0];
        bounds[1] = b[1] + offset[1];
        bounds[2] = b[2];
        bounds[3] = b[3];
        return bounds;
    }

    public int[] getCachedBounds() {
        return getBounds();
    }

    public final int getBottom() {
        int[] b = getBounds();
        return b[1] + b[3];
    }

    public final int getRight() {
        int[] b = getBounds();
        return b[0] + b[2];
    }

    /**
     * Moves the element so that its left edge is at x.
     */
    public final void setAnchor(int x) {
        // Uses the painter's left bound: a centred label 40 wide has left bound -20, so x = 100
        // gives offset 120.
        offset[0] += x - getBounds()[0];
    }

    public final void setY(int top) {
        offset[1] += top - getBounds()[1];
    }

    public final void setMaxWidth(int right) {
        // Right edge to right: with bounds at 10 and width 30 the right is 40, so setMaxWidth(100)
        // adds 60 to offset.
        offset[0] += right - getRight();
    }

    public final void setMaxHeight(int bottom) {
        offset[1] += bottom - getBottom();
    }

    public final boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    public final void setFlag(int flag, boolean on) {
        flags = on ? flags | flag : flags & ~flag;
    }

    public final void hide() {
        flags &= ~512;
        // The blink stops too; otherwise its next toggle would show the element again.
        blinkFrames = 0;
    }

    public final void show() {
        flags |= 512;
    }

    /**
     * Blinks: n frames shown, n hidden. 0 stops.
     */
    public final void setFrame(int n) {
        // The count restarts, so the first toggle comes n frames from now.
        blinkFrames = n;
        blinkCount = n;
    }

    public final void addModifier(Modifier modifier) {
        modifiers.addElement(modifier);
    }

    /**
     * After the given number of frames the listener's onItemSelect gets code. A later post
     * replaces a pending one.
     */
    public final void postEvent(int frames, int code) {
        eventFrames = frames;
        eventCode = code;
    }

    public void dispose() {
        disposed = true;
    }

    void propagateListener(ActionListener listener) {
        // A listener already set is kept; only an element without one takes this one.
        if (this.listener == null) {
            this.listener = listener;
        }
    }

    public boolean dispatchKeyDown(byte keyCode) {
        return false;
    }

    public boolean dispatchKeyUp(byte keyCode) {
        return false;
    }

    public boolean dispatchEvent(int type, int x, int y) {
        return listener != null && listener.onAction(this, type, x, y);
    }

    /**
     * One frame: the step, then the paint at the parent's origin plus offset when visible. False
     * once the element is disposed.
     */
    public boolean draw(int px, int py, Graphics g) {
        if (!disposed) {
            // Fires once, on the draw that takes the count to 0: frames 1 fires on the next draw,
            // and 0 or less never fires.
            if (eventFrames > 0 && --eventFrames == 0 && listener != null) {
                listener.onItemSelect(this, eventCode);
            }
            // size() is read on each pass, so a modifier added during an update still runs this
            // frame.
            for (int i = 0; i < modifiers.size(); i++) {
                ((Modifier) modifiers.elementAt(i)).update();
            }
            // Flag 512 flips every blinkFrames frames: with 6, six frames shown, then six hidden.
            if (blinkFrames > 0 && --blinkCount <= 0) {
                blinkCount = blinkFrames;
                flags ^= 512;
            }
            // The step runs before the disposed check below, so a listener that returns false
            // stops the paint in this same frame.
            if (listener != null && !listener.onRepeatTick(this)) {
                dispose();
            }
        }
        if (disposed) {
            return false;
        }
        if (hasFlag(512)) {
            paint(px + offset[0], py + offset[1], g);
        }
        return true;
    }

    /**
     * Paints even when hidden and runs no step: no posted event, modifiers, blink or tick.
     */
    public boolean render(Graphics g, int px, int py) {
        return paint(px + offset[0], py + offset[1], g);
    }

    public boolean paint(int x, int y, Graphics g) {
        return painter.paint(x, y, g);
    }
}
