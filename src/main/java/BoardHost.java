/**
 * Supplies board size, per-cell cursors, move checks, widget registration and refresh to a board
 * screen.
 */
public interface BoardHost {
    int[] getBoardSize();

    Element createCursor(int mode, int col, int row);

    boolean canMove(int mode, Element board, int col, int row);

    void onScreenChanged(int mode);

    void addWidget(Element widget);

    void refresh();
}
