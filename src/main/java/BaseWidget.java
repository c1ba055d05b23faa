/**
 * Base for focusable component groups; subclasses supply selection, focus, input and layout
 * behaviour.
 */
public abstract class BaseWidget extends ComponentGroup {
    public BaseWidget() {
    }

    public BaseWidget(int width, int height) {
        // The two arguments are passed as the third and fourth values of the ComponentGroup
        // constructor, after two zeros.
        super(0, 0, width, height);
    }

    public abstract int getSelectedIndex();

    public abstract boolean isEnabled();

    public abstract void setFocused(boolean b);

    public abstract void refreshContent();

    public abstract boolean isInteractive();

    public abstract void onPress();

    public abstract void onRelease();

    public abstract void layout();

    public abstract void measure();

    public abstract void activate();
}
