import java.lang.reflect.Field;

import org.microemu.app.Headless;

/**
 * Starts MenuMIDlet once in MicroEmulator's headless host, then lets tests step its frames,
 * press keys, tap and read what it drew.
 */
final class Midp {
    static Game game;

    /**
     * The running Game at its menu, with its frame loop stopped so that tests step the frames.
     */
    static Game start() throws Exception {
        if (game == null) {
            // The headless host starts only once per run; later calls reuse the same Game and its
            // record store.
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "MenuMIDlet"});
            game = (Game) GameCanvas.root;
        }
        // Stops the frame loop so that only frames() advances the game, which keeps the tests
        // deterministic.
        game.shutdown();
        Thread.sleep(120);
        // A previous test may have left another screen active.
        if (game.activeScreen != game.menu) {
            game.showMenu();
        }
        frames(40);
        return game;
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            game.run();
        }
    }

    static void key(int code) {
        game.keyPressed(code);
        game.keyReleased(code);
    }

    static void tap(int x, int y) {
        game.pointerPressed(x, y);
        game.pointerReleased(x, y);
    }

    /**
     * The tapped point of the element with this id tag below group.
     */
    static void tap(ComponentGroup group, int id) {
        int[] b = find(group, id).getBounds();
        // Bounds read as x, y, width, height, so bounds {100, 40, 60, 20} are tapped at 130, 50.
        tap(b[0] + b[2] / 2, b[1] + b[3] / 2);
    }

    /**
     * Depth first in child order, matching info[2] against the id; null if no element below group
     * has it.
     */
    static Element find(ComponentGroup group, int id) {
        for (Element e = group.getFirstChild(); e != null; e = e.next) {
            if (e.info[2] == id) {
                return e;
            }
            Element inside = e instanceof ComponentGroup ? find((ComponentGroup) e, id) : null;
            if (inside != null) {
                return inside;
            }
        }
        return null;
    }

    /**
     * The colour the last frame drew at x, y.
     */
    static int rgb(int x, int y) {
        int[] px = new int[1];
        game.buffer.getRGB(px, 0, 1, x, y, 1, 1);
        // Alpha is dropped so that colours compare as 0xRRGGBB and black reads 0.
        return px[0] & 0xffffff;
    }

    /**
     * The field must hold an Integer.
     */
    static int getInt(Object o, String name) throws Exception {
        return ((Integer) get(o, name)).intValue();
    }

    static Object get(Object o, String name) throws Exception {
        Class c = o.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
    }
}
