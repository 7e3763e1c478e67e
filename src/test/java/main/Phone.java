package main;

import java.util.Vector;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: plays main.Main in MicroEmulator without a window, once per test JVM, and presses
 * its keys as the phone would.
 */
final class Phone {
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int LEFT_SOFT = -6;

    interface Condition {
        boolean holds();
    }

    /**
     * Starts the MIDlet with a memory or file record store, ten times the usual frame rate, and
     * waits for the sound question.
     */
    static void start(String recordStore) {
        GameEngine.frameTime = 10;
        Headless.main(new String[]{"--rms", recordStore, "--appclassloader", "system", "main.Main"});
        waitForScreen(2, 10);
        waitFor("the canvas on the display", new Condition() {
            public boolean holds() {
                return GameEngine.core.canvas.isShown();
            }
        });
    }

    /**
     * Starts the game when it is not running, answers the sound question, and goes on from the
     * title to the main menu.
     */
    static void menu(boolean sound) {
        if (Main.instance == null) {
            start("memory");
            press(sound ? UP : DOWN);
            press(FIRE);
        }
        waitFor("title or menu", new Condition() {
            public boolean holds() {
                return on(2, 1) || on(3, 1);
            }
        });
        if (on(2, 1)) {
            press(FIRE);
            waitForScreen(3, 1);
        }
    }

    /**
     * From the main menu: down to entry, then fire.
     */
    static void choose(int entry) {
        for (int i = 0; i < entry; ++i) {
            press(DOWN);
        }
        press(FIRE);
    }

    /**
     * From a match: the match menu, down to quit, fire; waits for the title.
     */
    static void quitMatch() {
        press(LEFT_SOFT);
        choose(3);
        waitForScreen(2, 1);
    }

    static boolean on(int screen, int mode) {
        GameEngine core = GameEngine.core;
        return core != null && core.screenIndex == screen && core.mode == mode;
    }

    static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 90000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(2);
        }
    }

    /**
     * Waits for the screen and mode, and then for the frames that start it.
     */
    static void waitForScreen(final int screen, final int mode) {
        waitFor("screen " + screen + " mode " + mode, new Condition() {
            public boolean holds() {
                return on(screen, mode);
            }
        });
        sleep(3 * GameEngine.frameTime);
    }

    /**
     * Waits for SoundManager to have made a player for a track.
     */
    static void waitForTrack() {
        waitFor("a track", new Condition() {
            public boolean holds() {
                return SoundManager.player != null;
            }
        });
    }

    /**
     * The current screen's live sprites of type.
     */
    static Sprite[] sprites(int type) {
        Object[] all = GameEngine.core.sprites.toArray();
        Vector found = new Vector();
        for (int i = 0; i < all.length; ++i) {
            Sprite sprite = (Sprite) all[i];
            if (sprite.type == type && sprite.alive) {
                found.addElement(sprite);
            }
        }
        Sprite[] result = new Sprite[found.size()];
        found.copyInto(result);
        return result;
    }

    static Sprite first(int type) {
        Sprite[] found = sprites(type);
        return found.length > 0 ? found[0] : null;
    }

    /**
     * Waits for the live ball of the match.
     */
    static Sprite ball() {
        waitFor("a ball in play", new Condition() {
            public boolean holds() {
                return first(3) != null;
            }
        });
        return first(3);
    }

    static void hold(int keyCode) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        handled();
    }

    static void release(int keyCode) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        handled();
    }

    /**
     * Waits until the phone has handed the key on and a frame has handled it, while the game
     * runs.
     */
    private static void handled() {
        if (MIDletBridge.getMIDletContext(Main.instance) == null) {
            return;
        }
        final boolean[] passed = new boolean[1];
        Display.getDisplay(Main.instance).callSerially(new Runnable() {
            public void run() {
                passed[0] = true;
            }
        });
        waitFor("the key", new Condition() {
            public boolean holds() {
                return passed[0] && GameEngine.core.keyCount == 0;
            }
        });
        sleep(3 * GameEngine.frameTime);
    }

    static void press(int keyCode) {
        hold(keyCode);
        release(keyCode);
    }

    /**
     * The key sequence 1, 8, 2, 4 once a ball is in play.
     */
    static void sequence() {
        ball();
        press('1');
        press('8');
        press('2');
        press('4');
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
