/*
 * Starts the game canvas on the first startApp call; on later calls it pauses or resumes the game,
 * based on the suspended flag and the time since the last pause.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MenuMIDlet extends MIDlet {

    private GameCanvas game;

    private static boolean paused;

    public MenuMIDlet() {
    }

    public final void startApp() {
        // These settings are applied again on every startApp call, before the game is created or
        // resumed.
        GameCanvas.resourcePath = "/";
        GameCanvas.skipIntro = false;
        GameCanvas.bufferWidth = 360;
        GameCanvas.bufferHeight = 360;
        GameCanvas.softKeyLeft = -6;
        GameCanvas.softKeyRight = -7;
        GameCanvas.fireKey = -8;
        int[] colors = new int[] {
            244, 230, 68 };
        Game.background = colors;
        Game.muted = false;
        Game.debugMode = false;
        if (game == null) {
            GameCanvas.setMidlet(this);
            try {
                // The game class is loaded by name and cast to GameCanvas.
                game = (GameCanvas) Class.forName("Game").newInstance();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Display.getDisplay(this).setCurrent(game);
            game.start();
        } else {
            long time = System.currentTimeMillis();
            // A startApp call while the game is not suspended and more than five seconds after the
            // last pause pauses it and records the time; any other call resumes it.
            if (!game.suspended && time - GameCanvas.lastPauseTime > 5000L) {
                GameCanvas.lastPauseTime = time;
                game.pauseGame();
            } else {
                game.refresh();
                game.suspended = false;
                game.resumeGame();
            }
        }
    }

    public void pauseApp() {
        // Pauses only once: the suspended flag blocks repeat calls until startApp clears it.
        if (game != null && !game.suspended) {
            game.suspended = true;
            game.pauseGame();
        }
    }

    public void destroyApp(boolean uncond) {
        game.shutdown();
    }
}
