import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sequence of glyph frames drawn one at a time. In play mode 2 update() loops through them,
 * each frame held for FRAME_TICKS updates.
 */
public class Painter {
    /**
     * Shared by plain elements and groups; it has no frames and empty bounds.
     */
    public static final Painter DEFAULT = new Painter();
    /**
     * At about 20 frames a second, 6 ticks hold each glyph for about 0.3 s.
     */
    static final int FRAME_TICKS = 6;
    private Glyph[] frames;
    private int frame;
    private int ticks;
    private int playMode;
    private int[] bounds = new int[4];

    public Painter() {
    }

    /**
     * Starts at the given frame; the frames follow through setFrames.
     */
    public Painter(byte frame) {
        this.frame = frame;
    }

    public Painter(Glyph glyph) {
        setFrames(new Glyph[]{glyph});
    }

    public Painter(Image image) {
        this(new ImageDrawable(image));
    }

    public void setFrames(Glyph[] frames) {
        this.frames = frames;
        invalidate();
    }

    public void setPlayMode(int mode) {
        playMode = mode;
    }

    /**
     * Takes the bounds anew from the frames, after they changed.
     */
    public void invalidate() {
        // Without frames, or without a first frame, the old bounds stay.
        if (frames == null || frames[0] == null) {
            return;
        }
        // Copied, so bounds never shares the first glyph's array.
        System.arraycopy(frames[0].getBounds(), 0, bounds, 0, 4);
        for (int i = 1; i < frames.length; i++) {
            if (frames[i] != null) {
                // union returns a new array, so bounds is replaced, not written into.
                bounds = GameCanvas.union(bounds, frames[i].getBounds());
            }
        }
    }

    public void reset() {
        frame = 0;
        ticks = 0;
    }

    public void update() {
        // Only play mode 2 steps; any other mode keeps the current frame.
        if (playMode == 2 && frames != null && ++ticks >= FRAME_TICKS) {
            ticks = 0;
            // After the last frame it wraps to frame 0.
            frame = (frame + 1) % frames.length;
        }
    }

    public int[] getBounds() {
        return bounds;
    }

    public void setBounds(int[] b) {
        // Copied in, so the caller may reuse its array.
        System.arraycopy(b, 0, bounds, 0, 4);
    }

    public void setSize(int[] b) {
        bounds[2] = b[2];
        bounds[3] = b[3];
    }

    public boolean paint(int x, int y, Graphics g) {
        // A frame past the end, as Painter(byte) can set, draws nothing.
        if (frames != null && frame < frames.length && frames[frame] != null) {
            frames[frame].paint(x, y, g);
        }
        return true;
    }
}
