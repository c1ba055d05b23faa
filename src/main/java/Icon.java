/**
 * How a text is set: the space between characters and the alignment, style 32 left, 33 right and
 * 34 centred.
 */
public class Icon {
    public int charSpacing;
    private int style;

    public Icon(int charSpacing, int lineSpacing, int style, int maxWidth) {
        this.charSpacing = charSpacing;
        this.style = style;
    }

    /**
     * 0 left, 1 right, 2 centred.
     */
    public int getAlignment() {
        // Other styles give values outside 0 to 2, and Label centres on any such value.
        return style - 32;
    }
}
