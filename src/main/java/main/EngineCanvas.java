package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's Canvas: full screen, it turns the phone's key codes into game keys for the engine
 * and shows the frame the engine drew last.
 */
public final class EngineCanvas extends Canvas {
    /**
     * 1 while the game loop is paused, 2 while it runs.
     */
    int state = 2;
    // the frame the engine draws into
    Image frame;

    public EngineCanvas() {
        setFullScreenMode(true);
    }

    /**
     * 1 pauses the game loop, 2 resumes it.
     */
    public void setState(int state) {
        this.state = state;
    }

    protected void paint(Graphics graphics) {
        if (this.frame != null) {
            graphics.drawImage(this.frame, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    protected void keyPressed(int keyCode) {
        int key = gameKey(keyCode);
        if (key != 0) {
            GameEngine.core.queueKey(key);
        }
    }

    protected void keyReleased(int keyCode) {
        int key = gameKey(keyCode);
        if (key != 0) {
            GameEngine.core.queueKey(-key);
        }
    }

    /**
     * 1 up, 2 down, 3 left, 4 right, 5 fire, 10..19 the digits 0..9, 20 '*', 21 '#', 22 and 23
     * the left and right soft keys, 0 for any other key. Digits come before game actions, so the
     * key 2 gives 12, not up.
     */
    private int gameKey(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return 10 + keyCode - KEY_NUM0;
        }
        switch (keyCode) {
            case KEY_STAR:
                return 20;
            case KEY_POUND:
                return 21;
            case -6:
                return 22;
            case -7:
                return 23;
            default:
                break;
        }
        int action;
        try {
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
        switch (action) {
            case UP:
                return 1;
            case DOWN:
                return 2;
            case LEFT:
                return 3;
            case RIGHT:
                return 4;
            case FIRE:
                return 5;
            default:
                return 0;
        }
    }
}
