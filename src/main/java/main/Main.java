/*
 * MIDlet entry: the first startApp stores the instance and starts the engine; later startApp calls
 * set the canvas state to 2, and pauseApp sets it to 1.
 */
package main;

import javax.microedition.midlet.MIDlet;

public class Main
extends MIDlet {
    public static Main instance;

    public Main() {
    }

    protected void startApp() {
        if (instance == null) {
            Main.instance = this;
            new GameEngine().start();
            return;
        }
        if (GameEngine.core != null) {
            GameEngine.core.canvas.setState(2);
        }
    }

    protected void pauseApp() {
        if (GameEngine.core != null) {
            GameEngine.core.canvas.setState(1);
        }
    }

    public void destroyApp(boolean force) {
    }
}
