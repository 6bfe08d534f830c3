import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Platoon extends MIDlet {
	static short frameDelay = 20;	// delay between frames in ms
	static short screenWidth;
	static short centerX;
	static short screenHeight;
	Display display;
	PlayCanvas canvas;
	boolean running;
	int gameState;

	byte extraFlag;
	byte bonusCounter;
	byte bonusTimer;

	byte cooldown;
	byte cooldown2;
	byte leftCell;
	byte rightCell;
	Image[] images;			// array of images
	byte loadStage;				// varied for different loading stages

	byte[] vec;
	byte[] expl;
	byte[] deco;

	Graphics graphics;
	byte[] pattern = {2, 74, 58, 64, 4, 0, 9, 32, -110, -112, 45, 0, 0};
	byte[][] map;
	int[][] height;
	byte dir;
	byte speedUp;
	byte action;
	byte fire;
	byte jump;
	byte level;		// current level number
	short bonus;
	byte compassAngle;
	byte levelEnd;
	byte activePlayer;
	byte otherPlayer;
	int cos;			// calculated cos value
	int sin;			// calculated sin value
	int timer;
	byte ammo;
	byte[] soldierType;

	byte[] speed;
	int[] hitPoints;
	byte[] fireCooldown;
	byte[] facing;
	int[] playerX;
	int[] playerY;

	byte[] playerState;

	byte[] finished;
	byte[] dead;
	int offX;			// x offset inside the current cell
	int offY;			// y offset inside the current cell
	int horizon;
	int camera;
	byte cellX;			// current x cell of the active player
	byte cellY;			// current y cell of the active player
	byte switchPending;
	byte deathTimer;
	byte turnFlag;
	byte[] slot;
	byte xslot;
	byte rocketState;
	byte winRocket;
	byte mineOn;

	byte coverMode;
	byte doorCD;
	byte showHeliCD;
	byte heliSkill;
	short cursorX;
	short cursorY;
	byte[] exitA = { 0, 0, 0, 0, 0, 0 };
	byte[] exitB = { 0, 0, 0, 0, 0, 0 };
	byte entCount;
	byte[] entLife;
	byte[] entSkill;
	byte[] entSkin;
	byte[] entFlags;
	byte[] entType;
	byte[] entDelay;
	int[] entX;
	int[] entY;
	int[] entData;
	byte variant;
	byte[] mounted;
	byte levelExtra;
	byte targetIndex;
	byte rocketRestore;
	byte scoreCounter;
	byte checkTimer;
	byte timedLevel;
	byte brickTimer;
	byte auxFlag;
	byte specialLevel;
	byte levelFlag;
	short exitProgress;
	byte[] dirTable = { 0x16, 0x1A, 0x1C, 0x1D, 0x1B, 0x17 };
	short[] shadowX;
	short[] shadowY;
	Random random;
	byte bossLevel = 6;
	static final byte KEY_LEFT_SOFT = -6;
	static final byte KEY_UP = -1;


	/**
	 * This thread drives the whole loop: game update in state 0, transitions in states 3 and 10 to
	 * 13, and loading in state 4.
	 */
	static class RenderThread extends Thread {

		private final Platoon outer;

		public void updateGame() {
			if (outer.doorCD == 1) {
				outer.doorCD = 0;
				// The active player is mounted on the target entity and moved to its position.
				outer.mounted[outer.activePlayer] = 1;
				outer.playerX[outer.activePlayer] = outer.entX[outer.targetIndex];
				outer.playerY[outer.activePlayer] = outer.entY[outer.targetIndex];
			}
			outer.timer++;
			// At frameDelay 20 ms, 4800 ticks is at least 96 seconds. Anyone not finished by then
			// is counted dead.
			if (outer.timedLevel == 1 && outer.timer >= 4800) {
				if (outer.finished[0] == 0) {
					outer.hitPoints[0] = -1;
				}
				if (outer.finished[1] == 0) {
					outer.hitPoints[1] = -1;
				}
				outer.levelEnd = 1;
			}
			if (outer.deathTimer > 0) {
				outer.deathTimer++;
				// The death countdown runs from 1 to 10, then requests a switch. While it runs,
				// unit updates and attacks are skipped.
				if (outer.deathTimer == 11) {
					outer.deathTimer = 0;
					outer.switchPending = 1;
				}
			}
			// A switch waits until no mine, cover mode or death countdown is active. It moves to
			// the other player only if that player is alive and dead < 2. Otherwise the same
			// player stays active. In either case otherPlayer is recomputed as (activePlayer + 1)
			// & 1, so the two always differ.
			if (outer.switchPending > 0 && outer.mineOn == 0 && outer.coverMode == 0 && outer.deathTimer == 0) {
				if (outer.hitPoints[outer.otherPlayer] > -1 && outer.dead[outer.otherPlayer] < 2) {
					outer.activePlayer = (byte)(outer.activePlayer + 1 & 1);
				}
				outer.otherPlayer = (byte)(outer.activePlayer + 1 & 1);
				outer.cooldown = 0;
				outer.cooldown2 = 0;
				outer.switchPending = 0;
				outer.turnFlag = 0;
			}

			if (outer.fireCooldown[0] > 0) {
				outer.fireCooldown[0]--;
			}
			if (outer.fireCooldown[1] > 0) {
				outer.fireCooldown[1]--;
			}
			// When cooldown is set, cooldown2 starts at 12 and is decremented in the same frame.
			// cooldown is cleared when cooldown2 reads 1, which is 11 frames later. The negative
			// value set on death counts as set too.
			if (outer.cooldown != 0 && outer.cooldown2 == 0) {
				outer.cooldown2 = 12;
			}
			if (outer.cooldown2 == 1) {
				outer.cooldown = 0;
			}
			if (outer.cooldown2 > 0) {
				outer.cooldown2--;
			}
			outer.compassAngle = outer.facing[outer.activePlayer];

			if (outer.deathTimer == 0 && outer.levelEnd == 0) {
				if (outer.mounted[outer.activePlayer] == 0) {
					updateUnit();
				}
				else {
					moveUnit();
				}
			}
			// tilt stays within -2 to 2 and eases back to 0 when no direction is held.
			if (outer.dir == 1 && outer.speed[outer.activePlayer] > 0 && outer.tilt > -2) {
				outer.tilt--;
			}
			if (outer.dir == -1 && outer.speed[outer.activePlayer] > 0 && outer.tilt < 2) {
				outer.tilt++;
			}
			if (outer.speedUp == 0 && outer.dir == 0 && outer.jump == 0) {
				outer.animState = 4;
			}
			if (outer.dir == 0) {
				if (outer.tilt > 0) {
					outer.tilt--;
				}
				if (outer.tilt < 0) {
					outer.tilt++;
				}
				outer.idleCounter = (byte)((outer.idleCounter + 1) % 30);
				if (outer.idleCounter == 29 && outer.hitPoints[outer.otherPlayer] > -1) {
					int range;
					if (Math.abs(outer.playerX[0] - outer.playerX[1]) + Math.abs(outer.playerY[0] - outer.playerY[1]) > 400) {
						range = 6;
					}
					else {
						range = 5;
					}
					// nextInt() % range lies between -range and range, exclusive, so abs gives 0
					// to range-1. The cooldown is therefore 3 to 7, or 3 to 8 when the players are
					// more than 400 units apart (Manhattan distance).
					outer.cooldown = (byte)(3 + Math.abs(outer.random.nextInt() % range));
				}
			}
			else {
				outer.idleCounter = 0;
			}
			resetLevel();

			if (outer.levelEnd == 0 && outer.deathTimer == 0) {
				attack(outer.activePlayer);

				if (outer.hitPoints[outer.activePlayer] < 0) {
					// If the other player can still play, a death countdown starts. Otherwise the
					// level ends at once.
					if (outer.dead[outer.otherPlayer] < 2) {
						// count the set bits of the squad mask
						int members = 0;
						// Only bits 0 to 6 are counted. finishLevel adds 256 per level above these
						// bits, and those high bits must not count as members.
						for (int bit = 1; bit < 128; bit *= 2) {
							if ((outer.squadMask & bit) != 0) {
								members++;
							}
						}
						if (members < 3) {
							outer.extraFlag = 1;
						}
						if (outer.soldierType[outer.activePlayer] == 4) {
							outer.mineOn = 0;
						}
						outer.deathTimer = 1;
						outer.cooldown = -2;
						outer.winRocket = 0;
					}
					else {
						outer.levelEnd = 1;
						outer.mineOn = 0;
						outer.cooldown = 0;
						outer.winRocket = 0;
					}
				}
				if (outer.hitPoints[0] < 0 && outer.hitPoints[1] < 0) {
					outer.levelEnd = 1;
					outer.cooldown = 0;
				}
			}

			if (outer.levelEnd > 0) {
				outer.timedLevel = 0;
				if (outer.hitPoints[outer.activePlayer] < 0 && outer.hitPoints[outer.otherPlayer] > -1) {
					outer.activePlayer = outer.otherPlayer;
				}
				if (outer.finished[outer.activePlayer] == 1 && outer.exitProgress < 200) {
					outer.exitProgress += 8;
				}
				else {
					outer.levelEnd++;
				}
				// Both paths end the level. If the active player has finished, that happens after
				// 25 frames of +8 exit progress. Otherwise levelEnd must climb from 1 to 10. The
				// return skips the camera update for this frame.
				if (outer.levelEnd >= 10 || outer.exitProgress >= 200) {
					outer.gameState = 3;
					outer.stateTimer = 0;

					if (outer.hitPoints[0] < 0 && outer.hitPoints[1] < 0) {
						outer.screenState = 8;
					}
					else {
						finishLevel();
					}
					return;
				}
			}
			outer.cellX = (byte)(outer.playerX[outer.activePlayer] / 60);
			outer.cellY = (byte)(outer.playerY[outer.activePlayer] / 60);
			outer.offX = outer.playerX[outer.activePlayer] % 60;
			outer.offY = outer.playerY[outer.activePlayer] % 60;
			// horizon and camera are offsets from the cell centre, with cells 60 units wide. The
			// vertical axis is flipped. Both run from -30 to 30.
			outer.horizon = outer.offX - 30;
			outer.camera = 30 - outer.offY;

			// rotate the in-cell offset by the compass angle (12 bit fixed point)
			outer.cos = outer.cos(outer.compassAngle * 15 + 5);
			outer.sin = outer.sin(outer.compassAngle * 15 + 5);

			int rotatedX = outer.cos * outer.horizon - outer.sin * outer.camera >> 12;
			int rotatedY = outer.sin * outer.horizon + outer.cos * outer.camera >> 12;
			outer.horizon = rotatedX;
			outer.camera = rotatedY;
			// The vertical offset is scaled to two thirds. For example, 30 becomes 20.
			outer.camera = outer.camera * 10 / 15;
			// flash cycles 0 to 3, flash2 cycles 0 to 2, and frame2 cycles 0 to 9.
			outer.flash = (byte)(outer.flash + 1 & 3);
			outer.flash2 = (byte)((outer.flash2 + 1) % 3);
			outer.frame2 = (byte)((outer.frame2 + 1) % 10);
			if (outer.specialLevel == 1) {
				outer.brickTimer--;
				// brickTimer cycles 29 down to 0, so the value 28 fires once every 30 frames.
				if (outer.brickTimer < 0) {
					outer.brickTimer += 30;
				}
				if (outer.brickTimer == 28) {
					// The window runs from 3 cells before the player to 2 after, on each axis.
					// Rows and columns 0 and 22 are excluded, and each matching tile changes with
					// a 1-in-4 chance.
					for (int i = outer.playerX[outer.activePlayer] / 60 - 3; i < outer.playerX[outer.activePlayer] / 60 + 3; i++) {
						for (int j = outer.playerY[outer.activePlayer] / 60 - 3; j < outer.playerY[outer.activePlayer] / 60 + 3; j++) {
							// nearby tiles 30 may randomly turn into 31
							if (i > 0 && j > 0 && i < 22 && j < 22 && outer.map[i][j] == 30
									&& (outer.random.nextInt() & 3) == 1) {
								outer.map[i][j] = 31;
							}
						}
					}
				}
			}
			updateEffects();
		}

		public int scoreForLevel() {
			switch (outer.level) {
			case 2:
				return 1;
			case 3:
				return 1;
			case 5:
			case 8:
				return 1;
			case 9:
				return 1;
			default:
				return 1;
			}
		}

		public void finishLevel() {
			int members = 0;
			for (int bit = 1; bit < 128; bit *= 2) {
				if ((outer.squadMask & bit) != 0) {
					members++;
				}
			}
			outer.levelFailed = 0;
			outer.levelBonus = 500;
			outer.survivorBonus = 0;
			if (outer.hitPoints[0] > -1) {
				// Each survivor adds 5 per hit point. Two players at full health (40) give 400.
				outer.survivorBonus += (short)(outer.hitPoints[0] * 5);
			}
			else if (members == 2) {
				outer.levelFailed = 1;
			}
			if (outer.hitPoints[1] > -1) {
				outer.survivorBonus += (short)(outer.hitPoints[1] * 5);
			}
			else if (members == 2) {
				outer.levelFailed = 1;
			}
			// The boss level never counts as failed.
			if (outer.level == outer.bossLevel) {
				outer.levelFailed = 0;
			}
			if (outer.levelFailed == 0) {
				if (outer.level < outer.bossLevel) {
					outer.squadMask += 256;
				}
				if (outer.hitPoints[0] < 0) {
					// The dead player's member bit is removed. leftCell and rightCell are then
					// reset to distinct negative values.
					outer.squadMask -= 1 << outer.leftCell;
				}
				if (outer.hitPoints[1] < 0) {
					outer.squadMask -= 1 << outer.rightCell;
				}
				outer.leftCell = -1;
				outer.rightCell = -2;
				// Example: 400 survivor points, with a bonus of 3, gives 400 + 30 + 500 = 930.
				outer.score += outer.survivorBonus + outer.bonus * 10 + outer.levelBonus;
				// record scores
				outer.addTopValue(outer.score);
				outer.updateDisplay();
			}
			outer.screenState = 6;
			outer.menuSelection = 0;
			outer.menuOffset = 0;
		}

		public void updateTransition() {
			if (outer.stateTimer < 15) {
				outer.stateTimer++;
			}
			outer.blinkFrame = (byte)((outer.blinkFrame + 1) % 8);
			outer.transitionTimer = (byte)((outer.transitionTimer + 1) % 80);
			// scrollLength must be nonzero, or the % throws.
			outer.scrollPos = (outer.scrollPos + 2) % outer.scrollLength;
			switch (outer.gameState) {
			case 11:
				if (outer.transitionTimer == 0) {
					outer.gameState = 3;
					outer.stateTimer = 0;
				}
				break;
			case 12:
			case 13:
				if (outer.transitionTimer == 0) {
					// Each wrap of transitionTimer, every 80 frames, steps 13 to 12 to 11. State
					// 11 then goes to 3.
					outer.gameState--;
					outer.stateTimer = 0;
				}
				break;

			}
		}

		public void loadStep() {
			// Each frame advances one stage, and the stage stops at 60. Stage 60 hands over to
			// gameState 0.
			if (outer.loadStage < 60) {
				outer.loadStage++;
			}
			if (outer.loadStage == -1) {
				for (int j = 3; j < 3; j++) {
					outer.images[j] = Image.createImage(1, 1);
				}
				if (outer.images[0].getWidth() != screenWidth) {
					outer.images[0] = Image.createImage(Platoon.screenWidth, Platoon.screenHeight);
					outer.graphics = outer.images[0].getGraphics();
				}
				outer.graphics.setColor(0, 0, 0);
				outer.graphics.fillRect(0, 0, Platoon.screenWidth, Platoon.screenHeight);
			}
			else if (outer.loadStage < 55) {
				// release images step by step to free memory
				try {
					outer.images[outer.loadStage + 9] = null;
					outer.images[outer.loadStage + 9 + 1] = null;
					// Freeing two slots per frame with a collection and a short pause spreads the
					// memory release over many frames.
					System.gc();
					Thread.sleep(20);
				}
				catch (Exception e) {}
			}
			else if (outer.loadStage == 56) {
				// Vector and explosion data are read once and kept across levels.
				if (outer.vec == null) {
					outer.vec = readResourceBytes("/vec.lin");
					outer.expl = readResourceBytes("/expl.lin");
				}
			}
			else if (outer.loadStage == 57) {
				for (int j = 0; j < outer.entLife.length; j++) {
					outer.entLife[j] = 0;
					outer.entSkill[j] = 0;
					outer.entSkin[j] = 0;
					outer.entType[j] = 0;
					outer.entFlags[j] = 0;
				}
				for (int i = 0; i < 22; i++) {
					for (int j = 0; j < 22; j++) {
						outer.height[i][j] = 0;
					}
				}
				byte curchar;
				outer.entCount = 8;

				// Level files hold one byte per tile, row-major, 22 tiles wide, so p % 22 is the
				// column and p / 22 the row. For example, p = 47 is cell (3, 2), whose centre is
				// (210, 150). Slots 0 to 7 are filled in stage 58, so parsed entities start at
				// index 8.
				byte[] content = readResourceBytes("/level" + outer.level + ".dat");
				for (int p = 0; p < content.length; p++) {
					curchar = content[p];
					// Player start bytes are placed at the cell centre and then stored as an empty
					// tile (0).
					if (curchar == 8 || curchar == 9) {
						// start positions of the two players
						outer.playerX[curchar - 8] = 30 + p % 22 * 60;
						outer.playerY[curchar - 8] = 30 + p / 22 * 60;
						curchar = 0;
					}
					if (curchar > 54 && curchar < 58) {
						outer.exitA[(curchar - 55 << 1)] = (byte)(p % 22);
						outer.exitA[(curchar - 55 << 1) + 1] = (byte)(p / 22);
					}
					if (curchar > 63 && curchar < 67) {
						outer.exitB[(curchar - 64 << 1)] = (byte)(p % 22);
						outer.exitB[(curchar - 64 << 1) + 1] = (byte)(p / 22);
					}
					// This entity is placed at the cell corner, not the centre.
					if (curchar == 25) {
						outer.entType[outer.entCount] = 15;
						outer.entX[outer.entCount] = p % 22 * 60;
						outer.entY[outer.entCount] = p / 22 * 60;
						outer.entCount++;
					}
					if (curchar >= 71 && curchar <= 83) {
						outer.map[p % 22][p / 22] = 1;
						if (curchar == 75) {
							outer.map[p % 22][p / 22] = 14;
						}
						if (curchar == 83) {
							outer.map[p % 22][p / 22] = 83;
						}
						if (curchar == 72) {
							outer.map[p % 22][p / 22] = 0;
						}
						outer.entX[outer.entCount] = 30 + p % 22 * 60;
						outer.entY[outer.entCount] = 30 + p / 22 * 60;
						if (curchar == 75) {
							outer.entDelay[outer.entCount] = 20;
						}
						else {
							outer.entDelay[outer.entCount] = 0;
						}
						// The entity type is curchar - 70, which gives 1 to 13. The following slot
						// gets type 0x1A, or 0x20 after a type 3, and both slots are used up.
						outer.entType[outer.entCount] = (byte)(curchar - 70);
						outer.entLife[outer.entCount] = 2;
						if (outer.entType[outer.entCount] == 6) {
							outer.entType[outer.entCount] = 2;
							outer.map[p % 22][p / 22] = 60;
						}
						// The type-11 entity is the one a pending doorCD in updateGame mounts the
						// active player onto.
						if (outer.entType[outer.entCount] == 11) {
							outer.targetIndex = outer.entCount;
						}
						if (outer.entType[outer.entCount] < 80)
						{
							outer.entType[outer.entCount + 1] = 0x1A;
							if (outer.entType[outer.entCount] == 3) {
								outer.entType[outer.entCount + 1] = 0x20;
							}
							outer.entCount += 2;
						}
						else {
							outer.entCount += 1;
						}
					}
					else {
						outer.map[p % 22][p / 22] = curchar;
					}
				}
				System.out.println("ainum:" + outer.entCount);
			}
			else if (outer.loadStage == 58) {
				outer.entType[1] = 0;
				outer.entType[0] = 0;
				outer.entType[2] = 0x1B;
				outer.entType[3] = 0x1B;
				outer.entType[4] = 0x1D;
				outer.entType[5] = 0x1F;
				outer.entType[6] = 0x1F;
				outer.entType[7] = 0x1F;
				// Soldier cells form a 3-column grid of 30-pixel steps. For example, cell 4 gives
				// (30, 30).
				outer.shadowX[0] = (short)(outer.leftCell % 3 * 30);
				outer.shadowY[0] = (short)(outer.leftCell / 3 * 30);
				outer.shadowX[1] = (short)(outer.rightCell % 3 * 30);
				outer.shadowY[1] = (short)(outer.rightCell / 3 * 30);
				outer.soldierType[0] = outer.leftCell;
				outer.soldierType[1] = outer.rightCell;
				outer.ammo = 100;
				for (int i = 0; i < 2; i++) {
					outer.dead[i] = 0;
					outer.hitPoints[i] = 40;
					outer.speed[i] = 0;
					outer.slot[i] = 30;
					outer.facing[i] = 0;
					outer.fireCooldown[i] = 0;
					outer.mounted[i] = 0;
					outer.playerState[i] = 0;
					outer.finished[i] = 0;
					// Soldier type 2 changes its own display slot (2 or 3) and gets a smaller slot
					// value.
					if (outer.soldierType[i] == 2) {
						outer.entType[i + 2] = 0x1E;
						outer.slot[i] = 5;
					}
					if (outer.soldierType[i] == 4) {
						outer.slot[i] = 40;
					}
				}
				if (outer.level == 6) {
					outer.timedLevel = 1;
				}
				else {
					outer.timedLevel = 0;
				}
				if (outer.level != 5 && outer.level != 8) {
					outer.rocketRestore = 0;
				}
				else {
					outer.rocketRestore = 5;
				}
				if (outer.level != 2 && outer.level != 5 && outer.level != 6) {
					outer.variant = (byte)Math.abs(outer.random.nextInt() & 1);
				}
				else {
					outer.variant = 0;
				}
				if (outer.level == outer.bossLevel) {
					outer.specialLevel = 1;
				}
				else {
					outer.specialLevel = 0;
				}
				if (outer.level != 8 && outer.level != 7) {
					outer.levelFlag = 0;
				}
				else {
					outer.levelFlag = 1;
				}
				if (outer.level == 9) {
					outer.levelExtra = 12;
				}
				else {
					outer.levelExtra = 0;
				}

				outer.cellX = (byte)(outer.playerX[0] / 60);
				outer.cellY = (byte)(outer.playerY[0] / 60);
				outer.offX = outer.playerX[0] % 60;
				outer.offY = outer.playerY[0] % 60;
				outer.horizon = outer.horizon - 30;
				outer.camera = 30 - outer.camera;
				outer.camera = outer.camera * 10 / 15;
				outer.activePlayer = 0;
				outer.otherPlayer = 1;
				outer.compassAngle = 0;
				outer.levelEnd = 0;
				outer.cooldown = 0;
				outer.cooldown2 = 0;
				outer.rocketState = 5;
				outer.xslot = 5;
				outer.coverMode = 0;
				outer.turnFlag = 0;
				outer.checkTimer = 0;
				outer.timer = 0;
				outer.exitProgress = 0;
				outer.brickTimer = 0;
				outer.scoreCounter = 0;
				outer.winRocket = 0;
				outer.cursorX = Platoon.centerX;
				outer.cursorY = (byte)(Platoon.screenHeight >> 2);
				outer.mineOn = 0;
				outer.showHeliCD = 0;
				outer.heliSkill = 0;
				outer.speedUp = 0;
				outer.action = 0;
				outer.dir = 0;
				outer.jump = 0;
				outer.fire = 0;
				outer.bonus = 0;
				outer.bonusCounter = 0;
				outer.bonusTimer = 0;
				outer.doorCD = 0;
				outer.switchPending = 0;
				outer.deathTimer = 0;
				outer.extraFlag = 0;

				// The reseed happens after variant is drawn, so every later random draw in the
				// level follows the same sequence on each play.
				outer.random.setSeed(0L);

				outer.cellX = (byte)(outer.playerX[outer.activePlayer] / 60);
				outer.cellY = (byte)(outer.playerY[outer.activePlayer] / 60);
				outer.offX = outer.playerX[outer.activePlayer] % 60;
				outer.offY = outer.playerY[outer.activePlayer] % 60;

				outer.horizon = outer.offX - 30;
				outer.camera = 30 - outer.offY;
				outer.cos = outer.cos(outer.compassAngle * 15 + 5);
				outer.sin = outer.sin(outer.compassAngle * 15 + 5);
				int rotatedX = outer.cos * outer.horizon - outer.sin * outer.camera >> 12;
				int rotatedY = outer.sin * outer.horizon + outer.cos * outer.camera >> 12;
				outer.horizon = rotatedX;
				outer.camera = rotatedY;
				outer.camera = outer.camera * 10 / 15;

				resetLevel();
				System.out.println("gamestart:" + Runtime.getRuntime().freeMemory());
			}
			else if (outer.loadStage == 60) {
				outer.gameState = 0;
			}
		}


		public void run()
		{
			while (outer.running) {
				try {
					switch (outer.gameState) {
					case 0:
						updateGame();
						break;
					case 3:
					case 10:
					case 11:
					case 12:
					case 13:
						updateTransition();
						break;
					case 4:
						loadStep();
						break;
					}
				}
				catch (Exception e) {
					// An exception in one step is logged and the loop goes on, so repaint and
					// sleep still run every frame.
					System.out.println("EX:" + e.getMessage());
					e.printStackTrace();
				}
				if (outer.canvas.isShown()) {
					outer.canvas.repaint();
					// serviceRepaints blocks until the paint finishes, so painting never overlaps
					// the next update.
					outer.canvas.serviceRepaints();
				}
				try {
					sleep(frameDelay);
				}
				catch (Exception e) {}
			}
		}

		RenderThread(Platoon platoon) {
			outer = platoon;
		}

	}
}
