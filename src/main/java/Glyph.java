import javax.microedition.lcdui.Graphics;

/**
 * Something drawn relative to an origin, with bounds relative to that origin.
 */
public interface Glyph {
    /**
     * x, y, width and height, with x and y relative to the origin that paint draws at.
     */
    int[] getBounds();

    boolean paint(int x, int y, Graphics g);
}
