/*
 * Wins all eight stages of a tournament by the key sequence, checking the roller before each
 * match, the tally after it, and that no opponent repeats. It then enters the name BA and finds it
 * in the table. leaveTally takes each stage's tally on, to the next roller or, after the eighth
 * stage, to screen 2 mode 3.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TournamentTest {
    /**
     * From the tally: fire shows the total, fire again leaves once the count is done.
     */
    private static void leaveTally() {
        // The first fire jumps the count to the match total. Later fires leave once the screen
        // allows it.
        Phone.press(Phone.FIRE);
        assertEquals(CGameLogics1.totalScore, CGameLogics2.total);
        while (Phone.on(2, 2)) {
            Phone.press(Phone.FIRE);
        }
    }

    @Test
    public void eightWinsWinTheTournamentAndTheNameGoesIntoTheTable() throws Exception {
        // Asks for sound on, so each match and each tally starts a track the test can wait for.
        Phone.menu(true);
        Phone.choose(1);
        int[] opponents = new int[8];
        for (int stage = 0; stage < 8; ++stage) {
            Phone.waitForScreen(4, 1);
            // once the roller stops, the marker and one opponent text; none shown while it rolls
            Phone.waitFor("the roller's marker", new Phone.Condition() {
                public boolean holds() {
                    for (int type = 12; type <= 19; ++type) {
                        if (Phone.first(type) != null) {
                            return true;
                        }
                    }
                    return false;
                }
            });
            assertEquals(1, Phone.sprites(24).length);
            // The match mode cycles through 1 to 4. For example, stage 5 gives 5 % 4 + 1 = 2.
            Phone.waitForScreen(1, stage % 4 + 1);
            Phone.waitForTrack();
            opponents[stage] = CGameLogics1.opponentType;
            // The match shows a sprite whose type equals the opponent number.
            assertNotNull(Phone.first(opponents[stage]));
            int before = CGameLogics1.totalScore;
            Phone.sequence();
            Phone.waitForScreen(2, 2);
            Phone.waitForTrack();
            // selectedIndex counts the stages won: it is 1 after the first.
            assertEquals(stage + 1, CGameLogics4.selectedIndex);
            assertTrue(CGameLogics1.totalScore > before);
            leaveTally();
        }
        // all eight opponents, the fixed two last
        for (int i = 0; i < 8; ++i) {
            for (int j = 0; j < i; ++j) {
                assertTrue(opponents[i] != opponents[j]);
            }
        }
        assertEquals(29, opponents[6]);
        assertEquals(30, opponents[7]);

        // After the eighth tally, screen 2 mode 3 shows the tournament's score.
        Phone.waitForScreen(2, 3);
        Phone.waitForTrack();
        assertEquals(CGameLogics1.totalScore, CGameLogics2.score);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(2, 6);
        // B, A, then '.' (up from A) ends the name
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(2, 5);
        // the tournament's winner icon in the first row
        assertEquals(1, Phone.sprites(14).length);
        assertNull(Phone.first(17));
        Hiscores table = Hiscores.read();
        // The winner's name heads the table.
        assertEquals("BA", table.names[0]);
        assertEquals(CGameLogics1.totalScore, table.scores[0]);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(2, 1);
    }
}
