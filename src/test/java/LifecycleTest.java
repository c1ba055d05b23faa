/*
 * Drives MenuMIDlet through MicroEmulator's MIDletAccess, as the application manager would, and
 * checks whether frames still run by reading the stage's frameCount before and after a short wait.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * Pause, resume and exit, called as MicroEmulator's application manager calls them, with the
 * frame loop running.
 */
public class LifecycleTest {
    Game game;

    /**
     * 300 ms is about six frames at the loop's 50 ms sleep, so false means no frame ran in that
     * time.
     */
    boolean framesRun() throws Exception {
        Object before = Midp.get(game.stage, "frameCount");
        Thread.sleep(300);
        return !before.equals(Midp.get(game.stage, "frameCount"));
    }

    @Test
    public void pauseResumeAndExitAsMenuMIDletSetsOut() throws Exception {
        game = Midp.start();
        MIDletAccess manager = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
        game.start();
        assertTrue(framesRun());

        manager.pauseApp();
        assertTrue(game.suspended);
        assertFalse(framesRun());
        manager.startApp();
        assertFalse(game.suspended);
        assertTrue("resumed after a suspend", framesRun());

        // Backdating the last pause by 6 s makes the next startApp pause rather than resume; a
        // second startApp, now within 5 s, resumes.
        GameCanvas.lastPauseTime = System.currentTimeMillis() - 6000;
        manager.startApp();
        assertFalse("paused, more than 5 s after the last pause", framesRun());
        assertTrue(System.currentTimeMillis() - GameCanvas.lastPauseTime < 1000);
        manager.startApp();
        assertTrue("resumed within 5 s", framesRun());

        game.pauseGame();
        assertFalse(framesRun());
        int table = game.table;
        // As the first key after pauseGame, -3 only resumes the frames, so the menu stays idle and
        // the table unchanged.
        Midp.key(-3);
        assertTrue("the next key resumes", framesRun());
        assertEquals("and does nothing else", 2, Midp.getInt(game.menu, "state"));
        assertEquals(table, game.table);

        // The manager would also close the display, which the other tests still use.
        ((MenuMIDlet) MIDletBridge.getCurrentMIDlet()).destroyApp(true);
        Thread.sleep(100);
        assertFalse(framesRun());
    }
}
