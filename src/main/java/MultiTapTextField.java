import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MultiTapTextField extends ComponentGroup implements ActionListener {
    private Label baseLabel;
    private Label textLabel;
    private Image baseImage;
    private Image maskImage;
    private int activeState;
    private int inputMode;
    private int editState;
    private Painter ticker;
    private Glyph[] layers;
    private boolean allowRepeat;
    private Painter2 background;
    private Icon style;
    private char[][] keySets;
    private int[] colorRgb;
    private int charWidth;
    private int maxLength;
    private char[] chars;
    private int length;
    private int lastKey;
    private int tapIndex;
    private int charIndex;
    private int visibleCount;
    private static char cursorChar;
    private String text;
    private ImageDrawable baseLayer;
    private ImageDrawable textLayer;
    private int displayMode;
    private char[] alphabet;
    private int textOffsetX;
    static final int upper_mode = 1;

    private void resetCharSet() {
        switch (this.inputMode) {
            case 0:
                this.lastKey = 9;
                this.tapIndex = 0;
                this.charIndex = 0;
                MultiTapTextField.cursorChar = '0';
                break;
            case 2:
                this.lastKey = 0;
                this.tapIndex = 0;
                this.charIndex = 0;
                MultiTapTextField.cursorChar = 'a';
                break;
            default:
                this.lastKey = 8;
                this.tapIndex = 5;
                this.charIndex = this.alphabet.length - 1;
                MultiTapTextField.cursorChar = '_';
                break;
        }
    }

    static {
        MultiTapTextField.cursorChar = '_';
    }

    public MultiTapTextField(ActionListener listener, FontProvider font, Icon style, int[] color) {
        this(listener, font, style, color, 9, 9, null);
    }

    private MultiTapTextField(ActionListener listener, FontProvider font, Icon style,
                              int[] color, int n, int visibleCount, int[] cursorColor) {
        this.inputMode = upper_mode;
        this.editState = 0;
        this.allowRepeat = false;
        this.displayMode = 1;
        this.length = 1;
        this.lastKey = -1;
        this.tapIndex = 0;
        this.charIndex = 0;
        this.style = style;
        this.maxLength = 9;
        this.chars = new char[this.maxLength];
        this.length = this.maxLength;
        this.visibleCount = 9;
        this.colorRgb = GameCanvas.defaultColor;
        this.charWidth = font.stringWidth("m", style);
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < this.maxLength; ++i) {
            buf.append('*');
        }
        this.text = new String(buf);
        this.allowRepeat = true;
        this.keySets = new char[][]{
                {'a', 'b', 'c'},
                {'d', 'e', 'f'},
                {'g', 'h', 'i'},
                {'j', 'k', 'l'},
                {'m', 'n', 'o'},
                {'p', 'q', 'r', 's'},
                {'t', 'u', 'v'},
                {'w', 'x', 'y', 'z'},
                {'@', '.', '*', '#', '=', '-'},
                {'0'},
        };
        this.alphabet = new char[]{
                'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't',
                'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '@', '.', '*', '#',
                '=', '-',
        };
        this.inputMode = upper_mode;
        this.resetCharSet();
        this.listener = this;
        this.baseImage = GameCanvas.createImage(this.visibleCount * (this.charWidth + style.charSpacing) + 1, font.ascent + font.descent);
        this.maskImage = GameCanvas.createImage(this.visibleCount * (this.charWidth + style.charSpacing) + 1, font.ascent + font.descent);
        this.baseLayer = new ImageDrawable(this.baseImage);
        this.textLayer = new ImageDrawable(this.maskImage);
        this.baseLabel = new Label(font, style, "", null);
        this.textLabel = new Label(font, style, "", null);
        this.ticker = new Painter((byte) 0);
        this.layers = new Glyph[2];
        this.clearText();
        if (style.getAlignment() == 2) {
            this.textOffsetX = this.baseImage.getWidth() / 2;
        } else {
            this.baseLayer.setAnchor(this.baseImage.getWidth() / 2, this.baseImage.getHeight() / 2);
            this.textLayer.setAnchor(this.maskImage.getWidth() / 2, this.maskImage.getHeight() / 2);
        }
        this.background = new Painter2();
        this.redraw();
        this.ticker.setFrames(this.layers);
        Element tickerElement = new Element(this.ticker);
        this.background = new Painter2();
        this.addChild(tickerElement);
        this.ticker.setPlayMode(2);
    }

    public final void keyPressed(int keyCode) {
        if (this.activeState == 4) {
            long now = System.currentTimeMillis();
            int gameAction = GameCanvas.root.getGameAction(keyCode);
            if (gameAction == 2 && keyCode != 52) {
                keyCode = 42;
            } else if (gameAction == 5 && keyCode != 54) {
                keyCode = 35;
            }
            switch (keyCode) {
                case 35: {
                    this.advanceCursor();
                    this.redraw();
                    break;
                }
                case 42:
                case 16: {
                    this.backspace();
                    this.redraw();
                    break;
                }
                default: {
                    if (this.editState == 2 || this.editState == 0) {
                        switch (keyCode) {
                            case 48: {
                                if (this.inputMode == 0 || this.inputMode == 2) {
                                    this.cycleKey(9);
                                    return;
                                }
                                return;
                            }
                            case 49: {
                                if (this.allowRepeat) {
                                    this.cycleKey(8);
                                    return;
                                }
                                this.backspace();
                                this.redraw();
                                return;
                            }
                            case 50: {
                                this.cycleKey(0);
                                return;
                            }
                            case 51: {
                                this.cycleKey(1);
                                return;
                            }
                            case 52: {
                                this.cycleKey(2);
                                return;
                            }
                            case 53: {
                                this.cycleKey(3);
                                return;
                            }
                            case 54: {
                                this.cycleKey(4);
                                return;
                            }
                            case 55: {
                                this.cycleKey(5);
                                return;
                            }
                            case 56: {
                                this.cycleKey(6);
                                return;
                            }
                            case 57: {
                                this.cycleKey(7);
                                return;
                            }
                        }
                    }
                    if (this.editState != 2 && this.editState != 1) {
                        break;
                    }
                    switch (gameAction) {
                        case 1: {
                            this.shiftCharacter(1);
                            break;
                        }
                        case 6: {
                            this.shiftCharacter(-1);
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    public final boolean isFocusable() {
        return true;
    }

    public final void setFillColor(int[] color) {
        this.colorRgb = color;
        this.redraw();
    }

    private void redraw() {
        Graphics g = this.baseImage.getGraphics();
        g.setColor(this.colorRgb[0], this.colorRgb[1], this.colorRgb[2]);
        this.background.setFillColor(this.colorRgb);
        g.fillRect(0, 0, this.baseImage.getWidth(), this.baseImage.getHeight());
        if (this.displayMode == 1) {
            this.baseLabel.setText(new String(this.chars, Math.max(0, this.length - this.visibleCount), Math.min(this.length, this.visibleCount)));
        } else {
            this.baseLabel.setText(this.text.substring(Math.max(0, this.length - this.visibleCount), Math.min(this.length - 1, this.visibleCount - 1)) + this.chars[this.length - 1]);
        }
        this.baseLabel.render(g, this.textOffsetX, 0);
        this.layers[0] = this.baseLayer;
        Graphics mg = this.maskImage.getGraphics();
        mg.setColor(this.colorRgb[0], this.colorRgb[1], this.colorRgb[2]);
        mg.fillRect(0, 0, this.maskImage.getWidth(), this.maskImage.getHeight());
        if (this.displayMode == 1) {
            this.textLabel.setText(new String(this.chars, Math.max(0, this.length - this.visibleCount), Math.min(this.length - 1, this.visibleCount - 1)));
        } else {
            this.textLabel.setText(this.text.substring(Math.max(0, this.length - this.visibleCount), Math.min(this.length - 1, this.visibleCount - 1)));
        }
        if (this.style.getAlignment() == 2) {
            int tWidth = this.baseLabel.getBounds()[2] / 2;
            tWidth -= this.textLabel.getBounds()[2] / 2;
            this.textLabel.render(mg, this.textOffsetX - tWidth, 0);
        } else {
            this.textLabel.render(mg, this.textOffsetX, 0);
        }
        this.layers[1] = this.textLayer;
        this.ticker.invalidate();
    }

    private void clearText() {
        for (int i = 0; i < this.length; ++i) {
            this.chars[i] = '\u0000';
        }
        this.length = 1;
        this.chars[0] = MultiTapTextField.cursorChar;
        this.lastKey = -2;
        this.activeState = 4;
        this.tapIndex = 0;
        this.postEvent(1, (byte) 0);
        this.ticker.reset();
    }

    private void advanceCursor() {
        if (this.chars[this.length - 1] == MultiTapTextField.cursorChar) {
            this.resetCharSet();
            this.cycleKey(this.lastKey);
        }
        if (this.chars[this.length - 1] > '\u0000') {
            if (this.length == this.maxLength) {
                this.lastKey = -2;
                return;
            }
            this.lastKey = -2;
            this.tapIndex = 0;
            this.charIndex = 0;
            this.resetCharSet();
            this.lastKey = -2;
            ++this.length;
            this.chars[this.length - 1] = MultiTapTextField.cursorChar;
        }
        this.postEvent(1, (byte) 0);
    }

    private void backspace() {
        if (this.length > 1 || this.chars[0] != MultiTapTextField.cursorChar) {
            if (this.lastKey == -2 && this.chars[this.length - 1] == MultiTapTextField.cursorChar) {
                this.chars[this.length - 1] = '\u0000';
                this.lastKey = -2;
                --this.length;
                this.chars[this.length - 1] = MultiTapTextField.cursorChar;
            } else {
                this.chars[this.length - 1] = MultiTapTextField.cursorChar;
                this.lastKey = -2;
            }
            this.postEvent(1, (byte) 0);
        }
    }

    private void shiftCharacter(int n) {
        this.charIndex += n;
        if (this.charIndex < 0) {
            this.charIndex += this.alphabet.length;
        } else if (this.charIndex >= this.alphabet.length) {
            this.charIndex -= this.alphabet.length;
        }
        this.chars[this.length - 1] = this.alphabet[this.charIndex];
        this.redraw();
        this.postEvent(24, (byte) 2);
    }

    private void cycleKey(int n) {
        if (n != this.lastKey && this.lastKey != -2) {
            if (this.length != this.maxLength) {
                this.advanceCursor();
            }
            this.tapIndex = 0;
            this.lastKey = n;
        } else if (this.lastKey == -2) {
            this.tapIndex = 0;
            this.lastKey = n;
        } else if (this.chars[this.length - 1] != MultiTapTextField.cursorChar) {
            ++this.tapIndex;
        }
        if (this.tapIndex > 0) {
            this.tapIndex %= this.keySets[this.lastKey].length;
        } else if (this.tapIndex < 0) {
            this.tapIndex = this.keySets[this.lastKey].length - 1;
        }
        this.chars[this.length - 1] = this.keySets[this.lastKey][this.tapIndex];
        this.redraw();
        if (this.keySets[n].length == 1) {
            this.postEvent(1, (byte) 2);
        } else {
            this.postEvent(24, (byte) 2);
        }
    }

    public final void setText(String str) {
        if (str == null || str.length() == 0) {
            this.clearText();
            return;
        }
        for (int i = 0; i < this.chars.length; ++i) {
            this.chars[i] = '\u0000';
        }
        int n = str.length();
        for (int i = 0; i < n; ++i) {
            this.chars[i] = str.charAt(i);
        }
        this.length = n;
        this.advanceCursor();
        this.redraw();
    }

    public final String getText() {
        String str;
        if (this.chars[this.length - 1] != MultiTapTextField.cursorChar && this.chars[this.length - 1] != -2) {
            str = new String(this.chars, 0, this.length);
        } else {
            str = new String(this.chars, 0, this.length - 1);
        }
        return str;
    }

    public final void pause() {
        this.editState = 2;
    }

    public final void onItemFocused(Element elem) {
    }

    public final boolean onRepeatTick(Element elem) {
        return true;
    }

    public final boolean onItemChanged(Element elem, int command, int event) {
        return true;
    }

    public final void onItemSelect(Element elem, int code) {
        switch (code) {
            case 2: {
                this.advanceCursor();
                this.redraw();
                break;
            }
            case 3: {
                this.clearText();
                this.redraw();
                this.activeState = 4;
                break;
            }
        }
    }

    public final boolean onAction(Element elem, int state, int x, int y) {
        return true;
    }
}
