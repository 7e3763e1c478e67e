package main;

/**
 * One object of a screen. posX and posY are the centre of its box, with y counting up from the
 * bottom of the scene. GameEngine animates it: each state has its own frame count in the screen's
 * sprite table, and the screen hears of the end of each state's frames in onAnimationEnd.
 */
public final class Sprite {
    public int type;
    public int posX;
    public int posY;
    public int state;
    /**
     * Per-sprite numbers: the ones listed in the layout, or zeros for a spawned sprite.
     */
    public int[] values;
    // frame of the current state's animation
    int frame;
    // bit d is set while the box is past scene edge d (1 up, 2 down, 3 left, 4 right)
    int edges;
    boolean alive;

    Sprite(int type, int posX, int posY, int[] values) {
        this.type = type;
        this.posX = posX;
        this.posY = posY;
        this.values = values;
    }

    /**
     * A new state restarts that state's animation; setting the current state again changes
     * nothing.
     */
    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            this.frame = 0;
        }
    }
}
