package main;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: plays main.Main in MicroEmulator without a window and presses its keys.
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
     * Starts the MIDlet once per test JVM and waits for the sound question.
     */
    static void start() {
        if (Main.instance == null) {
            Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "main.Main"});
        }
        waitFor("sound question", new Condition() {
            public boolean holds() {
                return on(2, 10);
            }
        });
    }

    static boolean on(int screen, int mode) {
        GameEngine core = GameEngine.core;
        return core != null && core.screenIndex == screen && core.mode == mode;
    }

    static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(10);
        }
    }

    static void waitForScreen(final int screen, final int mode) {
        waitFor("screen " + screen + " mode " + mode, new Condition() {
            public boolean holds() {
                return on(screen, mode);
            }
        });
    }

    /**
     * Presses and releases a key code, then lets two frames pass.
     */
    static void press(int keyCode) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        sleep(20);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        sleep(110);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
