/*
 * Runs a seven-item menu that shows three items at once, moves a highlight between them and acts
 * on the highlighted item. The engine spawns the item sprites, and onSpriteSpawned files each one
 * into slots by its type. initScene then centres the viewport, loads the font image and label
 * texts, and highlights position 0. onKeyPressed clamps currentIndex to 0..6, swaps highlight
 * states and scrolls by moving sprites and spawning the next item. On a confirm key it sets static
 * fields on CGameLogics1, CGameLogics2 or CGameLogics4 before switching screen, while drawSprite
 * and the static drawText and drawTextLines render labels as bitmap glyphs.
 */
package main;

import javax.microedition.lcdui.Graphics;

public final class CGameLogics3
extends GameScreen {
    /**
     * Menu position of the highlighted item, kept in 0..6; the window of three visible items moves
     * around it.
     */
    private int currentIndex;
    /**
     * Indexed by menu position. When an item scrolls out, its sprite is removed from the engine
     * but stays here until a spawn of the same type replaces it.
     */
    private Sprite[] slots = new Sprite[7];
    private int[] slotTypes = new int[7];
    private static int sceneWidth;
    private static int sceneHeight;
    /**
     * Strings from the first group of the "/i" texts; drawSprite reads entries 1 to 8.
     */
    private String[] labels;
    /**
     * Value returned by loadImage, which drawText receives as its font index. If loading throws,
     * it keeps its previous value (0 on a new instance).
     */
    private int fontImage;

    public final void initScene() {
        sceneWidth = GameEngine.core.screenInfo[0];
        sceneHeight = GameEngine.core.screenInfo[1];
        // Centres the scene on the screen; for example, a screen 240 wide and a scene 176 wide
        // give an x offset of 32.
        GameEngine.setViewport((GameEngine.screenWidth - sceneWidth) / 2, (GameEngine.screenHeight - sceneHeight) / 2, sceneWidth, sceneHeight);
        this.currentIndex = 0;
        // slotTypes maps menu position to sprite type and is the inverse of the mapping in
        // onSpriteSpawned; both must change together.
        this.slotTypes[0] = 1;
        this.slotTypes[1] = 5;
        this.slotTypes[2] = 7;
        this.slotTypes[3] = 6;
        this.slotTypes[4] = 3;
        this.slotTypes[5] = 2;
        this.slotTypes[6] = 4;
        try {
            this.fontImage = GameEngine.loadImage("fonts.png", GameEngine.core.screenInfo[2], GameEngine.core.screenInfo[3]);
        }
        catch (Exception ignored) {
        }
        // Slots 0 to 2 must already hold sprites here, or setState throws a
        // NullPointerException. All three visible items get state 1, then the current one is set
        // to 0.
        for (int i = this.currentIndex; i < this.currentIndex + 3; ++i) {
            this.slots[i].setState(1);
        }
        this.slots[this.currentIndex].setState(0);
        this.labels = GameEngine.loadTexts("/i", 51)[0];
    }

    public final void updateScene() {
    }

    public final void drawScene(Graphics graphics) {
    }

    public final void releaseScene() {
        GameEngine.releaseAll();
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
        // Keys 1 and 12 lower currentIndex, keys 2 and 18 raise it, and keys 5, 15 and 22 act on
        // the highlighted item; any other key does nothing.
        if (key != 1 && key != 12) {
            if (key != 2 && key != 18) {
                if (key == 5 || key == 15 || key == 22) {
                    switch (this.currentIndex) {
                        case 0: {
                            SoundManager.stop();
                            CGameLogics1.startMode = 1;
                            // nextInt() % 4 lies in -3..3, so abs gives 0..3 and the track is
                            // 1..4.
                            CGameLogics1.musicTrack = Math.abs(GameEngine.random.nextInt() % 4) + 1;
                            int[] balls = new int[]{25, 10, 11, 1, 24, 27};
                            int pick = Math.abs(GameEngine.random.nextInt() % balls.length);
                            CGameLogics1.opponentType = balls[pick];
                            // opponentNumber is 1-based and matches the position in balls, so it is
                            // 1..6.
                            CGameLogics1.opponentNumber = pick + 1;
                            CGameLogics1.gameMode = 1;
                            GameEngine.showScreen(1, CGameLogics1.startMode);
                            return;
                        }
                        case 1: {
                            CGameLogics1.musicTrack = Math.abs(GameEngine.random.nextInt() % 4) + 1;
                            // Clearing selectedIndex, lastIndex and shuffled makes CGameLogics4
                            // build a new shuffled order and start from its first entry on its
                            // next initScene.
                            CGameLogics1.totalScore = 0;
                            CGameLogics1.startMode = 0;
                            CGameLogics4.selectedIndex = 0;
                            CGameLogics4.lastIndex = 0;
                            CGameLogics4.shuffled = false;
                            GameEngine.showScreen(4, 1);
                            return;
                        }
                        case 2: {
                            // CGameLogics2 reads nextScreen and nextMode, so they are set
                            // before showScreen; case 4 leaves them unchanged.
                            CGameLogics2.nextScreen = 3;
                            CGameLogics2.nextMode = 1;
                            GameEngine.showScreen(2, 5);
                            return;
                        }
                        case 3: {
                            // soundEnabled and SoundManager.enabled are kept equal. The type 6
                            // label in drawSprite reads soundEnabled to choose its text.
                            boolean enabled = !CGameLogics1.soundEnabled;
                            CGameLogics1.soundEnabled = enabled;
                            SoundManager.enabled = enabled;
                            if (enabled) {
                                SoundManager.play("/fight_intro", true);
                                return;
                            }
                            SoundManager.stop();
                            return;
                        }
                        case 4: {
                            GameEngine.showScreen(2, 8);
                            return;
                        }
                        case 5: {
                            // Sets the same hand-off fields as case 2, but shows screen 2 with
                            // mode 7 instead of 5.
                            CGameLogics2.nextScreen = 3;
                            CGameLogics2.nextMode = 1;
                            GameEngine.showScreen(2, 7);
                            return;
                        }
                        case 6: {
                            SoundManager.stop();
                            // Sound is stopped before exitGame so no track keeps playing after
                            // the game ends.
                            GameEngine.exitGame();
                            break;
                        }
                    }
                }
            } else {
                // Raising past 6 restores 6 and returns before any highlight state changes.
                ++this.currentIndex;
                if (this.currentIndex > 6) {
                    this.currentIndex = 6;
                    return;
                }
                // The highlight moves first: the item left behind gets state 1 and the new one
                // gets state 0.
                this.slots[this.currentIndex - 1].setState(1);
                this.slots[this.currentIndex].setState(0);
                // scroll the visible window of menu items down by one
                if (this.currentIndex > 1 && this.currentIndex < 6) {
                    int x1 = this.slots[this.currentIndex - 2].posX;
                    int y1 = this.slots[this.currentIndex - 2].posY;
                    GameEngine.remove(this.slots[this.currentIndex - 2]);
                    int x2 = this.slots[this.currentIndex - 1].posX;
                    int y2 = this.slots[this.currentIndex - 1].posY;
                    this.slots[this.currentIndex - 1].posX = x1;
                    this.slots[this.currentIndex - 1].posY = y1;
                    int x3 = this.slots[this.currentIndex].posX;
                    int y3 = this.slots[this.currentIndex].posY;
                    this.slots[this.currentIndex].posX = x2;
                    this.slots[this.currentIndex].posY = y2;
                    GameEngine.spawn(this.slotTypes[this.currentIndex + 1], x3, y3);
                    return;
                }
            }
        } else {
            --this.currentIndex;
            // Lowering below 0 restores 0 and returns before any highlight state changes.
            if (this.currentIndex < 0) {
                this.currentIndex = 0;
                return;
            }
            this.slots[this.currentIndex + 1].setState(1);
            this.slots[this.currentIndex].setState(0);
            // scroll the visible window of menu items up by one
            if (this.currentIndex > 0 && this.currentIndex < 5) {
                int x1 = this.slots[this.currentIndex + 2].posX;
                int y1 = this.slots[this.currentIndex + 2].posY;
                GameEngine.remove(this.slots[this.currentIndex + 2]);
                int x2 = this.slots[this.currentIndex + 1].posX;
                int y2 = this.slots[this.currentIndex + 1].posY;
                this.slots[this.currentIndex + 1].posX = x1;
                this.slots[this.currentIndex + 1].posY = y1;
                int x3 = this.slots[this.currentIndex].posX;
                int y3 = this.slots[this.currentIndex].posY;
                this.slots[this.currentIndex].posX = x2;
                this.slots[this.currentIndex].posY = y2;
                GameEngine.spawn(this.slotTypes[this.currentIndex - 1], x3, y3);
                return;
            }
        }
    }

    public final void onSpriteSpawned(Sprite sprite) {
        // Types not listed are ignored, so only the seven menu types take a slot.
        switch (sprite.type) {
            case 1: {
                this.slots[0] = sprite;
                break;
            }
            case 5: {
                this.slots[1] = sprite;
                break;
            }
            case 7: {
                this.slots[2] = sprite;
                break;
            }
            case 6: {
                this.slots[3] = sprite;
                break;
            }
            case 3: {
                this.slots[4] = sprite;
                break;
            }
            case 2: {
                this.slots[5] = sprite;
                break;
            }
            case 4: {
                this.slots[6] = sprite;
                break;
            }
        }
    }

    public final void onKeyReleased(int key) {
    }

    /**
     * Each menu type draws one string from labels, centred on the sprite by anchor 6 (bits 2 and
     * 4).
     */
    public final void drawSprite(Sprite sprite, Graphics graphics) {
        switch (sprite.type) {
            case 1: {
                CGameLogics3.drawText(graphics, this.labels[1], sprite.posX, sprite.posY, 6, this.fontImage);
                break;
            }
            case 2: {
                CGameLogics3.drawText(graphics, this.labels[7], sprite.posX, sprite.posY, 6, this.fontImage);
                break;
            }
            case 4: {
                CGameLogics3.drawText(graphics, this.labels[8], sprite.posX, sprite.posY, 6, this.fontImage);
                break;
            }
            case 7: {
                CGameLogics3.drawText(graphics, this.labels[3], sprite.posX, sprite.posY, 6, this.fontImage);
                break;
            }
            case 5: {
                CGameLogics3.drawText(graphics, this.labels[2], sprite.posX, sprite.posY, 6, this.fontImage);
                break;
            }
            case 6: {
                CGameLogics3.drawText(graphics, CGameLogics1.soundEnabled ? this.labels[4] : this.labels[5], sprite.posX, sprite.posY, 6, this.fontImage);
                break;
            }
            case 3: {
                CGameLogics3.drawText(graphics, this.labels[6], sprite.posX, sprite.posY, 6, this.fontImage);
                break;
            }
            default: {
                break;
            }
        }
    }

    public static void drawTextLines(Graphics graphics, String[] lines, int x, int y, int anchor, int font) {
        // A null array draws nothing.
        if (lines == null) {
            return;
        }
        int count = lines.length;
        // The low byte of fontInfo is the line height, the same value drawText uses as the glyph
        // height.
        int lineHeight = GameEngine.core.fontInfo[font] & 255;
        if ((anchor & 4) != 0) {
            // With bit 4 set, the block is centred. Shift binds looser than minus, so this
            // subtracts (count - 1) * lineHeight / 2; for example, 3 lines of height 10 give y -
            // 10.
            y -= (count * lineHeight - lineHeight >> 1);
        }
        // drawText draws at screenHeight - y, so a larger y is higher on screen. lines[0] gets the
        // largest y, y + (count - 1) * lineHeight, and so appears on top.
        for (int i = count - 1; i >= 0; --i) {
            CGameLogics3.drawText(graphics, lines[count - 1 - i], x, y + i * lineHeight, anchor, font);
        }
    }

    public static void drawText(Graphics graphics, String string, int x, int y, int anchor, int font) {
        int offset = 0;
        int length = string.length();
        // fontInfo packs the glyph width in bits 8..15 and the height in bits 0..7, so every glyph
        // of one font has the same cell size.
        int charWidth = GameEngine.core.fontInfo[font] >> 8 & 255;
        int charHeight = GameEngine.core.fontInfo[font] & 255;
        // y counts upward from the bottom of the screen, so here it is turned into a top-down row.
        int drawY = GameEngine.screenHeight - y;
        // Bit 2 centres the text on x and bit 8 right-aligns it. For example, 4 characters 6 wide
        // move x left by 12 with bit 2 or by 24 with bit 8. Bit 4 raises the text by half a glyph
        // height to centre it vertically.
        if ((anchor & 2) != 0) {
            x -= string.length() * charWidth >> 1;
        } else if ((anchor & 8) != 0) {
            x -= string.length() * charWidth;
        }
        if ((anchor & 4) != 0) {
            drawY -= charHeight >> 1;
        }
        for (int i = 0; i < length; ++i) {
            char c;
            // A space only advances the pen by one cell and draws nothing.
            if ((c = string.charAt(i)) == ' ') {
                offset += charWidth;
                continue;
            }
            int glyphIndex = 0;
            int rowOffset = charHeight;
            // The font image holds rows of glyphs: glyphIndex picks the column and rowOffset picks
            // the row. For font 0, the first string is row 2, the second is row 0 and anything
            // else is looked up in row 1. For font 1, the first string is row 1 and the second is
            // row 0. Any other font draws column 0 of row 1 for every character.
            switch (font) {
                case 0: {
                    if ((glyphIndex = "1234567890-+:,.;!?/".indexOf(c)) >= 0) {
                        rowOffset = charHeight << 1;
                        break;
                    }
                    if ((glyphIndex = "ABVGDEWZIJKLMNOPRSTUFHCXQY[".indexOf(c)) >= 0) {
                        rowOffset = 0;
                        break;
                    }
                    glyphIndex = "abvgdewzijklmnoprstufhcxqy]#~&@^".indexOf(c);
                    break;
                }
                case 1: {
                    if ((glyphIndex = "1234567890-+:,.;!?/()\\".indexOf(c)) < 0) {
                        rowOffset = 0;
                        glyphIndex = "ABVGDEWZIJKLMNOPRSTUFHCXQY[{}]&^".indexOf(c);
                        break;
                    }
                    break;
                }
            }
            // Turns the column number into a pixel offset; for example, column 3 with width 6
            // becomes 18.
            glyphIndex *= charWidth;
            // The clip is set to one glyph cell, and the whole strip is drawn shifted so that only
            // the wanted glyph shows.
            graphics.setClip(offset + x, drawY, charWidth, charHeight);
            graphics.drawImage(GameEngine.core.fontImages[font], offset + x - glyphIndex, drawY - rowOffset, Graphics.TOP | Graphics.LEFT);
            offset += charWidth;
        }
    }
}
