import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The engine's canvas: it holds the stage, draws it into a bufferWidth x bufferHeight image about
 * 20 times a second and passes keys and pointer events on. Each frame runs through
 * Display.callSerially, on the thread that delivers input, so a frame and an input event never
 * run at once.
 */
public abstract class GameCanvas extends Canvas implements Runnable {
    public static String resourcePath;
    public static boolean skipIntro;
    public static int bufferWidth;
    public static int bufferHeight;
    public static int softKeyLeft;
    public static int softKeyRight;
    public static int fireKey;
    public static long lastPauseTime;
    public static int width;
    public static int height;
    /**
     * The running canvas.
     */
    public static GameCanvas root;
    /**
     * The current clip: the whole buffer between frames.
     */
    public static int[] viewport;
    public static int[] defaultColor = {0, 0, 0};
    static final int FIXED_SHIFT = 16;
    public static int speedBase = toFixed(3);
    public static int speedExtra = toFixed(1);
    private static MIDlet midlet;
    public boolean suspended;
    public ActionListener defaultListener;
    protected ComponentGroup stage;
    Image buffer;
    private boolean running;
    private boolean paused;
    private int heldActions;

    protected GameCanvas() {
        // root is the canvas made last.
        root = this;
        setFullScreenMode(true);
        // bufferWidth and bufferHeight must be set before any canvas is made; width and height
        // copy them.
        width = bufferWidth;
        height = bufferHeight;
        viewport = new int[]{0, 0, width, height};
        // Image.createImage(w, h) gives a mutable image, and only such an image has getGraphics,
        // which run needs.
        buffer = createImage(width, height);
        stage = new ComponentGroup(0, 0, width, height);
    }

    public static void setMidlet(MIDlet m) {
        midlet = m;
    }

    /**
     * Starts the frame loop.
     */
    public void start() {
        running = true;
        paused = false;
        // Each start makes a new loop thread; the loop ends only when running goes false.
        new Thread() {
            public void run() {
                while (running) {
                    if (!paused) {
                        // callSerially only queues run() on the event thread and does not wait, so
                        // the 50 ms sleep limits the rate to about 20 frames a second.
                        Display.getDisplay(midlet).callSerially(GameCanvas.this);
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }.start();
    }

    /**
     * Stops the frames; the next key or tap resumes them.
     */
    public void pauseGame() {
        // The loop keeps running and only stops queueing frames.
        paused = true;
    }

    public void resumeGame() {
        paused = false;
    }

    public void shutdown() {
        // The thread stops after its current sleep.
        running = false;
    }

    /**
     * Shows the canvas again and repaints it.
     */
    public void refresh() {
        Display.getDisplay(midlet).setCurrent(this);
        repaint();
    }

    /**
     * One frame: updates the painters, draws the stage into the buffer and shows it.
     */
    public void run() {
        // Painters step before the draw, so each frame shows this frame's update.
        stage.updateChildren();
        stage.render(buffer.getGraphics(), 0, 0);
        repaint();
    }

    public void repaintNow() {
        repaint();
        // serviceRepaints blocks until the pending paint has been done.
        serviceRepaints();
    }

    protected void paint(Graphics g) {
        // paint only copies the buffer; all drawing happens in run.
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Puts elem on the stage and tells its listener.
     */
    public void addChild(Element elem) {
        stage.addChild(elem);
        if (elem.listener != null) {
            elem.listener.onItemFocused(elem);
        }
    }

    /**
     * Positive codes are returned unchanged; the device's negative ones are its game actions.
     */
    public int getGameAction(int keyCode) {
        // Key 53 stays 53, which is 32 or more, so keyPressed never marks it held.
        return keyCode > 0 ? keyCode : super.getGameAction(keyCode);
    }

    public boolean isHeld(int action) {
        return (heldActions & (1 << action)) != 0;
    }

    private boolean resumed() {
        // Only a paused, running canvas resumes; the key or press that resumes it does nothing
        // else.
        if (paused && running) {
            resumeGame();
            return true;
        }
        return false;
    }

    protected void keyPressed(int keyCode) {
        if (resumed()) {
            return;
        }
        int action = getGameAction(keyCode);
        // Only actions below 32 fit in the int mask.
        if (action < 32) {
            heldActions |= 1 << action;
        }
        keyCode = keyCode == softKeyLeft ? 15 : keyCode == fireKey ? 16 : keyCode == softKeyRight ? 17 : keyCode;
        onKey(keyCode);
    }

    protected void keyReleased(int keyCode) {
        int action = getGameAction(keyCode);
        // A release never resumes, so only the held bit is cleared.
        if (action < 32) {
            heldActions &= ~(1 << action);
        }
    }

    /**
     * A key, with the left soft key, the fire key and the right soft key as 15, 16 and 17.
     */
    protected abstract void onKey(int keyCode);

    protected void pointerPressed(int x, int y) {
        if (!resumed()) {
            // A press that resumes is swallowed; drags and releases are passed on even while
            // paused.
            stage.dispatchEvent(408033, x, y);
        }
    }

    protected void pointerDragged(int x, int y) {
        stage.dispatchEvent(408032, x, y);
    }

    protected void pointerReleased(int x, int y) {
        stage.dispatchEvent(408031, x, y);
    }

    public static Image createImage(int w, int h) {
        return Image.createImage(w, h);
    }

    public static int toFixed(int n) {
        // 16.16 fixed point: toFixed(3) is 196608.
        return n << FIXED_SHIFT;
    }

    public static int fixedDiv(int a, int b) {
        // a is widened to long before the shift so the shift cannot overflow: fixedDiv(1, 2) is
        // 32768, 0.5. A b of 0 throws ArithmeticException.
        return (int) (((long) a << FIXED_SHIFT) / b);
    }

    public static int[] makeRect(int x, int y, int w, int h) {
        return new int[]{x, y, w, h};
    }

    /**
     * The smallest rectangle that holds both.
     */
    public static int[] union(int[] a, int[] b) {
        int x = Math.min(a[0], b[0]);
        int y = Math.min(a[1], b[1]);
        // {0, 0, 10, 10} and {5, 5, 10, 10} give {0, 0, 15, 15}.
        return makeRect(x, y, Math.max(a[0] + a[2], b[0] + b[2]) - x, Math.max(a[1] + a[3], b[1] + b[3]) - y);
    }

    public static boolean contains(int x, int y, int[] r) {
        // Right and bottom edges are outside: a rectangle 10 wide at 0 holds x from 0 to 9.
        return x >= r[0] && y >= r[1] && x < r[0] + r[2] && y < r[1] + r[3];
    }

    public static String describe(int[] r) {
        return r[0] + "," + r[1] + " " + r[2] + "x" + r[3];
    }

    /**
     * n with leading zeros to the given number of digits.
     */
    public static String formatNumber(int n, int digits) {
        StringBuffer sb = new StringBuffer(String.valueOf(n));
        // Only pads, never cuts: 1234 to 2 digits stays 1234. A negative n gets zeros before its
        // sign, so -5 to 3 digits is "0-5".
        while (sb.length() < digits) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }
}
