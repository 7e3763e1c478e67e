package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class MatchTest {
    /**
     * A seed whose second number picks opponent 25 from the quick match's list.
     */
    private static long seedForOpponent25() {
        for (long seed = 0; ; ++seed) {
            Random random = new Random(seed);
            random.nextInt();
            if (Math.abs(random.nextInt() % 6) == 0) {
                return seed;
            }
        }
    }

    @Test
    public void quickMatchIsPlayedOutToTheTitle() {
        Phone.menu(false);
        GameEngine.random = new Random(seedForOpponent25());
        Phone.choose(0);
        Phone.waitForScreen(1, 1);
        assertEquals(25, CGameLogics1.opponentType);
        Sprite player = Phone.first(2);
                // the round intro comes before the serve
        assertNotNull(Phone.first(17));
        assertNull(Phone.first(3));

        // the serve comes straight at the player, who swings it back
        Phone.hold(Phone.FIRE);
        Sprite ball = Phone.ball();
        assertNull(Phone.first(17));
        assertNull(Phone.first(7));
        int lowest = ball.posY;
        while (ball.alive && ball.posY <= lowest) {
            lowest = ball.posY;
            Phone.sleep(1);
        }
        assertTrue("returned", ball.alive);
        assertEquals(5, player.state);
        Phone.release(Phone.FIRE);
        // the opponent runs to where the ball will come and sends it back
        int highest = ball.posY;
        while (ball.alive && ball.posY >= highest) {
            highest = ball.posY;
            Phone.sleep(1);
        }
        assertTrue("the opponent returned the ball", ball.alive);

        // walking, the dash of a double tap, the hold shot of a double tap of down
        int x = player.posX;
        Phone.hold(Phone.LEFT);
        Phone.sleep(50);
        assertTrue(player.posX < x);
        Phone.release(Phone.LEFT);
        // the dash 12 ends in its recovery 16, at once at the edge
        assertTrue("the dash", doubleTap(Phone.LEFT, player, 12, 16));
        assertTrue("the hold shot", doubleTap(Phone.DOWN, player, 17, 15));

        // standing aside, the player loses every point from here
        Phone.hold(Phone.LEFT);
        boolean special = false;
        boolean threePoints = false;
        boolean secondRound = false;
        while (!Phone.on(2, 1)) {
            special |= Phone.first(26) != null;
            Sprite score = Phone.first(36);
            threePoints |= score != null && score.state == 3;
            Sprite intro = Phone.first(17);
            secondRound |= intro != null && intro.state == 1;
            Phone.sleep(1);
        }
        Phone.release(Phone.LEFT);
        assertTrue("opponent 25 sent its helper", special);
        assertTrue("a round at three points", threePoints);
        assertTrue("a second round", secondRound);
    }

    /**
     * Taps the key twice and holds it, watching all the while for the player to show one of the
     * states. A stun or a slow phone can spoil a double tap, so it is tried a few times.
     */
    private static boolean doubleTap(int keyCode, final Sprite player, final int state, final int next) {
        final AtomicBoolean seen = new AtomicBoolean();
        final AtomicBoolean done = new AtomicBoolean();
        Thread watch = new Thread() {
            public void run() {
                while (!done.get()) {
                    if (player.state == state || player.state == next) {
                        seen.set(true);
                    }
                    Phone.sleep(1);
                }
            }
        };
        watch.start();
        for (int attempt = 0; attempt < 5 && !seen.get(); ++attempt) {
            Phone.press(keyCode);
            Phone.hold(keyCode);
            Phone.sleep(100);
            Phone.release(keyCode);
        }
        done.set(true);
        return seen.get();
    }

    @Test
    public void keySequenceWinsTheRound() {
        Phone.menu(false);
        Phone.choose(0);
        Phone.waitForScreen(1, 1);
        Phone.sequence();
        Phone.waitFor("the round won", new Phone.Condition() {
            public boolean holds() {
                return Phone.first(8) != null;
            }
        });
        assertEquals(3, Phone.first(33).state);
        // the sequence also counts one round won, so the match is over
        Phone.waitForScreen(2, 1);
    }
}
