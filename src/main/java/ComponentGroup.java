/*
 * Holds child elements in a doubly linked list kept in ascending zOrder and acts as one element
 * for painting, key and pointer events, and bounds. Painting walks the list from head to tail, so
 * children with a higher zOrder draw last; it can clip to and fill a rectangle, and it restores
 * GameCanvas.viewport afterwards. Pointer events walk the list from the tail back, so the topmost
 * child is asked first. Bounds come from the rectangle given to the four-argument constructor or,
 * without one, from the union of the children's bounds, recomputed on each insert; their x and y
 * are shifted by the offset each time they are read.
 */
import javax.microedition.lcdui.Graphics;

public class ComponentGroup extends Element implements Glyph {
    public static boolean debug = true;
    /**
     * Tail of the child list, found lazily by dispatchEvent and reset to null by every method that
     * changes the list, so it never points at a removed or moved child.
     */
    private Element lastHit;
    private Element firstChild;
    public static int speed = 1;
    /**
     * Ticks left before paint stops drawing the group; once it reaches 0, paint returns true at
     * once and draws nothing, but the group is not removed from its parent.
     */
    public int fadeTicks = 804001;
    private int[] fillColor = null;
    /**
     * Fixed origin and size from the four-argument constructor; while it is set, insertChild skips
     * recalcBounds and applyOffset takes x and y from here.
     */
    private int[] anchorBounds;
    /**
     * Union of the children's cached bounds in group coordinates, filled by recalcBounds;
     * allocated together with cachedBounds on its first call.
     */
    private int[] layoutBounds;
    /**
     * Clip rectangle relative to the position passed to paint; null means children paint with the
     * current viewport unchanged.
     */
    private int[] clipRect = null;
    /**
     * Reused on every paint to hold the translated and intersected clip; while children paint,
     * GameCanvas.viewport refers to this array.
     */
    private int[] clipBuffer = new int[4];
    /**
     * Reported bounds: the width and height come from anchorBounds or layoutBounds, and x and y
     * are rewritten with the offset by applyOffset on every getCachedBounds call.
     */
    private int[] cachedBounds = null;
    /**
     * Shared by every group that has no cachedBounds, so callers must not write into the array
     * returned by getCachedBounds.
     */
    final static int[] EMPTY_BOUNDS = new int[]{0, 0, 0, 0};
    /**
     * Paint position minus offset; the fill rectangle adds it to cachedBounds, which already
     * contains the offset, so the two cancel.
     */
    private int localX;
    private int localY;
    private byte frameCount;
    
    /**
     * Leaves anchorBounds, cachedBounds and clipRect null, so each insertChild recomputes the
     * bounds from the children, and the first insert allocates cachedBounds, which the fill needs
     * when no clip is set.
     */
    public ComponentGroup() {
    }
    
    public ComponentGroup(int bx, int by, int bw, int bh) {
        super(Painter.DEFAULT);
        anchorBounds = new int[]{bx, by, bw, bh};
        cachedBounds = new int[]{bx, by, bw, bh};
        // A separate array from cachedBounds, so offset updates written by applyOffset do not move
        // the clip.
        clipRect = new int[]{cachedBounds[0], cachedBounds[1], cachedBounds[2], cachedBounds[3]};
        
        applyBounds(new int[]{bx, by, bw, bh});
    }

    /**
     * Installs a painter owned by this group before the first resize, so setBounds and setSize
     * never write into the shared Painter.DEFAULT.
     */
    private void applyBounds(int[] bounds) {
        if (painter == Painter.DEFAULT) {
            // the listener is detached while a fresh painter is installed
            ActionListener savedListener = listener;
            listener = null;
            setPainter(new Painter());
            listener = savedListener;
        }
        painter.setBounds(bounds);
        painter.setSize(bounds);
    }

    public final int[] getBounds() {
        // While the group still uses the shared default painter, the refreshed cachedBounds is
        // reported instead of the painter's bounds.
        return painter == Painter.DEFAULT ? getCachedBounds() : super.getBounds();
    }

    public final int[] getCachedBounds() {
        applyOffset(offset[0], offset[1]);
        return cachedBounds != null ? cachedBounds : EMPTY_BOUNDS;
    }

    /**
     * Inserts elem before the first child whose zOrder is strictly greater, so elements with equal
     * zOrder keep their insertion order; with children at 1, 3, 3, a new 3 goes last and a new 2
     * goes before the first 3.
     */
    public final void insertChild(Element elem, int zOrder) {
        lastHit = null;
        elem.zOrder = zOrder;
        if (firstChild != null) {
            for (Element test = firstChild; test != null; test = test.next) {
                if (test.zOrder > zOrder) {
                    elem.next = test;
                    elem.prev = test.prev;
                    if (elem.prev != null) elem.prev.next = elem;
                    test.prev = elem;
                    if (firstChild == test) firstChild = elem;
                    break;
                } else if (test.next == null) {
                    test.next = elem;
                    elem.prev = test;
                    elem.next = null;
                    break;
                }
            }
        } else {
            firstChild = elem;
            elem.next = null;
            elem.prev = null;
        }
        // Without a fixed rectangle, the group's bounds grow to cover the new child at once.
        if (anchorBounds == null) {
            recalcBounds();
        }
        // Set here and cleared in removeChild, so it is set on elements currently linked in a
        // group.
        elem.flags |= 0x800;
    }

    public final void addChild(Element elem) {
        // Keeps the zOrder already stored on the element.
        insertChild(elem, elem.zOrder);
    }

    /**
     * Takes the listener if none is set, then passes it on to each child, so a child without a
     * listener takes it too.
     */
    final void propagateListener(ActionListener listener) {
        super.propagateListener(listener);

        Element child = firstChild;
        while (child != null) {
            Element next = child.next;
            child.propagateListener(listener);
            child = next;
        }
    }

    public final void removeChild(Element elem) {
        // Relinks the neighbours first; then, if elem was the head, its successor becomes the new
        // head.
        if (elem.prev != null) elem.prev.next = elem.next;
        if (elem.next != null) elem.next.prev = elem.prev;
        if (firstChild == elem) firstChild = elem.next;
        lastHit = null;
        elem.next = null;
        elem.prev = null;
        elem.flags &= ~0x800;
    }

    public void setFillColor(int[] color) {
        this.fillColor = color;
    }

    public final int[] getFillColor() {
        return fillColor;
    }

    /**
     * Children receive the key only when both 0x100 and 0x400 are set; their results are ignored,
     * and only the group's own result is returned.
     */
    public final boolean dispatchKeyUp(byte keyCode) {
        Element child = firstChild;
        while (child != null) {
            if ((child.flags & 0x100) > 0 && (child.flags & 0x400) > 0)
                child.dispatchKeyUp(keyCode);
            child = child.next;
        }
        return super.dispatchKeyUp(keyCode);
    }

    /**
     * Unlike dispatchKeyUp, only flag 0x400 is needed for a child to receive the key.
     */
    public final boolean dispatchKeyDown(byte keyCode) {
        Element child = firstChild;
        while (child != null) {
            if ((child.flags & 0x400) > 0) child.dispatchKeyDown(keyCode);
            child = child.next;
        }
        return super.dispatchKeyDown(keyCode);
    }

    /**
     * Unlinks every child without clearing its 0x800 flag.
     */
    public void clearChildren() {
        lastHit = null;
        Element child = firstChild;
        while (child != null) {
            Element next = child.next;
            child.prev = child.next = null;
            child = next;
        }
        firstChild = null;
    }

    public boolean paint(int px, int py, Graphics g) {
        if (fadeTicks == 0) return true;

        // 804001 never counts down
        if (fadeTicks != 804001 && fadeTicks > 0) {
            fadeTicks--;
        }

        // The offset is removed here because cachedBounds already includes it when the fill
        // rectangle is computed below.
        localX = px - offset[0];
        localY = py - offset[1];
        int[] oldClip = GameCanvas.viewport;
        if (clipRect != null) {
            // Moves the group-relative clip to screen space; for example, clip (0,0,100,50)
            // painted at (20,10) becomes (20,10,100,50).
            clipBuffer[0] = clipRect[0] + px;
            clipBuffer[1] = clipRect[1] + py;
            clipBuffer[2] = clipRect[2];
            clipBuffer[3] = clipRect[3];
            int[] newClip = clipBuffer;

            // intersect the group's clip with the current viewport
            int[] bounds = GameCanvas.viewport;
            // Intersects with the viewport: (20,10,100,50) against (0,0,64,64) gives x 20, y 10,
            // right edge min(120,64)=64 so w 44, bottom edge min(60,64)=60 so h 50.
            int x = newClip[0] > bounds[0] ? newClip[0] : bounds[0];
            int y = newClip[1] > bounds[1] ? newClip[1] : bounds[1];
            int w = newClip[0] + newClip[2] < bounds[0] + bounds[2] ? newClip[0] + newClip[2] - x : bounds[0] + bounds[2] - x;
            int h = newClip[1] + newClip[3] < bounds[1] + bounds[3] ? newClip[1] + newClip[3] - y : bounds[1] + bounds[3] - y;
            // Negative values are clamped to 0, so a clip lying wholly outside the viewport ends
            // with zero width or height.
            newClip[0] = x > 0 ? x : 0;
            newClip[1] = y > 0 ? y : 0;
            newClip[2] = w > 0 ? w : 0;
            newClip[3] = h > 0 ? h : 0;
            
            // Nested groups painted below intersect their own clips with this narrowed viewport,
            // not with the full screen.
            GameCanvas.viewport = newClip;
            g.setClip(newClip[0], newClip[1], newClip[2], newClip[3]);
            if (fillColor != null) {
                g.setColor(fillColor[0], fillColor[1], fillColor[2]);
                g.fillRect(newClip[0], newClip[1], newClip[2], newClip[3]);
            }
        }
        // With no clip, the fill covers the group's bounds, placed at anchor plus paint position.
        if (fillColor != null && cachedBounds != null && clipRect == null) {
            int[] bounds = getCachedBounds();
            g.setColor(fillColor[0], fillColor[1], fillColor[2]);
            g.fillRect(bounds[0] + localX, bounds[1] + localY, bounds[2], bounds[3]);
        }
        
        if (painter != Painter.DEFAULT)
            super.paint(px, py, g);
        
        Element elem = firstChild;
        while (elem != null) {
            // The successor is read before draw, because a child whose draw returns false is
            // unlinked below and its next is then null.
            Element next = elem.next;
            if (!elem.draw(px, py, g)) {
                elem.dispose();
                removeChild(elem);
            }
            elem = next;
        }
        if (clipRect != null) {
            // Restores both the static viewport and the Graphics clip, so siblings painted after
            // this group are not clipped to it.
            GameCanvas.viewport = oldClip;
            g.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        }
        // Returns true on every path, including after fadeTicks reaches 0.
        return true;
    }

    public final void recalcBounds() {
        // On the first call both arrays start at zeros; with no children they keep their previous
        // values.
        if (layoutBounds == null) {
            layoutBounds = new int[4];
            cachedBounds = new int[4];
        }
        Element child = firstChild;
        if (child == null) {
            return;
        }
        
        System.arraycopy(child.getCachedBounds(), 0, layoutBounds, 0, 4);
        child = child.next;
        while (child != null) {
            // GameCanvas.union's result is assigned back, so layoutBounds may end up referring to
            // the array it returns.
            layoutBounds = GameCanvas.union(layoutBounds, child.getCachedBounds());
            child = child.next;
        }

        System.arraycopy(layoutBounds, 0, cachedBounds, 0, 4);
        // A fresh rectangle is passed to the painter so it does not share layoutBounds;
        // applyOffset then shifts cachedBounds by the offset.
        applyBounds(GameCanvas.makeRect(layoutBounds[0], layoutBounds[1], layoutBounds[2], layoutBounds[3]));
        applyOffset(offset[0], offset[1]);
    }

    public final void setClipRect(int x, int y, int w, int h) {
        // A new array on each call; the rectangle is relative to the position passed to paint.
        clipRect = new int[4];
        clipRect[0] = x;
        clipRect[1] = y;
        clipRect[2] = w;
        clipRect[3] = h;
    }

    public final int[] getClipRect() {
        return clipRect;
    }

    /**
     * Rewrites only x and y; the width and height in cachedBounds stay as recalcBounds or the
     * constructor set them.
     */
    private void applyOffset(int px, int py) {
        if (anchorBounds != null) {
            cachedBounds[0] = anchorBounds[0] + px;
            cachedBounds[1] = anchorBounds[1] + py;
        } else if (layoutBounds != null) {
            cachedBounds[0] = layoutBounds[0] + px;
            cachedBounds[1] = layoutBounds[1] + py;
        }
    }

    public final Element getFirstChild() {
        return firstChild;
    }

    /**
     * Stable insertion sort on zOrder over the linked list: each child smaller than its
     * predecessor is moved back after the nearest earlier child with zOrder not greater than its
     * own; for example, 1, 4, 2 becomes 1, 2, 4.
     */
    public final void sortChildren() {
        if (firstChild == null) {
            return;
        }
        Element child = firstChild.next;
        while (child != null) {
            if (child.prev.zOrder > child.zOrder) {
                Element next = child.next;
                Element prev;
                // Stops at the first earlier child whose zOrder is not greater, or at null when
                // the child belongs before the head.
                for (prev = child.prev; prev != null && prev.zOrder > child.zOrder; prev = prev.prev) ;
                child.prev.next = child.next;
                if (child.next != null) child.next.prev = child.prev;

                if (prev == null) {
                    child.prev = null;
                    child.next = firstChild;
                    firstChild.prev = child;
                    firstChild = child;
                } else {
                    child.next = prev.next;
                    child.prev = prev;
                    prev.next = child;
                    child.next.prev = child;
                }
                // Continues with the child's original successor, because every child before that
                // point is already in order.
                child = next;
            } else {
                child = child.next;
            }
        }
        lastHit = null;
    }

    public boolean dispatchEvent(int type, int px, int py) {
        int localX = px - this.offset[0];
        int localY = py - this.offset[1];
        // Finds the tail once and caches it, so later events start from the highest zOrder without
        // walking the list again.
        if (this.lastHit == null) {
            Element child;
            for (child = this.firstChild; child != null && child.next != null; child = child.next) {
            }
            this.lastHit = child;
        }
        // walk from the topmost child down
        Element child = this.lastHit;
        while (child != null) {
            if (child.hasFlag(4194304)) {
                if (debug && child.info[2] == 1)
                    System.out.println("CHECKING: " + localX + "," + localY + " inside " + GameCanvas.describe(child.getBounds()));

                // Only children carrying flag 4194304 are tested, against their bounds in this
                // group's local coordinates.
                if (GameCanvas.contains(localX, localY, child.getBounds())) {
                    int childType = type;
                    // Rewrites the event by the child's 8388608 flag: 408031 clears it, and 408033
                    // sets it; for example, a 408034 over a child without the flag goes on as
                    // 408034 and sets the flag, so the next 408032 or 408034 over it goes on as
                    // 408032.
                    switch(type) {
                    case 408031:
                        childType = 408031;
                        child.setFlag(8388608, false);
                        break;
                    case 408032:
                    case 408034:
                        if (child.hasFlag(8388608)) {
                            childType = 408032;
                        } else {
                            childType = 408034;
                        }
                        child.setFlag(8388608, true);
                        break;
                    case 408033:
                        childType = 408033;
                        child.setFlag(8388608, true);
                        break;
                    }
                    if (child.dispatchEvent(childType, localX, localY))
                        return true;
                } else {
                    // A child that had the flag and no longer contains the point gets 408035 once,
                    // unless the event is 408031 or 408033; the flag is cleared either way.
                    if (child.hasFlag(8388608) && type != 408031 &&
                            type != 408033) {
                        child.setFlag(8388608, false);
                        if (child.dispatchEvent(408035, localX, localY))
                            return true;
                        else
                            child.setFlag(8388608, false);
                    } else {
                        child.setFlag(8388608, false);
                    }
                }
            }
            child = child.prev;
        }
        // Falls back to the group's own handling with the original coordinates when no child
        // returned true.
        return super.dispatchEvent(type, px, py);
    }

    public final void updateChildren() {
        // Depth first: a nested group's children are updated before that group's own painter.
        for (Element child = firstChild; child != null; child = child.next) {
            if (child instanceof ComponentGroup) {
                ((ComponentGroup) child).updateChildren();
            }
            child.painter.update();
        }
    }

    public final boolean render(Graphics g, int px, int py) {
        // A byte counter that wraps after 127.
        frameCount++;
        // Passes the root listener to this group before the paint below runs.
        propagateListener(GameCanvas.root.defaultListener);
        // The offset added here is subtracted again in paint, so localX and localY equal px and
        // py.
        return paint(px + offset[0], py + offset[1], g);
    }
}
