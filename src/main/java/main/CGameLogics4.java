/*
 * Shows eight item sprites in a column, scrolls the selected one into line with a cursor sprite
 * and shows its text, then after a countdown sets CGameLogics1's opponent fields and shows screen
 * 1. onSpriteSpawned files item sprites by type, keeps the cursor, and turns the first type 23 and
 * type 24 sprites into the marker and target positions. initScene reorders the items by a static
 * shuffle order that lasts between showings until shuffled is cleared, then lines them up with the
 * cursor; updateScene moves them 3 pixels a frame. lastIndex and selectedIndex are static, so the
 * alignment carries over to the next showing.
 */
package main;

import javax.microedition.lcdui.Graphics;

public final class CGameLogics4
extends GameScreen {
    /**
     * onSpriteSpawned fills this array by type, and initScene then reorders it, so afterwards
     * entry i holds original item shuffleOrder[i].
     */
    private Sprite[] sprites = new Sprite[8];
    /**
     * A permutation of 0..7 that is kept until CGameLogics3 clears shuffled.
     */
    private static int[] shuffleOrder = new int[8];
    private Sprite cursorSprite;
    private static int sceneWidth;
    private static int sceneHeight;
    /**
     * Frames to wait once aligned; starting from 30, the switch happens on the 31st counted frame.
     */
    private int countdown = 0;
    public static int lastIndex = 0;
    public static int selectedIndex = 0;
    public static boolean shuffled;
    private String[][] opponentTexts;
    private boolean targetLocked;
    private int markerX;
    private int markerY;
    private int targetX;
    private int targetY;
    private int fontImage;

    public final void initScene() {
        sceneWidth = GameEngine.core.screenInfo[0];
        sceneHeight = GameEngine.core.screenInfo[1];
        GameEngine.setViewport((GameEngine.screenWidth - sceneWidth) / 2, (GameEngine.screenHeight - sceneHeight) / 2, sceneWidth, sceneHeight);
        this.countdown = 30;
        this.opponentTexts = GameEngine.loadTexts("/b", 51);
        try {
            this.fontImage = GameEngine.loadImage("fonts.png", GameEngine.core.screenInfo[2], GameEngine.core.screenInfo[3]);
        }
        catch (Exception ignored) {
        }
        if (!shuffled) {
            shuffled = true;
            for (int i = 0; i < this.sprites.length; ++i) {
                CGameLogics4.shuffleOrder[i] = i;
            }
            // only the first six entries are shuffled
            for (int i = 0; i < this.sprites.length - 2; ++i) {
                // j lies in 0..5, so entries 6 and 7 always keep their own index.
                int j = (GameEngine.random.nextInt() & 4095) % (this.sprites.length - 2);
                int swap = CGameLogics4.shuffleOrder[i];
                CGameLogics4.shuffleOrder[i] = CGameLogics4.shuffleOrder[j];
                CGameLogics4.shuffleOrder[j] = swap;
            }
        }
        Sprite[] unshuffled = new Sprite[this.sprites.length];
        int[] positions = new int[this.sprites.length];
        System.arraycopy(this.sprites, 0, unshuffled, 0, this.sprites.length);
        for (int i = 0; i < this.sprites.length; ++i) {
            // Only the low 16 bits, the posY, are read back, so each slot keeps its y while x
            // stays with the sprite.
            positions[i] = this.sprites[i].posX << 16 | this.sprites[i].posY;
        }
        for (int i = 0; i < this.sprites.length; ++i) {
            this.sprites[i] = unshuffled[CGameLogics4.shuffleOrder[i]];
            this.sprites[i].posY = positions[i] & 65535;
        }
        // With screenInfo[4] at 0, every item is shifted by the same amount so that the previously
        // chosen item sits on the cursor row. For example, a cursor at 100 and that item at 40 add
        // 60 to every posY. Text and marker are spawned here only when no further scroll is
        // needed; otherwise updateScene spawns them.
        if (GameEngine.core.screenInfo[4] == 0) {
            int offset = this.cursorSprite.posY - this.sprites[lastIndex].posY;
            for (int i = 0; i < this.sprites.length; ++i) {
                this.sprites[i].posY += offset;
            }
            if (lastIndex == selectedIndex) {
                GameEngine.spawn(24, this.targetX, this.targetY);
                GameEngine.spawn(this.sprites[selectedIndex].values[1], this.markerX, this.markerY);
            }
        } else {
            // In the other mode, the items are not aligned and the text and marker appear at once.
            GameEngine.spawn(24, this.targetX, this.targetY);
            GameEngine.spawn(this.sprites[selectedIndex].values[1], this.markerX, this.markerY);
        }
        lastIndex = selectedIndex;
    }

    public final void updateScene() {
        // When screenInfo[4] is 1, the countdown runs without waiting for alignment.
        if (this.cursorSprite.posY == this.sprites[selectedIndex].posY || GameEngine.core.screenInfo[4] == 1) {
            --this.countdown;
            if (this.countdown < 0) {
                CGameLogics1.gameMode = 2;
                CGameLogics1.opponentType = this.sprites[selectedIndex].values[0];
                // The +1 gives opponentNumber as the item's original unshuffled index, 1..8.
                CGameLogics1.opponentNumber = CGameLogics4.shuffleOrder[selectedIndex] + 1;
                // Cycles startMode through 1..4: 4 becomes 1, 1 becomes 2 and 0 becomes 1.
                CGameLogics1.startMode = CGameLogics1.startMode % 4 + 1;
                GameEngine.showScreen(1, CGameLogics1.startMode);
            }
            return;
        }
        // All items move together, so their spacing is kept.
        if (this.cursorSprite.posY < this.sprites[selectedIndex].posY) {
            for (int i = 0; i < this.sprites.length; ++i) {
                this.sprites[i].posY -= 3;
            }
        }
        if (this.cursorSprite.posY > this.sprites[selectedIndex].posY) {
            for (int i = 0; i < this.sprites.length; ++i) {
                this.sprites[i].posY += 3;
            }
        }
        // Snapping when the gap is under 3 means the next frame finds the posY values equal and
        // counts down, so text and marker are spawned once. For example, a gap of 7 becomes 4,
        // then 1, then snaps.
        if (Math.abs(this.cursorSprite.posY - this.sprites[selectedIndex].posY) < 3) {
            this.sprites[selectedIndex].posY = this.cursorSprite.posY;
            GameEngine.spawn(24, this.targetX, this.targetY);
            GameEngine.spawn(this.sprites[selectedIndex].values[1], this.markerX, this.markerY);
        }
    }

    public final void drawScene(Graphics graphics) {
    }

    public final void releaseScene() {
        SoundManager.stop();
        GameEngine.releaseAll();
        // Clearing targetLocked lets the next showing take its target position from its first type
        // 24 sprite again.
        this.targetLocked = false;
    }

    public final void updateSprite(Sprite sprite) {
    }

    public final void onAnimationEnd(Sprite sprite) {
    }

    public final void onBlocked(Sprite sprite, int direction) {
    }

    public final void onCollision(Sprite sprite, Sprite other) {
    }

    public final void onKeyPressed(int key) {
    }

    public final void onSpriteSpawned(Sprite sprite) {
        switch (sprite.type) {
            case 9: {
                this.sprites[4] = sprite;
                break;
            }
            case 10: {
                this.sprites[5] = sprite;
                break;
            }
            case 11: {
                this.sprites[6] = sprite;
                break;
            }
            case 6: {
                this.sprites[0] = sprite;
                break;
            }
            case 4: {
                this.sprites[1] = sprite;
                break;
            }
            case 5: {
                this.sprites[2] = sprite;
                break;
            }
            case 2: {
                this.sprites[3] = sprite;
                break;
            }
            case 3: {
                this.sprites[7] = sprite;
                break;
            }
        }
        switch (sprite.type) {
            // A type 23 sprite only supplies the marker position and is removed at once.
            case 23: {
                this.markerX = sprite.posX;
                this.markerY = sprite.posY;
                GameEngine.remove(sprite);
                break;
            }
            case 1: {
                this.cursorSprite = sprite;
                break;
            }
            // Only the first type 24 sprite of a showing sets the target position; later ones are
            // left untouched.
            case 24: {
                if (this.targetLocked) break;
                this.targetLocked = true;
                this.targetX = sprite.posX;
                this.targetY = sprite.posY;
                GameEngine.remove(sprite);
                break;
            }
        }
    }

    public final void onKeyReleased(int key) {
    }

    public final void drawSprite(Sprite sprite, Graphics graphics) {
        switch (sprite.type) {
            case 24: {
                // Text is chosen by the item's original index, the same value opponentNumber uses.
                CGameLogics3.drawTextLines(graphics, this.opponentTexts[CGameLogics4.shuffleOrder[selectedIndex]], sprite.posX, sprite.posY, 6, this.fontImage);
                break;
            }
        }
    }

    public CGameLogics4() {
    }
}
