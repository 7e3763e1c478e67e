/*
 * Walks the main menu through the Phone helper. The first test checks how its seven entries scroll
 * through a three-entry window. The second selects each entry in turn and checks its screen or
 * setting, ending with exit, which stops the engine. window reads the shown entries back as a
 * string of sprite types, so the scrolling cases can be compared as text.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Name order runs scrollsTheThreeEntryWindowBothWays before theEntriesDoTheirJobsUpToExit. The
 * latter ends by stopping the MIDlet, so this order lets the scroll test still find a running
 * game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    // entry position -> sprite type
    private static final int[] TYPES = {1, 5, 7, 6, 3, 2, 4};

    /**
     * The visible entries top to bottom, checked to stand on the three places of the window.
     */
    private static String window(int selected) {
        // Gathers the live entry sprites in menu order. Exactly three must be shown at once.
        Sprite[] shown = new Sprite[3];
        int n = 0;
        for (int i = 0; i < TYPES.length; ++i) {
            Sprite sprite = Phone.first(TYPES[i]);
            if (sprite != null) {
                shown[n++] = sprite;
            }
        }
        assertEquals(3, n);
        String types = "";
        for (int i = 0; i < 3; ++i) {
            // Slots are 26 apart: the first shown entry sits at 130, the second at 104 and the
            // third at 78.
            assertEquals(130 - 26 * i, shown[i].posY);
            types += shown[i].type + " ";
        }
        // The entry at position selected must carry state 0, the selection mark.
        assertEquals(0, Phone.first(TYPES[selected]).state);
        return types.trim();
    }

    @Test
    public void scrollsTheThreeEntryWindowBothWays() {
        Phone.menu(false);
        // Each string is the window after one more press of down. The selection stays in the
        // middle slot except at the ends. For example, after the third press entry 3 (type 6) is
        // selected and shown between 7 and 3. The last two presses at entry 6 change nothing.
        String[] down = {"1 5 7", "1 5 7", "5 7 6", "7 6 3", "6 3 2", "3 2 4", "3 2 4", "3 2 4"};
        assertEquals(down[0], window(0));
        for (int i = 1; i < down.length; ++i) {
            Phone.press(Phone.DOWN);
            assertEquals(down[i], window(Math.min(i, 6)));
        }
        String[] up = {"3 2 4", "6 3 2", "7 6 3", "5 7 6", "1 5 7", "1 5 7", "1 5 7"};
        for (int i = 0; i < up.length; ++i) {
            Phone.press(Phone.UP);
            // Going up from entry 6, after press i the selection is entry 5 - i, held at 0. So the
            // last two presses at the top change nothing.
            assertEquals(up[i], window(Math.max(5 - i, 0)));
        }
    }

    @Test
    public void theEntriesDoTheirJobsUpToExit() {
        Phone.menu(false);
        Phone.choose(0);
        Phone.waitForScreen(1, 1);
        assertEquals(1, CGameLogics1.gameMode);
        Phone.quitMatch();
        Phone.menu(false);

        // Entry 1 passes through screen 4 mode 1 before its match and starts game mode 2 with a
        // total of zero.
        Phone.choose(1);
        Phone.waitForScreen(4, 1);
        Phone.waitForScreen(1, 1);
        assertEquals(2, CGameLogics1.gameMode);
        assertEquals(0, CGameLogics1.totalScore);
        Phone.quitMatch();
        Phone.menu(false);

        // Entry 2 opens screen 2 mode 5, and one fire goes back to the menu.
        Phone.choose(2);
        Phone.waitForScreen(2, 5);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(3, 1);

        Phone.choose(3);
        // The fire from choose turned sound on without leaving the menu, and a track starts. The
        // next fire turns sound off and drops the player.
        assertTrue(CGameLogics1.soundEnabled);
        assertTrue(SoundManager.enabled);
        Phone.waitForTrack();
        Phone.press(Phone.FIRE);
        assertFalse(CGameLogics1.soundEnabled);
        assertFalse(SoundManager.enabled);
        assertNull(SoundManager.player);
        // choose counts presses of down from the current entry, so the selection must first go
        // back to entry 0.
        for (int i = 0; i < 3; ++i) {
            Phone.press(Phone.UP);
        }

        Phone.choose(4);
        Phone.waitForScreen(2, 8);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(3, 1);

        Phone.choose(5);
        Phone.waitForScreen(2, 7);
        // three help pages, one fire each, then back to the menu
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.on(2, 7));
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(3, 1);

        // Exit stops the engine's thread, and MicroEmulator no longer has Main.instance as its
        // current MIDlet.
        Phone.choose(6);
        Phone.waitFor("the engine to stop", new Phone.Condition() {
            public boolean holds() {
                return !GameEngine.core.isAlive();
            }
        });
        assertNotSame(Main.instance, MIDletBridge.getCurrentMIDlet());
    }
}
