/**
 * Receives an element's events: put on the stage, each frame, a modifier at a limit, a posted
 * event falling due, and pointer actions.
 */
public interface ActionListener {
    void onItemFocused(Element elem);

    /**
     * Called once a frame; false ends the element.
     */
    boolean onRepeatTick(Element elem);

    /**
     * The command is ArrowControl's, 15 or 16, and the event is its limit event, 7 or 9.
     */
    boolean onItemChanged(Element elem, int command, int event);

    void onItemSelect(Element elem, int code);

    /**
     * True takes the pointer event; Game returns false to let it go on to the elements below.
     */
    boolean onAction(Element elem, int state, int x, int y);
}
