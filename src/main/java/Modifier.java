/**
 * Changes an element once a frame; it is set up by parameters given by key.
 */
public abstract class Modifier {
    public abstract void setParameter(int key, int value);

    public abstract int getParameter(int key);

    /**
     * Called by Element.draw once a frame, in the order the modifiers were added.
     */
    abstract void update();
}
