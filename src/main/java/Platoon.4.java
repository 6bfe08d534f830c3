import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Platoon
    extends MIDlet
{
  static final int INVALID_INDEX = -3;
  static short screenWidth;
  static short centerX;
  static short screenHeight;
  Display display;
  Font font;
  int gameState2;
  byte blinkFrame;
  byte lineCount;
  Image[] images;
  byte[] flagData;
  byte subState;
  static final byte END_MARKER = -1;

  static class KeyCanvas
      extends FullCanvas
  {
    private final Platoon outer;

    public void keyPressed(int keyCode)
    {
      int gameAction = mapKeyCode(keyCode);
      // Presses in states 10 to 13 are ignored entirely: neither the key mapping nor the dispatch
      // below runs.
      if (outer.gameState2 != 13 && outer.gameState2 != 12 && outer.gameState2 != 11 && outer.gameState2 != 10)
      {
        // Map game actions and number keys onto the soft-key and arrow codes
        if (keyCode != -5 && keyCode != -6 && keyCode != -7)
        {
          // The centre and soft keys (-5, -6, -7) are excluded so they keep their own codes. Every
          // other key reaching a game action becomes an arrow or fire code.
          switch (gameAction)
          {
            case UP:
              keyCode = -1;
              break;
            case LEFT:
              keyCode = -3;
              break;
            case RIGHT:
              keyCode = -4;
              break;
            case DOWN:
              keyCode = -2;
              break;
            case FIRE:
              keyCode = -5;
              break;
            default:
              break;
          }
        }
        // Digit keys 2, 4, 5, 6 and 8 (codes 50 to 56) act as up, left, fire, right and down, so
        // the handlers below never see those codes.
        switch (keyCode)
        {
          case 50:
            keyCode = -1;
            break;
          case 52:
            keyCode = -3;
            break;
          case 53:
            keyCode = -5;
            break;
          case 54:
            keyCode = -4;
            break;
          case 56:
            keyCode = -2;
            break;
          default:
            break;
        }
        // An exception from a handler is printed and dropped. State changes made before the throw
        // remain.
        try
        {
          switch (outer.gameState2)
          {
            case 0:
              handleGameKey(keyCode);
              break;
            case 3:
              handleKey(keyCode);
              break;
            case 4:
              if (keyCode == -6)
              {
                outer.resumeFlag = 1;
                outer.gameState2 = 5;
                outer.alignment = 0;
              }
              break;
            case 5:
              handleNavKey(keyCode);
              break;
            case 10:
              outer.gameState2 = 3;
              outer.gameState = 0;
              break;
            case 11:
            case 12:
            case 13:
              outer.introTimer = 79;
              break;
            case 20:
              outer.destroyApp(true);
              break;
            default:
              break;
          }
        }
        catch (Exception ex)
        {
          System.out.println("EX:" + ex.getMessage());
          ex.printStackTrace();
        }
      }
    }

    public void keyReleased(int keyCode)
    {
      // Releases are handled only during play (state 0).
      if (outer.gameState2 != 0)
      {
        return;
      }
      int gameAction = mapKeyCode(keyCode);
      if (outer.gameState2 != 13 && outer.gameState2 != 12 && outer.gameState2 != 11 && outer.gameState2 != 10)
      {
        if (keyCode != -5 && keyCode != -6 && keyCode != -7)
        {
          switch (gameAction)
          {
            case UP:
              keyCode = -1;
              break;
            case LEFT:
              keyCode = -3;
              break;
            case RIGHT:
              keyCode = -4;
              break;
            case DOWN:
              keyCode = -2;
              break;
            case FIRE:
              keyCode = -5;
              break;
            default:
              break;
          }
        }
        switch (keyCode)
        {
          case 50:
            keyCode = -1;
            break;
          case 52:
            keyCode = -3;
            break;
          case 53:
            keyCode = -5;
            break;
          case 54:
            keyCode = -4;
            break;
          case 56:
            keyCode = -2;
            break;
          default:
            break;
        }
      }
      handleKeyRelease(keyCode);
    }

    public void paint(Graphics g)
    {
      switch (outer.gameState2)
      {
        case 0:
        {
          paintHud(g);
          return;
        }
        case 3:
        {
          paintGame(g);
          return;
        }
        case 4:
        {
          g.setColor(0x20, 0x20, 0x20);
          g.fillRect(0, 0, screenWidth, screenHeight);
          g.setFont(outer.font);
          // The menus shown select entries 0 to 3, so text drawn with 9 never turns grey.
          drawShadowText(g, 9, outer.texts[23], centerX, 120,
                         Graphics.TOP | Graphics.HCENTER);
          return;
        }
        case 5:
        {
          paintIntro(g);
          return;
        }
        case 11:
        {
          g.drawImage(outer.images[2], centerX, screenHeight >> 1,
                      Graphics.VCENTER | Graphics.HCENTER);
          return;
        }
        case 12:
        {
          g.setColor(0xFF, 0xFF, 0xFF);
          g.fillRect(0, 0, screenWidth, screenHeight);
          g.drawImage(outer.images[8], centerX, screenHeight >> 1,
                      Graphics.VCENTER | Graphics.HCENTER);
          return;
        }
        case 13:
        {
          g.setColor(0xFF, 0xFF, 0xFF);
          g.fillRect(0, 0, screenWidth, screenHeight);
          g.drawImage(outer.images[0], centerX, screenHeight >> 1,
                      Graphics.VCENTER | Graphics.HCENTER);
          return;
        }
        case 20:
        {
          g.setColor(0, 0, 0);
          g.fillRect(0, 0, screenWidth, screenHeight);
          g.setFont(outer.font);
          drawShadowText(g, 9, outer.texts[24], centerX, screenHeight / 3,
                         Graphics.TOP | Graphics.HCENTER);
          drawShadowText(g, 9, outer.texts[25], centerX, screenHeight / 3 + 18,
                         Graphics.TOP | Graphics.HCENTER);
          return;
        }
        default:
          break;
      }
    }

    public void showNotify()
    {
    }

    public void hideNotify()
    {
      // Hiding the canvas during play or at the state-4 prompt opens the pause menu (state 5) at
      // entry 0. From state 4, resumeFlag makes resuming return to that prompt.
      if (outer.gameState2 == 4)
      {
        outer.resumeFlag = 1;
        outer.gameState2 = 5;
        outer.alignment = 0;
      }
      if (outer.gameState2 == 0)
      {
        outer.gameState2 = 5;
        outer.alignment = 0;
      }
    }

    public void handleKey(int p)
    {
      // Menu keys are ignored until gameState reaches 15.
      if (outer.gameState < 15)
      {
        return;
      }
      switch (outer.screenState)
      {
        case 1:
        {
          switch (p)
          {
            case -7:
              outer.screenState = 12;
              break;
            case -6:
            case -5:
              if (outer.alignment == 2)
              {
                outer.screenState = 2;
              }
              if (outer.alignment == 0)
              {
                outer.gameState = 0;
                outer.scrollIndex = 0;
                // Play starts from the level in the high part of clearedMask. The -1 and -2 values
                // mean that no cell is picked yet.
                outer.level = (byte) (outer.clearedMask / 256);
                outer.pickCount = 0;
                outer.leftCell = -1;
                outer.rightCell = -2;
                outer.screenState = 4;
              }
              if (outer.alignment == 1)
              {
                outer.screenState = 3;
                outer.alignment = 1;
              }
              if (outer.alignment == 3)
              {
                outer.screenState = 10;
              }
              break;
            case -2:
              // The main menu has four entries and wraps at both ends.
              outer.alignment = (byte) ((outer.alignment + 1) % 4);
              break;
            case -1:
              outer.alignment--;
              if (outer.alignment < 0)
              {
                outer.alignment += 4;
              }
              break;
            default:
              break;
          }
          return;
        }
        case 2:
        case 11:
        {
          switch (p)
          {
            case -7:
              outer.scrollIndex = 0;
              // Going back from screen 11 leads to screen 3. From screen 2 it leads to the main
              // menu with entry 0 selected.
              if (outer.screenState == 11)
              {
                outer.screenState = 3;
              }
              if (outer.screenState != 2)
              {
                break;
              }
              if (outer.screenState == 2)
              {
                outer.alignment = 0;
              }
              outer.screenState = 1;
              break;
            case -2:
              // Six lines are visible, so scrolling stops once the last six lines are shown. With
              // six or fewer lines it never scrolls.
              if (outer.scrollIndex < outer.lineCount - 6)
              {
                outer.scrollIndex++;
              }
              break;
            case -1:
              if (outer.scrollIndex > 0)
              {
                outer.scrollIndex--;
              }
              break;
            default:
              break;
          }
          return;
        }
        case 3:
        {
          switch (p)
          {
            case -7:
              outer.alignment = 1;
              outer.screenState = 1;
              break;
            case -6:
            case -5:
              if (outer.alignment == 1)
              {
                // This toggles wordIndex between 0 and 1.
                outer.wordIndex = (byte) (1 - outer.wordIndex);
              }
              if (outer.alignment == 2)
              {
                outer.screenState = 7;
              }
              if (outer.alignment == 3)
              {
                outer.screenState = 11;
              }
              break;
            case -2:
              outer.alignment = (byte) ((outer.alignment + 1) % 4);
              // Entry 0 is skipped in this menu
              if (outer.alignment == 0)
              {
                outer.alignment = 1;
              }
              break;
            case -1:
              outer.alignment--;
              if (outer.alignment < 0)
              {
                outer.alignment += 4;
              }
              if (outer.alignment == 0)
              {
                outer.alignment = 3;
              }
              break;
            default:
              break;
          }
          return;
        }
        case 4:
        {
          switch (p)
          {
            case -7:
              outer.screenState = 1;
              break;
            case -6:
            case -5:
              outer.screenState = 5;
              outer.scrollIndex = 0;
              break;
            case -2:
              if (outer.scrollIndex < outer.lineCount - 6)
              {
                outer.scrollIndex++;
              }
              break;
            case -1:
              if (outer.scrollIndex > 0)
              {
                outer.scrollIndex--;
              }
              break;
            case 35:
              // Every third '#' press unlocks the next level
              outer.hashPresses = (byte) ((outer.hashPresses + 1) % 3);
              if (outer.hashPresses != 2)
              {
                break;
              }
              // clearedMask keeps the level in its high part (mask / 256) and per-cell unlock bits
              // in the low byte. Past level 10 it wraps: 10 * 256 + 256 = 2816, minus 2560 gives
              // level 1, and the low bits are kept.
              outer.clearedMask += 256;
              if (outer.clearedMask >= 2816)
              {
                outer.clearedMask -= 2560;
              }
              outer.level = (byte) (outer.clearedMask / 256);
              break;
            default:
              break;
          }
          return;
        }
        case 5:
        {
          switch (p)
          {
            case -7:
              outer.screenState = 4;
              break;
            case -6:
              // leftCell and rightCell start at -1 and -2 when this screen is entered, so this
              // holds only once both picks have been made.
              if (outer.leftCell > -1 && outer.rightCell > -2)
              {
                outer.pickCount = 0;
                outer.loadStage = -2;
                outer.gameState2 = 4;
                return;
              }
              // falls through: the left soft key also selects a cell
            case -5:
              // Shift binds tighter than &, so this tests bit cursorCell. Only unlocked cells can
              // be picked.
              if ((outer.clearedMask & 1 << outer.cursorCell) >= 1)
              {
                // Picks alternate between leftCell and rightCell, and a cell is never taken for
                // both. Both checks run on one press, but once leftCell equals the cursor the
                // second check does nothing. So one press fills only one side.
                if (outer.pickCount % 2 == 0 && outer.rightCell != outer.cursorCell)
                {
                  outer.leftCell = outer.cursorCell;
                  outer.pickCount++;
                }
                if (outer.pickCount % 2 == 1 && outer.leftCell != outer.cursorCell)
                {
                  outer.rightCell = outer.cursorCell;
                  outer.pickCount++;
                }
              }
              break;
            case -4:
              // Cells 0 to 5 form two rows of three, and these bounds keep the cursor inside that
              // grid.
              if (outer.cursorCell % 3 < 2)
              {
                outer.cursorCell++;
                outer.scrollOffset = 0;
              }
              break;
            case -3:
              if (outer.cursorCell % 3 > 0)
              {
                outer.cursorCell--;
                outer.scrollOffset = 0;
              }
              break;
            case -2:
              if (outer.cursorCell < 3)
              {
                outer.cursorCell += 3;
                outer.scrollOffset = 0;
              }
              break;
            case -1:
              if (outer.cursorCell > 2)
              {
                outer.cursorCell -= 3;
                outer.scrollOffset = 0;
              }
              break;
            default:
              break;
          }
          // This is recomputed after every key on this screen. For example, a 7-character label
          // gives (7 + 3) * 10 = 100.
          outer.scrollWidth = (outer.menuLabels[outer.cursorCell].length() + 3) * 10;
          return;
        }
        case 6:
        {
          switch (p)
          {
            case -7:
              // Leaving for the main menu is allowed only while levels remain.
              if (outer.level < outer.levelCount)
              {
                outer.screenState = 1;
                outer.gameState = 0;
              }
              break;
            case -6:
              // This is ignored while inputLock is 1. After the last level, progress is reset to
              // 319 and screen 9 follows.
              if (outer.inputLock != 1)
              {
                outer.gameState = 0;
                if (outer.level < outer.levelCount)
                {
                  outer.level = (byte) (outer.clearedMask / 256);
                  outer.screenState = 4;
                  break;
                }
                // 319 is 256 + 63, which means level 1 with the six low cell bits set.
                outer.clearedMask = 319;
                outer.screenState = 9;
              }
              break;
            default:
              break;
          }
          return;
        }
        case 7:
        {
          switch (p)
          {
            case -7:
              outer.screenState = 3;
              break;
            case -6:
              outer.clearedMask = 319;
              outer.totalScore = 0;
              outer.gameState = 0;
              outer.screenState = 1;
              outer.alignment = 0;
              break;
            default:
              break;
          }
          return;
        }
        case 8:
        {
          switch (p)
          {
            case -7:
              outer.screenState = 1;
              outer.gameState = 0;
              break;
            case -6:
              outer.screenState = 4;
              outer.gameState = 0;
              break;
            default:
              break;
          }
          return;
        }
        case 9:
        {
          // Any key here stores the reset progress and returns to the main menu.
          outer.clearedMask = 319;
          outer.totalScore = 0;
          outer.storeProgress();
          outer.screenState = 1;
          outer.gameState = 0;
          break;
        }
        case 10:
        {
          if (p != -7 && p != -5)
          {
            break;
          }
          outer.screenState = 1;
          break;
        }
        case 12:
        {
          if (p == -6)
          {
            outer.destroyApp(true);
          }
          else
          {
            outer.screenState = 1;
          }
          return;
        }
        default:
          break;
      }
    }

    public void handleNavKey(int p)
    {
      switch (p)
      {
        case -7:
        case -6:
        case -5:
        {
          // Entry 0 resumes. The held-input flags are cleared first, so keys held when the menu
          // opened do not keep acting.
          if (outer.alignment == 0)
          {
            outer.fireHeld = 0;
            outer.actionPending = 0;
            outer.jumpFlag = 0;
            outer.moveDir = 0;
            if (outer.resumeFlag == 0)
            {
              outer.gameState2 = 0;
            }
            else
            {
              outer.resumeFlag = 0;
              outer.gameState2 = 4;
            }
          }
          if (outer.alignment == 1)
          {
            outer.alignment = 0;
            outer.gameState2 = 3;
            outer.screenState = 4;
            outer.gameState = 0;
          }
          if (outer.alignment == 2)
          {
            outer.alignment = 0;
            outer.gameState2 = 3;
            outer.screenState = 1;
            outer.gameState = 0;
          }
          break;
        }
        case -2:
        {
          // The pause menu has entries 0 to 2 and does not wrap.
          if (outer.alignment < 2)
          {
            outer.alignment++;
          }
          break;
        }
        case -1:
        {
          if (outer.alignment > 0)
          {
            outer.alignment--;
          }
          break;
        }
        default:
          break;
      }
    }

    public void handleGameKey(int p)
    {
      switch (p)
      {
        case -7:
        {
          outer.attackReady = 1;
          break;
        }
        case -6:
        {
          outer.gameState2 = 5;
          outer.alignment = 0;
          break;
        }
        case -5:
        {
          outer.actionPending = 1;
          break;
        }
        case -4:
        {
          outer.fireHeld = -1;
          // fireHeld is -1 for right and 1 for left, and moveDir is 1 for down and -1 for up.
          break;
        }
        case -3:
        {
          outer.fireHeld = 1;
          break;
        }
        case -2:
        {
          outer.moveDir = 1;
          break;
        }
        case -1:
        {
          outer.moveDir = -1;
          break;
        }
        case 35:
        // '#' and '*' (35, 42) queue an action, while '1' and '3' (49, 51) set jumpFlag to -1 and
        // 1.
        case 42:
        {
          outer.actionQueued = 1;
          break;
        }
        case 49:
        {
          outer.jumpFlag = -1;
          break;
        }
        case 51:
        {
          outer.jumpFlag = 1;
          break;
        }
        default:
          break;
      }
    }

    public void handleKeyRelease(int p)
    {
      switch (p)
      {
        case -5:
        {
          outer.actionPending = 0;
          break;
        }
        case -4:
        case -3:
        {
          outer.fireHeld = 0;
          break;
        }
        case -2:
        case -1:
        {
          outer.moveDir = 0;
          break;
        }
        default:
        {
          // Releasing any key other than the arrows and fire, soft keys included, clears
          // actionQueued and jumpFlag.
          outer.actionQueued = 0;
          outer.jumpFlag = 0;
          break;
        }
      }
    }

    public void drawScrollArrows(Graphics g, int scrollIndex)
    {
      // The clip is an 11-pixel strip at the bottom, so only the tips of two 30-pixel pie sectors
      // show as arrows. The first points down and lights when more lines lie below; the second
      // points up and lights once scrolled. The clip is restored at the end so later drawing is
      // not cut.
      g.setClip(0, screenHeight - 15, screenWidth, 11);
      if (scrollIndex < outer.lineCount - 6 && outer.blinkFrame < 3)
      {
        g.setColor(0xC0, 0xC0, 0xC0);
      }
      else
      {
        g.setColor(0, 0, 0);
      }
      g.fillArc(centerX - 20, screenHeight - 20, 30, 30, 45, 90);
      if (scrollIndex > 0 && outer.blinkFrame < 3)
      {
        g.setColor(0xC0, 0xC0, 0xC0);
      }
      else
      {
        g.setColor(0, 0, 0);
      }
      g.fillArc(centerX - 7, screenHeight - 30, 30, 30, 228, 90);
      g.setClip(0, 0, screenWidth, screenHeight);
    }

    public void drawShadowText(Graphics g, int alignment, String s, int x,
                               int y, int anchor)
    {
      g.setColor(0, 0, 0);
      // A black copy one pixel down and right is drawn first as the shadow.
      g.drawString(s, x + 1, y + 1, anchor);
      // The selected entry blinks grey
      if (outer.alignment == alignment && outer.blinkFrame > 3)
      {
        g.setColor(128, 128, 128);
      }
      else
      {
        g.setColor(0xFF, 0xFF, 0xFF);
      }
      g.drawString(s, x, y, anchor);
    }

    // Splits s into lines of about 28 characters; fills line starts and
    // newline flags and returns the number of lines
    public byte wrapText(String s)
    {
      int pos = 0;
      int line = 0;
      while (pos < s.length())
      {
        // wordStarts[k] gets the offset where line k ends and line k+1 begins; index 0 is not
        // written here. Example: a 40-character text with spaces at 10 and 30 gives starts 10, 30
        // and 40 and returns 3, and each new line begins on the space itself.
        pos += 28;
        int breakAt = s.lastIndexOf(' ', pos);
        if (pos > s.length())
        {
          breakAt = s.length();
        }
        if (breakAt == -1)
        {
          breakAt = 0;
        }
        else
        {
          // No space lies inside the current 28-character window, so the break moves to the next
          // space after it, and a longer word stays whole on one line.
          if (breakAt <= pos - 28)
          {
            breakAt = s.indexOf(' ', pos);
          }
          if (breakAt == -1)
          {
            breakAt = s.length();
          }
        }
        line++;
        // A newline inside the window wins over the space break: the next line starts just after
        // it and its wordSpacing entry is set to 1.
        if (s.indexOf('\n', pos - 28) > 0 && s.indexOf('\n', pos - 28) < pos)
        {
          breakAt = s.indexOf('\n', pos - 28);
          breakAt++;
          outer.wordSpacing[line] = 1;
        }
        else
        {
          outer.wordSpacing[line] = 0;
        }
        pos = breakAt;
        outer.wordStarts[line] = (short) pos;
      }
      int lines = line;
      // The entry after the last line holds the text length, and entries up to index 19 are
      // cleared. The arrays therefore need at least 20 entries and at most 18 lines fit.
      outer.wordStarts[line + 1] = (short) s.length();
      outer.wordSpacing[line + 1] = 0;
      line++;
      for (; line < 20; line++)
      {
        outer.wordStarts[line] = 0;
        outer.wordSpacing[line] = 0;
      }
      return (byte) lines;
    }

    public void drawDialog(Graphics g)
    {
      g.setColor(0x40, 0x40, 0x40);
      // For a 208-pixel screen, the box starts at y 119 and is 86 pixels tall, the message sits at
      // y 144, and the soft-key labels are bottom-anchored at y 202.
      g.fillRect(0, (30 + screenHeight) >> 1, screenWidth, (-36 + screenHeight) >> 1);
      g.setColor(0, 0, 0);
      g.drawRect(0, (30 + screenHeight) >> 1, screenWidth, (-36 + screenHeight) >> 1);
      drawShadowText(g, 9, outer.texts[38], centerX, (80 + screenHeight) >> 1,
                     Graphics.TOP | Graphics.HCENTER);
      drawShadowText(g, 9, outer.texts[39], 10, screenHeight - 6,
                     Graphics.BOTTOM | Graphics.LEFT);
      drawShadowText(g, 9, outer.texts[40], screenWidth - 10, screenHeight - 6,
                     Graphics.BOTTOM | Graphics.RIGHT);
    }
  }
}
