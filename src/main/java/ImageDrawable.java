import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image whose anchor point, the image's centre until setAnchor moves it, lies on the origin.
 */
public class ImageDrawable implements Glyph {
    private Image image;
    private int[] bounds;

    public ImageDrawable(Image image) {
        this.image = image;
        bounds = new int[]{0, 0, image.getWidth(), image.getHeight()};
        // Halves are rounded down: a 25 x 25 image gets bounds -12, -12, 25, 25.
        setAnchor(image.getWidth() / 2, image.getHeight() / 2);
    }

    public void setAnchor(int x, int y) {
        bounds[0] = -x;
        bounds[1] = -y;
    }

    public int[] getBounds() {
        // The array itself is returned, so a later setAnchor changes what callers hold.
        return bounds;
    }

    public boolean paint(int x, int y, Graphics g) {
        g.drawImage(image, x + bounds[0], y + bounds[1], Graphics.TOP | Graphics.LEFT);
        return true;
    }
}
