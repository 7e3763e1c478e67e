/*
 * Checks the hiscore record store through the running game: scores go to the lost screen (screen
 * 2, mode 4) and the stored table is read back with Hiscores. The first test seeds a full table of
 * five and checks which scores enter and where. The second starts three separate JVMs that share
 * one temporary user.home, each running main, so the table must outlive a restart.
 */
package main;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class HiscoreTest {
    /**
     * The lost screen with a score, then fire.
     */
    private static void loseWith(int score) {
        CGameLogics2.score = score;
        // Stored with the entry; the test expects 25 back in the new score's slot.
        CGameLogics2.character = 25;
        GameEngine.showScreen(2, 4);
        Phone.waitForScreen(2, 4);
        Phone.press(Phone.FIRE);
    }

    /**
     * Types a name of letters at the name entry, then '.'.
     */
    private static void enter(String name) {
        Phone.waitForScreen(2, 6);
        for (int i = 0; i < name.length(); ++i) {
            // Each letter takes (letter - 'A') DOWN presses before FIRE, so "F" takes five.
            for (int n = 'A'; n < name.charAt(i); ++n) {
                Phone.press(Phone.DOWN);
            }
            Phone.press(Phone.FIRE);
        }
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(2, 5);
    }

    @Test
    public void zeroAndTiesStayOutAndANewScoreDropsTheLowest() throws Exception {
        Phone.menu(true);
        // an empty table, but zero never enters; the lost screen has its track
        CGameLogics2.score = 0;
        GameEngine.showScreen(2, 4);
        Phone.waitFor("the lost screen's track", new Phone.Condition() {
            public boolean holds() {
                return Phone.on(2, 4) && SoundManager.player != null;
            }
        });
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(3, 1);
        // A is lowest with 100, so a second 100 ties and stays out, while 250 sorts between C300
        // and B200 and pushes A out.
        Hiscores.write(new Object[]{"E", 500, 1, "D", 400, 10, "C", 300, 11, "B", 200, 24, "A", 100, 27});
        loseWith(100);
        Phone.waitForScreen(3, 1);
        loseWith(250);
        enter("F");
        Hiscores table = Hiscores.read();
        assertEquals(5, table.count);
        String order = "";
        for (int i = 0; i < 5; ++i) {
            order += table.names[i] + table.scores[i] + " ";
        }
        assertEquals("E500 D400 C300 F250 B200", order.trim());
        assertEquals(25, table.characters[3]);
    }

    /**
     * A phone of its own, with a file record store in user.home: "write" enters a score, "read"
     * looks for it from the main menu.
     */
    public static void main(String[] args) {
        int result = 0;
        try {
            Phone.start("file");
            Phone.press(Phone.DOWN);
            Phone.press(Phone.FIRE);
            Phone.menu(false);
            if (args[0].equals("write")) {
                loseWith(300);
                enter("C");
            } else {
                Phone.choose(2);
                Phone.waitForScreen(2, 5);
                Hiscores table = Hiscores.read();
                // 0 when the stored first entry is C with 300, 3 otherwise; any throwable gives 4.
                result = Phone.first(11) != null && "C".equals(table.names[0]) && table.scores[0] == 300 ? 0 : 3;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            result = 4;
        }
        System.exit(result);
    }

    private static int phone(File home, String job) throws Exception {
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
                "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), "main.HiscoreTest", job)
                .redirectErrorStream(true).redirectOutput(new File(home, job + ".log")).start();
        // A child still running after 120 seconds is killed and counted as -1, which no assertion
        // accepts.
        if (!process.waitFor(120, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            return -1;
        }
        return process.exitValue();
    }

    @Test
    public void tableIsThereAgainWhenTheGameStartsAnew() throws Exception {
        File home = Files.createTempDirectory("phone").toFile();
        // The first read finds no table and gives 3; after the write the same read gives 0.
        assertEquals(3, phone(home, "read"));
        assertEquals(0, phone(home, "write"));
        assertEquals(0, phone(home, "read"));
    }
}
