import javax.microedition.lcdui.Font;

/**
 * The device font that labels draw with.
 */
public class FontProvider {
    final Font font;
    public int ascent;
    public int descent;

    public FontProvider(Font font) {
        this.font = font;
        ascent = font.getBaselinePosition();
        // Descent is the part below the baseline, so ascent + descent is the font's height.
        descent = font.getHeight() - ascent;
    }

    /**
     * The characters' widths with the style's spacing between them.
     */
    public int stringWidth(String text, Icon style) {
        if (text.length() == 0) {
            return 0;
        }
        // Spacing falls only between characters: five characters get four gaps.
        return font.stringWidth(text) + style.charSpacing * (text.length() - 1);
    }
}
