import java.util.Random;
import javax.microedition.midlet.MIDlet;

public class Platoon extends MIDlet {
  static short screenWidth;
  static short centerX;
  static short screenHeight;
  byte actionCooldown;
  byte[][] map;
  byte moveDir;
  byte fireHeld;
  byte actionPending;
  byte actionQueued;
  byte jumpFlag;
  byte compassAngle;
  byte endPhase;
  byte activeUnit;
  byte otherUnit;
  int cosAngle;
  int dirY;
  byte[] unitType;
  byte[] stunTimer;
  int[] barWidth;
  byte[] buffer;
  int[] posX;
  int[] posY;
  byte[] recoilTimer;
  byte[] moved;
  byte animFrame2;
  byte counterSelect;
  byte[] ammo2;
  byte ammoCount2;
  byte counterB;
  byte aimMode;
  byte aimFlag;
  byte blockFlag;
  byte cannonMode;
  byte altMode;
  short cursorX;
  short cursorY;
  byte[] alive;
  byte[] chargeLevel;
  int[] entityX;
  int[] entityY;
  int[] endX;
  int[] endY;
  byte bonusType;
  byte viewSin;
  byte stateFlag;
  Random random;

  class RenderThread extends Thread {

    // DisX selects the check: 0 = walking, 2 and 30 = special tests, above 25 = explosion hit
    public byte checkTile(int x, int y, int DisX) {
      // Tiles are 60 units square on a 22 by 22 grid, and outside it counts as blocked. Division
      // truncates toward zero, so coordinates from -59 to -1 still fall in row or column 0.
      int SX = (int) (x / 60);
      int SY = (int) (y / 60);
      if (SX < 0 || SY < 0 || SY > 21 || SX > 21) {
        return 0;
      }

      // Explosion checks wear tiles 67 and 58 down through weaponBonus. On the hit that brings it
      // to 0, each unit within one tile on both axes loses 20 and the tile becomes 100; only 67
      // also sets shotTimer. This path always reports blocked.
      if (DisX > 25 && (map[SX][SY] == 67 || map[SX][SY] == 58)) {
        weaponBonus--;
        if (weaponBonus == 0 && map[SX][SY] == 67) {
          if (Math.abs(posX[activeUnit] / 60 - SX) < 2
              && Math.abs(posY[activeUnit] / 60 - SY) < 2) {
            barWidth[activeUnit] -= 20;
          }

          if (Math.abs(posX[otherUnit] / 60 - SX) < 2
              && Math.abs(posY[otherUnit] / 60 - SY) < 2) {
            barWidth[otherUnit] -= 20;
          }
          map[SX][SY] = 100;
          shotTimer = 1;
        }

        if (weaponBonus == 0 && map[SX][SY] == 58) {
          if (Math.abs(posX[activeUnit] / 60 - SX) < 2
              && Math.abs(posY[activeUnit] / 60 - SY) < 2) {
            barWidth[activeUnit] -= 20;
          }
          if (Math.abs(posX[otherUnit] / 60 - SX) < 2
              && Math.abs(posY[otherUnit] / 60 - SY) < 2) {
            barWidth[otherUnit] -= 20;
          }
          map[SX][SY] = 100;
        }
        return 0;
      }
      if (DisX == 30 && map[SX][SY] != 21) {
        return 1;
      }
      // Walking checks set terrain state for the active unit even when the move is then refused.
      // Tiles 11 to 15 cancel cannon and alt modes, and all but 13 stun for 20 updates; other
      // tiles clear the stun.
      if (DisX == 0) {
        if (map[SX][SY] > 10 && map[SX][SY] < 16) {
          cannonMode = 0;
          altMode = 0;
          if (map[SX][SY] != 13) {
            stunTimer[activeUnit] = 20;
          }
        } else {
          stunTimer[activeUnit] = 0;
        }
      }

      if (map[SX][SY] > 15 && map[SX][SY] < 30) {
        return 0;
      } else if (DisX == 2) {
        if ((map[SX][SY] > 0 && map[SX][SY] < 8)
            || map[SX][SY] != 14) {
          return 1;
        } else {
          return 0;
        }
      } else {
        return 1;
      }
    }

    // Checks the four rotated corners around the target point
    public byte canMoveTo(int finishX, int finishY) {
      // Each corner is the offset (±viewCos, ±viewSin) rotated by heading bonusType. All four
      // tiles must be inside the grid and not 16 to 29 or 39. cosAngle and dirY are left set for
      // that heading.
      int DisX = viewCos;
      int NegDisX = -viewSin;
      cosAngle = cos(bonusType * 15);
      dirY = sin(bonusType * 15);

      // The >> 12 treats cos and sin as fixed point with 12 fraction bits.
      int moveX =
          (int)
              ((cosAngle * DisX) - (dirY * NegDisX))
                  >> 12;
      int moveY =
          (int)
              ((dirY * DisX) + (cosAngle * NegDisX))
                  >> 12;
      int SX = (int) ((finishX + moveX) / 60);
      int SY = (int) ((finishY + moveY) / 60);

      if (SX < 0 || SY < 0 || SX > 21 || SY > 21) {
        return 0;
      }

      if (map[SX][SY] > 15 && map[SX][SY] < 30) {
        return 0;
      }

      if (map[SX][SY] == 39) {
        return 0;
      }

      DisX = -viewCos;
      NegDisX = -viewSin;
      cosAngle = cos(bonusType * 15);
      dirY = sin(bonusType * 15);

      moveX =
          (int)
              ((cosAngle * DisX) - (dirY * NegDisX))
                  >> 12;
      moveY =
          (int)
              ((dirY * DisX) + (cosAngle * NegDisX))
                  >> 12;
      SX = (int) ((finishX + moveX) / 60);
      SY = (int) ((finishY + moveY) / 60);

      if (SX < 0 || SY < 0 || SX > 21 || SY > 21) {
        return 0;
      }

      if (map[SX][SY] > 15 && map[SX][SY] < 30) {
        return 0;
      }

      if (map[SX][SY] == 39) {
        return 0;
      }

      DisX = viewCos;
      NegDisX = viewSin;
      cosAngle = cos(bonusType * 15);
      dirY = sin(bonusType * 15);

      moveX =
          (int)
              ((cosAngle * DisX) - (dirY * NegDisX))
                  >> 12;
      moveY =
          (int)
              ((dirY * DisX) + (cosAngle * NegDisX))
                  >> 12;
      SX = (int) ((finishX + moveX) / 60);
      SY = (int) ((finishY + moveY) / 60);

      if (SX < 0 || SY < 0 || SX > 21 || SY > 21) {
        return 0;
      }

      if (map[SX][SY] > 15 && map[SX][SY] < 30) {
        return 0;
      }

      if (map[SX][SY] == 39) {
        return 0;
      }

      DisX = -viewCos;
      NegDisX = viewSin;
      cosAngle = cos(bonusType * 15);
      dirY = sin(bonusType * 15);

      moveX =
          (int)
              ((cosAngle * DisX) - (dirY * NegDisX))
                  >> 12;
      moveY =
          (int)
              ((dirY * DisX) + (cosAngle * NegDisX))
                  >> 12;
      SX = (int) ((finishX + moveX) / 60);
      SY = (int) ((finishY + moveY) / 60);

      if (SX < 0 || SY < 0 || SX > 21 || SY > 21) {
        return 0;
      }
      if (map[SX][SY] > 15 && map[SX][SY] < 30) {
        return 0;
      }
      if (map[SX][SY] == 39) {
        return 0;
      }
      return 1;
    }

    public void applyAction() {
      // Cleared first, so a return from any case still consumes the queued action.
      actionQueued = 0;
      switch (unitType[activeUnit]) {
        // ACTIONS!
        case 0:
          if (stunTimer[activeUnit] > 0) {
            return;
          }
          if (altMode == 1) {
            altMode = 0;
          } else {
            altMode = 1;
          }
          break;
        case 1:
          counterSelect = 1;
          if (recoilTimer[activeUnit] > 0) {
            return;
          }
          if (chargeLevel[4] == 0
              && counterB != 0) {
            if (blockFlag <= 1) {
              if (blockFlag == 0) {
                // The first press only arms the delay; updateUnit counts blockFlag down and calls
                // back here.
                blockFlag = 4;
                return;
              }

              // Slot 4 holds a single projectile; a new one starts only after chargeLevel[4] has
              // returned to 0.
              alive[4] = 1;
              chargeLevel[4] = 20;
              endY[4] = 20;
              endX[4] = 0;
              entityX[4] =
                  posX[activeUnit];
              entityY[4] =
                  posY[activeUnit];
              // Rotates the speed (0, 20) by the heading set in updateUnit; with cosAngle 4096 and
              // dirY 0 it stays (0, 20).
              int MIrot2 =
                  (int)((-dirY * endY[4]) >> 12);
              int MIrot3 =
                  (int)((cosAngle * endY[4]) >> 12);
              endX[4] = MIrot2;
              endY[4] = MIrot3;
              counterB--;
            } else {
              break;
            }
          } else {
            return;
          }
          break;
        case 5:
          counterSelect = 2;
          int distX = Math.abs(posX[activeUnit] - posX[otherUnit]);
          int distY = Math.abs(posY[activeUnit] - posY[otherUnit]);
          // Healing needs summed X and Y distance under 60 and a target bar from 0 to 39. It adds
          // 15 and caps at 40, so 30 becomes 40.
          if ((distX + distY) < 60) {
            if (ammoCount2 > 0
                && barWidth[otherUnit] < 40 && barWidth[otherUnit] > -1) {
              barWidth[otherUnit] += 15;
              ammoCount2--;
              if (barWidth[otherUnit] > 40) {
                barWidth[otherUnit] = 40;
              }
              actionCooldown = 9;
            }
          } else {
            actionCooldown = -15 + 3;
          }
          break;
        case 2:
          if (aimMode == 1) {
            aimMode = 0;
            cursorX = (short) centerX;
            cursorY = (short) (byte) (screenHeight >> 2);
            return;
          } else if (recoilTimer[activeUnit] > 0 || stunTimer[activeUnit] > 0) {
            return;
          } else if (cannonMode == 1) {
            cannonMode = 0;
          } else {
            cannonMode = 1;
          }
          break;
        default:
          break;
      }
    }

    public void updateUnit() {
      // applyAction also uses these values to aim the slot 4 launch.
      cosAngle = cos(compassAngle * 15);
      dirY = sin(compassAngle * 15);
      if (blockFlag > 0) {
        blockFlag--;
        if (blockFlag > 0) {
          // While blockFlag counts down from 4, applyAction runs again each update but launches
          // only when the count reaches 1. The shot leaves on the third update after the press,
          // and only if recoil, slot 4 and counterB still allow it then.
          applyAction();
        }
        return;
      }

      // Type 4 burst: the trigger fires once and sets aimFlag to 3, the next two updates fire
      // again, and the third clears moved, so three shots in all while the unit cannot move.
      if (aimFlag > 0 && unitType[activeUnit] == 4 && barWidth[activeUnit] > -1) {
        aimFlag--;
        if (aimFlag == 0) {
          if (unitType[activeUnit] == 4) {
            moved[activeUnit] = 0;
          } else {
            moved[otherUnit] = 0;
          }
        } else {
          fireShot();
        }
        return;
      }

      if (actionQueued == 1) {
        applyAction();
      }

      // Aiming: the cursor follows the input
      if (aimMode == 1 && unitType[activeUnit] == 2) {
        cursorX -= (short) (fireHeld << 3);
        cursorY += (short) (moveDir << 3);

        // Weapon shaking
        cursorX -= (short) ((random.nextInt() % 2) << 1);
        cursorY += (short) ((random.nextInt() % 2) << 1);
        if (cursorX < 0) {
          cursorX = 0;
        }
        if (cursorX > screenWidth) {
          cursorX = screenWidth;
        }
        if (cursorY < 0) {
          cursorY = 0;
        }
        if (cursorY > screenHeight) {
          cursorY = screenHeight;
        }
        if (actionPending == 1 && moved[activeUnit] == 0) {
          fireShot();
          actionPending = 0;
        }
        return;
      }

      // Movement rotation
      if (fireHeld != 0 && endPhase == 0) {
        animFrame2 = (byte) ((animFrame2 + 1) % 4);
        // Java % keeps the sign, so a negative result is brought back into 0 to 23.
        buffer[activeUnit] =
            (byte) ((buffer[activeUnit] + fireHeld) % 24);
        if (buffer[activeUnit] < 0) {
          buffer[activeUnit] += 24;
        }
      }

      // Sidestep
      if (jumpFlag != 0 && fireHeld == 0 && moveDir == 0 && endPhase == 0) {
        animFrame2 = (byte) ((animFrame2 + 1) % 4);
        // Headings are 24 steps of 15 degrees; adding jumpFlag * 6 turns a quarter circle for the
        // sidestep direction. compassAngle is then restored from buffer.
        compassAngle =
            (byte) ((compassAngle + (jumpFlag * 6)) % 24);
        cosAngle = cos(compassAngle * 15);
        dirY = sin(compassAngle * 15);
        if (compassAngle < 0) {
          compassAngle += 24;
        }
        int moveX =
            (int) ((-dirY * 20) >> 13);
        int moveY =
            (int) ((cosAngle * 20) >> 13);
        compassAngle = buffer[activeUnit];
        if (checkTile(posX[activeUnit] - moveX,
                posY[activeUnit] - moveY, 0)
            == 1) {
          posX[activeUnit] = posX[activeUnit]
              - moveX;
          posY[activeUnit] = posY[activeUnit]
              - moveY;
        }
      }

      // Movement code
      if (moveDir != 0 && endPhase == 0) {

        animFrame2 = (byte) ((animFrame2 + 1) % 4);
        int moveSpeed = 0;

        if (unitType[activeUnit] == 3) {
          moveSpeed = moveDir * 28;
        } else {
          moveSpeed = moveDir * 22;
        }
        if (unitType[activeUnit] == 2
            && cannonMode == 1) {
          moveSpeed = moveDir * 14;
        }

        if (unitType[activeUnit] == 0
            && altMode == 1) {
          moveSpeed = moveDir * 14;
        }

        // The >> 13 also halves the step: at speed 22 and cosAngle 4096, moveY is 22 * 4096 >> 13
        // = 11 units.
        int moveX =
            (int)
                ((-dirY * moveSpeed)
                        >> 13);
        int moveY =
            (int)
                ((cosAngle * moveSpeed)
                        >> 13);
        // When the full step is blocked, the Y-only and then the X-only step are tried, so the
        // unit slides along walls.
        if (checkTile(posX[activeUnit] - moveX,
                posY[activeUnit] - moveY, 0)
            == 1) {
          posX[activeUnit] = posX[activeUnit]
              - moveX;
          posY[activeUnit] = posY[activeUnit]
              - moveY;
        } else if (checkTile(posX[activeUnit],
                posY[activeUnit] - moveY, 0)
            == 1) {
          posY[activeUnit] = posY[activeUnit]
              - moveY;
        } else if (checkTile(posX[activeUnit] - moveX,
                posY[activeUnit], 0)
            == 1) {
          posX[activeUnit] = posX[activeUnit]
              - moveX;
        }
      }
      if (endPhase != 0) {
        return;
      }

      if (actionPending == 1 && moved[activeUnit] == 0) {
        // Type 0 in alt mode works on the tile under it instead of firing: 86 becomes 0 and 68
        // becomes 60.
        if (unitType[activeUnit] == 0
            && altMode == 1) {
          if (map[posX[activeUnit] / 60][posY[activeUnit] / 60] == 86) {
            map[posX[activeUnit] / 60][posY[activeUnit] / 60] = 0;
          } else if (map[posX[activeUnit] / 60][posY[activeUnit] / 60] == 68) {
            map[posX[activeUnit] / 60][posY[activeUnit] / 60] = 60;
          } else {
            actionCooldown = -15 + 4;
          }
          actionPending = 0;
          return;
        }
        if (unitType[activeUnit] == 4 && aimFlag == 0) {
          aimFlag = 3;
        }

        // Type 2 with ammo enters aiming instead of firing; the shot then comes from the aiming
        // branch.
        if (unitType[activeUnit] == 2
            && ammo2[activeUnit] != 0) {
          aimMode = 1;
        } else {
          fireShot();
        }
        actionPending = 0;
      }
    }

    public void moveUnit() {

      // Action pressed: move the unit out to the side
      if (actionPending == 1) {
        // The unit moves 55 units at heading bonusType + 18, three quarters of a turn away. dead
        // is cleared only if that spot passes the walking check.
        int dis = 55;
        cosAngle = cos(
            ((bonusType + 18) % 24) * 15);
        dirY = sin((bonusType + 18) * 15);
        int moveX =
            (int) ((-dirY * dis) >> 12);
        int moveY =
            (int) ((cosAngle * dis) >> 12);
        if (checkTile(posX[activeUnit] - moveX,
                posY[activeUnit] - moveY, 0)
            == 1) {
          posX[activeUnit] = posX[activeUnit]
              - moveX;
          posY[activeUnit] = posY[activeUnit]
              - moveY;
          dead[activeUnit] = 0;
        } else {
          actionCooldown = -15 + 5;
        }

        actionPending = 0;
        return;
      }

      if (moveDir == 1 && turnSpeed < 20) {
        turnSpeed += 6;
      }
      if (moveDir == -1 && turnSpeed > -38) {
        turnSpeed -= 8;
      }
      if (moveDir == 0 && turnSpeed > 0) {
        turnSpeed -= 2;
      }

      if (moveDir == 0 && turnSpeed < 0) {
        turnSpeed += 2;
      }

      if (Math.abs(turnSpeed) < 5) {
        turnSpeed = 0;
      }

      // The turn sense flips with the sign of turnSpeed, and speed is pushed to at least 16 in
      // size. Turning from rest therefore starts the unit moving at -16.
      if (fireHeld != 0) {
        if (turnSpeed <= 0) {
          bonusType += fireHeld;
          if (turnSpeed > -16) {
            turnSpeed = -16;
          }
        } else {
          bonusType -= fireHeld;
          if (turnSpeed < 16) {
            turnSpeed = 16;
          }
        }
        bonusType = (byte) (bonusType % 24);
        if (bonusType < 0) {
          bonusType += 24;
        }
      }

      byte moveSpeed = (byte) turnSpeed;
      cosAngle = cos(bonusType * 15);
      dirY = sin(bonusType * 15);
      int moveX =
          (int) ((-dirY * moveSpeed) >> 13);
      int moveY =
          (int) ((cosAngle * moveSpeed) >> 13);

      // Movement rotation
      buffer[activeUnit] = bonusType;
      compassAngle = buffer[activeUnit];
      if (canMoveTo(posX[activeUnit] - moveX,
              posY[activeUnit] - moveY)
          == 1) {
        posX[activeUnit] = posX[activeUnit]
            - moveX;
        posY[activeUnit] = posY[activeUnit]
            - moveY;
      } else if (canMoveTo(posX[activeUnit] - moveX,
              posY[activeUnit])
          == 1) {
        posX[activeUnit] = posX[activeUnit]
            - moveX;
        // Sliding on one axis halves the speed; >> rounds negative values down, so -15 becomes -8.
        turnSpeed = (byte) (turnSpeed >> 1);
      } else if (canMoveTo(posX[activeUnit],
              posY[activeUnit] - moveY)
          == 1) {
        posY[activeUnit] = posY[activeUnit]
            - moveY;
        turnSpeed = (byte) (turnSpeed >> 1);
      } else if (turnSpeed == 0
          && canMoveTo(posX[activeUnit] - (moveX << 4), posY[activeUnit] - (moveY << 4)) == 1) {
        posX[activeUnit] =
            posX[activeUnit]
                - (moveX << 4);
        posY[activeUnit] =
            posY[activeUnit]
                - (moveY << 4);
        turnSpeed = 0;
      }

      entityX[playerIdx] = posX[activeUnit];
      entityY[playerIdx] = posY[activeUnit];
      // A unit with dead set to 1 rides along at the active unit's position.
      if (dead[otherUnit] == 1) {
        posX[otherUnit] = posX[activeUnit];
        posY[otherUnit] = posY[activeUnit];
      }
    }
  } // FIN THREAD
}
