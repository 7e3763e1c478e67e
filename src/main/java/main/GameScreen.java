package main;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the four screens. GameEngine makes each screen once and calls these on the current one.
 */
public abstract class GameScreen {
    /**
     * True while that game key is held, kept by the engine on key press and release.
     */
    public static boolean[] keyState = new boolean[24];

    /**
     * Called once the screen's layout is read and its sprites are placed.
     */
    public abstract void initScene();

    /**
     * Called once a frame, before the sprites are updated.
     */
    public abstract void updateScene();

    /**
     * Called when the engine leaves this screen for another screen or mode.
     */
    public abstract void releaseScene();

    /**
     * Draws the scene before its sprites.
     */
    public abstract void drawScene(Graphics graphics);

    /**
     * Called for each sprite each frame.
     */
    public abstract void updateSprite(Sprite sprite);

    /**
     * Called when the frames of the sprite's state have run out.
     */
    public abstract void onAnimationEnd(Sprite sprite);

    /**
     * Called for every new sprite, those of the layout included.
     */
    public abstract void onSpriteSpawned(Sprite sprite);

    /**
     * Called when the box of sprite overlaps the box of other, a type that sprite's type collides
     * with.
     */
    public abstract void onCollision(Sprite sprite, Sprite other);

    /**
     * Called when the sprite's box passes a scene edge: 1 up, 2 down, 3 left, 4 right. The engine
     * does not move it.
     */
    public abstract void onBlocked(Sprite sprite, int direction);

    public abstract void onKeyPressed(int key);

    public abstract void onKeyReleased(int key);

    /**
     * Draws a sprite after the engine has drawn its box.
     */
    public abstract void drawSprite(Sprite sprite, Graphics graphics);
}
