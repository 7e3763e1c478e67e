/*
 * Plays a tournament with sound off. The first match is won by the key sequence and the second is
 * lost on purpose. Then the name A is entered, and the table is read back from the record store.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TournamentLossTest {
    @Test
    public void lostMatchShowsTheLostScreenAndTheScoreGoesIntoTheTable() throws Exception {
        Phone.menu(false);
        Phone.choose(1);
        Phone.waitForScreen(1, 1);
        Phone.sequence();
        Phone.waitForScreen(2, 2);
        assertNull("sound is off: no track for the match and the tally", SoundManager.player);
        // left to itself the tally counts up to the match's total, one frame drawn an update
        Phone.waitFor("the tally", new Phone.Condition() {
            public boolean holds() {
                return CGameLogics2.total == CGameLogics1.totalScore;
            }
        });
        // Half a second more shows that the tally stops at the total rather than running past it.
        Phone.sleep(500);
        assertEquals(CGameLogics1.totalScore, CGameLogics2.total);
        // Fire is pressed until the tally screen is left, however many presses that takes.
        while (Phone.on(2, 2)) {
            Phone.press(Phone.FIRE);
        }
        Phone.waitForScreen(4, 1);
        // The second stage's match runs in mode 2.
        Phone.waitForScreen(1, 2);
        int opponent = CGameLogics1.opponentType;
        // standing aside, the player loses every point
        Phone.hold(Phone.LEFT);
        Phone.waitForScreen(2, 4);
        Phone.release(Phone.LEFT);
        assertNull("sound is off: no track", SoundManager.player);
        assertEquals(CGameLogics1.totalScore, CGameLogics2.score);
        assertEquals(opponent, CGameLogics2.character);

        // The loss screen leads to name entry on screen 2 mode 6. There fire takes A, then up
        // followed by fire ends the name.
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(2, 6);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(2, 5);
        // Pairs of opponent type and icon sprite type. Only the icon of the opponent who won is
        // checked.
        int[] characters = {1, 10, 11, 24, 25, 27, 29, 30};
        int[] icons = {17, 10, 12, 16, 11, 13, 15, 9};
        for (int i = 0; i < characters.length; ++i) {
            if (characters[i] == opponent) {
                assertNotNull(Phone.first(icons[i]));
            }
        }
        Hiscores table = Hiscores.read();
        // A single row: this loss is the only score in the memory record store.
        assertEquals(1, table.count);
        assertEquals("A", table.names[0]);
        assertEquals(CGameLogics1.totalScore, table.scores[0]);
        assertEquals(opponent, table.characters[0]);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(2, 1);
    }
}
