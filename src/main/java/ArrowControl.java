/**
 * Slides an element along x (command 15) or y (command 16) between a lower and an upper limit of
 * its offset. Parameters: 0 upper limit, 1 lower limit, 3 speed in pixels a frame, 10220220 the
 * same speed in fixed point, 4 what a limit does (7 jumps to the other limit, 9 stops there),
 * 10220222 bounces left, each of which reverses the speed at a limit instead. Events 7 and 9 go
 * to the element's listener as onItemChanged(element, command, event).
 */
public class ArrowControl extends Modifier {
    private Element element;
    private int command;
    private int upper;
    private int lower;
    private int speed;
    private int limitAction;
    private int bounces;

    public ArrowControl(Element element, int command) {
        this.element = element;
        this.command = command;
    }

    public void setParameter(int key, int value) {
        switch (key) {
        case 0:
            upper = value;
            break;
        case 1:
            lower = value;
            break;
        case 3:
            // Kept in 16.16 fixed point: 3 pixels a frame is stored as 3 << 16 = 196608.
            speed = GameCanvas.toFixed(value);
            break;
        case 10220220:
            speed = value;
            break;
        case 4:
            limitAction = value;
            break;
        case 10220222:
            bounces = value;
            break;
        }
    }

    public int getParameter(int key) {
        switch (key) {
        case 0:
            return upper;
        case 1:
            return lower;
        case 3:
            // Whole pixels only; 98304, which is 1.5, reads back as 1.
            return speed >> GameCanvas.FIXED_SHIFT;
        case 10220220:
            return speed;
        }
        return 0;
    }

    void update() {
        // Command 15 gives index 0 (x) and 16 gives index 1 (y); only these two index offset.
        int axis = command - 15;
        // The fraction is dropped each frame because >> rounds down: +0.5 adds nothing, -0.5
        // subtracts 1.
        int pos = element.offset[axis] + (speed >> GameCanvas.FIXED_SHIFT);
        int event = 0;
        // A limit counts only in the direction of travel; with speed 0 neither test holds.
        if (speed < 0 && pos <= lower || speed > 0 && pos >= upper) {
            int limit = speed < 0 ? lower : upper;
            // Bounces are used up before limitAction applies; each one clamps to the limit and
            // turns back.
            if (bounces > 0) {
                bounces--;
                pos = limit;
                speed = -speed;
            } else if (limitAction == 7) {
                // Jumps to the opposite limit; speed and direction stay as they were.
                pos = speed < 0 ? upper : lower;
                event = 7;
            } else if (limitAction == 9) {
                pos = limit;
                speed = 0;
                event = 9;
            }
        }
        // With no bounce left and limitAction neither 7 nor 9, pos is stored past the limit as
        // computed.
        element.offset[axis] = pos;
        // The listener hears the event only after the new offset is stored.
        if (event != 0 && element.listener != null) {
            element.listener.onItemChanged(element, command, event);
        }
    }
}
