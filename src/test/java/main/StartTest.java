package main;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void soundQuestionLeadsThroughTheWaitAndTitleToTheMenu() {
        Phone.start();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(2, 9);
        Phone.waitForScreen(2, 1);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(3, 1);
        assertTrue(!SoundManager.enabled);
    }
}
