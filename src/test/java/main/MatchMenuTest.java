/*
 * Drives a match's in-game menu and the app's pause and resume through the Phone helper, checking
 * that the match freezes and then goes on with the same sprites. Each test opens a quick match
 * with startMatch and leaves it with Phone.quitMatch, so the next test again finds the title and
 * can reach the main menu.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MatchMenuTest {
    /**
     * Quick match is entry 0 of the main menu. Returns only after screen 1 mode 1 has run three
     * frames and a ball is live, so callers can keep its sprite.
     */
    private static Sprite startMatch() {
        Phone.menu(false);
        Phone.choose(0);
        Phone.waitForScreen(1, 1);
        return Phone.ball();
    }

    @Test
    public void matchMenuResumesTogglesSoundShowsHelpAndQuits() {
        Sprite ball = startMatch();
        Sprite player = Phone.first(2);
        Phone.press(Phone.LEFT_SOFT);
        // State 0 marks the selected entry, so the menu opens on its first entry (type 18) with
        // the next two shown unselected.
        assertEquals(0, Phone.first(18).state);
        assertEquals(1, Phone.first(19).state);
        assertEquals(1, Phone.first(20).state);
        // the match stands still while the menu is open
        int y = ball.posY;
        Phone.sleep(50);
        assertEquals(y, ball.posY);

        // down to the last entry scrolls the window, up again scrolls it back
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        // From entry 0, two presses of down push the first entry out of the three-entry window and
        // bring in a fourth (type 21). One up returns to entry 1, and the window goes back.
        assertNull(Phone.first(18));
        assertNotNull(Phone.first(21));
        Phone.press(Phone.UP);
        assertNotNull(Phone.first(18));
        assertNull(Phone.first(21));

        // sound: the menu stays open
        Phone.press(Phone.FIRE);
        // Entry 1 toggles sound: the first fire turns it on and the second turns it off, with no
        // change of screen.
        assertTrue(CGameLogics1.soundEnabled);
        assertTrue(SoundManager.enabled);
        Phone.press(Phone.FIRE);
        assertFalse(SoundManager.enabled);
        assertNotNull(Phone.first(19));

        // help, its pages, and back into the same match with the menu still open
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        // Entry 2 opens screen 2 mode 7. The three help pages take one fire each, and the last
        // fire returns to the match.
        Phone.waitForScreen(2, 7);
        for (int i = 0; i < 3; ++i) {
            Phone.press(Phone.FIRE);
        }
        Phone.waitForScreen(1, 1);
        assertSame(player, Phone.first(2));
        assertSame(ball, Phone.first(3));
        assertEquals(y, ball.posY);
        // The help entry is still the selected one on return, so two presses of up reach resume.
        assertEquals(0, Phone.first(20).state);

        // resume: the menu goes and the ball moves on
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertNull(Phone.first(18));
        assertNull(Phone.first(19));
        Phone.sleep(50);
        // The ball can leave play within the 50 ms, which also shows that the match ran.
        assertTrue(ball.posY != y || !ball.alive);

        Phone.quitMatch();
    }

    @Test
    public void pauseAndResumeKeepTheMatch() throws Exception {
        Sprite ball = startMatch();
        // pauseApp is called straight on the MIDlet. The 30 ms let any frame already under way
        // finish before y is read.
        MIDletBridge.getMIDletAccess().pauseApp();
        Phone.sleep(30);
        int y = ball.posY;
        Phone.sleep(100);
        assertEquals(y, ball.posY);
        MIDletBridge.getMIDletAccess().startApp();
        Phone.sleep(100);
        assertTrue(ball.posY != y);
        // The same ball object shows that the match went on rather than starting again.
        assertSame(ball, Phone.first(3));
        Phone.quitMatch();
    }
}
