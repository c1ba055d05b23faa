import javax.microedition.lcdui.Graphics;

/**
 * One line of text. Its top is at the origin; the style's alignment puts its left edge, right
 * edge or centre there.
 */
public class Label extends Element {
    private FontProvider font;
    private Icon style;
    private String text;
    private int[] color;

    /**
     * Without a colour the text is drawn in GameCanvas.defaultColor.
     */
    public Label(FontProvider font, Icon style, String text, int[] rgb) {
        // Each label has its own Painter, so setText's setBounds reaches no other element.
        super(new Painter());
        this.font = font;
        this.style = style;
        this.color = rgb != null ? rgb : GameCanvas.defaultColor;
        setText(text);
    }

    public void setText(String text) {
        this.text = text;
        int w = font.stringWidth(text, style);
        int align = style.getAlignment();
        // The left bound is 0, -w or -w/2: a centred label 60 wide spans -30 to 30.
        painter.setBounds(new int[]{align == 0 ? 0 : align == 1 ? -w : -w / 2, 0, w, font.ascent + font.descent});
    }

    public boolean paint(int x, int y, Graphics g) {
        g.setFont(font.font);
        g.setColor(color[0], color[1], color[2]);
        // Starts at the left edge the alignment gives.
        x += painter.getBounds()[0];
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            g.drawChar(c, x, y, Graphics.TOP | Graphics.LEFT);
            // Each character advances by its own width plus the spacing; the spacing after the
            // last one does not count in stringWidth.
            x += font.font.charWidth(c) + style.charSpacing;
        }
        return true;
    }
}
