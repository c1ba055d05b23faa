/*
 * Fills a rectangle given relative to the drawing origin; Painter wraps it as a glyph frame, and
 * Game uses one as the coloured box behind a padded label.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A rectangle. Without a fill colour it draws nothing and only gives bounds.
 */
public class Painter2 implements Glyph {
    public boolean visible = true;
    private int[] bounds;
    private int[] fillColor;

    public Painter2() {
        this(0, 0, 0, 0);
    }

    public Painter2(int x, int y, int w, int h) {
        bounds = new int[]{x, y, w, h};
    }

    public void setFillColor(int[] rgb) {
        fillColor = rgb;
    }

    public int[] getBounds() {
        return bounds;
    }

    public boolean paint(int x, int y, Graphics g) {
        // Clearing visible hides it as a missing colour does, while getBounds still returns the
        // same rectangle.
        if (visible && fillColor != null) {
            g.setColor(fillColor[0], fillColor[1], fillColor[2]);
            g.fillRect(x + bounds[0], y + bounds[1], bounds[2], bounds[3]);
        }
        return true;
    }
}
