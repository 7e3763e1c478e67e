package main;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the game's music tracks, /name.mid resources, one at a time.
 */
public final class SoundManager {
    /**
     * The one on/off switch: while false, play starts nothing.
     */
    public static boolean enabled;
    // the track playing now, or null
    static Player player;

    /**
     * Stops the track playing and starts the named one, over and over when loop is set. A track
     * that cannot be played is dropped; it never stops the screen that asked for it.
     */
    public static void play(String name, boolean loop) {
        if (!enabled) {
            return;
        }
        stop();
        try {
            player = Manager.createPlayer(SoundManager.class.getResourceAsStream(name + ".mid"), "audio/midi");
            player.setLoopCount(loop ? -1 : 1);
            player.start();
        } catch (Throwable ignored) {
        }
    }

    public static void stop() {
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (Throwable ignored) {
        }
        player.close();
        player = null;
    }
}
