/*
 * Runs one match screen of a two-sided ball game through scene, per-sprite update, collision, key,
 * animation-end and spawn callbacks, which all share this class's fields. resetRound spawns the
 * player in the top half and the opponent in the bottom half, plus an intro sprite; the intro
 * hands over to a serve sprite, and the serve sprite spawns the ball. The ball's velocity (ballDx,
 * ballDy) and the predicted interception point targetX are read and written by the ball's
 * movement, by every opponent AI and by the hit handling. When the ball leaves the top or bottom
 * edge, a point is scored and the opponent is put in a waiting state until the next serve; at 3
 * points a round-end sprite is spawned, and it calls onRoundEnd. Key 22 opens an in-game menu, and
 * sprite updates stay frozen until an entry is chosen.
 */
package main;

import javax.microedition.lcdui.Graphics;

/**
 * Match screen with the player in the top half (spawned at y = h/4) and an opponent of sprite type
 * opponentType in the bottom half (y = 3h/4). The ball travels along y. A round goes to whoever
 * first reaches 3 points, and the match ends on the second round won or lost. While screenState is
 * 2 the in-game menu is open and all sprite logic is frozen.
 */
public final class CGameLogics1 extends GameScreen {

    // Double-tap flags: set when the same key is pressed again within 300 ms
    private boolean[] keyHeld = new boolean[24];
    private int lastKey;        // last key pressed
    private long lastKeyTime;      // timestamp (ms) when lastKey was pressed

    // Layout values read from the screen info table
    private static int leftBound;
    /**
     * The ball's right wall is at x = screenWidth - rightBound, as leftBound is its left wall;
     * both are used for reflection and prediction.
     */
    private static int rightBound;
    /**
     * The player's largest y is screenHeight/2 - netOffset, the player's side of the net.
     */
    private static int netOffset;
    /**
     * The player's smallest y.
     */
    private static int topBound;
    /**
     * The player's smallest x.
     */
    private static int minX;
    /**
     * The player's largest x is screenWidth - maxXOffset.
     */
    private static int maxXOffset;
    /**
     * The opponent's largest y is screenHeight - bottomOffset.
     */
    private static int bottomOffset;
    /**
     * The opponent's smallest y is screenHeight/2 + midOffset.
     */
    private static int midOffset;
    /**
     * leftLimit and rightLimit bound the opponent's x to [leftLimit, screenWidth - rightLimit].
     */
    private static int leftLimit;
    private static int rightLimit;
    /**
     * Vertical offset above a type-1 opponent at which its type-4 projectile is spawned.
     */
    private static int bodyOffsetY;
    /**
     * Vertical offset above a type-10 opponent at which its type-12 projectile is spawned.
     */
    private static int offsetW;
    /**
     * Vertical offset above a type-11 opponent at which its type-13 projectile is spawned.
     */
    private static int offsetX;
    /**
     * Type-38 hazards are kept at least half of this width from each side edge.
     */
    private static int iconWidth;
    /**
     * screenWidth and screenHeight are the play area read from screenInfo[0] and screenInfo[1];
     * they can differ from GameEngine's screen size, and initScene centres the clip on it.
     */
    private static int screenWidth;
    private static int screenHeight;
    /**
     * Reference line for the ball's side test: the ball is compared against this y to detect when
     * it crosses the middle.
     */
    private int halfHeight;

    /**
     * Passed on as CGameLogics2.nextMode when menu entry 2 leaves this screen.
     */
    public static int startMode;

    private int spawnCount;   // number of type-26 objects currently spawned by the opponent
    /**
     * Shared by the type-27 opponent and the ball. The AI sets it to 100, it counts down while the
     * ball is in state 2, and it is reset to 0 each time a ball is spawned.
     */
    private int cooldown;

    /**
     * Font image handle from GameEngine.loadImage; fontImageAlt receives the same handle.
     */
    private int fontImage;
    private int fontImageAlt;

    private static int screenState;   // 2 = in-game menu is open
    /**
     * Selected menu entry, 0 to 3, clamped at both ends rather than wrapping.
     */
    private static int menuIndex;
    /**
     * At most three entries are spawned at a time; slot 3 is filled once the list scrolls down.
     */
    private Sprite[] menuButtons = new Sprite[4];
    /**
     * Sprite types 18 to 21 in entry order, used to respawn an entry when it scrolls back into
     * view.
     */
    private int[] menuButtonIds = new int[4];
    /**
     * Set in onSpriteSpawned when the type-2 sprite appears.
     */
    private Sprite playerSprite;
    /**
     * Set in onSpriteSpawned each time a type-3 sprite appears.
     */
    private Sprite ballSprite;
    /**
     * onRoundEnd handles mode 1 and mode 2, which end the match differently.
     */
    public static int gameMode;
    public static int opponentType;       // sprite type of the opponent
    /**
     * Written to counter 35 at the start of every round.
     */
    public static int opponentNumber;
    /**
     * Its posY is the line that computeTargetX predicts for whenever the ball is heading toward
     * the opponent.
     */
    private Sprite enemySprite;
    /**
     * Type-16 sprite kept 10 px above the ball; it is removed together with the ball on every
     * point.
     */
    private Sprite shuttleSprite;
    /**
     * Type-15 sprite of the type-10 opponent; it is null when none exists.
     */
    private Sprite projectileSprite;

    // Opponent animation states
    private int idleAnim;
    /**
     * leftAnim, rightAnim, upAnim and downAnim are set per opponent type in onSpriteSpawned.
     * leftAnim is applied on a point to the opponent and downAnim on a point to the player. upAnim
     * is applied when the player reaches 3 points, and rightAnim when the opponent does.
     */
    private int leftAnim;
    private int rightAnim;
    private int upAnim;
    private int downAnim;

    // Ball movement
    private int ballDx = 5;
    private int ballDy = 2;   // positive = moving toward the opponent
    /**
     * ballX and ballY are the starting point for computeTargetX, so they must hold the ball's
     * current position before each call.
     */
    private int ballX;
    private int ballY;

    /**
     * Bit 15 of (ball y - halfHeight). For differences within 32768 it is set exactly when the
     * ball is above the middle line, so a change in this value means the ball has crossed that
     * line.
     */
    private int ballSide;
    /**
     * Counts from 20 down to -1 while the intro sprite is shown, so the intro lasts 21 updates.
     */
    private int introTimer;
    /**
     * Counts from 20 down to -1 on the serve sprite before the ball is spawned.
     */
    private int serveTimer;
    /**
     * Countdown on the round-end sprite (type 8 or 9) before onRoundEnd is called.
     */
    private int roundEndTimer;
    /**
     * The opponent re-plans its movement only when this reaches 0 or below. Every clamp in the
     * movement code resets it to 0, so hitting a limit forces a re-plan on the next update.
     */
    private int moveTimer = 0;

    // Opponent AI state
    private int shotCooldown = 0;
    /**
     * After the ball hits an opponent that is not swinging, the opponent stays in its lock state
     * until this runs from 20 past 0, which takes 21 updates.
     */
    private int lockTimer = 0;
    /**
     * Gates the opponent's special attacks. It is cleared when an attack starts and set again when
     * that attack's projectile or trap is gone, or at the next serve.
     */
    private boolean canAttack;
    /**
     * Updates the opponent waits in its point-scored state before it serves again; it is set to 30
     * on every point.
     */
    private int serveDelay = 0;
    /**
     * Used only by the type-1 AI. While it is positive, the opponent moves with its fast states
     * and cannot attack.
     */
    private int rallyCounter;
    /**
     * Lifetime of the type-10 opponent's type-15 projectile; a new projectile can start only while
     * this is 0.
     */
    private int projectileTimer;
    /**
     * Lifetime of the type-11 opponent's type-14 trap once the trap reaches state 1.
     */
    private int trapTimer;
    private int stunTimer = 0;
    /**
     * Set on the first player contact of a swing, so one swing animation returns the ball only
     * once even if the sprites overlap for several updates. onAnimationEnd clears it.
     */
    private boolean volleyLatched = false;
    /**
     * Set on the first opponent contact of a swing and cleared when the swing animation ends, so
     * each opponent swing returns the ball once.
     */
    private boolean contactLatched = false;

    // Score / match state
    private int playerScore = 0;
    /**
     * Points the opponent has in this round; 3 ends the round, and counter 36 shows the value.
     */
    private int opponentScore = 0;
    /**
     * roundsWon and roundsLost count rounds in this match; 2 of either ends it in both game modes.
     */
    private int roundsWon = 0;
    private int roundsLost = 0;

    // Speed rises every 5 hits, up to 8
    private int speedTick = 0;
    /**
     * Size of ballDy after a normal return: 3 at every serve, capped at 8 by raiseSpeed.
     */
    private int speed;

    private int targetX;     // predicted ball x where it reaches the opponent
    /**
     * Set by the player's state-15 shot, which sends the ball straight down at 8. While it is set,
     * the opponent does not start a swing on contact. The next opponent contact or any point
     * clears it.
     */
    private boolean ballHeld;
    /**
     * Limits the type-29 and type-30 opponents to one area attack at a time. It is cleared when
     * the type-37 sprite ends, or when a type-38 chain is finished.
     */
    private boolean attacking;
    /**
     * Number of extra type-38 hazards spawned in the current chain, up to 2.
     */
    private int hitCount;
    /**
     * First group of strings loaded from "/d"; entries 0 to 4 are the menu labels drawn in
     * drawSprite.
     */
    private String[] labelTexts;
    /**
     * When false, the next initScene only reloads the strings and returns, keeping the fonts and
     * the match state.
     */
    private boolean assetsLoaded = true;
    /**
     * Minimum number of opponent re-plans between special moves; it is set to 30 whenever one
     * starts.
     */
    private int actionTimer;

    /**
     * pointsWon and pointsLost count points over the whole match and feed the mode-2 score.
     */
    public static int pointsWon;
    public static int pointsLost;
    /**
     * Set to the clock time once per match in initScene. onRoundEnd replaces it with the elapsed
     * match time in ms when the player wins in mode 2.
     */
    public static long roundStartTime;
    /**
     * Copy of roundsLost, made at the moment of a mode-2 match win, used by the score formula.
     */
    public static int matchRoundsLost;
    /**
     * Highest ball speed reached in the match; it is reset to 0 in initScene and feeds the score.
     */
    public static int maxSpeed;
    /**
     * Not reset in initScene; each mode-2 match win adds its score to it.
     */
    public static int totalScore;
    private static int highScore;
    /**
     * Toggled by menu entry 1 and copied into SoundManager.enabled.
     */
    public static boolean soundEnabled;
    public static int musicTrack = 1;  // 1-based, wraps at 4

    // Key sequence that sends the ball past the opponent
    private static int[] comboSequence = {11, 18, 12, 14};
    /**
     * Position reached in comboSequence. A wrong key resets it to 0, and so does every round end.
     */
    private static int comboIndex;

    /**
     * Called only from the round-end sprites: event 8 means the player took the round, event 9 the
     * opponent. In mode 1 the match ends after 2 round wins or 2 round losses. Mode 2 also
     * computes the score and chooses the following screen. Otherwise a new round starts.
     */
    private void onRoundEnd(int event) {
        comboIndex = 0;
        switch (event) {
            case 8: {
                ++roundsWon;
                switch (gameMode) {
                    case 1: {
                        if (roundsWon == 2) {
                            SoundManager.stop();
                            GameEngine.showScreen(2, 1);
                            return;
                        }
                        this.resetRound();
                        return;
                    }
                    case 2: {
                        if (roundsWon == 2) {
                            SoundManager.stop();
                            // roundStartTime is set only once per match, so this is the time of
                            // the whole match, made non-negative by abs.
                            roundStartTime = Math.abs(System.currentTimeMillis() - roundStartTime);
                            CGameLogics1.matchRoundsLost = roundsLost;
                            // Hands the running total and a zero counter to CGameLogics2 before
                            // the score is added.
                            CGameLogics2.counter = 0;
                            CGameLogics2.total = totalScore;
                            // Example: 6 points won, 1 lost, maxSpeed 5, no rounds lost and 90 s
                            // elapsed give 250 + 250 + 100 + 250 = 850. Under 60 s both time
                            // bonuses apply, 750 together, and losing no point at all adds 500
                            // more.
                            totalScore += (pointsWon - pointsLost) * 50 + maxSpeed * 50 + (matchRoundsLost == 0 ? 100 : 0) + (roundStartTime < 120000L ? 250 : 0) + (roundStartTime < 60000L ? 500 : 0) + (pointsLost == 0 ? 500 : 0);
                            if (highScore < totalScore) {
                                highScore = totalScore;
                            }
                            // selectedIndex moves on by one with each mode-2 match win; reaching 8
                            // sends the final score to screen 2/3, and fewer wins go on to screen
                            // 4 for the next match.
                            if (++CGameLogics4.selectedIndex >= 8) {
                                CGameLogics2.score = totalScore;
                                CGameLogics2.character = -1;
                                CGameLogics2.nextScreen = 2;
                                CGameLogics2.nextMode = 3;
                            } else {
                                CGameLogics2.nextScreen = 4;
                                CGameLogics2.nextMode = 1;
                            }
                            GameEngine.showScreen(2, 2);
                            return;
                        }
                        this.resetRound();
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            case 9: {
                ++roundsLost;
                switch (gameMode) {
                    case 1: {
                        if (roundsLost == 2) {
                            SoundManager.stop();
                            GameEngine.showScreen(2, 1);
                            return;
                        }
                        this.resetRound();
                        return;
                    }
                    case 2: {
                        if (roundsLost == 2) {
                            SoundManager.stop();
                            // On a mode-2 match loss, the total and the opponent's sprite type are
                            // handed to CGameLogics2 before screen 2/4 is shown.
                            CGameLogics2.score = totalScore;
                            CGameLogics2.character = enemySprite.type;
                            GameEngine.showScreen(2, 4);
                            return;
                        }
                        this.resetRound();
                        return;
                    }
                }

                return;
            }
        }
    }

    /**
     * Plays tracks 1 to 4, with the loop flag set; any other value plays nothing. Case 4 runs on
     * into the empty default.
     */
    private void playTrack(int track) {
        switch (track) {
            case 1: {
                SoundManager.play("/fight1", true);
                return;
            }
            case 2: {
                SoundManager.play("/fight2", true);
                return;
            }
            case 3: {
                SoundManager.play("/win", true);
                return;
            }
            case 4: {
                SoundManager.play("/fight_intro", true);
            }
            default: {
                return;
            }
        }
    }

    /**
     * Starts a round: scores are set to 0, the player is spawned at (w/2, h/4) and the opponent at
     * (w/2, 3h/4), and a type-17 intro sprite is spawned. No ball exists yet; the intro leads to
     * the serve sprite, which spawns it.
     */
    private void resetRound() {
        this.playerScore = 0;
        this.volleyLatched = false;
        this.opponentScore = 0;
        GameEngine.setCounter(33, 0);
        GameEngine.setCounter(36, 0);
        this.canAttack = false;
        this.contactLatched = false;
        // onSpriteSpawned stores this sprite as playerSprite.
        GameEngine.spawn(2, screenWidth / 2, screenHeight / 4);
        // Spawning the opponent also sets the animation-state numbers in onSpriteSpawned, and
        // enemySprite must be set before computeTargetX reads it.
        this.enemySprite = GameEngine.spawn(opponentType, screenWidth / 2, screenHeight / 2 + screenHeight / 4);
        GameEngine.setCounter(35, opponentNumber);
        this.introTimer = 20;
        // The intro's state is the number of rounds already played in this match: 0, 1 or 2.
        GameEngine.spawn(17, screenWidth / 2, screenHeight / 2).setState(this.roundsWon + this.roundsLost);
        this.speedTick = 0;
        this.speed = 3;
        if (maxSpeed < this.speed) {
            maxSpeed = this.speed;
        }
        // These placeholder ball values give computeTargetX a non-zero ballDy; with the ball at
        // the centre and ballDx 0, targetX becomes screenWidth/2.
        this.ballDx = 0;
        this.ballDy = -1;
        this.ballX = screenWidth / 2;
        this.ballY = screenHeight / 2;
        this.computeTargetX(this.enemySprite.posY);
        this.rallyCounter = 0;
        this.projectileTimer = 0;
        this.trapTimer = 0;
        // Clears all double-tap flags, so a tap from the previous round cannot trigger a dash.
        for (int i = 0; i < this.keyHeld.length; ++i) {
            this.keyHeld[i] = false;
        }
    }

    /**
     * Speed rises by one on every fifth return: starting from 3, the 5th return gives 4, the 10th
     * gives 5, and the 25th and later returns give 8.
     */
    private void raiseSpeed() {
        ++this.speedTick;
        if (this.speedTick % 5 == 0) {
            ++this.speed;
            if (this.speed > 8) {
                this.speed = 8;
            }
            if (maxSpeed < this.speed) {
                maxSpeed = this.speed;
            }
        }
    }

    /**
     * Sets ballDx from where the ball touched the hitter. Within 3 px of its centre, the ball gets
     * a random 0 to 3. Otherwise ballDx is the offset plus a random -3 to 3, clamped to ±4. For
     * example, a ball 10 px right of the hitter gives at least 7, clamped to 4; 5 px left gives -8
     * to -2, which becomes -4 to -2.
     */
    private void setAngleFrom(Sprite ball, Sprite hitter) {
        int hitterX = hitter.posX;
        int ballPosX = ball.posX;
        if (Math.abs(ballPosX - hitterX) < 3) {
            this.ballDx = (GameEngine.random.nextInt() & 3);
            return;
        }
        this.ballDx = ballPosX - hitterX + GameEngine.random.nextInt() % 4;
        if (this.ballDx > 4) {
            this.ballDx = 4;
            return;
        }
        if (this.ballDx < -4) {
            this.ballDx = -4;
        }
    }

    // Predicts the ball's x when it reaches the given y, reflecting off the side walls
    private void computeTargetX(int targetY) {
        // Straight-line extrapolation with integer division, then at most one reflection. ballDy
        // must never be 0 here. Example: ball at (50, 100), dx 4, dy 5 and target y 300 give 50 +
        // 200·4/5 = 210; with a right wall at 168 this reflects to 2·168 - 210 = 126.
        int dy = targetY - this.ballY;
        this.targetX = this.ballX + dy * this.ballDx / this.ballDy;
        if (this.targetX < CGameLogics1.leftBound) {
            this.targetX = CGameLogics1.leftBound + CGameLogics1.leftBound - this.targetX;
            return;
        }
        if (this.targetX > screenWidth - CGameLogics1.rightBound) {
            this.targetX = (screenWidth - CGameLogics1.rightBound << 1) - this.targetX;
        }
    }

    /**
     * Moves a sprite and keeps it inside the player's half: y in [topBound, h/2 - netOffset], x in
     * [minX, screenWidth - maxXOffset].
     */
    private void moveSpriteClamped(Sprite sprite, int dx, int dy) {
        sprite.posX += dx;
        sprite.posY += dy;
        if (sprite.posY < CGameLogics1.topBound) {
            sprite.posY = CGameLogics1.topBound;
        }
        if (sprite.posX < CGameLogics1.minX) {
            sprite.posX = CGameLogics1.minX;
        }
        if (sprite.posY > (screenHeight >> 1) - CGameLogics1.netOffset) {
            sprite.posY = (screenHeight >> 1) - CGameLogics1.netOffset;
        }
        if (sprite.posX > screenWidth - CGameLogics1.maxXOffset) {
            sprite.posX = screenWidth - CGameLogics1.maxXOffset;
        }
    }

    /**
     * Moves a sprite and keeps it inside the opponent's half. Any clamp sets moveTimer to 0, so
     * the AI re-plans on the next update.
     */
    private void moveSpriteInPlayArea(Sprite sprite, int dx, int dy) {
        sprite.posX += dx;
        sprite.posY += dy;
        if (sprite.posY < (screenHeight >> 1) + CGameLogics1.midOffset) {
            this.moveTimer = 0;
            sprite.posY = (screenHeight >> 1) + CGameLogics1.midOffset;
        }
        if (sprite.posY > screenHeight - CGameLogics1.bottomOffset) {
            this.moveTimer = 0;
            sprite.posY = screenHeight - CGameLogics1.bottomOffset;
        }
        if (sprite.posX < CGameLogics1.leftLimit) {
            this.moveTimer = 0;
            sprite.posX = CGameLogics1.leftLimit;
        }
        if (sprite.posX > screenWidth - CGameLogics1.rightLimit) {
            this.moveTimer = 0;
            sprite.posX = screenWidth - CGameLogics1.rightLimit;
        }
    }

    /**
     * Reads the play-area size and layout margins from screenInfo and centres the clip. After a
     * return from the menu (assetsLoaded false) only the strings are reloaded, and the match
     * continues unchanged. Otherwise it loads the font, resets the match counters and the clock,
     * starts the first round and plays the current track.
     */
    public final void initScene() {
        screenWidth = GameEngine.core.screenInfo[0];
        screenHeight = GameEngine.core.screenInfo[1];
        this.halfHeight = screenHeight >> 1;
        CGameLogics1.leftBound = GameEngine.core.screenInfo[4];
        CGameLogics1.rightBound = GameEngine.core.screenInfo[5];
        CGameLogics1.netOffset = GameEngine.core.screenInfo[6];
        CGameLogics1.topBound = GameEngine.core.screenInfo[7];
        CGameLogics1.minX = GameEngine.core.screenInfo[8];
        CGameLogics1.maxXOffset = GameEngine.core.screenInfo[9];
        CGameLogics1.bottomOffset = GameEngine.core.screenInfo[10];
        CGameLogics1.midOffset = GameEngine.core.screenInfo[11];
        CGameLogics1.leftLimit = GameEngine.core.screenInfo[12];
        CGameLogics1.rightLimit = GameEngine.core.screenInfo[13];
        CGameLogics1.bodyOffsetY = GameEngine.core.screenInfo[14];
        CGameLogics1.offsetW = GameEngine.core.screenInfo[15];
        CGameLogics1.offsetX = GameEngine.core.screenInfo[16];
        CGameLogics1.iconWidth = GameEngine.core.screenInfo[18];
        // Centres the play area inside the engine's screen: for example, a 176-wide area on a
        // 240-wide screen gets a 32 px margin.
        GameEngine.setClip((GameEngine.screenWidth - screenWidth) / 2, (GameEngine.screenHeight - screenHeight) / 2, screenWidth, screenHeight);
        GameEngine.setViewport(0, 0, screenWidth, screenHeight);
        GameEngine.flush();
        // Strings are reloaded on both paths, so labelTexts is filled even when initScene returns
        // early.
        this.labelTexts = GameEngine.loadTexts("/d", 51)[0];
        if (!this.assetsLoaded) {
            this.assetsLoaded = true;
            return;
        }
        // If loading fails, the exception is swallowed and the font handles keep their previous
        // values.
        try {
            this.fontImageAlt = (this.fontImage = GameEngine.loadImage("fonts.png", GameEngine.core.screenInfo[2], GameEngine.core.screenInfo[3]));
        } catch (Exception ex) {
        }
        // State 1 is normal play; onKeyPressed and updateSprite treat any value other than 2 as
        // play.
        CGameLogics1.screenState = 1;
        this.roundsWon = 0;
        this.roundsLost = 0;
        CGameLogics1.pointsWon = 0;
        CGameLogics1.pointsLost = 0;
        CGameLogics1.roundStartTime = System.currentTimeMillis();
        CGameLogics1.matchRoundsLost = 0;
        CGameLogics1.maxSpeed = 0;
        this.resetRound();
        if (SoundManager.enabled) {
            this.playTrack(CGameLogics1.musicTrack);
        }
    }

    /**
     * Frees images only when initScene fully loaded them; after menu entry 2 they are kept for the
     * return. musicTrack moves on on every release and wraps from 4 back to 1.
     */
    public final void releaseScene() {
        if (this.assetsLoaded) {
            GameEngine.releaseImage(this.fontImage);
            GameEngine.releaseImage(this.fontImageAlt);
            GameEngine.releaseAll();
        }
        if (++CGameLogics1.musicTrack > 4) {
            CGameLogics1.musicTrack = 1;
        }
    }

    public final void updateScene() {
    }

    /**
     * Per-sprite update. The opponent branch handles serving after a point and the type-specific
     * AI; the second switch moves the player, the ball, the projectiles and the timers for intro,
     * serve and round end.
     */
    public final void updateSprite(Sprite sprite) {
        // While the menu is open, no sprite moves and no timer counts.
        if (CGameLogics1.screenState == 2) {
            return;
        }
        // Handles only the sprite whose type equals opponentType; all other types fall to the
        // switch further down.
        if (sprite.type == CGameLogics1.opponentType) {
            // leftAnim and downAnim are the values passed to setCounter(opponentType, ...) after
            // the opponent or the player scores. In either state the opponent waits out serveDelay
            // before the next serve.
            if (this.enemySprite.state == this.downAnim || this.enemySprite.state == this.leftAnim) {
                // The player's score is checked first. Switching to upAnim or rightAnim in this
                // same update means the waiting branch is not entered again, so no ball is served
                // after the deciding point.
                if (this.playerScore >= 3) {
                    GameEngine.setCounter(CGameLogics1.opponentType, this.upAnim);
                    GameEngine.spawn(8, screenWidth / 2, screenHeight / 2);
                    this.roundEndTimer = 37;
                } else if (this.opponentScore >= 3) {
                    GameEngine.setCounter(CGameLogics1.opponentType, this.rightAnim);
                    GameEngine.spawn(9, screenWidth / 2, screenHeight / 2);
                    this.roundEndTimer = 37;
                }
                // serveDelay starts at 30 on the point and is first decremented here, so the ball
                // appears on the 31st opponent update.
                if (--this.serveDelay < 0) {
                    this.ballX = screenWidth >> 1;
                    this.ballY = screenHeight >> 1;
                    GameEngine.spawn(3, this.ballX, this.ballY);
                    this.shuttleSprite = GameEngine.spawn(16, this.ballX, this.ballY - 10);
                    this.ballDx = 0;
                    this.canAttack = true;
                    // After a point to the opponent (leftAnim) the serve goes toward the player
                    // with ballDy -1; after a point to the player it goes toward the opponent with
                    // ballDy 1.
                    if (this.enemySprite.state == this.leftAnim) {
                        this.ballDy = -1;
                    } else {
                        this.ballDy = 1;
                    }
                    this.rallyCounter = 0;
                    this.projectileTimer = 0;
                    this.trapTimer = 0;
                    this.speedTick = 0;
                    this.speed = 3;
                    if (maxSpeed < this.speed) {
                        maxSpeed = this.speed;
                    }
                    // Leaves the waiting state, so this block runs once per serve.
                    GameEngine.setCounter(CGameLogics1.opponentType, 0);
                    this.computeTargetX(this.enemySprite.posY);
                }
            }
            // Each opponent type follows the same pattern: a planning switch that is skipped in
            // busy states, then a movement switch. The types differ in state numbers, step sizes,
            // arrival tolerance and the special move they make.
            switch (CGameLogics1.opponentType) {
                case 1: {
                    final Sprite enemy = this.enemySprite;
                    // Counts down every update. onCollision starts a swing only when it is 0 or
                    // below and then sets it to 3, so a new swing can start 3 updates after the
                    // last one.
                    --this.shotCooldown;
                    // States 5 to 11 are swings, attacks, locks and point poses; no re-plan
                    // happens during them.
                    switch (enemy.state) {
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11: {
                            break;
                        }
                        default: {
                            if (--this.moveTimer <= 0) {
                                // It is decremented on every re-plan, so from 0 it goes negative.
                                // Only the re-plan on which it lands exactly on 0 restores
                                // canAttack and narrows the arrival tolerance to 3 px; otherwise
                                // the tolerance is 8 px.
                                --this.rallyCounter;
                                if (this.rallyCounter == 0) {
                                    this.canAttack = true;
                                }
                                int tolerance = 8;
                                if (this.rallyCounter == 0) {
                                    tolerance = 3;
                                }
                                // Arrival: the opponent snaps onto targetX. With chance 10/32 it
                                // then steps in y for a random 0 to 15 updates; otherwise it
                                // stands still.
                                if (Math.abs(enemy.posX - this.targetX) < tolerance) {
                                    enemy.posX = this.targetX;
                                    if ((GameEngine.random.nextInt() & 0x1F) < 10) {
                                        this.moveTimer = (GameEngine.random.nextInt() & 0xF);
                                        // Backs away from the net (y increasing) while the ball is
                                        // coming, and moves toward the net while the ball is going
                                        // away.
                                        if (this.ballDy > 0) {
                                            enemy.setState(3);
                                        } else {
                                            enemy.setState(1);
                                        }
                                    } else {
                                        enemy.setState(0);
                                    }
                                } else if (enemy.posX < this.targetX) {
                                    // While rallyCounter is positive, the fast 8 px states 13 and
                                    // 12 are used instead of the 3 px states 4 and 2.
                                    if (this.rallyCounter > 0) {
                                        enemy.setState(13);
                                    } else {
                                        enemy.setState(4);
                                    }
                                } else if (enemy.posX > this.targetX) {
                                    if (this.rallyCounter > 0) {
                                        enemy.setState(12);
                                    } else {
                                        enemy.setState(2);
                                    }
                                }
                                // actionTimer counts re-plans, not updates, between special moves.
                                if (--this.actionTimer < 0 && this.canAttack) {
                                    // The attack animation (state 6) is started only while the
                                    // ball is moving toward the player, with chance 100/1024. Its
                                    // projectile is spawned when the animation ends.
                                    if (this.ballDy < 0 && (GameEngine.random.nextInt() & 0x3FF) < 100) {
                                        this.actionTimer = 30;
                                        this.canAttack = false;
                                        enemy.setState(6);
                                        break;
                                    }
                                    // With chance 30/1024 the opponent enters a 100-re-plan phase
                                    // of fast movement without attacks.
                                    if ((GameEngine.random.nextInt() & 0x3FF) < 30) {
                                        this.canAttack = false;
                                        this.rallyCounter = 100;
                                    }
                                }
                            }
                            break;
                        }
                    }
                    // Step sizes are shifted right by values[0], which onSpriteSpawned sets to 0;
                    // a value of 1 would halve a 3 px step to 1.
                    switch (enemy.state) {
                        case 1: {
                            enemy.posY -= 2 >> enemy.values[0];
                            if (enemy.posY < (screenHeight >> 1) + CGameLogics1.midOffset) {
                                this.moveTimer = 0;
                                enemy.posY = (screenHeight >> 1) + CGameLogics1.midOffset;
                                enemy.setState(0);
                            }
                            break;
                        }
                        case 2: {
                            enemy.posX -= 3 >> enemy.values[0];
                            if (enemy.posX < CGameLogics1.leftLimit) {
                                this.moveTimer = 0;
                                enemy.posX = CGameLogics1.leftLimit;
                                enemy.setState(0);
                            }
                            break;
                        }
                        case 3: {
                            enemy.posY += 2 >> enemy.values[0];
                            if (enemy.posY > screenHeight - CGameLogics1.bottomOffset) {
                                this.moveTimer = 0;
                                enemy.posY = screenHeight - CGameLogics1.bottomOffset;
                                enemy.setState(0);
                            }
                            // Moving in y changes where the ball crosses the opponent's line, so
                            // the prediction is redone.
                            this.computeTargetX(enemy.posY);
                            break;
                        }
                        case 4: {
                            enemy.posX += 3 >> enemy.values[0];
                            if (enemy.posX > screenWidth - CGameLogics1.rightLimit) {
                                this.moveTimer = 0;
                                enemy.posX = screenWidth - CGameLogics1.rightLimit;
                                enemy.setState(0);
                            }
                            break;
                        }
                        // Lock state entered after being hit while not swinging; it ends after
                        // lockTimer runs out.
                        case 8: {
                            if (--this.lockTimer < 0) {
                                enemy.setState(0);
                            }
                            break;
                        }
                        case 12: {
                            enemy.posX -= 8 >> enemy.values[0];
                            if (enemy.posX < CGameLogics1.leftLimit) {
                                this.moveTimer = 0;
                                enemy.posX = CGameLogics1.leftLimit;
                                enemy.setState(0);
                            }
                            break;
                        }
                        case 13: {
                            enemy.posX += 8 >> enemy.values[0];
                            if (enemy.posX > screenWidth - CGameLogics1.rightLimit) {
                                this.moveTimer = 0;
                                enemy.posX = screenWidth - CGameLogics1.rightLimit;
                                enemy.setState(0);
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                // The type-10 AI is like type 1 without the rally phase: tolerance is always 3 px,
                // and its special move is a type-15 projectile that sits on the opponent and
                // deflects the ball.
                case 10: {
                    final Sprite enemy = this.enemySprite;
                    --this.shotCooldown;
                    switch (enemy.state) {
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11: {
                            break;
                        }
                        default: {
                            if (--this.moveTimer <= 0) {
                                if (Math.abs(enemy.posX - this.targetX) < 3) {
                                    enemy.posX = this.targetX;
                                    if ((GameEngine.random.nextInt() & 0x1F) < 10) {
                                        this.moveTimer = (GameEngine.random.nextInt() & 0xF);
                                        if (this.ballDy > 0) {
                                            enemy.setState(2);
                                        } else {
                                            enemy.setState(1);
                                        }
                                    } else {
                                        enemy.setState(0);
                                    }
                                } else if (enemy.posX < this.targetX) {
                                    enemy.setState(4);
                                } else if (enemy.posX > this.targetX) {
                                    enemy.setState(3);
                                }
                                if (--this.actionTimer < 0 && this.canAttack) {
                                    if (this.ballDy < 0 && (GameEngine.random.nextInt() & 0x3FF) < 100) {
                                        this.actionTimer = 30;
                                        this.canAttack = false;
                                        enemy.setState(6);
                                        break;
                                    }
                                    // A type-15 projectile starts only after projectileTimer has
                                    // run down from the previous one. Below, it follows the
                                    // opponent every update until it is removed.
                                    if (this.projectileTimer == 0 && (GameEngine.random.nextInt() & 0x3FF) < 30) {
                                        // The projectile lasts 75 updates and blocks both a new
                                        // projectile and other attacks until it is removed.
                                        this.actionTimer = 30;
                                        this.canAttack = false;
                                        this.projectileTimer = 75;
                                        this.projectileSprite = GameEngine.spawn(15, enemy.posX, enemy.posY);
                                    }
                                }
                            }
                            break;
                        }
                    }
                    switch (enemy.state) {
                        case 1: {
                            enemy.posY -= 2 >> enemy.values[0];
                            if (enemy.posY < (screenHeight >> 1) + CGameLogics1.midOffset) {
                                this.moveTimer = 0;
                                enemy.posY = (screenHeight >> 1) + CGameLogics1.midOffset;
                                enemy.setState(0);
                            }
                            break;
                        }
                        case 2: {
                            enemy.posY += 2 >> enemy.values[0];
                            if (enemy.posY > screenHeight - CGameLogics1.bottomOffset) {
                                this.moveTimer = 0;
                                enemy.posY = screenHeight - CGameLogics1.bottomOffset;
                                enemy.setState(0);
                            }
                            this.computeTargetX(enemy.posY);
                            break;
                        }
                        case 3: {
                            enemy.posX -= 3 >> enemy.values[0];
                            if (enemy.posX < CGameLogics1.leftLimit) {
                                this.moveTimer = 0;
                                enemy.posX = CGameLogics1.leftLimit;
                                enemy.setState(0);
                            }
                            break;
                        }
                        case 4: {
                            enemy.posX += 3 >> enemy.values[0];
                            if (enemy.posX > screenWidth - CGameLogics1.rightLimit) {
                                this.moveTimer = 0;
                                enemy.posX = screenWidth - CGameLogics1.rightLimit;
                                enemy.setState(0);
                            }
                            break;
                        }
                        case 8: {
                            if (--this.lockTimer < 0) {
                                enemy.setState(0);
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    if (this.projectileSprite != null) {
                        this.projectileSprite.posX = enemy.posX;
                        this.projectileSprite.posY = enemy.posY;
                    }
                    return;
                }
                // The type-11 AI drops a type-14 trap at a random spot in the player's half as its
                // special move. It also has an explicit idle state when already on target.
                case 11: {
                    final Sprite enemy = this.enemySprite;
                    --this.shotCooldown;
                    switch (enemy.state) {
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11: {
                            break;
                        }
                        default: {
                            if (--this.moveTimer <= 0) {
                                if (Math.abs(enemy.posX - this.targetX) < 3) {
                                    enemy.posX = this.targetX;
                                    if ((GameEngine.random.nextInt() & 0x1F) < 10) {
                                        this.moveTimer = (GameEngine.random.nextInt() & 0xF);
                                        if (this.ballDy > 0) {
                                            enemy.setState(2);
                                        } else {
                                            enemy.setState(1);
                                        }
                                    } else {
                                        enemy.setState(0);
                                    }
                                } else if (enemy.posX < this.targetX) {
                                    enemy.setState(4);
                                } else if (enemy.posX > this.targetX) {
                                    enemy.setState(3);
                                } else {
                                    enemy.setState(0);
                                }
                                if (--this.actionTimer < 0 && this.canAttack) {
                                    if (this.ballDy < 0 && (GameEngine.random.nextInt() & 0x3FF) < 100) {
                                        this.actionTimer = 30;
                                        this.canAttack = false;
                                        enemy.setState(6);
                                        break;
                                    }
                                    // The trap's x lies in [10, screenWidth - 11] and its y in
                                    // [10, screenHeight/2 - 11], inside the player's half.
                                    if ((GameEngine.random.nextInt() & 0x3FF) < 30) {
                                        this.actionTimer = 30;
                                        this.canAttack = false;
                                        this.trapTimer = 40;
                                        GameEngine.spawn(14, Math.abs(GameEngine.random.nextInt()) % (screenWidth - 20) + 10,
                                                Math.abs(GameEngine.random.nextInt()) % (screenHeight / 2 - 20) + 10);
                                    }
                                }
                            }
                            break;
                        }
                    }
                    switch (enemy.state) {
                        case 1: {
                            enemy.posY -= 2 >> enemy.values[0];
                            if (enemy.posY < (screenHeight >> 1) + CGameLogics1.midOffset) {
                                this.moveTimer = 0;
                                enemy.posY = (screenHeight >> 1) + CGameLogics1.midOffset;
                                enemy.setState(0);
                            }
                            break;
                        }
                        case 2: {
                            enemy.posY += 2 >> enemy.values[0];
                            if (enemy.posY > screenHeight - CGameLogics1.bottomOffset) {
                                this.moveTimer = 0;
                                enemy.posY = screenHeight - CGameLogics1.bottomOffset;
                                enemy.setState(0);
                            }
                            this.computeTargetX(enemy.posY);
                            break;
                        }
                        case 3: {
                            enemy.posX -= 3 >> enemy.values[0];
                            if (enemy.posX < CGameLogics1.leftLimit) {
                                this.moveTimer = 0;
                                enemy.posX = CGameLogics1.leftLimit;
                                enemy.setState(0);
                            }
                            break;
                        }
                        case 4: {
                            enemy.posX += 3 >> enemy.values[0];
                            if (enemy.posX > screenWidth - CGameLogics1.rightLimit) {
                                this.moveTimer = 0;
                                enemy.posX = screenWidth - CGameLogics1.rightLimit;
                                enemy.setState(0);
                            }
                            break;
                        }
                        case 8: {
                            if (--this.lockTimer < 0) {
                                enemy.setState(0);
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                // Type 24 has no projectile. When the ball is coming and the opponent is more than
                // 12 px off target, with chance 100/1024 it enters state 11, which teleports it
                // onto targetX when the animation ends. State 12 is busy as well.
                case 24: {
                    final Sprite enemy = this.enemySprite;
                    --this.shotCooldown;
                    switch (enemy.state) {
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12: {
                            break;
                        }
                        default: {
                            if (--this.moveTimer <= 0) {
                                if (Math.abs(enemy.posX - this.targetX) < 3) {
                                    enemy.posX = this.targetX;
                                    if ((GameEngine.random.nextInt() & 0x1F) < 10) {
                                        this.moveTimer = (GameEngine.random.nextInt() & 0xF);
                                        if (this.ballDy > 0) {
                                            enemy.setState(2);
                                        } else {
                                            enemy.setState(1);
                                        }
                                    } else {
                                        enemy.setState(0);
                                    }
                                } else if (enemy.posX < this.targetX) {
                                    enemy.setState(4);
                                } else if (enemy.posX > this.targetX) {
                                    enemy.setState(3);
                                }
                                // This check runs on every re-plan, even right after a step was
                                // chosen, and overrides that step.
                                if (this.ballDy > 0 && (GameEngine.random.nextInt() & 0x3FF) < 100 && Math.abs(enemy.posX - this.targetX) > 12) {
                                    enemy.setState(11);
                                }
                            }
                            break;
                        }
                    }
                    switch (enemy.state) {
                        case 1: {
                            enemy.posY -= 2 >> enemy.values[0];
                            if (enemy.posY < (screenHeight >> 1) + CGameLogics1.midOffset) {
                                this.moveTimer = 0;
                                enemy.posY = (screenHeight >> 1) + CGameLogics1.midOffset;
                                enemy.setState(0);
                            }
                            break;
                        }
                        case 2: {
                            enemy.posY += 2 >> enemy.values[0];
                            if (enemy.posY > screenHeight - CGameLogics1.bottomOffset) {
                                this.moveTimer = 0;
                                enemy.posY = screenHeight - CGameLogics1.bottomOffset;
                                enemy.setState(0);
                            }
                            this.computeTargetX(enemy.posY);
                            break;
                        }
                        case 3: {
                            enemy.posX -= 3 >> enemy.values[0];
                            if (enemy.posX < CGameLogics1.leftLimit) {
                                this.moveTimer = 0;
                                enemy.posX = CGameLogics1.leftLimit;
                                enemy.setState(0);
                            }
                            break;
                        }
                        case 4: {
                            enemy.posX += 3 >> enemy.values[0];
                            if (enemy.posX > screenWidth - CGameLogics1.rightLimit) {
                                this.moveTimer = 0;
                                enemy.posX = screenWidth - CGameLogics1.rightLimit;
                                enemy.setState(0);
                            }
                            break;
                        }
                        // The lock state of type 24 is 9 rather than 8.
                        case 9: {
                            if (--this.lockTimer < 0) {
                                enemy.setState(0);
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                // Type 25 spawns type-26 blockers that deflect the ball back, with at most 2 alive
                // at once. This ignores canAttack; spawnCount falls again when a blocker is
                // removed in onAnimationEnd.
                case 25: {
                    final Sprite enemy = this.enemySprite;
                    --this.shotCooldown;
                    switch (enemy.state) {
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10: {
                            break;
                        }
                        default: {
                            if (--this.moveTimer <= 0) {
                                if (Math.abs(enemy.posX - this.targetX) < 3) {
                                    enemy.posX = this.targetX;
                                    if ((GameEngine.random.nextInt() & 0x1F) < 10) {
                                        this.moveTimer = (GameEngine.random.nextInt() & 0xF);
                                        if (this.ballDy > 0) {
                                            enemy.setState(3);
                                        } else {
                                            enemy.setState(1);
                                        }
                                    } else {
                                        enemy.setState(0);
                                    }
                                } else if (enemy.posX < this.targetX) {
                                    enemy.setState(4);
                                } else if (enemy.posX > this.targetX) {
                                    enemy.setState(2);
                                }
                                // After actionTimer runs out, each re-plan draws a chance of
                                // 100/1024. Only a successful draw with room for another blocker
                                // resets actionTimer.
                                if (--this.actionTimer < 0) {
                                    if ((GameEngine.random.nextInt() & 0x3FF) < 100) {
                                        if (this.spawnCount < 2) {
                                            this.actionTimer = 30;
                                            ++this.spawnCount;
                                            Sprite spawned;
                                            (spawned = GameEngine.spawn(26, enemy.posX, enemy.posY)).values[0] = 70;
                                        }
                                        break;
                                    }
                                    // When the chance fails, one more random value is drawn and
                                    // discarded.
                                    GameEngine.random.nextInt();
                                }
                            }
                            break;
                        }
                    }
                    switch (enemy.state) {
                        case 1: {
                            enemy.posY -= 2 >> enemy.values[0];
                            if (enemy.posY < (screenHeight >> 1) + CGameLogics1.midOffset) {
                                this.moveTimer = 0;
                                enemy.posY = (screenHeight >> 1) + CGameLogics1.midOffset;
                                enemy.setState(0);
                            }
                            break;
                        }
                        case 2: {
                            enemy.posX -= 3 >> enemy.values[0];
                            if (enemy.posX < CGameLogics1.leftLimit) {
                                this.moveTimer = 0;
                                enemy.posX = CGameLogics1.leftLimit;
                                enemy.setState(0);
                            }
                            break;
                        }
                        case 3: {
                            enemy.posY += 2 >> enemy.values[0];
                            if (enemy.posY > screenHeight - CGameLogics1.bottomOffset) {
                                this.moveTimer = 0;
                                enemy.posY = screenHeight - CGameLogics1.bottomOffset;
                                enemy.setState(0);
                            }
                            this.computeTargetX(enemy.posY);
                            break;
                        }
                        case 4: {
                            enemy.posX += 3 >> enemy.values[0];
                            if (enemy.posX > screenWidth - CGameLogics1.rightLimit) {
                                this.moveTimer = 0;
                                enemy.posX = screenWidth - CGameLogics1.rightLimit;
                                enemy.setState(0);
                            }
                            break;
                        }
                        case 6: {
                            if (--this.lockTimer < 0) {
                                enemy.setState(0);
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                // The type-27 special move only arms cooldown = 100. The next swing contact while
                // it is still 100 sets the ball to state 1, and the ball may then flip direction
                // at mid-court while that state lasts.
                case 27: {
                    final Sprite enemy = this.enemySprite;
                    --this.shotCooldown;
                    switch (enemy.state) {
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10: {
                            break;
                        }
                        default: {
                            if (--this.moveTimer <= 0) {
                                if (Math.abs(enemy.posX - this.targetX) < 3) {
                                    enemy.posX = this.targetX;
                                    if ((GameEngine.random.nextInt() & 0x1F) < 10) {
                                        this.moveTimer = (GameEngine.random.nextInt() & 0xF);
                                        if (this.ballDy > 0) {
                                            enemy.setState(2);
                                        } else {
                                            enemy.setState(1);
                                        }
                                    } else {
                                        enemy.setState(0);
                                    }
                                } else if (enemy.posX < this.targetX) {
                                    enemy.setState(4);
                                } else if (enemy.posX > this.targetX) {
                                    enemy.setState(3);
                                }
                                if (--this.actionTimer < 0) {
                                    // cooldown must be back to 0 first; the ball counts it down
                                    // from 100 in state 2.
                                    if (this.cooldown == 0 && (GameEngine.random.nextInt() & 0x3FF) < 100) {
                                        this.actionTimer = 30;
                                        this.cooldown = 100;
                                        break;
                                    }
                                    GameEngine.random.nextInt();
                                }
                            }
                            break;
                        }
                    }
                    switch (enemy.state) {
                        case 1: {
                            enemy.posY -= 2 >> enemy.values[0];
                            if (enemy.posY < (screenHeight >> 1) + CGameLogics1.midOffset) {
                                this.moveTimer = 0;
                                enemy.posY = (screenHeight >> 1) + CGameLogics1.midOffset;
                                enemy.setState(0);
                            }
                            break;
                        }
                        case 2: {
                            enemy.posY += 2 >> enemy.values[0];
                            if (enemy.posY > screenHeight - CGameLogics1.bottomOffset) {
                                this.moveTimer = 0;
                                enemy.posY = screenHeight - CGameLogics1.bottomOffset;
                                enemy.setState(0);
                            }
                            this.computeTargetX(enemy.posY);
                            break;
                        }
                        case 3: {
                            enemy.posX -= 3 >> enemy.values[0];
                            if (enemy.posX < CGameLogics1.leftLimit) {
                                this.moveTimer = 0;
                                enemy.posX = CGameLogics1.leftLimit;
                                enemy.setState(0);
                            }
                            break;
                        }
                        case 4: {
                            enemy.posX += 3 >> enemy.values[0];
                            if (enemy.posX > screenWidth - CGameLogics1.rightLimit) {
                                this.moveTimer = 0;
                                enemy.posX = screenWidth - CGameLogics1.rightLimit;
                                enemy.setState(0);
                            }
                            break;
                        }
                        case 6: {
                            if (--this.lockTimer < 0) {
                                enemy.setState(0);
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                // Type 29 is faster (3 px in y, 4 px in x) and arrives within 4 px. It has no lock
                // state: a contact that is not a swing just returns the ball.
                case 29: {
                    final Sprite enemy = this.enemySprite;
                    --this.shotCooldown;
                    switch (enemy.state) {
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9: {
                            break;
                        }
                        default: {
                            if (--this.moveTimer <= 0) {
                                if (Math.abs(enemy.posX - this.targetX) < 4) {
                                    enemy.posX = this.targetX;
                                    if ((GameEngine.random.nextInt() & 0x1F) < 10) {
                                        this.moveTimer = (GameEngine.random.nextInt() & 0xF);
                                        if (this.ballDy > 0) {
                                            enemy.setState(2);
                                        } else {
                                            enemy.setState(1);
                                        }
                                    } else {
                                        enemy.setState(0);
                                    }
                                } else if (enemy.posX < this.targetX) {
                                    enemy.setState(4);
                                } else if (enemy.posX > this.targetX) {
                                    enemy.setState(3);
                                }
                                // The attack, state 10, spawns a type-37 sprite on the player when
                                // its animation ends; attacking blocks a second one until that
                                // sprite ends.
                                if (--this.actionTimer < 0 && !this.attacking && (GameEngine.random.nextInt() & 0x3FF) < 75) {
                                    this.actionTimer = 30;
                                    this.attacking = true;
                                    enemy.setState(10);
                                }
                            }
                            break;
                        }
                    }
                    switch (enemy.state) {
                        case 1: {
                            enemy.posY -= 3 >> enemy.values[0];
                            if (enemy.posY < (screenHeight >> 1) + CGameLogics1.midOffset) {
                                this.moveTimer = 0;
                                enemy.posY = (screenHeight >> 1) + CGameLogics1.midOffset;
                                enemy.setState(0);
                            }
                            break;
                        }
                        case 2: {
                            enemy.posY += 3 >> enemy.values[0];
                            if (enemy.posY > screenHeight - CGameLogics1.bottomOffset) {
                                this.moveTimer = 0;
                                enemy.posY = screenHeight - CGameLogics1.bottomOffset;
                                enemy.setState(0);
                            }
                            this.computeTargetX(enemy.posY);
                            break;
                        }
                        case 3: {
                            enemy.posX -= 4 >> enemy.values[0];
                            if (enemy.posX < CGameLogics1.leftLimit) {
                                this.moveTimer = 0;
                                enemy.posX = CGameLogics1.leftLimit;
                                enemy.setState(0);
                            }
                            break;
                        }
                        case 4: {
                            enemy.posX += 4 >> enemy.values[0];
                            if (enemy.posX > screenWidth - CGameLogics1.rightLimit) {
                                this.moveTimer = 0;
                                enemy.posX = screenWidth - CGameLogics1.rightLimit;
                                enemy.setState(0);
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                // Type 30 uses its own state numbers: 3 and 5 move in y, 4 and 6 in x, 9 is the
                // swing and 10 the attack. States 1, 2, 7, 8 and 9 skip planning.
                case 30: {
                    final Sprite enemy = this.enemySprite;
                    --this.shotCooldown;
                    switch (enemy.state) {
                        case 1:
                        case 2:
                        case 7:
                        case 8:
                        case 9: {
                            break;
                        }
                        default: {
                            if (--this.moveTimer <= 0) {
                                if (Math.abs(enemy.posX - this.targetX) < 4) {
                                    enemy.posX = this.targetX;
                                    if ((GameEngine.random.nextInt() & 0x1F) < 10) {
                                        this.moveTimer = (GameEngine.random.nextInt() & 0xF);
                                        if (this.ballDy > 0) {
                                            enemy.setState(5);
                                        } else {
                                            enemy.setState(3);
                                        }
                                    } else {
                                        enemy.setState(0);
                                    }
                                } else if (enemy.posX < this.targetX) {
                                    enemy.setState(6);
                                } else if (enemy.posX > this.targetX) {
                                    enemy.setState(4);
                                }
                                // Its attack, state 10, releases a type-38 hazard chain from the
                                // bottom edge when the animation ends.
                                if (--this.actionTimer < 0 && !this.attacking && (GameEngine.random.nextInt() & 0x3FF) < 75) {
                                    this.actionTimer = 30;
                                    this.attacking = true;
                                    enemy.setState(10);
                                }
                            }
                            break;
                        }
                    }
                    switch (enemy.state) {
                        case 3: {
                            enemy.posY -= 3 >> enemy.values[0];
                            if (enemy.posY < (screenHeight >> 1) + CGameLogics1.midOffset) {
                                this.moveTimer = 0;
                                enemy.posY = (screenHeight >> 1) + CGameLogics1.midOffset;
                                enemy.setState(0);
                            }
                            break;
                        }
                        case 4: {
                            enemy.posX -= 4 >> enemy.values[0];
                            if (enemy.posX < CGameLogics1.leftLimit) {
                                this.moveTimer = 0;
                                enemy.posX = CGameLogics1.leftLimit;
                                enemy.setState(0);
                            }
                            break;
                        }
                        case 5: {
                            enemy.posY += 3 >> enemy.values[0];
                            if (enemy.posY > screenHeight - CGameLogics1.bottomOffset) {
                                this.moveTimer = 0;
                                enemy.posY = screenHeight - CGameLogics1.bottomOffset;
                                enemy.setState(0);
                            }
                            this.computeTargetX(enemy.posY);
                            break;
                        }
                        case 6: {
                            enemy.posX += 4 >> enemy.values[0];
                            if (enemy.posX > screenWidth - CGameLogics1.rightLimit) {
                                this.moveTimer = 0;
                                enemy.posX = screenWidth - CGameLogics1.rightLimit;
                                enemy.setState(0);
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    return;
                }
                default:
                    break;
            }
            return;
        }
        // Sprites other than the opponent: the player (type 2), the ball (type 3), the
        // projectiles, the timer sprites and the hazards.
        switch (sprite.type) {
            // The player responds to keys only while idle or moving (states 0 to 4). The key
            // groups are tested in a fixed priority: 3/14, then 4/16, then 5/15, then 2/18, then
            // 1/12. A double-tapped direction picks the dash or special form of that move.
            case 2: {
                switch (sprite.state) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4: {
                        if (!this.keyState[3] && !this.keyState[14]) {
                            if (!this.keyState[4] && !this.keyState[16]) {
                                // Keys 5 or 15 start the swing, state 5; its ball contact is
                                // handled in onCollision.
                                if (!this.keyState[5] && !this.keyState[15]) {
                                    if (!this.keyState[2] && !this.keyState[18]) {
                                        if (!this.keyState[1] && !this.keyState[12]) {
                                            break;
                                        }
                                        sprite.setState(1);
                                        break;
                                    } else if (!this.keyHeld[2] && !this.keyHeld[18]) {
                                        sprite.setState(2);
                                        break;
                                    } else {
                                        sprite.setState(17);
                                        break;
                                    }
                                } else {
                                    sprite.setState(5);
                                    break;
                                }
                            } else if (!this.keyHeld[4] && !this.keyHeld[16]) {
                                sprite.setState(4);
                                break;
                            } else {
                                sprite.setState(13);
                                break;
                            }
                        } else if (!this.keyHeld[3] && !this.keyHeld[14]) {
                            sprite.setState(3);
                            break;
                        } else {
                            sprite.setState(12);
                            break;
                        }
                    }
                    // In any other state the double-tap flags are dropped, so a double tap pressed
                    // during a swing or stun is not saved for later.
                    default: {
                        this.keyHeld[14] = false;
                        this.keyHeld[3] = false;
                        this.keyHeld[16] = false;
                        this.keyHeld[4] = false;
                        this.keyHeld[18] = false;
                        this.keyHeld[2] = false;
                        this.keyHeld[12] = false;
                        this.keyHeld[1] = false;
                        break;
                    }
                }
                // Moves one step per update and returns to idle on reaching the edge of the
                // player's half.
                switch (sprite.state) {
                    case 1: {
                        sprite.posY += 3 >> sprite.values[0];
                        if (sprite.posY > (screenHeight >> 1) - CGameLogics1.netOffset) {
                            sprite.posY = (screenHeight >> 1) - CGameLogics1.netOffset;
                            sprite.setState(0);
                        }
                        break;
                    }
                    case 2: {
                        sprite.posY -= 3 >> sprite.values[0];
                        if (sprite.posY < CGameLogics1.topBound) {
                            sprite.posY = CGameLogics1.topBound;
                            sprite.setState(0);
                        }
                        break;
                    }
                    case 3: {
                        sprite.posX -= 4 >> sprite.values[0];
                        if (sprite.posX < CGameLogics1.minX) {
                            sprite.posX = CGameLogics1.minX;
                            sprite.setState(0);
                        }
                        break;
                    }
                    case 4: {
                        sprite.posX += 4 >> sprite.values[0];
                        if (sprite.posX > screenWidth - CGameLogics1.maxXOffset) {
                            sprite.posX = screenWidth - CGameLogics1.maxXOffset;
                            sprite.setState(0);
                        }
                        break;
                    }
                    case 6: {
                        // Every stun sets stunTimer to 12, so the player recovers after 13 updates.
                        if (--this.stunTimer < 0) {
                            sprite.setState(0);
                        }
                        break;
                    }
                    // A dash that reaches the side limit ends in state 16, or in state 18 for the
                    // right side. These dash-end states can still return the ball in onCollision.
                    case 12: {
                        sprite.posX -= 6 >> sprite.values[0];
                        if (sprite.posX < CGameLogics1.minX) {
                            sprite.posX = CGameLogics1.minX;
                            sprite.setState(16);
                        }
                        break;
                    }
                    case 13: {
                        sprite.posX += 6 >> sprite.values[0];
                        if (sprite.posX > screenWidth - CGameLogics1.maxXOffset) {
                            sprite.posX = screenWidth - CGameLogics1.maxXOffset;
                            sprite.setState(18);
                        }
                        break;
                    }
                    case 14: {
                        sprite.posY += 5 >> sprite.values[0];
                        if (sprite.posY > (screenHeight >> 1) - CGameLogics1.netOffset) {
                            sprite.posY = (screenHeight >> 1) - CGameLogics1.netOffset;
                            sprite.setState(0);
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                return;
            }
            // The ball moves by (ballDx, ballDy) every update, reflects off the side walls and
            // scores when it leaves the top or bottom edge. Its position is then copied into ballX
            // and ballY for prediction.
            case 3: {
                switch (sprite.state) {
                    // In state 2, cooldown counts down to 0, and the ball then moves to state 3.
                    case 2: {
                        if (--this.cooldown <= 0) {
                            this.cooldown = 0;
                            sprite.setState(3);
                        }
                        break;
                    }
                    default:
                        break;
                }
                sprite.posX += this.ballDx;
                sprite.posY += this.ballDy;
                switch (sprite.state) {
                    case 2: {
                        if (this.ballDy < 0) {
                            final int side;
                            // Only while the ball is coming toward the player: each time it
                            // crosses the middle line, dx is reversed with chance 400/1024.
                            if ((side = sprite.posY - this.halfHeight & 0x8000) != this.ballSide) {
                                this.ballSide = side;
                                if ((GameEngine.random.nextInt() & 0x3FF) < 400) {
                                    this.ballDx = -this.ballDx;
                                }
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Mirrors the overshoot back inside: with a wall at 168, x = 171 becomes 165. When
                // the ball is heading to the opponent, the prediction is redone from the new
                // position, because computeTargetX allows for only one bounce.
                if (sprite.posX > screenWidth - CGameLogics1.rightBound) {
                    sprite.posX = (screenWidth - CGameLogics1.rightBound << 1) - sprite.posX;
                    this.ballDx = -this.ballDx;
                    if (this.ballDy > 0) {
                        this.ballX = sprite.posX;
                        this.ballY = sprite.posY;
                        this.computeTargetX(this.enemySprite.posY);
                    }
                } else if (sprite.posX < CGameLogics1.leftBound) {
                    sprite.posX = CGameLogics1.leftBound + CGameLogics1.leftBound - sprite.posX;
                    this.ballDx = -this.ballDx;
                    if (this.ballDy > 0) {
                        this.ballX = sprite.posX;
                        this.ballY = sprite.posY;
                        this.computeTargetX(this.enemySprite.posY);
                    }
                }
                // Ball left the player's end: point to the opponent
                if (sprite.posY < 0) {
                    this.ballHeld = false;
                    // Counter 36 shows the opponent's points.
                    GameEngine.setCounter(36, ++this.opponentScore);
                    // Clears type-15 projectiles and the trap timer; counter 14 is set to 2 on
                    // either point.
                    GameEngine.removeType(15);
                    this.trapTimer = 0;
                    GameEngine.setCounter(14, 2);
                    this.hitCount = 0;
                    this.attacking = false;
                    // Spawns a type-31 sprite whose state depends on rounds lost and this round's
                    // opponent score. Nothing is spawned for any other combination, and
                    // onAnimationEnd removes the sprite.
                    if (this.roundsLost == 0 && this.opponentScore == 2) {
                        GameEngine.spawn(31, 0, 0).setState(0);
                    } else if (this.roundsLost == 0 && this.opponentScore >= 3) {
                        GameEngine.spawn(31, 0, 0).setState(1);
                    } else if (this.roundsLost == 1 && this.opponentScore == 2) {
                        GameEngine.spawn(31, 0, 0).setState(2);
                    } else if (this.roundsLost == 2 && this.opponentScore == 2) {
                        GameEngine.spawn(31, 0, 0).setState(2);
                    } else if (this.roundsLost == 1 && this.opponentScore >= 3) {
                        GameEngine.spawn(31, 0, 0).setState(3);
                    }
                    GameEngine.remove(sprite);
                    GameEngine.remove(this.shuttleSprite);
                    // Puts the opponent in its leftAnim state, which the opponent branch above
                    // treats as the wait before the next serve.
                    GameEngine.setCounter(CGameLogics1.opponentType, this.leftAnim);
                    this.serveDelay = 30;
                    CGameLogics1.pointsLost++;
                }
                // Ball left the opponent's end: point to the player
                if (sprite.posY > screenHeight) {
                    this.ballHeld = false;
                    // Counter 33 shows the player's points.
                    GameEngine.setCounter(33, ++this.playerScore);
                    GameEngine.removeType(15);
                    this.trapTimer = 0;
                    GameEngine.setCounter(14, 2);
                    this.hitCount = 0;
                    this.attacking = false;
                    GameEngine.remove(sprite);
                    GameEngine.remove(this.shuttleSprite);
                    GameEngine.setCounter(CGameLogics1.opponentType, this.downAnim);
                    this.serveDelay = 30;
                    CGameLogics1.pointsWon++;
                }
                // These lines also run after a point has removed the ball; they only update fields
                // and the shuttle.
                this.ballX = sprite.posX;
                this.ballY = sprite.posY;
                this.shuttleSprite.posX = this.ballX;
                this.shuttleSprite.posY = this.ballY - 10;
                return;
            }
            // Type 4 is the type-1 opponent's projectile. It climbs 7 px per update, and leaving
            // the top edge lets the opponent attack again.
            case 4: {
                sprite.posY -= 7;
                if (sprite.posY < 0) {
                    GameEngine.remove(sprite);
                    this.canAttack = true;
                }
                return;
            }
            // The serve sprite waits serveTimer out and then spawns the round's first ball 10 px
            // above the middle, moving toward the player at speed 1. The rally state and speed are
            // reset at the same time.
            case 7: {
                if (--this.serveTimer >= 0) {
                    return;
                }
                GameEngine.remove(sprite);
                this.rallyCounter = 0;
                this.projectileTimer = 0;
                this.trapTimer = 0;
                this.canAttack = true;
                this.speedTick = 0;
                this.speed = 3;
                if (maxSpeed < this.speed) {
                    maxSpeed = this.speed;
                }
                this.ballDy = -1;
                this.ballX = screenWidth / 2;
                this.ballY = screenHeight / 2 - 10;
                GameEngine.spawn(3, this.ballX, this.ballY);
                this.shuttleSprite = GameEngine.spawn(16, this.ballX, this.ballY - 10);
                this.computeTargetX(this.enemySprite.posY);
                // Clears the double-tap flags once more, so keys pressed during the intro do not
                // count.
                for (int i = 0; i < this.keyHeld.length; ++i) {
                    this.keyHeld[i] = false;
                }
                return;
            }
            // With roundEndTimer 37, removal happens on the 38th update. The player and the
            // opponent are removed before onRoundEnd, which may spawn them again through
            // resetRound.
            case 8:
            case 9: {
                // roundEndTimer 37 ends on the 38th update.
                if (--this.roundEndTimer == -1) {
                    GameEngine.remove(sprite);
                    GameEngine.removeType(2);
                    GameEngine.removeType(CGameLogics1.opponentType);
                    if (sprite.type == 8) {
                        this.onRoundEnd(8);
                        return;
                    }
                    this.onRoundEnd(9);
                    return;
                }
                break;
            }
            // Type 12 (from type 10) climbs 4 px per update and type 13 (from type 11) 5 px; both
            // free the opponent to attack again once they leave the top edge.
            case 12: {
                sprite.posY -= 4;
                if (sprite.posY < 0) {
                    GameEngine.remove(sprite);
                    this.canAttack = true;
                }
                return;
            }
            case 13: {
                sprite.posY -= 5;
                if (sprite.posY < 0) {
                    GameEngine.remove(sprite);
                    this.canAttack = true;
                }
                return;
            }
            case 14: {
                switch (sprite.state) {
                    case 1:
                        // The trapTimer countdown runs only in state 1. onAnimationEnd moves
                        // state 0 to 1 and removes the sprite after state 2.
                        if (--this.trapTimer > 0) {
                            return;
                        }
                        sprite.setState(2);
                        break;
                    default:
                        break;
                }
                return;
            }
            case 15: {
                // projectileTimer counts the type-10 projectile's life. At 0 it is removed and the
                // opponent may attack again.
                if (--this.projectileTimer > 0) {
                    return;
                }
                this.canAttack = true;
                GameEngine.remove(sprite);
                this.projectileSprite = null;
                return;
            }
            // When the intro ends, the serve sprite takes over with a 20-update wait.
            case 17: {
                if (--this.introTimer >= 0) {
                    return;
                }
                GameEngine.remove(sprite);
                this.serveTimer = 20;
                GameEngine.spawn(7, screenWidth / 2, screenHeight / 2);
                return;
            }
            // values[0] starts at 70, so the blocker lasts 71 updates before state 2, whose
            // animation end removes it.
            case 26: {
                if (--sprite.values[0] >= 0) {
                    return;
                }
                sprite.setState(2);
                break;
            }
            // A type-38 hazard climbs 7 px per update. The first time it passes 7/8 of the height
            // (values[0] marks this), it spawns one more a quarter-width to the right, up to 2
            // extra. Example: width 176, iconWidth 16, x 150 gives 194, which wraps to 18.
            case 38: {
                sprite.posY -= 7;
                if (sprite.posY < screenHeight - (screenHeight >> 3) && sprite.values[0] == 0) {
                    sprite.values[0] = 1;
                    if (this.hitCount < 2) {
                        ++this.hitCount;
                        int spawnX;
                        if ((spawnX = sprite.posX + (screenWidth >> 2)) > screenWidth - (CGameLogics1.iconWidth >> 1)) {
                            spawnX -= screenWidth;
                        }
                        // Keeps the spawned x at least iconWidth/2 from the left: 2 becomes 16 - 2
                        // = 14.
                        if (spawnX < CGameLogics1.iconWidth >> 1) {
                            spawnX = CGameLogics1.iconWidth - spawnX;
                        }
                        GameEngine.spawn(38, spawnX, screenHeight);
                    }
                }
                // Leaving the top frees the opponent to attack again. Once the chain has spawned
                // its 2 extra hazards, the first one to leave also ends the attack.
                if (sprite.posY < 0) {
                    GameEngine.remove(sprite);
                    this.canAttack = true;
                    if (this.hitCount >= 2) {
                        this.hitCount = 0;
                        this.attacking = false;
                    }
                }
                return;
            }
            default:
                break;
        }
    }

    /**
     * Handles pairs of sprites that touch. The first part handles the ball touching the opponent;
     * the second part is chosen by the first sprite's type: the player hitting the ball, hazards,
     * traps, blockers and the type-37 attack.
     */
    public final void onCollision(Sprite sprite, Sprite other) {
        switch (other.type) {
            // The ball touching the opponent: the opponent starts a swing if it can and returns
            // the ball toward the player at -speed. A swing gives an aimed return once per
            // animation; otherwise the body contact returns it too, usually with a push and a
            // lock.
            case 3: {
                if (sprite.type == CGameLogics1.opponentType) {
                    switch (sprite.type) {
                        case 1: {
                            // After the player's held shot, the opponent does not start a swing,
                            // so that ball is returned by body contact.
                            if (!this.ballHeld) {
                                switch (sprite.state) {
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10:
                                    case 11: {
                                        break;
                                    }
                                    default: {
                                        // A swing starts with chance 900/1024 if shotCooldown has
                                        // run out.
                                        if (this.shotCooldown <= 0 && (GameEngine.random.nextInt() & 0x3FF) < 900) {
                                            this.shotCooldown = 3;
                                            sprite.setState(5);
                                        }
                                        break;
                                    }
                                }
                            }
                            // contactLatched stops the same swing from re-aiming the ball and
                            // raising the speed on every overlapping update.
                            if (sprite.state == 5) {
                                if (!this.contactLatched) {
                                    this.setAngleFrom(other, sprite);
                                    this.ballDy = -this.speed;
                                    this.contactLatched = true;
                                    this.raiseSpeed();
                                }
                                break;
                            } else {
                                // Not swinging: the opponent is pushed by the ball's motion within
                                // its own half, the ball is sent back, and the opponent is locked
                                // for 21 updates.
                                this.moveSpriteInPlayArea(sprite, this.ballDx, Math.abs(this.ballDy));
                                this.ballDy = -this.speed;
                                sprite.setState(8);
                                this.lockTimer = 20;
                                break;
                            }
                        }
                        case 10: {
                            if (!this.ballHeld) {
                                switch (sprite.state) {
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10:
                                    case 11: {
                                        break;
                                    }
                                    default: {
                                        if (this.shotCooldown <= 0 && (GameEngine.random.nextInt() & 0x3FF) < 800) {
                                            this.shotCooldown = 3;
                                            sprite.setState(5);
                                        }
                                        break;
                                    }
                                }
                            }
                            if (sprite.state == 5) {
                                if (!this.contactLatched) {
                                    this.setAngleFrom(other, sprite);
                                    this.ballDy = -this.speed;
                                    this.contactLatched = true;
                                    this.raiseSpeed();
                                }
                                break;
                            } else {
                                this.moveSpriteInPlayArea(sprite, this.ballDx, Math.abs(this.ballDy));
                                this.ballDy = -this.speed;
                                sprite.setState(8);
                                this.lockTimer = 20;
                                break;
                            }
                        }
                        case 11: {
                            if (!this.ballHeld) {
                                switch (sprite.state) {
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10:
                                    case 11: {
                                        break;
                                    }
                                    default: {
                                        if (this.shotCooldown <= 0 && (GameEngine.random.nextInt() & 0x3FF) < 800) {
                                            this.shotCooldown = 3;
                                            sprite.setState(5);
                                        }
                                        break;
                                    }
                                }
                            }
                            if (sprite.state == 5) {
                                if (!this.contactLatched) {
                                    this.setAngleFrom(other, sprite);
                                    this.ballDy = -this.speed;
                                    this.contactLatched = true;
                                    this.raiseSpeed();
                                }
                                break;
                            } else {
                                this.moveSpriteInPlayArea(sprite, this.ballDx, Math.abs(this.ballDy));
                                this.ballDy = -this.speed;
                                sprite.setState(8);
                                this.lockTimer = 20;
                                break;
                            }
                        }
                        case 24: {
                            if (!this.ballHeld) {
                                switch (sprite.state) {
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10:
                                    case 11:
                                    case 12: {
                                        break;
                                    }
                                    default: {
                                        if (this.shotCooldown <= 0 && (GameEngine.random.nextInt() & 0x3FF) < 900) {
                                            this.shotCooldown = 3;
                                            sprite.setState(5);
                                        }
                                        break;
                                    }
                                }
                            }
                            if (sprite.state == 5) {
                                if (!this.contactLatched) {
                                    this.setAngleFrom(other, sprite);
                                    this.ballDy = -this.speed;
                                    this.contactLatched = true;
                                    this.raiseSpeed();
                                }
                                break;
                            } else {
                                this.moveSpriteInPlayArea(sprite, this.ballDx, Math.abs(this.ballDy));
                                this.ballDy = -this.speed;
                                sprite.setState(9);
                                this.lockTimer = 20;
                                break;
                            }
                        }
                        case 25: {
                            if (!this.ballHeld) {
                                switch (sprite.state) {
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10: {
                                        break;
                                    }
                                    default: {
                                        if (this.shotCooldown <= 0 && (GameEngine.random.nextInt() & 0x3FF) < 700) {
                                            this.shotCooldown = 3;
                                            sprite.setState(5);
                                        }
                                        break;
                                    }
                                }
                            }
                            if (sprite.state == 5) {
                                if (!this.contactLatched) {
                                    this.setAngleFrom(other, sprite);
                                    this.ballDy = -this.speed;
                                    this.contactLatched = true;
                                    this.raiseSpeed();
                                }
                                break;
                            } else {
                                this.moveSpriteInPlayArea(sprite, this.ballDx, Math.abs(this.ballDy));
                                this.ballDy = -this.speed;
                                sprite.setState(6);
                                this.lockTimer = 20;
                                break;
                            }
                        }
                        case 27: {
                            if (!this.ballHeld) {
                                switch (sprite.state) {
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10: {
                                        break;
                                    }
                                    default: {
                                        if (this.shotCooldown <= 0 && (GameEngine.random.nextInt() & 0x3FF) < 900) {
                                            this.shotCooldown = 3;
                                            sprite.setState(5);
                                        }
                                        break;
                                    }
                                }
                            }
                            if (sprite.state == 5) {
                                if (!this.contactLatched) {
                                    // Only when cooldown is exactly 100, which the type-27 AI sets
                                    // and each ball spawn resets, does the return switch the ball
                                    // to state 1.
                                    if (this.cooldown == 100 && this.ballSprite != null) {
                                        this.ballSprite.setState(1);
                                    }
                                    this.setAngleFrom(other, sprite);
                                    this.ballDy = -this.speed;
                                    this.contactLatched = true;
                                    this.raiseSpeed();
                                }
                                break;
                            } else {
                                this.moveSpriteInPlayArea(sprite, this.ballDx, Math.abs(this.ballDy));
                                this.ballDy = -this.speed;
                                sprite.setState(6);
                                this.lockTimer = 20;
                                break;
                            }
                        }
                        case 29: {
                            if (!this.ballHeld) {
                                switch (sprite.state) {
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10: {
                                        break;
                                    }
                                    default: {
                                        if (this.shotCooldown <= 0 && (GameEngine.random.nextInt() & 0x3FF) < 1000) {
                                            this.shotCooldown = 3;
                                            sprite.setState(5);
                                        }
                                        break;
                                    }
                                }
                            }
                            if (sprite.state == 5) {
                                if (!this.contactLatched) {
                                    if (this.cooldown == 100 && this.ballSprite != null) {
                                        this.ballSprite.setState(1);
                                    }
                                    this.setAngleFrom(other, sprite);
                                    this.ballDy = -this.speed;
                                    this.contactLatched = true;
                                    this.raiseSpeed();
                                }
                                break;
                            } else {
                                // Types 29 and 30 return the ball on body contact with no push, no
                                // aim and no lock.
                                this.ballDy = -this.speed;
                                break;
                            }
                        }
                        case 30: {
                            if (!this.ballHeld) {
                                switch (sprite.state) {
                                    case 1:
                                    case 2:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10: {
                                        break;
                                    }
                                    default: {
                                        if (this.shotCooldown <= 0 && (GameEngine.random.nextInt() & 0x3FF) < 1000) {
                                            this.shotCooldown = 3;
                                            // The type-30 swing is state 9 instead of 5.
                                            sprite.setState(9);
                                        }
                                        break;
                                    }
                                }
                            }
                            if (sprite.state == 9) {
                                if (!this.contactLatched) {
                                    if (this.cooldown == 100 && this.ballSprite != null) {
                                        this.ballSprite.setState(1);
                                    }
                                    this.setAngleFrom(other, sprite);
                                    this.ballDy = -this.speed;
                                    this.contactLatched = true;
                                    this.raiseSpeed();
                                }
                                break;
                            } else {
                                this.ballDy = -this.speed;
                                break;
                            }
                        }
                        default:
                            break;
                    }
                    // Any opponent contact ends the held-shot condition.
                    this.ballHeld = false;
                    return;
                }
                break;
            }
            default:
                break;
        }
        switch (sprite.type) {
            case 2: {
                switch (other.type) {
                    case 3: {
                        switch (sprite.state) {
                            case 5:
                            case 15: {
                                // A normal swing aims the ball from the contact point at +speed.
                                // The held shot, state 15, sends it straight down at 8. Either way
                                // the speed rises and the opponent's prediction is refreshed, once
                                // per swing.
                                if (!this.volleyLatched) {
                                    if (sprite.state == 15) {
                                        this.ballHeld = true;
                                        this.ballDx = 0;
                                        this.ballDy = 8;
                                    } else {
                                        this.ballHeld = false;
                                        this.setAngleFrom(other, sprite);
                                        this.ballDy = this.speed;
                                    }
                                    this.volleyLatched = true;
                                    this.raiseSpeed();
                                    this.computeTargetX(this.enemySprite.posY);
                                    return;
                                }
                                return;
                            }
                            case 12:
                            case 13:
                            case 16:
                            case 18: {
                                // Dash returns (12, 13 and their end states 16, 18) always leave
                                // at full angle: the sign of the aimed dx is kept and the size
                                // forced to 4.
                                if (!this.volleyLatched) {
                                    this.ballHeld = false;
                                    this.setAngleFrom(other, sprite);
                                    if (this.ballDx < 0) {
                                        this.ballDx = -4;
                                    } else {
                                        this.ballDx = 4;
                                    }
                                    this.ballDy = this.speed;
                                    this.volleyLatched = true;
                                    this.raiseSpeed();
                                    this.computeTargetX(this.enemySprite.posY);
                                    return;
                                }
                                return;
                            }
                            default: {
                                // The ball hit the player's body: the player is pushed back and up
                                // within its half and stunned for 13 updates. The ball is sent on
                                // toward the opponent with a non-zero dx.
                                this.moveSpriteClamped(sprite, this.ballDx, -Math.abs(this.ballDy));
                                if (this.ballDx == 0) {
                                    this.ballDx = 1;
                                }
                                this.ballDy = this.speed;
                                this.computeTargetX(this.enemySprite.posY);
                                sprite.setState(6);
                                this.stunTimer = 12;
                                return;
                            }
                        }
                    }
                    default:
                        break;
                }
                return;
            }
            case 4:
            case 12:
            case 13:
            case 38: {
                // A touched sprite in state 7, 8, 10 or 11 is not affected. Otherwise the hazard
                // is consumed, the opponent may attack again, and the touched sprite is put in
                // state 6 with stunTimer 12.
                switch (other.state) {
                    case 7:
                    case 8:
                    case 10:
                    case 11: {
                        return;
                    }
                    default: {
                        // If this hazard belongs to a finished type-38 chain, the chain state is
                        // reset so the type-30 opponent can attack again.
                        if (this.hitCount >= 2) {
                            this.hitCount = 0;
                            this.attacking = false;
                        }
                        GameEngine.remove(sprite);
                        this.canAttack = true;
                        other.setState(6);
                        this.stunTimer = 12;
                        return;
                    }
                }
            }
            // Unless the player is swinging, the touching sprite is pushed away from the trap by
            // twice its offset and stunned; an offset of (5, -3) moves it by (10, -6), clamped to
            // the player's half.
            case 14: {
                if (this.playerSprite.state != 5) {
                    this.moveSpriteClamped(other, other.posX - sprite.posX << 1, other.posY - sprite.posY << 1);
                    other.setState(6);
                    this.stunTimer = 12;
                }
                break;
            }
            // A type-15 projectile or a type-26 blocker touched by the ball aims it back toward
            // the player at -speed. It is not removed by this.
            case 15:
            case 26: {
                switch (other.type) {
                    case 3: {
                        this.ballHeld = false;
                        this.setAngleFrom(other, sprite);
                        this.ballDy = -this.speed;
                        break;
                    }
                    default: {
                        break;
                    }
                }
                return;
            }
            // The type-37 attack stuns the player unless the player is in state 7, 8, 10 or 11.
            case 37: {
                switch (this.playerSprite.state) {
                    case 7:
                    case 8:
                    case 10:
                    case 11: {
                        return;
                    }
                    default: {
                        this.playerSprite.setState(6);
                        this.stunTimer = 12;
                        return;
                    }
                }
            }
            default: {
                break;
            }
        }
    }

    /**
     * With the menu open, keys 1/12 move the selection down the list, 2/18 move it up, and 5, 15
     * or 22 choose an entry. Otherwise the key feeds the combo, sets the double-tap flag, and key
     * 22 opens the menu. The key and its time are then recorded, but menu entries 1 and 2 return
     * before the end and record them themselves.
     */
    public final void onKeyPressed(int i) {
        switch (CGameLogics1.screenState) {
            case 2: {
                if (i != 1 && i != 12) {
                    if (i != 2 && i != 18) {
                        if (i != 5 && i != 15 && i != 22) {
                            break;
                        }
                        switch (CGameLogics1.menuIndex) {
                            case 0: {
                                CGameLogics1.screenState = 1;
                                break;
                            }
                            case 1: {
                                // Toggling keeps the menu open, because this path returns before
                                // the buttons are removed.
                                CGameLogics1.soundEnabled = !CGameLogics1.soundEnabled;
                                SoundManager.enabled = CGameLogics1.soundEnabled;
                                if (CGameLogics1.soundEnabled) {
                                    this.playTrack(CGameLogics1.musicTrack);
                                    this.lastKey = i;
                                    this.lastKeyTime = System.currentTimeMillis();
                                    return;
                                }
                                SoundManager.stop();
                                this.lastKey = i;
                                this.lastKeyTime = System.currentTimeMillis();
                                return;
                            }
                            case 2: {
                                // Leaving for another screen keeps the match: initScene will
                                // return early when this screen comes back.
                                this.assetsLoaded = false;
                                CGameLogics2.nextScreen = 1;
                                CGameLogics2.nextMode = CGameLogics1.startMode;
                                GameEngine.showScreen(2, 7);
                                this.lastKey = i;
                                this.lastKeyTime = System.currentTimeMillis();
                                return;
                            }
                            case 3: {
                                // Entry 3 leaves to screen 2/1; the match state is not kept for a
                                // return.
                                GameEngine.showScreen(2, 1);
                                break;
                            }
                            default:
                                break;
                        }
                        // Resume (entry 0) and entry 3 remove all four button slots.
                        for (int k = 0; k <= 3; ++k) {
                            GameEngine.remove(this.menuButtons[k]);
                        }
                        break;
                    }
                    if (++CGameLogics1.menuIndex > 3) {
                        CGameLogics1.menuIndex = 3;
                        break;
                    }
                    this.menuButtons[CGameLogics1.menuIndex - 1].setState(1);
                    this.menuButtons[CGameLogics1.menuIndex].setState(0);
                    // Scroll the visible three-item window down by one
                    if (CGameLogics1.menuIndex > 1 && CGameLogics1.menuIndex < 3) {
                        final int firstX = this.menuButtons[CGameLogics1.menuIndex - 2].posX;
                        final int firstY = this.menuButtons[CGameLogics1.menuIndex - 2].posY;
                        GameEngine.remove(this.menuButtons[CGameLogics1.menuIndex - 2]);
                        final int middleX = this.menuButtons[CGameLogics1.menuIndex - 1].posX;
                        final int middleY = this.menuButtons[CGameLogics1.menuIndex - 1].posY;
                        this.menuButtons[CGameLogics1.menuIndex - 1].posX = firstX;
                        this.menuButtons[CGameLogics1.menuIndex - 1].posY = firstY;
                        final int lastX = this.menuButtons[CGameLogics1.menuIndex].posX;
                        final int lastY = this.menuButtons[CGameLogics1.menuIndex].posY;
                        this.menuButtons[CGameLogics1.menuIndex].posX = middleX;
                        this.menuButtons[CGameLogics1.menuIndex].posY = middleY;
                        GameEngine.spawn(this.menuButtonIds[CGameLogics1.menuIndex + 1], lastX, lastY);
                    }
                    break;
                }
                if (--CGameLogics1.menuIndex < 0) {
                    CGameLogics1.menuIndex = 0;
                    break;
                }
                this.menuButtons[CGameLogics1.menuIndex + 1].setState(1);
                this.menuButtons[CGameLogics1.menuIndex].setState(0);
                // Scroll the visible three-item window up by one
                if (CGameLogics1.menuIndex > 0 && CGameLogics1.menuIndex < 2) {
                    final int firstX = this.menuButtons[CGameLogics1.menuIndex + 2].posX;
                    final int firstY = this.menuButtons[CGameLogics1.menuIndex + 2].posY;
                    GameEngine.remove(this.menuButtons[CGameLogics1.menuIndex + 2]);
                    final int middleX = this.menuButtons[CGameLogics1.menuIndex + 1].posX;
                    final int middleY = this.menuButtons[CGameLogics1.menuIndex + 1].posY;
                    this.menuButtons[CGameLogics1.menuIndex + 1].posX = firstX;
                    this.menuButtons[CGameLogics1.menuIndex + 1].posY = firstY;
                    final int lastX = this.menuButtons[CGameLogics1.menuIndex].posX;
                    final int lastY = this.menuButtons[CGameLogics1.menuIndex].posY;
                    this.menuButtons[CGameLogics1.menuIndex].posX = middleX;
                    this.menuButtons[CGameLogics1.menuIndex].posY = middleY;
                    GameEngine.spawn(this.menuButtonIds[CGameLogics1.menuIndex - 1], lastX, lastY);
                }
                break;
            }
            default: {
                // Each matching key advances comboIndex. A wrong key sets it to 0 and is not
                // itself compared with the first entry. The full sequence puts the ball below the
                // screen and sets the score, so the next ball update gives the player the third
                // point and the second round.
                if (CGameLogics1.comboSequence[CGameLogics1.comboIndex] == i) {
                    if (++CGameLogics1.comboIndex == CGameLogics1.comboSequence.length) {
                        CGameLogics1.comboIndex = 0;
                        if (this.ballSprite != null) {
                            this.ballSprite.posY = screenHeight + 10;
                            this.ballDy = 5;
                            this.roundsWon = 1;
                            this.playerScore = 2;
                        }
                    }
                } else {
                    CGameLogics1.comboIndex = 0;
                }
                // A double tap is the same key pressed again within 300 ms; the flag for this key
                // is overwritten with the result on every press.
                boolean doubleTap = false;
                if (this.lastKey == i) {
                    doubleTap = System.currentTimeMillis() - this.lastKeyTime < 300L;
                }
                this.keyHeld[i] = doubleTap;
                if (i == 22) {
                    CGameLogics1.menuIndex = 0;
                    // Only entries 0 to 2 are spawned, 16 px apart around the centre. State 0
                    // marks the selected entry and state 1 the others.
                    this.menuButtons[0] = GameEngine.spawn(18, screenWidth / 2, screenHeight / 2 + 16);
                    this.menuButtons[1] = GameEngine.spawn(19, screenWidth / 2, screenHeight / 2);
                    this.menuButtons[2] = GameEngine.spawn(20, screenWidth / 2, screenHeight / 2 - 16);
                    this.menuButtonIds[0] = 18;
                    this.menuButtonIds[1] = 19;
                    this.menuButtonIds[2] = 20;
                    this.menuButtonIds[3] = 21;
                    for (int j = CGameLogics1.menuIndex; j < CGameLogics1.menuIndex + 3; ++j) {
                        this.menuButtons[j].setState(1);
                    }
                    this.menuButtons[CGameLogics1.menuIndex].setState(0);
                    CGameLogics1.screenState = 2;
                }
                break;
            }
        }
        // Recorded for every key, including keys pressed in the menu, so the double-tap test
        // compares against the last key of any kind.
        this.lastKey = i;
        this.lastKeyTime = System.currentTimeMillis();
    }

    /**
     * Chains animation states. Swings return to idle and clear their contact latch. Attack
     * animations spawn their projectile or hazard. Traps and blockers step through their states
     * and are removed after their last one.
     */
    public final void onAnimationEnd(Sprite sprite) {
        switch (sprite.type) {
            case 1:
                switch (sprite.state) {
                    case 5:
                        sprite.setState(0);
                        contactLatched = false;
                        return;
                    case 6:
                        sprite.setState(0);
                        // The type-1 attack animation spawns its type-4 projectile at the
                        // opponent's x, bodyOffsetY above it; canAttack stays false until that
                        // projectile leaves.
                        GameEngine.spawn(4, sprite.posX, sprite.posY - bodyOffsetY);
                        break;
                    default:
                        break;
                }
                return;
            case 2:
                // Player animations: a swing or dash clears volleyLatched so the next swing can
                // hit. Dashes end in 16 or 18 before idle. State 17 turns into the held shot,
                // state 15. States not listed keep their state.
                switch (sprite.state) {
                    case 5:
                    case 15:
                        sprite.setState(0);
                        volleyLatched = false;
                        return;
                    case 9:
                        sprite.setState(0);
                        volleyLatched = false;
                        return;
                    case 12:
                        volleyLatched = false;
                        sprite.setState(16);
                        return;
                    case 13:
                        volleyLatched = false;
                        sprite.setState(18);
                        return;
                    case 14:
                        break;
                    case 16:
                        volleyLatched = false;
                        break;
                    case 17:
                        sprite.setState(15);
                        return;
                    case 18:
                        volleyLatched = false;
                        break;
                    default:
                        return;
                }
                sprite.setState(0);
                return;
            // Ball state 1 changes to state 2 when its animation ends. In state 2, updateSprite
            // counts cooldown down and may flip dx; state 3 then returns to 0.
            case 3:
                switch (sprite.state) {
                    case 1:
                        sprite.setState(2);
                        return;
                    case 3:
                        sprite.setState(0);
                        break;
                    default:
                        break;
                }
                return;
            case 10:
                switch (sprite.state) {
                    case 5:
                        sprite.setState(0);
                        contactLatched = false;
                        return;
                    case 6:
                        sprite.setState(0);
                        GameEngine.spawn(12, sprite.posX, sprite.posY - offsetW);
                        break;
                    default:
                        break;
                }
                return;
            case 11:
                switch (sprite.state) {
                    case 5:
                        sprite.setState(0);
                        contactLatched = false;
                        return;
                    case 6:
                        sprite.setState(0);
                        GameEngine.spawn(13, sprite.posX, sprite.posY - offsetX);
                        break;
                    default:
                        break;
                }
                return;
            // A trap goes from state 0 to state 1, where updateSprite counts trapTimer down, and
            // is removed at the end of state 2, which frees the opponent to attack.
            case 14:
                switch (sprite.state) {
                    case 0:
                        sprite.setState(1);
                        return;
                    case 2:
                        GameEngine.remove(sprite);
                        canAttack = true;
                        break;
                    default:
                        break;
                }
                return;
            case 24:
                switch (sprite.state) {
                    case 5:
                        sprite.setState(0);
                        contactLatched = false;
                        return;
                    // Completes the type-24 teleport: the opponent jumps to the current targetX
                    // and plays state 12 before idling.
                    case 11:
                        sprite.posX = targetX;
                        sprite.setState(12);
                        return;
                    case 12:
                        sprite.setState(0);
                        break;
                    default:
                        break;
                }
                return;
            case 25:
                switch (sprite.state) {
                    case 5:
                        sprite.setState(0);
                        contactLatched = false;
                        break;
                    default:
                        break;
                }
                return;
            // A blocker's removal lowers spawnCount, so type 25 may spawn another.
            case 26:
                switch (sprite.state) {
                    case 0:
                        sprite.setState(1);
                        return;
                    case 2:
                        GameEngine.remove(sprite);
                        spawnCount--;
                        break;
                    default:
                        break;
                }
                return;
            case 27:
                switch (sprite.state) {
                    case 5:
                        sprite.setState(0);
                        contactLatched = false;
                        break;
                    default:
                        break;
                }
                return;
            case 29:
                switch (sprite.state) {
                    case 5:
                        sprite.setState(0);
                        contactLatched = false;
                        return;
                    case 10:
                        sprite.setState(0);
                        // The type-37 sprite appears on the player's current position, so touching
                        // it in onCollision is immediate unless the player is in an immune state.
                        GameEngine.spawn(37, playerSprite.posX, playerSprite.posY);
                        break;
                    default:
                        break;
                }
                return;
            case 30:
                switch (sprite.state) {
                    case 9:
                        sprite.setState(0);
                        contactLatched = false;
                        return;
                    case 10:
                        sprite.setState(0);
                        // Starts a type-38 chain at the bottom edge with x in [iconWidth/2,
                        // screenWidth - iconWidth/2 - 1].
                        GameEngine.spawn(38, (GameEngine.random.nextInt() & 0x1FFF) % (screenWidth - iconWidth) + (iconWidth >> 1), screenHeight);
                        break;
                    default:
                        break;
                }
                return;
            // A type-37 sprite clears attacking and then runs on into the type-31 case, so both
            // types are removed when their animation ends.
            case 37:
                attacking = false;
            case 31:
                GameEngine.remove(sprite);
                break;
            default:
                break;
        }
    }

    /**
     * A player blocked while walking (states 1 to 4) returns to idle; the direction and all other
     * types are ignored.
     */
    public final void onBlocked(Sprite sprite, int direction) {
        switch (sprite.type) {
            case 2:
                switch (sprite.state) {
                    case 1:
                        sprite.setState(0);
                        return;
                    case 2:
                        sprite.setState(0);
                        return;
                    case 3:
                        sprite.setState(0);
                        return;
                    case 4:
                        sprite.setState(0);
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    /**
     * Releasing key 1 or 4 outside the menu passes key 21 to the engine core as a new key press.
     */
    public final void onKeyReleased(int key) {
        switch (key) {
            case 1:
            case 4: {
                if (CGameLogics1.screenState != 2) {
                    GameEngine.core.keyPressed(21);
                }
                break;
            }
            default:
                break;
        }
    }

    public final void drawScene(Graphics graphics) {
    }

    /**
     * Draws only while the menu is open: each button sprite shows its label from labelTexts, and
     * the sound entry shows entry 1 or 2 depending on soundEnabled.
     */
    public final void drawSprite(Sprite sprite, Graphics graphics) {
        if (CGameLogics1.screenState == 2) {
            switch (sprite.type) {
                case 18: {
                    CGameLogics3.drawText(graphics, this.labelTexts[0], sprite.posX, sprite.posY, 6, this.fontImage);
                    break;
                }
                case 19: {
                    CGameLogics3.drawText(graphics, CGameLogics1.soundEnabled ? this.labelTexts[1] : this.labelTexts[2], sprite.posX, sprite.posY, 6, this.fontImage);
                    break;
                }
                case 20: {
                    CGameLogics3.drawText(graphics, this.labelTexts[3], sprite.posX, sprite.posY, 6, this.fontImage);
                    break;
                }
                case 21: {
                    CGameLogics3.drawText(graphics, this.labelTexts[4], sprite.posX, sprite.posY, 6, this.fontImage);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Records references to newly spawned sprites. For each opponent type it also sets the state
     * numbers that updateSprite and the scoring code use for the point and round poses, and zeroes
     * values[0] so the opponent moves at full step size.
     */
    public final void onSpriteSpawned(Sprite sprite) {
        switch (sprite.type) {
            case 18: {
                this.menuButtons[0] = sprite;
                return;
            }
            case 19: {
                this.menuButtons[1] = sprite;
                return;
            }
            case 20: {
                this.menuButtons[2] = sprite;
                return;
            }
            case 21: {
                this.menuButtons[3] = sprite;
                return;
            }
            case 2: {
                this.playerSprite = sprite;
                return;
            }
            case 3: {
                // Each new ball clears the type-27 cooldown and takes its starting side, so a side
                // change is detected only once the ball actually crosses the middle.
                this.cooldown = 0;
                this.ballSprite = sprite;
                this.ballSide = this.ballSprite.posY - this.halfHeight & 0x8000;
                return;
            }
            case 29: {
                this.idleAnim = 0;
                this.leftAnim = 6;
                this.rightAnim = 8;
                this.upAnim = 7;
                this.downAnim = 9;
                sprite.values[0] = 0;
                return;
            }
            case 1: {
                this.idleAnim = 0;
                this.leftAnim = 7;
                this.rightAnim = 9;
                this.upAnim = 10;
                this.downAnim = 11;
                sprite.values[0] = 0;
                return;
            }
            case 25: {
                this.idleAnim = 0;
                this.leftAnim = 7;
                this.rightAnim = 9;
                this.upAnim = 10;
                this.downAnim = 8;
                sprite.values[0] = 0;
                return;
            }
            case 10: {
                this.idleAnim = 0;
                this.leftAnim = 7;
                this.rightAnim = 9;
                this.upAnim = 10;
                this.downAnim = 11;
                sprite.values[0] = 0;
                return;
            }
            case 24: {
                this.idleAnim = 0;
                this.leftAnim = 6;
                this.rightAnim = 10;
                this.upAnim = 8;
                this.downAnim = 7;
                sprite.values[0] = 0;
                return;
            }
            case 11: {
                this.idleAnim = 0;
                this.leftAnim = 7;
                this.rightAnim = 9;
                this.upAnim = 10;
                this.downAnim = 11;
                sprite.values[0] = 0;
                return;
            }
            case 27: {
                this.idleAnim = 0;
                this.leftAnim = 7;
                this.rightAnim = 10;
                this.upAnim = 8;
                this.downAnim = 9;
                sprite.values[0] = 0;
                return;
            }
            case 30: {
                this.idleAnim = 0;
                this.leftAnim = 2;
                this.rightAnim = 1;
                this.upAnim = 7;
                this.downAnim = 8;
                sprite.values[0] = 0;
                return;
            }
            default: {
            }
        }
    }
}
