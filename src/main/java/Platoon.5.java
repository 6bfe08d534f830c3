import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Platoon extends MIDlet {
  static final int INVALID_INDEX = -3;
  static short screenWidth;
  static short centerX;
  static short screenHeight;
  String primaryText;
  String secondaryText;
  Font font;
  Font largeFont;
  byte alignment;
  byte hintShown;
  byte screenState;
  byte scrollIndex;
  byte blinkFrame;
  byte gameState;
  int scrollOffset;
  int scrollWidth;
  byte wordIndex;
  byte lineCount;
  byte actionCooldown;
  byte actionTimer;
  short[] wordStarts;
  byte[] wordSpacing;
  int clearedMask;
  int score;
  int[] rankScores = {0, 0, 0};
  byte leftCell;
  byte rightCell;
  byte cursorCell;
  byte mode2;
  Image footerImage;
  Image[] images;
  byte level;
  short healthValue;
  short grenadeCount;
  short ammoCount;
  byte compassAngle;
  byte activeUnit;
  byte otherUnit;
  int tick;
  byte counterSelect;
  byte[] ammo2;
  byte ammoCount2;
  byte counterB;
  int[] offsetX;
  int[] offsetY;
  int[] endY;
  byte introStep;
  byte timedLevel;
  byte stateFlag;
  int hitIndex;
  short[] shadowX;
  short[] shadowY;
  /**
   * From this level on, the HUD hint and the result screen's right soft key label are not shown.
   */
  byte bossLevel = 6;

  static class KeyCanvas extends FullCanvas {
    private final Platoon platoon;

    public void paintGame(Graphics graphics) {
      if (platoon.gameState < 11) {}
      if (platoon.gameState > 1) {
        // This resets any clip left by earlier drawing before the full-screen background is drawn.
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.drawImage(platoon.images[4], 0, 0, 0);
        graphics.setFont(platoon.font);
        switch (platoon.screenState) {
          case 1:
          case 12:
            for (int i = 0; i < 4; i++) {
              drawShadowText(graphics, i, platoon.texts[5 + i], centerX, 140 + i * 22, 17);
            }
            // Anchor 36 is LEFT|BOTTOM and 40 is RIGHT|BOTTOM, which puts the soft key labels in
            // the bottom corners.
            drawShadowText(graphics, 9, platoon.texts[9], 2, screenHeight - 2, 36);
            drawShadowText(graphics, 9, platoon.texts[10], screenWidth - 2, screenHeight - 2, 40);
            if (platoon.screenState == 12) {
              drawDialog(graphics);
            }
            break;
          case 7:
          case 3:
            drawShadowText(graphics, 1, new StringBuffer().append(platoon.texts[21]).append(" ").append(platoon.texts[20 - platoon.wordIndex]).toString(), centerX, 162, 17);
            drawShadowText(graphics, 2, platoon.texts[3], centerX, 184, 17);
            drawShadowText(graphics, 3, platoon.texts[45], centerX, 206, 17);
            drawShadowText(graphics, 9, platoon.texts[11], screenWidth - 2, screenHeight - 2, 40);
            if (platoon.screenState == 7) {
              drawDialog(graphics);
            }
            break;
          case 11:
          case 2: {
            String text;
            if (platoon.screenState == 2) {
              text = platoon.primaryText;
            } else {
              text = platoon.secondaryText;
            }

            platoon.lineCount = wrapText(text);
            graphics.setFont(platoon.largeFont);
            for (int i = 0; i < 6; i++) {
              // A zero start after line i marks the end of the wrapped text. wordStarts and
              // wordSpacing must hold at least scrollIndex + 7 entries.
              if (platoon.wordStarts[i + platoon.scrollIndex + 1] != 0) {
                // Each line ends at the next line's start minus that line's spacing, which drops
                // the separator.
                drawShadowText(graphics, 9, text.substring(platoon.wordStarts[i + platoon.scrollIndex], platoon.wordStarts[i + 1 + platoon.scrollIndex] - platoon.wordSpacing[i + 1 + platoon.scrollIndex]), centerX, 140 + i * 16, 17);
              }
            }

            if (platoon.gameState > 11) {
              drawScrollArrows(graphics, platoon.scrollIndex);
            }
            graphics.setFont(platoon.font);
            drawShadowText(graphics, 9, platoon.texts[11], screenWidth - 2, screenHeight - 2, 40);
            break;
          }
          case 4:
            drawShadowText(graphics, 9, new StringBuffer().append(platoon.texts[17]).append(": ").append(platoon.level).toString(), centerX, 120, 17);
            graphics.setFont(platoon.largeFont);
            // Only levels 1 to 6 have a briefing. Any other level shows just the heading.
            switch (platoon.level) {
              case 1:
                drawShadowText(graphics, 9, "挑选两个机灵点的", centerX, 140, 17);
                drawShadowText(graphics, 9, "士兵穿越沼泽去执", centerX, 156, 17);
                drawShadowText(graphics, 9, "行任务,小心水中", centerX, 172, 17);
                drawShadowText(graphics, 9, "虫子设下的陷阱.", centerX, 188, 17);
                break;
              case 2:
                drawShadowText(graphics, 9, "挑选行动迅速的士", centerX, 140, 17);
                drawShadowText(graphics, 9, "兵快速前进到山脚", centerX, 156, 17);
                drawShadowText(graphics, 9, "下进行埋伏,注意", centerX, 172, 17);
                drawShadowText(graphics, 9, "敌人在岸上的埋伏.", centerX, 188, 17);
                break;
              case 3:
                drawShadowText(graphics, 9, "避开敌人的监视,", centerX, 140, 17);
                drawShadowText(graphics, 9, "快速找到部队聚集", centerX, 156, 17);
                drawShadowText(graphics, 9, "点,为下一次任务", centerX, 172, 17);
                drawShadowText(graphics, 9, "做好准备,小心点", centerX, 188, 17);
                drawShadowText(graphics, 9, "敌人正向你们靠近.", centerX, 204, 17);
                break;
              case 4:
                drawShadowText(graphics, 9, "敌人在前方布置了", centerX, 140, 17);
                drawShadowText(graphics, 9, "许多障碍,仔细看", centerX, 156, 17);
                drawShadowText(graphics, 9, "着脚下,别中了埋", centerX, 172, 17);
                drawShadowText(graphics, 9, "伏!时刻保持联系.", centerX, 188, 17);
                break;
              case 5:
                drawShadowText(graphics, 9, "快点离开这里,到", centerX, 140, 17);
                drawShadowText(graphics, 9, "沼泽附近来集合,", centerX, 156, 17);
                drawShadowText(graphics, 9, "小心别被路上的", centerX, 172, 17);
                drawShadowText(graphics, 9, "标志迷惑了.", centerX, 188, 17);
                break;
              case 6:
                drawShadowText(graphics, 9, "冲啊!兄弟们!我", centerX, 140, 17);
                drawShadowText(graphics, 9, "们时间不多了,我", centerX, 156, 17);
                drawShadowText(graphics, 9, "们必须在敌军大部", centerX, 172, 17);
                drawShadowText(graphics, 9, "队到来之前撤离,", centerX, 188, 17);
                drawShadowText(graphics, 9, "抓紧时间!", centerX, 204, 17);
                break;
              default:
                break;
            }
            graphics.setFont(platoon.font);
            drawShadowText(graphics, 9, platoon.texts[4], 2, screenHeight - 2, 36);
            drawShadowText(graphics, 9, platoon.texts[11], screenWidth - 2, screenHeight - 2, 40);
            break;
          case 5:
            drawShadowText(graphics, 9, platoon.texts[15], centerX, 210, 17);
            graphics.drawImage(platoon.images[7], 75, 120, 20);
            // Cross out the cells that are not cleared yet
            for (int i = 0; i < 6; i++) {
              // Bit i of clearedMask set means cell i is cleared. Cell i sits at column i % 3, row
              // i / 3 of 30 px squares, so cell 4 starts at (105, 150).
              if ((platoon.clearedMask & 1 << i) == 0) {
                graphics.setColor(0, 0, 0);
                graphics.drawLine(76 + i % 3 * 30, 121 + i / 3 * 30, 106 + i % 3 * 30, 151 + i / 3 * 30);
                graphics.setColor(255, 0, 0);
                graphics.drawLine(75 + i % 3 * 30, 120 + i / 3 * 30, 75 + i % 3 * 30, 150 + i / 3 * 30);
              }
            }
            if (platoon.blinkFrame > 3) {
              graphics.setColor(255, 255, 255);
              graphics.drawRect(75 + 30 * (platoon.cursorCell % 3), 120 + 30 * (platoon.cursorCell / 3), 29, 29);
            }
            drawShadowText(graphics, 9, new StringBuffer().append("    ").append(platoon.cellDescriptions[platoon.cursorCell]).toString(), 180 - platoon.scrollOffset, 248, 20);
            // The second copy trails the first by scrollWidth + 20 px, so the marquee text comes
            // back in before the first copy has left.
            drawShadowText(graphics, 9, new StringBuffer().append("    ").append(platoon.cellDescriptions[platoon.cursorCell]).toString(), platoon.scrollWidth - platoon.scrollOffset + 200, 248, 20);
            graphics.setColor(0, 0, 0);
            graphics.fillRect(80, 181, 30, 30);
            graphics.fillRect(130, 181, 30, 30);
            // -1 and -2 mark the left and right slot as empty. The left soft key label shows only
            // once both slots are filled.
            if (platoon.leftCell != -1) {
              graphics.setClip(80, 181, 30, 30);
              // This shifts the whole sheet so the chosen 30 px cell lands inside the slot's clip.
              graphics.drawImage(platoon.images[7], 80 - 30 * (platoon.leftCell % 3), 181 - 30 * (platoon.leftCell / 3), 20);
            }
            if (platoon.rightCell != -2) {
              graphics.setClip(130, 181, 30, 30);
              graphics.drawImage(platoon.images[7], 130 - 30 * (platoon.rightCell % 3), 181 - 30 * (platoon.rightCell / 3), 20);
            }
            graphics.setClip(0, 0, screenWidth, screenHeight);
            if (platoon.leftCell != -1 && platoon.rightCell != -2) {
              drawShadowText(graphics, 9, platoon.texts[5], 2, screenHeight - 2, 36);
            }
            drawShadowText(graphics, 9, platoon.texts[11], screenWidth - 2, screenHeight - 2, 40);
            break;
          case 6:
            if (platoon.mode2 == 0) {
              drawShadowText(graphics, 9, platoon.texts[31], centerX, 130, 17);
            } else {
              drawShadowText(graphics, 9, platoon.texts[42], centerX, 130, 17);
            }
            graphics.setFont(platoon.largeFont);
            drawShadowText(graphics, 9, new StringBuffer().append(platoon.texts[33]).append(" ").append(platoon.healthValue).toString(), centerX, 156, 17);
            drawShadowText(graphics, 9, new StringBuffer().append(platoon.texts[34]).append(" ").append(platoon.ammoCount).toString(), centerX, 174, 17);
            drawShadowText(graphics, 9, new StringBuffer().append(platoon.texts[35]).append(" ").append(platoon.grenadeCount).toString(), centerX, 192, 17);
            drawShadowText(graphics, 9, new StringBuffer().append(platoon.texts[36]).append(" ").append(platoon.score).toString(), centerX, 210, 17);
            graphics.setFont(platoon.font);
            if (platoon.mode2 == 0) {
              drawShadowText(graphics, 9, platoon.texts[29], 2, screenHeight - 2, 36);
            }
            // The right soft key label is left out from bossLevel on.
            if (platoon.level < platoon.bossLevel) {
              drawShadowText(graphics, 9, platoon.texts[30], screenWidth - 2, screenHeight - 2, 40);
            }
            break;
          case 8:
            drawShadowText(graphics, 9, platoon.texts[41], centerX, 160, 17);
            drawShadowText(graphics, 9, platoon.texts[27], 2, screenHeight - 2, 36);
            drawShadowText(graphics, 9, platoon.texts[30], screenWidth - 2, screenHeight - 2, 40);
            break;
          case 9:
            drawShadowText(graphics, 9, platoon.texts[43], centerX, 130, 17);
            drawShadowText(graphics, 9, platoon.texts[44], centerX, 150, 17);
            drawShadowText(graphics, 9, platoon.texts[36], centerX, 180, 17);
            drawShadowText(graphics, 9, new StringBuffer().append("").append(platoon.score).toString(), centerX, 200, 17);
            drawShadowText(graphics, platoon.alignment, platoon.texts[4], centerX, screenHeight - 10, 33);
            break;
          case 10:
            graphics.setFont(platoon.font);
            drawShadowText(graphics, 9, platoon.texts[8], centerX, 125, 17);
            for (int i = 0; i < 3; i++) {
              drawShadowText(graphics, 9, new StringBuffer().append("第").append(i + 1).append("名").append(" - ").append(platoon.rankScores[i]).append(" 分").toString(), 65, 150 + i * 22, 20);
            }
            drawShadowText(graphics, 9, platoon.texts[11], screenWidth - 2, screenHeight - 2, 40);
            break;
          default:
            break;
        }
      }

      if (platoon.gameState < 13) {}
    }

    public void paintIntro(Graphics graphics) {
      graphics.setColor(64, 64, 64);
      graphics.fillRect(0, 0, screenWidth, screenHeight);
      graphics.setColor(0, 0, 0);
      graphics.drawRect(0, 0, screenWidth, screenHeight);
      graphics.setFont(platoon.font);
      drawShadowText(graphics, 9, platoon.texts[26], centerX, 90, 17);
      drawShadowText(graphics, 0, platoon.texts[4], centerX, 146, 17);
      drawShadowText(graphics, 1, platoon.texts[27], centerX, 169, 17);
      drawShadowText(graphics, 2, platoon.texts[28], centerX, 192, 17);
      drawShadowText(graphics, 9, platoon.texts[9], 2, screenHeight - 2, 36);
      // blinkFrame cycles 0 to 7, and the cell cursor shows only on frames 4 to 7.
      platoon.blinkFrame = (byte) ((platoon.blinkFrame + 1) % 8);
    }

    public void paintHud(Graphics graphics) {
      graphics.drawImage(platoon.images[0], 0, 0, 20);
      if (platoon.hitIndex > 0) {
        graphics.setColor(255, 255, 255);
        // hitIndex 0 draws nothing. The text rises by offsetY from 91 px above the bottom edge.
        graphics.drawString(platoon.texts[46], centerX + platoon.offsetX[platoon.hitIndex], screenHeight - 38 - 53 - platoon.offsetY[platoon.hitIndex], 33);
      }
      // Holds the direction, then the line width, then the counter shown on the right
      byte value;
      if (platoon.actionCooldown == 0 || platoon.wordIndex <= 0 || platoon.actionTimer <= 0) {
        // Compass needle
        graphics.drawImage(platoon.images[6], 0, 0, 20);
        // The shift by 12 divides by 4096, so each needle half is 12 px long when sin returns
        // 4096. The needle pivots at (14, 14).
        int dx = 12 * platoon.sin(15 * platoon.compassAngle) >> 12;
        int dy = 12 * platoon.cos(15 * platoon.compassAngle) >> 12;
        // value 1 offsets the side lines one pixel in x, value 2 one pixel in y. These angle
        // ranges take the y offset.
        if ((platoon.compassAngle > 3 && platoon.compassAngle < 10) || (platoon.compassAngle > 15 && platoon.compassAngle < 22)) {
          value = 2;
        } else {
          value = 1;
        }
        graphics.setColor(255, 0, 0);
        graphics.drawLine(14, 14, 14 + dx, 14 - dy);
        // The side lines start one pixel off the pivot, widening each half of the needle into a
        // thin wedge.
        graphics.drawLine(14 + (value & 1), 14 + (value >> 1), 14 + dx, 14 - dy);
        graphics.drawLine(14 - (value & 1), 14 - (value >> 1), 14 + dx, 14 - dy);
        graphics.setColor(0, 0, 255);
        graphics.drawLine(14, 14, 14 - dx, 14 + dy);
        graphics.drawLine(14 + (value & 1), 14 + (value >> 1), 14 - dx, 14 + dy);
        graphics.drawLine(14 - (value & 1), 14 - (value >> 1), 14 - dx, 14 + dy);
      } else {
        if (platoon.actionCooldown < 0) {
          value = -1;
        } else {
          value = 1;
        }
        graphics.drawImage(platoon.loadImage(17), -17, -13, 20);
        graphics.setClip(1, 2, 20, 20);
        if (value == 1) {
          graphics.drawImage(platoon.images[7], -3 - platoon.shadowX[platoon.otherUnit], -2 - platoon.shadowY[platoon.otherUnit], 20);
        }
        if (value == -1) {
          // This parses as (otherUnit + 1) & 1, which swaps 0 and 1, so a negative cooldown shows
          // the other unit's cell of images[7].
          graphics.drawImage(platoon.images[7], -3 - platoon.shadowX[platoon.otherUnit + 1 & 1], -2 - platoon.shadowY[platoon.otherUnit + 1 & 1], 20);
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0, 0, 0);
        // value carries the sign of actionCooldown, so value * actionCooldown is its magnitude and
        // the label index is never negative.
        graphics.drawString(platoon.actionLabels[value * platoon.actionCooldown], 3, 27, 20);
        // This blinks with a period of four timer steps: low bits 2 and 3 draw white, 0 and 1 draw
        // grey.
        if ((platoon.actionTimer & 3) > 1) {
          graphics.setColor(255, 255, 255);
        } else {
          graphics.setColor(192, 192, 192);
        }
        graphics.drawString(platoon.actionLabels[value * platoon.actionCooldown], 2, 26, 20);
      }

      graphics.drawImage(platoon.loadImage(59), screenWidth - 15, 32, 20);
      graphics.setClip(screenWidth - 13, 0, 11, screenHeight);
      graphics.drawImage(platoon.loadImage(59), screenWidth - 28 - 11 * platoon.counterSelect, 32, 20);
      // If counterSelect is outside 0 to 2, value keeps whatever the branch above left in it.
      if (platoon.counterSelect == 0) {
        value = platoon.ammo2[platoon.activeUnit];
      }
      if (platoon.counterSelect == 1) {
        value = platoon.counterB;
      }
      if (platoon.counterSelect == 2) {
        value = platoon.ammoCount2;
      }
      graphics.setClip(screenWidth - 30, 35, 6, 9);
      // Each digit slot is a 6 px clip, and the strip shifts 6 px per digit value. For 37 the
      // strip sits 18 px left of the tens slot and 42 px left of the ones slot. Only 0 to 99 read
      // correctly.
      graphics.drawImage(platoon.loadImage(60), screenWidth - 30 - 6 * (value / 10), 35, 20);
      graphics.setClip(screenWidth - 22, 35, 6, 9);
      graphics.drawImage(platoon.loadImage(60), screenWidth - 22 - 6 * (value % 10), 35, 20);
      if (platoon.introStep < 2 && platoon.hintShown == 1 && platoon.level < platoon.bossLevel) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(255, 255, 255);
        graphics.drawString(platoon.texts[41], centerX, 2, 17);
      } else if (platoon.timedLevel == 1) {
        // Remaining time as m:ss from the digit strip
        int time = (4800 - platoon.tick) / 10;
        graphics.setClip(centerX - 8, 3, 6, 9);
        graphics.drawImage(platoon.loadImage(60), centerX - 8 - 6 * (time / 60), 3, 20);
        graphics.setClip(centerX - 2, 3, 6, 9);
        // The glyph ten places into the digit strip goes between minutes and seconds, the ":" of
        // the m:ss format.
        graphics.drawImage(platoon.loadImage(60), centerX - 2 - 60, 3, 20);
        graphics.setClip(centerX + 6, 3, 6, 9);
        graphics.drawImage(platoon.loadImage(60), centerX + 6 - 6 * (time % 60 / 10), 3, 20);
        graphics.setClip(centerX + 14, 3, 6, 9);
        graphics.drawImage(platoon.loadImage(60), centerX + 14 - 6 * (time % 10), 3, 20);
      }
      // The footer band runs from y 248 to 320 at a fixed 240 px width, and is cleared before the
      // footer image is drawn.
      graphics.setClip(0, 0, screenWidth, screenHeight);
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, 248, 240, 72);
      graphics.drawImage(platoon.footerImage, 0, 248, 0);
    }

    KeyCanvas(Platoon platoon) {
      this.platoon = platoon;
    }
  }

  static class RenderThread extends Thread {
    private final Platoon platoon;

    public void drawThickLine(int x1, int y1, int x2, int y2) {
      platoon.graphics.setColor(0, 0, 0);
      platoon.graphics.drawLine(x1, y1, x2, y2);
      // Two copies offset one pixel diagonally either way give a stroke three pixels thick.
      platoon.graphics.drawLine(x1 + 1, y1 + 1, x2 + 1, y2 + 1);
      platoon.graphics.drawLine(x1 - 1, y1 - 1, x2 - 1, y2 - 1);
    }
  }
}
