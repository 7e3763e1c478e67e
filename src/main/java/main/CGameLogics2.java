/*
 * Runs the screens chosen by GameEngine.core.mode. initScene loads the layout values, fonts and
 * texts for the mode, and updateScene advances the timed states. drawScene and drawSprite paint,
 * and onKeyPressed moves between screens through GameEngine.showScreen. The mode 2 bonus tally is
 * split in two: updateScene advances tallyStep and tallyCount, while drawScene adds points to the
 * static total and draws the lines. High scores are kept in a record store as up to five entries
 * of name, score and character code; isHighScore and saveHiscore both reload them first, and
 * saveHiscore sorts them and writes them back.
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Screen logic for several states of GameEngine.core.mode: the bonus tally (2), win and lose (3,
 * 4), the hiscore table (5), name entry (6), paged text (7) and the sound choice (10). Layout
 * values come from config in initScene.
 */
public final class CGameLogics2 extends GameScreen {
   //layout values read from the screen config
   private static int sceneWidth;
   private static int sceneHeight;
   /**
    * Screen and mode passed to GameEngine.showScreen when leaving the tally (mode 2), the hiscore
    * table (mode 5) or the last text page (mode 7). Modes 3 and 4 set them to 2 and 1 before name
    * entry.
    */
   public static int nextScreen;
   public static int nextMode;
   private int smallFont;//handle of the loaded small font
   private int mediumFont;//handle of the loaded medium font
   /**
    * Hiscore rows and their icons sit at sceneHeight - rowsBottom - i * rowHeight. With
    * sceneHeight 208, rowsBottom 40 and rowHeight 20, row 2 is at y 128.
    */
   private static int rowHeight;
   private static int rowsBottom;
   private static int iconX;
   private static int nameX;
   private static int scoreMargin;
   private static int titleOffset;
   private String playerName;
   /**
    * The value that isHighScore tests and saveHiscore stores, with character stored beside it;
    * this class reads both but never assigns them.
    */
   public static int score;
   public static int character;
   /**
    * 27 selectable characters. The final '.' is never stored but ends the entry, so letterIndex
    * runs from 0 to 26 and wraps at both ends.
    */
   private String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ.";
   private int letterIndex;
   /**
    * Number of confirmed letters, from 0 to 5; when it reaches 5 the name is saved.
    */
   private int cursor;
   /**
    * Parallel arrays of five entries, sorted by descending score after saveHiscore. loadHiscores
    * fills them from index 0, so any slots after the loaded entries keep a null name and score 0.
    */
   private static String[] hiscoreNames;
   private static int[] hiscoreScores;
   private static int[] hiscoreCharacters;
   /**
    * lines holds one page of the current mode's text and pages holds all of its pages; page
    * selects the page shown in mode 7.
    */
   private String[] lines;
   private String[][] pages;
   private int page;
   private int timer;
   private boolean tallyDone;
   /**
    * pauseCount counts the extra updates held at the limit, and tickDelay makes the count rise
    * once every three updates. tallyStep picks the line being counted (0 to 6, and 7 or more once
    * done or skipped), and tallyCount runs up to tallyLimit.
    */
   private int pauseCount;
   private int tickDelay;
   private int tallyStep;
   private int tallyCount;
   private int tallyLimit;
   /**
    * Static bonus total shown in mode 2; initScene does not reset it.
    */
   public static int total;
   public static int counter;
   
   /**
    * Called each update; only modes 2 and 9 have timed behaviour.
    */
   public final void updateScene() {
      switch(GameEngine.core.mode) {
      case 1:
         return;
      case 2:
         // counts the current bonus line up, pauses, then moves to the next one
         --tickDelay;
         // Example with tallyLimit 3: the count goes 1, 2, 3, one step every third update. The
         // next step makes it 4, which starts the pause: over four more updates it is set to 4 and
         // back to 3 while pauseCount falls 2, 1, 0, -1. At -1 the next line begins.
         if(tickDelay < 0) {
            tickDelay = 2;
            ++tallyCount;
            if(tallyCount > tallyLimit) {
               --pauseCount;
               if(pauseCount >= 0) {
                  // Setting tickDelay to 0 makes the very next update try again, so each pause
                  // tick takes one update instead of three.
                  tickDelay = 0;
                  --tallyCount;
                  return;
               }

               // tickDelay is still 2 here, so on the next paint drawScene adds the first unit of
               // the new line.
               pauseCount = 3;
               ++tallyStep;
               switch(tallyStep) {
               case 1:
                  tallyCount = 1;
                  tallyLimit = CGameLogics1.maxSpeed;
                  if(tallyLimit < 1) {
                     // nothing to count: start from 0 as step 0 does, so only the pause runs
                     tallyCount = 0;
                     tickDelay = 0;
                  }
                  return;
               case 2:
                  tallyCount = 1;
                  tallyLimit = 1;
                  return;
               case 3:
                  tallyCount = 1;
                  tallyLimit = 1;
                  return;
               case 4:
                  tallyCount = 1;
                  tallyLimit = 1;
                  return;
               case 5:
                  tallyCount = 1;
                  tallyLimit = 1;
                  return;
               case 6:
                  tallyCount = 1;
                  tallyLimit = 1;
                  return;
               // Reached with tallyStep 7 after step 6, or with 8 when a skip had already set it
               // to 7.
               default:
                  tallyDone = true;
                  break;
               }
            }
         }

         return;
      case 9:
         // Counts down the 20 updates set in initScene, then goes to mode 1.
         --timer;
         if(timer <= 0) {
            GameEngine.showScreen(2, 1);
         }

         return;
      default:
         return;
      }
   }

   /**
    * These screens need no per-sprite logic, collision or animation handling.
    */
   public final void updateSprite(Sprite sprite) {
   }

   public final void onCollision(Sprite sprite, Sprite other) {
   }

   public final void onAnimationEnd(Sprite sprite) {
   }

   public final void onBlocked(Sprite sprite, int direction) {
   }

   public final void onSpriteSpawned(Sprite sprite) {
   }

   public final void drawSprite(Sprite sprite, Graphics g) {
      // Sprites only supply a position. The text drawn comes from lines or pages, which initScene
      // loaded for the current mode.
      switch(sprite.type) {
      case 2:
         switch(GameEngine.core.mode) {
         case 3:
         case 4:
            // Modes 3 and 4 draw pages[0] here, while lines holds pages[1].
            CGameLogics3.drawTextLines(g, this.pages[0], sprite.posX, sprite.posY, 6, this.mediumFont);
            return;
         default:
            return;
         }
      case 6:
         CGameLogics3.drawTextLines(g, this.lines, sprite.posX, sprite.posY, 6, this.smallFont);
         return;
      case 18:
         switch(GameEngine.core.mode) {
         case 7:
            // page is advanced by onKeyPressed in mode 7.
            CGameLogics3.drawTextLines(g, this.pages[this.page], sprite.posX, sprite.posY, 6, this.smallFont);
            return;
         case 8:
            CGameLogics3.drawTextLines(g, this.pages[0], sprite.posX, sprite.posY, 6, this.smallFont);
            return;
         default:
            return;
         }
      case 20:
         // Types 20 and 21 each draw a single entry, lines[1] or lines[2].
         CGameLogics3.drawText(g, this.lines[1], sprite.posX, sprite.posY, 6, this.smallFont);
         return;
      case 21:
         CGameLogics3.drawText(g, this.lines[2], sprite.posX, sprite.posY, 6, this.smallFont);
         return;
      case 22:
         CGameLogics3.drawTextLines(g, this.lines, sprite.posX, sprite.posY, 6, this.smallFont);
         return;
      default:
      }
   }

   public final void drawScene(Graphics g) {
      // Re-centres the fixed sceneWidth by sceneHeight layout whenever the canvas size changes,
      // e.g. width 240 with sceneWidth 176 puts the view at x 32.
      if(GameEngine.screenHeight != GameEngine.core.canvas.getHeight() || GameEngine.screenWidth != GameEngine.core.canvas.getWidth()) {
         GameEngine.screenWidth = GameEngine.core.canvas.getWidth();
         GameEngine.screenHeight = GameEngine.core.canvas.getHeight();
         GameEngine.setViewport((GameEngine.screenWidth - sceneWidth) / 2, (GameEngine.screenHeight - sceneHeight) / 2, sceneWidth, sceneHeight);
      }

      switch(GameEngine.core.mode) {
      case 1:
         return;
      case 2:
         int lineHeight = GameEngine.core.screenInfo[5];
         int lineY = GameEngine.core.screenInfo[5] * 9;
         int centerX = sceneWidth >> 1;
         // The total grows here, not in updateScene. The bonus is added once per paint while
         // tickDelay is 2, so painting more than once between updates adds it again. Steps 0 and 1
         // add 50 per unit, and steps 3 to 6 add their bonus once. Step 7, set by skipping, has no
         // case, so the total stays as set.
         if(this.tickDelay == 2) {
            switch(this.tallyStep) {
            case 0:
               total += 50;
               break;
            case 1:
               total += 50;
               break;
            case 2:
               total += 0;
               break;
            case 3:
               total += CGameLogics1.matchRoundsLost == 0?100:0;
               break;
            case 4:
               total += CGameLogics1.roundStartTime < 120000L?250:0;
               break;
            case 5:
               total += CGameLogics1.roundStartTime < 60000L?500:0;
               break;
            case 6:
               total += CGameLogics1.pointsLost == 0?500:0;
            }
         }

         // A finished line shows its full value, while the line being counted shows tallyCount *
         // 50, so it grows as updateScene counts.
         if(this.tallyStep > 0) {
            int points = (CGameLogics1.pointsWon - CGameLogics1.pointsLost) * 50;
            if(points == 0) {
               lineY += lineHeight;
            } else {
               CGameLogics3.drawText(g, this.lines[0] + points, centerX, lineY, 2, this.mediumFont);
            }
         } else if(this.tallyStep == 0) {
            int points = this.tallyCount * 50;
            if(points == 0) {
               lineY += lineHeight;
            } else {
               CGameLogics3.drawText(g, this.lines[0] + points, centerX, lineY, 2, this.mediumFont);
            }
         }

         if(this.tallyStep > 1) {
            int points = CGameLogics1.maxSpeed * 50;
            if(points == 0) {
               lineY += lineHeight;
            } else {
               CGameLogics3.drawText(g, this.lines[1] + points, centerX, lineY - lineHeight, 2, this.mediumFont);
            }
         } else if(this.tallyStep == 1) {
            int points = this.tallyCount * 50;
            if(points == 0) {
               lineY += lineHeight;
            } else {
               CGameLogics3.drawText(g, this.lines[1] + points, centerX, lineY - lineHeight, 2, this.mediumFont);
            }
         }

         // the third line never carries points, it only takes up its row
         if(this.tallyStep >= 2) {
            lineY += lineHeight;
         }

         if(this.tallyStep >= 3) {
            int points = CGameLogics1.matchRoundsLost == 0?100:0;
            if(points == 0) {
               lineY += lineHeight;
            } else {
               CGameLogics3.drawText(g, this.lines[3] + points, centerX, lineY - lineHeight * 3, 2, this.mediumFont);
            }
         }

         if(this.tallyStep >= 4) {
            int points = CGameLogics1.roundStartTime < 120000L?250:0;
            if(points == 0) {
               lineY += lineHeight;
            } else {
               CGameLogics3.drawText(g, this.lines[4] + points, centerX, lineY - (lineHeight << 2), 2, this.mediumFont);
            }
         }

         if(this.tallyStep >= 5) {
            int points = CGameLogics1.roundStartTime < 60000L?500:0;
            if(points == 0) {
               lineY += lineHeight;
            } else {
               CGameLogics3.drawText(g, this.lines[5] + points, centerX, lineY - lineHeight * 5, 2, this.mediumFont);
            }
         }

         if(this.tallyStep >= 6) {
            // As the last line, a zero value draws nothing and needs no shift.
            int points = CGameLogics1.pointsLost == 0?500:0;
            if(points != 0) {
               CGameLogics3.drawText(g, this.lines[6] + points, centerX, lineY - lineHeight * 6, 2, this.mediumFont);
            }
         }

         // The running total is drawn at y equal to twice the medium font height.
         CGameLogics3.drawText(g, "" + total, centerX, GameEngine.core.screenInfo[5] << 1, 2, this.mediumFont);
         return;
      case 5:
         this.drawHiscores(g);
         return;
      case 6:
         CGameLogics3.drawTextLines(g, this.lines, sceneWidth >> 1, sceneHeight - 5, 2, this.mediumFont);
         // The confirmed letters exist only in playerName. This rebuild writes the selected letter
         // into position cursor; onKeyPressed writes it too when it confirms the letter.
         this.playerName = this.playerName.substring(0, this.cursor) + this.alphabet.charAt(this.letterIndex);
         // Dashes pad the name to five characters. With cursor 2, confirmed "AB" and 'C' selected,
         // the rebuild gives "ABC" and then appends "--".
         this.playerName += "-----".substring(0, 5 - this.cursor - 1);
         CGameLogics3.drawText(g, this.playerName, sceneWidth >> 1, GameEngine.core.screenInfo[5] << 1, 2, this.mediumFont);
         return;
      case 10:
         CGameLogics3.drawText(g, this.lines[0], sceneWidth >> 1, sceneHeight >> 1, 6, this.smallFont);
         return;
      default:
      }

   }

   /**
    * Key codes 5, 15 and 22 act together as the advance key in every mode. The pairs 1 and 12, and
    * 2 and 18, are used only in modes 6 and 10.
    */
   public final void onKeyPressed(int key) {
      switch(GameEngine.core.mode) {
      case 1:
         if(key == 5 || key == 15 || key == 22) {
            GameEngine.showScreen(3, 1);
            return;
         }

         return;
      case 2:
         if(key == 5 || key == 15 || key == 22) {
            if(this.tallyDone) {
               // Music keeps playing only when the next screen is 4.
               if(nextScreen != 4) {
                  SoundManager.stop();
               }

               GameEngine.showScreen(nextScreen, nextMode);
               return;
            }

            // Skipping only shows the final total. tallyDone is still set by updateScene once the
            // current count reaches its limit and the pause runs out, so another press is needed
            // to leave.
            this.tallyStep = 7;
            total = CGameLogics1.totalScore;
            return;
         }

         return;
      case 3:
         if(key == 5 || key == 15 || key == 22) {
            SoundManager.stop();
            // A qualifying score goes to name entry (mode 6). The nextScreen and nextMode set here
            // make the hiscore table shown afterwards return to screen 2, mode 1.
            if(isHighScore()) {
               nextScreen = 2;
               nextMode = 1;
               GameEngine.showScreen(2, 6);
               return;
            }

            GameEngine.showScreen(2, 1);
            return;
         }

         return;
      case 4:
         if(key == 5 || key == 15 || key == 22) {
            SoundManager.stop();
            if(isHighScore()) {
               nextScreen = 2;
               nextMode = 1;
               GameEngine.showScreen(2, 6);
               return;
            }

            // Without a new high score, losing goes to screen 3, mode 1, as the keys in modes 1
            // and 8 also do.
            GameEngine.showScreen(3, 1);
            return;
         }

         return;
      case 5:
         if(key == 5 || key == 15 || key == 22) {
            GameEngine.showScreen(nextScreen, nextMode);
         }

         return;
      case 6:
         switch(key) {
         case 1:
         case 12:
            --this.letterIndex;
            // Moving back from 'A' wraps to '.', index 26.
            if(this.letterIndex < 0) {
               this.letterIndex = this.alphabet.length() - 1;
               return;
            }

            return;
         case 2:
         case 18:
            ++this.letterIndex;
            // Moving forward from '.' wraps to 'A'.
            if(this.letterIndex > this.alphabet.length() - 1) {
               this.letterIndex = 0;
            }

            return;
         case 5:
         case 15:
         case 22:
            // '.' ends the name entry
            if(this.alphabet.charAt(this.letterIndex) == '.') {
               // At cursor 0 the key is ignored, so the name can never be empty. Otherwise the
               // name is cut to the confirmed letters: cursor 3 keeps "ABC" with no padding.
               if(this.cursor != 0) {
                  this.playerName = this.playerName.substring(0, this.cursor);
                  this.saveHiscore();
                  GameEngine.showScreen(2, 5);
               }

               return;
            } else {
               ++this.cursor;
               // The selected character is appended here rather than by paint, since the letter may
               // have changed, or the state may change, before another paint.
               this.playerName = this.playerName.substring(0, this.cursor - 1) + this.alphabet.charAt(this.letterIndex);
               // Five letters fill the name, so it is saved without a '.'. Otherwise the next
               // letter starts again at 'A'.
               if(this.cursor == 5) {
                  this.saveHiscore();
                  GameEngine.showScreen(2, 5);
                  return;
               }

               this.letterIndex = 0;
               return;
            }
         default:
            return;
         }
      case 7:
         if(key == 5 || key == 15 || key == 22) {
            // Each press shows the next page; on the last page it leaves through nextScreen and
            // nextMode.
            if(this.page < this.pages.length - 1) {
               ++this.page;
               return;
            }

            GameEngine.showScreen(nextScreen, nextMode);
            return;
         }

         return;
      case 8:
         if(key == 5 || key == 15 || key == 22) {
            GameEngine.showScreen(3, 1);
            return;
         }

         return;
      case 10:
         // Keys 1 and 12 turn sound on and keys 2 and 18 turn it off; counters 20 and 21 always
         // get opposite values. The choice reaches SoundManager only when the advance key is
         // pressed, which then goes to mode 9.
         if(key != 1 && key != 12) {
            if(key == 2 || key == 18) {
               CGameLogics1.soundEnabled = false;
               GameEngine.setCounter(21, 0);
               GameEngine.setCounter(20, 1);
               return;
            }

            if(key == 5 || key == 15 || key == 22) {
               SoundManager.enabled = CGameLogics1.soundEnabled;
               GameEngine.showScreen(2, 9);
            }

            return;
         }

         CGameLogics1.soundEnabled = true;
         GameEngine.setCounter(21, 1);
         GameEngine.setCounter(20, 0);
         return;
      default:
      }
   }

   /**
    * screenInfo entries 0 and 1 give the scene size, and 2 to 5 are passed to loadImage with the
    * two font images. Entry 5 is also the text row height used in drawScene, and entries 6 to 11
    * place the hiscore table.
    */
   public final void initScene() {
      sceneWidth = GameEngine.core.screenInfo[0];
      sceneHeight = GameEngine.core.screenInfo[1];
      rowHeight = GameEngine.core.screenInfo[6];
      rowsBottom = GameEngine.core.screenInfo[7];
      iconX = GameEngine.core.screenInfo[8];
      nameX = GameEngine.core.screenInfo[9];
      scoreMargin = GameEngine.core.screenInfo[10];
      titleOffset = GameEngine.core.screenInfo[11];
      // The viewport is centred from the current screen size, using the same formula drawScene
      // uses when the canvas is resized.
      GameEngine.setViewport((GameEngine.screenWidth - sceneWidth) / 2, (GameEngine.screenHeight - sceneHeight) / 2, sceneWidth, sceneHeight);

      try {
         // A failed load is swallowed, leaving the handle fields as they were (0 on a new
         // instance).
         this.smallFont = GameEngine.loadImage("fonts.png", GameEngine.core.screenInfo[2], GameEngine.core.screenInfo[3]);
         this.mediumFont = GameEngine.loadImage("fontm.png", GameEngine.core.screenInfo[4], GameEngine.core.screenInfo[5]);
      } catch (Exception e) {
         ;
      }

      switch(GameEngine.core.mode) {
      case 1:
         this.pages = GameEngine.loadTexts("/h", 51);
         this.lines = this.pages[0];
         SoundManager.play("/fight_intro", true);
         return;
      case 2:
         SoundManager.play("/fight_intro", true);
         // tickDelay 0 makes the first update count at once. If pointsWon minus pointsLost is 0 or
         // less, step 0 counts nothing and goes straight to its pause.
         this.tickDelay = 0;
         this.tallyDone = false;
         this.tallyStep = 0;
         this.tallyCount = 0;
         this.tallyLimit = CGameLogics1.pointsWon - CGameLogics1.pointsLost;
         this.pauseCount = 3;
         this.lines = GameEngine.loadTexts("/j", 51)[0];
         return;
      case 3:
         SoundManager.play("/win", false);
         this.pages = GameEngine.loadTexts("/l", 51);
         this.lines = this.pages[1];
         return;
      case 4:
         SoundManager.play("/lose", false);
         this.pages = GameEngine.loadTexts("/e", 51);
         this.lines = this.pages[1];
         return;
      case 5:
         this.lines = GameEngine.loadTexts("/g", 51)[0];
         loadHiscores();

         // place the character icon beside each stored entry
         for(int i = 0; i < 5; ++i) {
            // Uses the same y as drawHiscores, so each icon shares a row with its name. The loop
            // stops at the first empty slot.
            int rowY = sceneHeight - rowsBottom - i * rowHeight;
            if(hiscoreNames[i] == null) {
               break;
            }

            // Each stored character code maps to an icon sprite type; a code not listed gets no
            // icon.
            switch(hiscoreCharacters[i]) {
            case -1:
               GameEngine.spawn(14, iconX, rowY);
               break;
            case 1:
               GameEngine.spawn(17, iconX, rowY);
               break;
            case 10:
               GameEngine.spawn(10, iconX, rowY);
               break;
            case 11:
               GameEngine.spawn(12, iconX, rowY);
               break;
            case 24:
               GameEngine.spawn(16, iconX, rowY);
               break;
            case 25:
               GameEngine.spawn(11, iconX, rowY);
               break;
            case 27:
               GameEngine.spawn(13, iconX, rowY);
               break;
            case 29:
               GameEngine.spawn(15, iconX, rowY);
               break;
            case 30:
               GameEngine.spawn(9, iconX, rowY);
               break;
            default:
               break;
            }
         }

         return;
      case 6:
         this.playerName = "-----";
         this.letterIndex = 0;
         this.cursor = 0;
         this.lines = GameEngine.loadTexts("/c", 51)[0];
         return;
      case 7:
         this.page = 0;
         this.pages = GameEngine.loadTexts("/f", 51);
         return;
      case 8:
         this.pages = GameEngine.loadTexts("/a", 51);
         return;
      case 9:
         this.timer = 20;
         return;
      case 10:
         // Sound starts selected on, and stays on unless keys 2 or 18 are pressed.
         CGameLogics1.soundEnabled = true;
         this.pages = GameEngine.loadTexts("/k", 51);
         this.lines = this.pages[0];
         return;
      default:
      }
   }

   public final void releaseScene() {
      // The tables are dropped here, so drawHiscores needs initScene or loadHiscores to run again
      // before use.
      hiscoreNames = null;
      hiscoreScores = null;
      hiscoreCharacters = null;
      GameEngine.releaseImage(this.smallFont);
      GameEngine.releaseImage(this.mediumFont);
      GameEngine.releaseAll();
   }

   public final void onKeyReleased(int key) {
   }

   /**
    * score must be above zero. It qualifies if the reloaded table has a free slot or holds any
    * strictly lower score: a full table whose lowest is 300 accepts 301 but not 300.
    */
   private static boolean isHighScore() {
      if(score <= 0) {
         return false;
      } else {
         loadHiscores();

         int i;
         for(i = 0; i < 5; ++i) {
            if(hiscoreNames[i] == null) {
               return true;
            }
         }

         for(i = 0; i < 5; ++i) {
            if(hiscoreScores[i] < score) {
               return true;
            }
         }

         return false;
      }
   }

   /**
    * Always starts from new empty arrays. Reading stops after five entries or when the record has
    * no bytes left. Any exception from the store or the stream is swallowed, leaving the remaining
    * entries with null names and zero scores, and the store is closed in every case.
    */
   private static void loadHiscores() {
      hiscoreNames = new String[5];
      hiscoreScores = new int[5];
      hiscoreCharacters = new int[5];

      try {
         GameEngine.openStore("mt_hscores");
         byte[] b = GameEngine.readRecord(0);
         DataInputStream dis = new DataInputStream(new ByteArrayInputStream(b));

         for(int i = 0; i < 5 && dis.available() != 0; ++i) {
            hiscoreNames[i] = dis.readUTF();
            hiscoreScores[i] = dis.readInt();
            hiscoreCharacters[i] = dis.readInt();
         }
      } catch (Exception e) {
         ;
      } finally {
         try {
            GameEngine.closeStore();
         } catch (Exception e) {
            ;
         }

      }

   }

   /**
    * Needs the arrays loaded first, as initScene does for mode 5. Rows stop at the first null
    * name.
    */
   private void drawHiscores(Graphics g) {
      CGameLogics3.drawTextLines(g, this.lines, sceneWidth >> 1, sceneHeight - titleOffset, 2, this.mediumFont);

      for(int i = 0; i < 5 && hiscoreNames[i] != null; ++i) {
         CGameLogics3.drawText(g, hiscoreNames[i], nameX, sceneHeight - rowsBottom - i * rowHeight, 5, this.mediumFont);
         CGameLogics3.drawText(g, "" + hiscoreScores[i], sceneWidth - scoreMargin, sceneHeight - rowsBottom - i * rowHeight, 12, this.mediumFont);
      }

   }

   private void saveHiscore() {
      loadHiscores();
      // use the first free slot, otherwise replace the lowest score
      int slot = 0;
      int smin = hiscoreScores[0];

      int i;
      // The lowest score is found with a strict comparison, so ties keep the earliest slot: a full
      // table of 500, 300, 300, 200, 200 gives slot 3.
      for(i = 0; i < 5; ++i) {
         if(hiscoreNames[i] == null) {
            slot = i;
            break;
         }

         if(smin > hiscoreScores[i]) {
            smin = hiscoreScores[i];
            slot = i;
         }
      }

      hiscoreNames[slot] = this.playerName;
      hiscoreScores[slot] = score;
      hiscoreCharacters[slot] = character;

      // An exchange sort into descending score order. All three arrays are swapped together so
      // each name keeps its score and character; for example, 500, 300, 400 becomes 500, 400, 300.
      for(i = 0; i < 4; ++i) {
         for(int n = i + 1; n < 5; ++n) {
            if(hiscoreScores[i] < hiscoreScores[n]) {
               int s = hiscoreScores[i];
               hiscoreScores[i] = hiscoreScores[n];
               hiscoreScores[n] = s;
               s = hiscoreCharacters[i];
               hiscoreCharacters[i] = hiscoreCharacters[n];
               hiscoreCharacters[n] = s;
               String sn = hiscoreNames[i];
               hiscoreNames[i] = hiscoreNames[n];
               hiscoreNames[n] = sn;
            }
         }
      }

      // If the store cannot be opened, the sorted table is kept only in memory.
      try {
         GameEngine.openStore("mt_hscores");
      } catch (Exception e) {
         return;
      }

      ByteArrayOutputStream o = new ByteArrayOutputStream(100);
      DataOutputStream dos = new DataOutputStream(o);

      // Only filled entries are written, in the name, score, character order that loadHiscores
      // reads, so the record's length tells loadHiscores where to stop.
      for(i = 0; i < 5; ++i) {
         if(hiscoreNames[i] == null) {
            break;
         }

         try {
            dos.writeUTF(hiscoreNames[i]);
            dos.writeInt(hiscoreScores[i]);
            dos.writeInt(hiscoreCharacters[i]);
         } catch (Exception e) {
            // On a write error the store is closed and no record is written.
            try {
               GameEngine.closeStore();
            } catch (Exception ex) {
               ;
            }
            return;
         }
      }

      byte[] data = o.toByteArray();

      try {
         // Record 0 is replaced by the whole table. A failure here is swallowed, and the store is
         // closed either way.
         GameEngine.writeRecord(0, data, 0, data.length);
      } catch (Exception e) {
         ;
      } finally {
         try {
            GameEngine.closeStore();
         } catch (Exception e) {
            ;
         }
      }

   }
}
