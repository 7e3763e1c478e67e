/*
 * Follows a fresh start from the sound question, through screen 2 mode 9 and the title, to the
 * main menu, checking that sound takes the choice made.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void soundQuestionThenWaitThenTitleThenMenu() {
        Phone.start("memory");
        // Down gives type 20 state 1. Up moves state 1 to type 21 and sets type 20 back to 0.
        Phone.press(Phone.DOWN);
        assertEquals(1, Phone.first(20).state);
        Phone.press(Phone.UP);
        assertEquals(1, Phone.first(21).state);
        assertEquals(0, Phone.first(20).state);
        // the choice reaches SoundManager only on confirm
        assertFalse(SoundManager.enabled);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(2, 9);
        assertTrue(SoundManager.enabled);
        assertTrue(CGameLogics1.soundEnabled);
        Phone.waitForScreen(2, 1);
        Phone.waitForTrack();
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(3, 1);
        // The main menu shows three entry sprites, with the first one selected.
        assertEquals(3, GameEngine.core.sprites.size());
        assertEquals(0, Phone.first(1).state);
    }
}
