import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Platoon extends MIDlet {
    static final int INVALID_INDEX = -3;
    static short screenWidth;
    static short centerX;
    static short screenHeight;
    int hitCount;
    byte mode;
    byte frameFlag;
    byte effectUnit;
    Image[] sprites;
    byte[] vehicleShapes;
    byte[] explosionShapes;
    byte[] tileFrames;
    short[] sprites1 = {2751, 0, 0, 215, 215, 488, 488, 719, 719, 966, 966, 1235, 1235, 1440, 1440, 1693, 1693, 1970, 1970,
            2219, 2219, 2478, 2478, 2751};
    short[] sprites2 = {0, 11, 84, 201, 372, 575, 776, 985, 1206, 1305, 1305, 0, 0, 0, 0};
    short[] sprites3 = {2665, 0, 0, 267, 267, 536, 536, 777, 777, 1012, 1012, 1285, 1285, 1466, 1466, 1647, 1647, 1920, 1920,
            2155, 2155, 2396, 2396, 2665};
    Graphics graphics;
    byte[][] map;
    int[][] blocks;
    byte level;
    byte viewAngle;
    byte activeSoldier;
    byte leadSoldier;
    byte[] unitType;
    byte[] recoil;
    int[] barWidth;
    byte[] indoors;
    byte[] hiddenFlag;
    int scrollX;
    int scrollY;
    byte x;
    byte y;
    byte selectedUnit;
    byte subMode;
    byte aiming;
    byte hideType2;
    byte hideType0;
    short crosshairX;
    short crosshairY;
    byte[] unitWidths = {14, 13, 16, 13, 14, 13};
    byte[] alive;
    byte[] animFrame;
    byte[] chargeLevel;
    byte[] facing;
    byte[] actionType;
    byte[] elevation;
    int[] entityX;
    int[] entityY;
    int[] offsetX;
    int[] offsetY;
    int[] endX;
    int[] endY;
    byte[] tileCount;
    byte[][] tileOffsets;
    short[][] tilePositions;
    short[] rainX;
    short[] rainY;
    byte raining;
    byte stage;
    byte animPhase;
    byte[] downFlag;
    byte effectAngle;
    byte fireDelay;
    byte blink;
    byte option;
    byte isHostile;
    int hitIndex;
    byte[] lockY = {33, 38, 42, 42, 40, 35};
    byte[] barrelY = {22, 26, 28, 29, 27, 23};
    byte[] deployY = {5, 9, 10, 10, 10, 8};
    byte[] particleY = {5, 12, 20, 26, 29, 29, 36, 48, 60, 66, 69, 66, 65, 66, 68, 65, 54, 41, 33, 27, 26, 21, 14, 8};
    byte[] lineHeights = {20, 27, 32, 35, 36, 33, 35, 36, 36, 33, 29, 21, 15, 14, 14, 12, 8, 3, 3, 8, 11, 14, 15, 15};
    short[] shadowX;
    short[] shadowY;
    Random random;

    /**
     * Holds the per-frame drawing. drawBridge reads the enclosing Platoon's game fields and also
     * writes some of them back: blocks, map, animFrame, facing, hitIndex, hitCount, effectUnit,
     * frameFlag and the rain positions. Calling it has side effects beyond painting.
     */
    class RenderThread extends Thread {

        // Draws the visible map tiles, the units on them and the HUD for the current view angle.
        public void drawBridge() {
            // Indoors, the screen is cleared to black first because the floor image is drawn only
            // on some tiles.
            if (indoors[activeSoldier] == 1) {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, Platoon.screenWidth, Platoon.screenHeight);
            }
            // Level 4 paints a green backdrop below the top 20 rows before any tile.
            if (level == 4) {
                graphics.setColor(91, 148, 97);
                graphics.fillRect(0, 20, Platoon.screenWidth, Platoon.screenHeight);
            }
            // tileOffsets and tilePositions are parallel lists of (x, y) pairs. tileCount counts
            // bytes, so the loop steps by 2.
            for (int index = 0; index < tileCount[viewAngle]; index += 2) {
                byte mapX = tileOffsets[viewAngle][index];
                byte mapY = tileOffsets[viewAngle][index + 1];
                byte tileId;
                // The map is 22 by 22. A cell outside it reads as tile 0, which still gets ground
                // outdoors, so the view has no holes at the map edge.
                if (x + mapX > -1 && x + mapX < 22 && y + mapY > -1 && y + mapY < 22) {
                    tileId = map[x + mapX][y + mapY];
                } else {
                    tileId = 0;
                }
                // Outdoors, tiles 11..15, 47 and 17 get no ground image. Indoors, only ids 60..69,
                // 21 and above 99 get the floor image. Every other indoor cell keeps the black
                // background.
                if (indoors[activeSoldier] == 0 && (tileId < 11 || tileId > 15) && tileId != 47 && tileId != 17) {
                    // Anchor 36 is BOTTOM|LEFT in MIDP. Tile positions are therefore the
                    // bottom-left corner of each tile image.
                    graphics.drawImage(loadImage(35), tilePositions[viewAngle][index] - scrollX,
                            tilePositions[viewAngle][index + 1] - scrollY, 36);
                }
                if (indoors[activeSoldier] == 1 && (tileId > 59 && tileId < 70 || tileId == 21 || tileId > 99)) {
                    graphics.drawImage(loadImage(35), tilePositions[viewAngle][index] - scrollX,
                            tilePositions[viewAngle][index + 1] - scrollY, 36);
                }
                // Tiles 11..14 show image 45 as an 83x55 window. animPhase steps the image 83
                // pixels left per frame. The full-screen clip must be restored after each window,
                // or later draws would be cut to it.
                if (tileId > 10 && tileId < 15) {
                    graphics.setClip(tilePositions[viewAngle][index] - scrollX,
                            tilePositions[viewAngle][index + 1] - 55 - scrollY, 83, 55);
                    graphics.drawImage(loadImage(45), tilePositions[viewAngle][index] - scrollX - animPhase * 83,
                            tilePositions[viewAngle][index + 1] - scrollY, 36);
                    graphics.setClip(0, 0, Platoon.screenWidth, Platoon.screenHeight);
                }
                if (indoors[activeSoldier] == 1 && tileId < 60 && tileId != 21) {
                    int i = 0;
                }
            }
            // The second pass draws tiles 53 and 5 after every ground tile, so they cover ground
            // from neighbouring cells that pass one may have drawn later in the list.
            for (int index = 0; index < tileCount[viewAngle]; index += 2) {
                byte mapX = tileOffsets[viewAngle][index];
                byte mapY = tileOffsets[viewAngle][index + 1];
                if (x + mapX > -1 && x + mapX < 22 && y + mapY > -1 && y + mapY < 22) {
                    byte tileId = map[x + mapX][y + mapY];
                    if (tileId == 53 || tileId == 5) {
                        graphics.setClip(tilePositions[viewAngle][index] - scrollX,
                                tilePositions[viewAngle][index + 1] - 55 - scrollY, 83, 55);
                        graphics.drawImage(loadImage(53), tilePositions[viewAngle][index] - scrollX,
                                tilePositions[viewAngle][index + 1] - scrollY, 36);
                        graphics.setClip(0, 0, Platoon.screenWidth, Platoon.screenHeight);
                    }
                }
            }
            // The third pass draws objects and then the units on each cell, in list order. Later
            // entries overlap earlier ones, and this pass runs after both ground passes so objects
            // always cover ground.
            for (int index = 0; index < tileCount[viewAngle]; index += 2) {
                byte mapX = tileOffsets[viewAngle][index];
                byte mapY = tileOffsets[viewAngle][index + 1];
                if (x + mapX > -1 && x + mapX < 22 && y + mapY > -1 && y + mapY < 22) {
                    byte tileId = map[x + mapX][y + mapY];
                    // lockY, barrelY and deployY have six entries, so the 24 view angles reuse
                    // them in groups of six by remainder.
                    int angleIndex = viewAngle % 6;
                    // Indoors, every tile below 60 except 21 and 26 is treated as empty for this
                    // pass. Outdoor objects are therefore hidden while the active soldier is
                    // inside.
                    if (indoors[activeSoldier] == 1 && tileId < 60 && tileId != 21 && tileId != 26) {
                        tileId = 0;
                    }
                    switch (tileId) {
                        case 2:
                        case 42:
                            // Anchor 33 is BOTTOM|HCENTER. lockY centres object sprites
                            // horizontally on the tile, and barrelY or deployY lifts them per view
                            // angle.
                            graphics.drawImage(loadImage(26), tilePositions[viewAngle][index] + lockY[angleIndex] - scrollX,
                                    tilePositions[viewAngle][index + 1] - scrollY - barrelY[angleIndex] + 29, 33);
                            break;
                        case 3:
                        case 45:
                            graphics.drawImage(loadImage(29), tilePositions[viewAngle][index] + lockY[angleIndex] - scrollX,
                                    tilePositions[viewAngle][index + 1] - scrollY - barrelY[angleIndex] + 10, 33);
                            break;
                        // Cases 63, 62, 69, 61 and 67 draw only indoors. Outdoors they break, and
                        // indoors they fall through to the drawing of the case that follows.
                        case 63:
                            if (indoors[activeSoldier] == 0) {
                                break;
                            }
                        case 4:
                        case 36:
                        case 38:
                            // The 24-pixel clip starts 22 rows below the image top, so this shows
                            // rows 22..45 of image 19. Cases 35/37 below show its rows 0..21.
                            graphics.setClip(0, tilePositions[viewAngle][index + 1] - scrollY - barrelY[angleIndex] - 12,
                                    Platoon.screenWidth, 24);
                            graphics.drawImage(loadImage(19), tilePositions[viewAngle][index] + lockY[angleIndex] - scrollX,
                                    tilePositions[viewAngle][index + 1] - scrollY - barrelY[angleIndex] - 34, 17);
                            graphics.setClip(0, 0, Platoon.screenWidth, Platoon.screenHeight);
                            break;
                        case 13:
                            graphics.drawImage(loadImage(57), tilePositions[viewAngle][index] - scrollX,
                                    tilePositions[viewAngle][index + 1] - scrollY, 36);
                            break;
                        case 16:
                            graphics.drawImage(loadImage(31), tilePositions[viewAngle][index] + lockY[angleIndex] - scrollX,
                                    tilePositions[viewAngle][index + 1] - scrollY - deployY[angleIndex], 33);
                            break;
                        case 17:
                            graphics.drawImage(loadImage(36), tilePositions[viewAngle][index] + lockY[angleIndex] - scrollX,
                                    tilePositions[viewAngle][index + 1] - scrollY - deployY[angleIndex], 33);
                            break;
                        case 18:
                            graphics.drawImage(loadImage(31), tilePositions[viewAngle][index] + lockY[angleIndex] - scrollX,
                                    tilePositions[viewAngle][index + 1] - scrollY - deployY[angleIndex], 33);
                            break;
                        case 19:
                            graphics.drawImage(loadImage(21), tilePositions[viewAngle][index] + lockY[angleIndex] - scrollX,
                                    tilePositions[viewAngle][index + 1] - scrollY - deployY[angleIndex], 33);
                            break;
                        case 20:
                            graphics.drawImage(loadImage(21), tilePositions[viewAngle][index] + lockY[angleIndex] - scrollX,
                                    tilePositions[viewAngle][index + 1] - scrollY - deployY[angleIndex], 33);
                            break;
                        case 21:
                            if (indoors[activeSoldier] == 1) {}
                            break;
                        // Cases 22, 23 and 24 fill an empty cell from its neighbour: diagonal
                        // (+1,+1), +y and +x respectively. A neighbour value of 1..63 is a single
                        // packed index in the low six bits, so only single-unit neighbours are
                        // copied. The write happens before this cell's occupants are read below,
                        // so the copied unit is drawn in this same frame.
                        case 22:
                            if (blocks[x + mapX][y + mapY] == 0
                                    && blocks[x + mapX + 1][y + mapY + 1] > 0
                                    && blocks[x + mapX + 1][y + mapY + 1] < 64) {
                                blocks[x + mapX][y + mapY] = blocks[x + mapX + 1][y + mapY + 1];
                            }
                            break;
                        case 23:
                            if (blocks[x + mapX][y + mapY] == 0
                                    && blocks[x + mapX][y + mapY + 1] > 0
                                    && blocks[x + mapX][y + mapY + 1] < 64) {
                                blocks[x + mapX][y + mapY] = blocks[x + mapX][y + mapY + 1];
                            }
                            break;
                        case 24:
                            if (blocks[x + mapX][y + mapY] == 0
                                    && blocks[x + mapX + 1][y + mapY] > 0
                                    && blocks[x + mapX + 1][y + mapY] < 64) {
                                blocks[x + mapX][y + mapY] = blocks[x + mapX + 1][y + mapY];
                            }
                            break;
                        case 26:
                            graphics.setColor(0, 0, 0);
                            if (indoors[activeSoldier] == 1) {
                                // Indoors, this cell is covered by a black 113x115 block reaching
                                // 15 pixels left of the tile.
                                graphics.fillRect(tilePositions[viewAngle][index] - scrollX - 15,
                                        tilePositions[viewAngle][index + 1] - scrollY - 115, 113, 115);
                            }
                            break;
                        case 31:
                            // Each blink step lifts the sprite by blink << 4 = 16 pixels. The grey
                            // arc shrinks from 32x16 at blink 0 to 2x1 at blink 15. Drawing stops
                            // at 16, before the width would reach 0.
                            if (blink < 16) {
                                graphics.setColor(0, 0, 0);
                                graphics.fillRect(tilePositions[viewAngle][index] + lockY[angleIndex] - scrollX - 3,
                                        tilePositions[viewAngle][index + 1] - scrollY - deployY[angleIndex] - (blink << 4), 6,
                                        8);
                                graphics.drawImage(loadImage(54), tilePositions[viewAngle][index] + lockY[angleIndex] - scrollX,
                                        tilePositions[viewAngle][index + 1] - scrollY - deployY[angleIndex] - 10 - (blink << 4),
                                        33);
                                graphics.setColor(96, 96, 96);
                                graphics.fillArc(tilePositions[viewAngle][index] + lockY[angleIndex] - scrollX - 16 + blink
                                        - 40,
                                        tilePositions[viewAngle][index + 1] - scrollY - deployY[angleIndex] - 16 + blink - 112,
                                        32 - (blink << 1), 16 - blink, 0, 360);
                            }
                            if (blink == 0) {
                                // When blink reaches 0, the tile is replaced by id 100. From the
                                // next frame it is drawn through the 100..110 shape series instead
                                // of this case.
                                updateTiles(x + mapX, y + mapY, 1);
                                map[x + mapX][y + mapY] = 100;
                            }
                        // Case 31 has no break and falls into this check. Indoors, a case 31 tile
                        // therefore also gets the image 19 strip drawn by cases 35/37.
                        case 62:
                            if (indoors[activeSoldier] == 0) {
                                break;
                            }
                        case 35:
                        case 37:
                            graphics.setClip(0, tilePositions[viewAngle][index + 1] - scrollY - barrelY[angleIndex] - 11,
                                    Platoon.screenWidth, 22);
                            graphics.drawImage(loadImage(19), tilePositions[viewAngle][index] + lockY[angleIndex] - scrollX,
                                    tilePositions[viewAngle][index + 1] - scrollY - barrelY[angleIndex] - 11, 17);
                            graphics.setClip(0, 0, Platoon.screenWidth, Platoon.screenHeight);
                            break;
                        case 69:
                            if (indoors[activeSoldier] == 0) {
                                break;
                            }
                        case 32:
                            graphics.drawImage(loadImage(47), tilePositions[viewAngle][index] + lockY[angleIndex] - scrollX,
                                    tilePositions[viewAngle][index + 1] - scrollY - barrelY[angleIndex], 33);
                            break;
                        case 33:
                            graphics.drawImage(loadImage(58), tilePositions[viewAngle][index] + lockY[angleIndex] - scrollX,
                                    tilePositions[viewAngle][index + 1] - scrollY - barrelY[angleIndex], 33);
                            break;
                        case 34:
                            graphics.drawImage(loadImage(48), tilePositions[viewAngle][index] + lockY[angleIndex] - scrollX,
                                    tilePositions[viewAngle][index + 1] - scrollY - barrelY[angleIndex], 33);
                            break;
                        case 39:
                            // Cases 39 and 40 split image 23. Case 39 shows rows 0..31 and case 40
                            // shows rows 32..59, because the image is drawn 32 pixels above its
                            // clip.
                            graphics.setClip(0, tilePositions[viewAngle][index + 1] - scrollY - barrelY[angleIndex] - 16,
                                    Platoon.screenWidth, 32);
                            graphics.drawImage(loadImage(23), tilePositions[viewAngle][index] + lockY[angleIndex] - scrollX,
                                    tilePositions[viewAngle][index + 1] - scrollY - barrelY[angleIndex] - 16, 17);
                            graphics.setClip(0, 0, Platoon.screenWidth, Platoon.screenHeight);
                            break;
                        case 40:
                            graphics.setClip(0, tilePositions[viewAngle][index + 1] - scrollY - barrelY[angleIndex] - 14,
                                    Platoon.screenWidth, 28);
                            graphics.drawImage(loadImage(23), tilePositions[viewAngle][index] + lockY[angleIndex] - scrollX,
                                    tilePositions[viewAngle][index + 1] - scrollY - barrelY[angleIndex] - 46, 17);
                            graphics.setClip(0, 0, Platoon.screenWidth, Platoon.screenHeight);
                            break;
                        case 41:
                            graphics.drawImage(loadImage(25), tilePositions[viewAngle][index] + lockY[angleIndex] - scrollX,
                                    tilePositions[viewAngle][index + 1] - scrollY - barrelY[angleIndex] + 25, 33);
                            break;
                        case 43:
                            graphics.drawImage(loadImage(26), tilePositions[viewAngle][index] + lockY[angleIndex] - scrollX,
                                    tilePositions[viewAngle][index + 1] - scrollY - barrelY[angleIndex] + 25, 33);
                            break;
                        case 44:
                            graphics.drawImage(loadImage(28), tilePositions[viewAngle][index] + lockY[angleIndex] - scrollX,
                                    tilePositions[viewAngle][index + 1] - scrollY - barrelY[angleIndex] + 8, 33);
                            break;
                        case 46:
                            graphics.drawImage(loadImage(30), tilePositions[viewAngle][index] + lockY[angleIndex] - scrollX,
                                    tilePositions[viewAngle][index + 1] - scrollY - barrelY[angleIndex] + 12, 33);
                            break;
                        case 47:
                            // The same image 37 is drawn twice, 8 pixels left and 14 pixels right
                            // of the centre.
                            graphics.drawImage(loadImage(37), tilePositions[viewAngle][index] + lockY[angleIndex] - scrollX - 8,
                                    tilePositions[viewAngle][index + 1] - scrollY - deployY[angleIndex] + 3, 33);
                            graphics.drawImage(loadImage(37),
                                    tilePositions[viewAngle][index] + lockY[angleIndex] - scrollX + 14,
                                    tilePositions[viewAngle][index + 1] - scrollY - deployY[angleIndex] + 3, 33);
                            break;
                        case 49:
                            graphics.drawImage(loadImage(43), tilePositions[viewAngle][index] + lockY[angleIndex] - scrollX,
                                    tilePositions[viewAngle][index + 1] - scrollY - deployY[angleIndex], 33);
                            break;
                        case 50:
                            graphics.drawImage(loadImage(61), tilePositions[viewAngle][index] + lockY[angleIndex] - scrollX,
                                    tilePositions[viewAngle][index + 1] - scrollY - deployY[angleIndex], 33);
                            break;
                        case 61:
                            if (indoors[activeSoldier] == 0) {
                                break;
                            }
                        case 51:
                            graphics.drawImage(loadImage(46), tilePositions[viewAngle][index] + lockY[angleIndex] - scrollX,
                                    tilePositions[viewAngle][index + 1] - scrollY - deployY[angleIndex], 33);
                            break;
                        case 52:
                            graphics.drawImage(loadImage(44), tilePositions[viewAngle][index] + lockY[angleIndex] - scrollX,
                                    tilePositions[viewAngle][index + 1] - scrollY - barrelY[angleIndex], 33);
                            break;
                        case 67:
                            if (indoors[activeSoldier] == 0) {
                                break;
                            }
                        case 58:
                            graphics.drawImage(loadImage(62), tilePositions[viewAngle][index] + lockY[angleIndex] - scrollX,
                                    tilePositions[viewAngle][index + 1] - scrollY - deployY[angleIndex], 33);
                            break;
                        case 64:
                        case 65:
                        case 66:
                            if (indoors[activeSoldier] == 1) {}
                            break;
                        case 68:
                        case 86:
                            graphics.setColor(96, 96, 96);
                            // Index (viewAngle + 12) % 24 is the entry half a turn round the
                            // 24-entry tables. For example, viewAngle 3 joins particleY 26 /
                            // height 35 with particleY 65 / height 12 from index 15.
                            graphics.drawLine(tilePositions[viewAngle][index] - scrollX + particleY[viewAngle],
                                    tilePositions[viewAngle][index + 1] - scrollY - 8 - lineHeights[viewAngle],
                                    tilePositions[viewAngle][index] - scrollX + particleY[(viewAngle + 12) % 24],
                                    tilePositions[viewAngle][index + 1] - scrollY - 8 - lineHeights[(viewAngle + 12) % 24]);
                            break;
                        case 87:
                            graphics.drawImage(loadImage(38), tilePositions[viewAngle][index] + lockY[angleIndex] - scrollX,
                                    tilePositions[viewAngle][index + 1] - scrollY - deployY[angleIndex], 33);
                            break;
                        case 100:
                        case 101:
                        case 102:
                        case 103:
                        case 104:
                        case 105:
                        case 106:
                        case 107:
                        case 108:
                        case 109:
                        case 110:
                            drawCommands(explosionShapes, tilePositions[viewAngle][index] + lockY[angleIndex] - scrollX,
                                    tilePositions[viewAngle][index + 1] - scrollY - deployY[angleIndex], sprites2[tileId - 100]);
                            break;
                        default:
                            break;
                    }
                    // Each cell packs the indices of the units on it, six bits each.
                    int rest = blocks[x + mapX][y + mapY];
                    if (rest > 0) {
                        while (rest > 0) {
                            // For example, a cell value of 451 = 3 + (7 << 6) yields unit 3, then
                            // unit 7, then stops. Six bits cap a unit index at 63, and five fields
                            // fit in a positive int.
                            int unit = rest & 0x3f;
                            rest >>= 6;
                            int yo = 0;
                            if (unit == selectedUnit) {
                                yo = 3;
                            }
                            // Every branch ends in continue, which moves on to the next packed
                            // unit of this cell. It does not leave the tile loop, so drawUnit
                            // below still runs after the last occupant.
                            switch (actionType[unit]) {
                                case 0:
                                    // The lead soldier is drawn only while barWidth is not
                                    // negative, not down and not hidden. The sum of the two
                                    // indoors flags must not be 1, so it shows only when the lead
                                    // and active soldiers are on the same side of a wall.
                                    if (barWidth[leadSoldier] > -1 && downFlag[leadSoldier] == 0
                                            && hiddenFlag[leadSoldier] == 0 && indoors[activeSoldier] + indoors[leadSoldier] != 1) {
                                        // hideType2 and hideType0 suppress the lead soldier for
                                        // unit types 2 and 0. skipLeader runs before moving on.
                                        if (hideType2 == 1 && unitType[leadSoldier] == 2) {
                                            skipLeader();
                                            continue;
                                        }
                                        if (hideType0 == 1 && unitType[leadSoldier] == 0) {
                                            skipLeader();
                                            continue;
                                        }
                                        int baseY;
                                        // Unit type 1 stands on a 55-pixel base and the others on
                                        // 58. A positive recoil pushes the sprite down by that
                                        // many pixels.
                                        if (unitType[leadSoldier] == 1) {
                                            baseY = 55;
                                        } else {
                                            baseY = 58;
                                        }
                                        if (recoil[leadSoldier] > 0) {
                                            drawShadow(Platoon.centerX + offsetX[1], Platoon.screenHeight - 38 - offsetY[1]);
                                        }
                                        graphics.setClip(Platoon.centerX - 11 + offsetX[1] - 40,
                                                Platoon.screenHeight - 38 - 20 - offsetY[1] - 112, 22, 20);
                                        if (recoil[leadSoldier] == 0) {
                                            graphics.drawImage(loadImage(9),
                                                    Platoon.centerX - 11 + offsetX[1] - 22 * animFrame[1] - 40,
                                                    Platoon.screenHeight - 38 - offsetY[1] - 112, 36);
                                        }
                                        // The clip is twice unitWidths wide, centred. Frame n
                                        // starts 2 * width * n pixels left. For example, unitType
                                        // 1 (width 13) gives a 26-pixel window, and frame 2 shifts
                                        // the image 52 pixels.
                                        graphics.setClip(Platoon.centerX - unitWidths[unitType[leadSoldier]] + offsetX[1] - 40,
                                                -112, unitWidths[unitType[leadSoldier]] + unitWidths[unitType[leadSoldier]],
                                                Platoon.screenHeight);
                                        graphics.drawImage(loadImage(10 + unitType[leadSoldier]),
                                                Platoon.centerX - unitWidths[unitType[leadSoldier]] + offsetX[1]
                                                - (unitWidths[unitType[leadSoldier]] * animFrame[1] << 1) - 40,
                                                Platoon.screenHeight - baseY + recoil[leadSoldier] - offsetY[1] - 112, 36);
                                        graphics.setClip(0, 0, Platoon.screenWidth, Platoon.screenHeight);
                                        continue;
                                    }
                                    // In the other case, image 16 is drawn as two clipped strips.
                                    // The upper strip's row is chosen by 18 * unitType, with the
                                    // same visibility rules except barWidth.
                                    if (recoil[leadSoldier] == 0 && downFlag[leadSoldier] == 0 && hiddenFlag[leadSoldier] == 0
                                            && indoors[activeSoldier] + indoors[leadSoldier] != 1) {
                                        graphics.setClip(-40, Platoon.screenHeight - 22 - 38 - offsetY[unit] - 112, Platoon.screenWidth,
                                                27);
                                        graphics.drawImage(loadImage(16), Platoon.centerX + offsetX[unit] - 40,
                                                Platoon.screenHeight - 38 - 22 - offsetY[unit] + 27 - 112, 33);
                                        graphics.setClip(-40, Platoon.screenHeight - 22 - 38 - 18 - offsetY[unit] - 112,
                                                Platoon.screenWidth, 18);
                                        graphics.drawImage(loadImage(16), Platoon.centerX + offsetX[unit] - 40,
                                                Platoon.screenHeight - 38 - 22 - 18 - offsetY[unit] - 18 * unitType[leadSoldier]
                                                - 112, 17);
                                        graphics.setClip(0, 0, Platoon.screenWidth, Platoon.screenHeight);
                                    }
                                    continue;
                                case 1:
                                case 5:
                                    if (alive[unit] > 0) {
                                        if (elevation[unit] > 0) {
                                            drawShadow(Platoon.centerX + offsetX[unit], Platoon.screenHeight - 40 - offsetY[unit]);
                                        }
                                        graphics.setClip(Platoon.centerX - 12 + offsetX[unit] - 25 - 40,
                                                Platoon.screenHeight - 38 - 52 - offsetY[unit] - 112, 80, 52);
                                        // After these four tests, a frame of 3 ends as 1 and every
                                        // other value ends as 0, because the tests run in sequence
                                        // on the updated value.
                                        if (elevation[unit] == 0) {
                                            if (animFrame[unit] == 0) {
                                                animFrame[unit] = 1;
                                            }
                                            if (animFrame[unit] == 1) {
                                                animFrame[unit] = 0;
                                            }
                                            if (animFrame[unit] == 2) {
                                                animFrame[unit] = 0;
                                            }
                                            if (animFrame[unit] == 3) {
                                                animFrame[unit] = 1;
                                            }
                                            // Image 32 is a grid of 80-pixel columns per facing
                                            // and 52-pixel rows per frame, seen through the 80x52
                                            // clip set above.
                                            graphics.drawImage(loadImage(32),
                                                    Platoon.centerX - 11 + offsetX[unit] - facing[unit] * 80 - 25 - 40,
                                                    Platoon.screenHeight - 38 - offsetY[unit] + animFrame[unit] * 52 - 112, 36);
                                        }
                                        graphics.setClip(0, 0, Platoon.screenWidth, Platoon.screenHeight);
                                        continue;
                                    }
                                    if (elevation[unit] == 0) {
                                        graphics.drawImage(loadImage(33), Platoon.centerX + offsetX[unit] - 40,
                                                Platoon.screenHeight - 38 - 22 - offsetY[unit] - 112, 3);
                                    }
                                    continue;
                                case 2:
                                    // Outdoors, a unit of this kind is hidden when its cell is an
                                    // indoor tile (id 60 or more). Cells are 60 world units wide,
                                    // so entityX 130 is column 2. Any indoors value other than 0
                                    // or 1 also hides it.
                                    if (indoors[activeSoldier] != 1 && (indoors[activeSoldier] != 0
                                            || map[entityX[unit] / 60][entityY[unit] / 60] >= 60)) {
                                        continue;
                                    }
                                    if (alive[unit] > 0) {
                                        // Frames 0 and 2 use a 23x47 window, with column animFrame
                                        // >> 1. Frames 1 and 3 use a 21-pixel strip, with row
                                        // animFrame >> 1. The selected unit is lifted 3 pixels by
                                        // yo in both.
                                        if (animFrame[unit] != 1 && animFrame[unit] != 3) {
                                            graphics.setClip(Platoon.centerX - 11 + offsetX[unit] - yo - 40,
                                                    Platoon.screenHeight - 38 - 30 - offsetY[unit] - yo - 112, 23, 47);
                                            graphics.drawImage(loadImage(51),
                                                    Platoon.centerX - 11 + offsetX[unit] - 23 * (animFrame[unit] >> 1) - yo
                                                    - 40, Platoon.screenHeight - 38 - 30 - offsetY[unit] - yo - 112, 20);
                                        } else {
                                            graphics.setClip(-40, Platoon.screenHeight - 38 - 21 - offsetY[unit] - yo - 112,
                                                    Platoon.screenWidth, 21);
                                            graphics.drawImage(loadImage(51), Platoon.centerX + offsetX[unit] - yo - 40,
                                                    Platoon.screenHeight - 38 - offsetY[unit] + 21 * (animFrame[unit] >> 1) - yo
                                                    - 112, 33);
                                        }
                                        graphics.setClip(0, 0, Platoon.screenWidth, Platoon.screenHeight);
                                        continue;
                                    }
                                    graphics.drawImage(loadImage(50), Platoon.centerX + offsetX[unit] - 40,
                                            Platoon.screenHeight - 38 - 19 - offsetY[unit] - 112, 3);
                                    continue;
                                case 4:
                                    if (alive[unit] > 0) {
                                        graphics.setClip(Platoon.centerX - 12 + offsetX[unit],
                                                Platoon.screenHeight - 38 - 24 - offsetY[unit], 24, 24);
                                        graphics.drawImage(loadImage(49),
                                                Platoon.centerX - 11 + offsetX[unit] - facing[unit] * 24,
                                                Platoon.screenHeight - 38 - offsetY[unit] + animFrame[unit] * 24, 36);
                                        graphics.setClip(Platoon.centerX - 12 + offsetX[unit],
                                                Platoon.screenHeight - 38 - 24 - 27 - offsetY[unit] + elevation[unit], 24, 27);
                                        graphics.drawImage(loadImage(49),
                                                Platoon.centerX - 12 + offsetX[unit] - 24 * animFrame[unit],
                                                Platoon.screenHeight - 38 - 24 - offsetY[unit] + 96, 36);
                                        graphics.setClip(0, 0, Platoon.screenWidth, Platoon.screenHeight);
                                        continue;
                                    }
                                    if (elevation[unit] == 0) {
                                        graphics.drawImage(loadImage(50), Platoon.centerX + offsetX[unit] - 40,
                                                Platoon.screenHeight - 38 - 22 - offsetY[unit] - 112, 3);
                                    }
                                    continue;
                                case 7:
                                    // A unit with action 7 becomes hitIndex only while fireDelay
                                    // is 0 and animPhase is below 2. The last such unit drawn in
                                    // the frame wins.
                                    if (fireDelay == 0 && animPhase < 2) {
                                        hitIndex = unit;
                                    }
                                    graphics.setClip(Platoon.centerX + offsetX[unit] - 13 - 40, -112, 26, Platoon.screenHeight);
                                    graphics.drawImage(loadImage(13), Platoon.centerX + offsetX[unit] - 13 - 52 - 40,
                                            Platoon.screenHeight - 38 - 20 - offsetY[unit] - 112, 36);
                                    graphics.setClip(Platoon.centerX + offsetX[unit] - 11 - 40,
                                            Platoon.screenHeight - 38 - offsetY[unit] - 20 - 112, 22, 20);
                                    // Image 9 holds 22-pixel frames chosen by chargeLevel.
                                    graphics.drawImage(loadImage(9),
                                            Platoon.centerX + offsetX[unit] - 11 - 22 * chargeLevel[unit] - 40,
                                            Platoon.screenHeight - 38 - 20 - offsetY[unit] - 112, 20);
                                    graphics.setClip(0, 0, Platoon.screenWidth, Platoon.screenHeight);
                                    continue;
                                case 11:
                                    if (level != 9) {
                                        // The vehicle table holds 24 angles. Adding 36 keeps the
                                        // index non-negative whenever effectAngle - viewAngle >=
                                        // -36. For example, effectAngle 2 and viewAngle 20 give
                                        // (36 + 2 - 20) % 24 = 18.
                                        drawCommands(vehicleShapes, Platoon.centerX + offsetX[unit], Platoon.screenHeight - 38 - offsetY[unit],
                                                sprites1[(36 + effectAngle - viewAngle) % 24]);
                                    }
                                    // Clearing effectUnit here stops the fallback draw after the
                                    // tile passes from painting the same vehicle a second time.
                                    effectUnit = 0;
                                    continue;
                                case 13:
                                    frameFlag = 0;
                                    continue;
                                case 15:
                                    // hitCount rises once per frame for each drawn unit with
                                    // action 15, not once per event.
                                    hitCount++;
                                    if (facing[unit] == 0) {
                                        facing[unit] = 1;
                                    }
                                    continue;
                                case 26:
                                case 27:
                                case 30:
                                case 31:
                                    // Same visibility rule as action 2, but outdoors these are
                                    // hidden only on tiles 60..80.
                                    if (indoors[activeSoldier] != 1 && (indoors[activeSoldier] != 0 || map[entityX[unit]
                                            / 60][entityY[unit] / 60] >= 60
                                            && map[entityX[unit] / 60][entityY[unit] / 60] <= 80)) {
                                        continue;
                                    }
                                    // Units 5, 6 and 7 get a three-pixel-wide yellow line, units 2
                                    // and 3 a single yellow line. On levels 1 and 2, unit 9 gets a
                                    // three-pixel line shaded per pixel column. The other units
                                    // there draw a single point at the centre.
                                    switch (level) {
                                        case 1:
                                            if (unit != 2 && unit != 3 && unit != 5 && unit != 6 && unit != 7) {
                                                if (unit != 9) {
                                                    graphics.drawLine(Platoon.centerX - 40, Platoon.screenHeight - 38 - 112,
                                                            Platoon.centerX - 40, Platoon.screenHeight - 38 - 112);
                                                    continue;
                                                }
                                                if (unit == 9) {
                                                    for (int xo = 0; xo < 3; xo++) {
                                                        // Column xo 0..2 gives colours (40,114,101),
                                                        // (60,124,121) and (80,134,141).
                                                        graphics.setColor(20 + (xo + 1) * 20, 104 + (xo + 1) * 10,
                                                                81 + (xo + 1) * 20);
                                                        graphics.drawLine(Platoon.centerX + offsetX[unit] + xo - 40,
                                                                Platoon.screenHeight - 38 - offsetY[unit] - 112,
                                                                Platoon.centerX + endX[unit] + xo - 40,
                                                                Platoon.screenHeight - 38 - endY[unit] - 112);
                                                    }
                                                }
                                                continue;
                                            }
                                            if (unit != 5 && unit != 6 && unit != 7) {
                                                graphics.setColor(255, 255, 0);
                                                graphics.drawLine(Platoon.centerX + offsetX[unit] - 40,
                                                        Platoon.screenHeight - 38 - offsetY[unit] - 112,
                                                        Platoon.centerX + endX[unit] - 40,
                                                        Platoon.screenHeight - 38 - endY[unit] - 112);
                                                continue;
                                            }
                                            graphics.setColor(255, 255, 0);
                                            for (int xo = 0; xo < 3; xo++) {
                                                graphics.drawLine(Platoon.centerX + offsetX[unit] + xo - 40,
                                                        Platoon.screenHeight - 38 - offsetY[unit] - 112,
                                                        Platoon.centerX + endX[unit] + xo - 40,
                                                        Platoon.screenHeight - 38 - endY[unit] - 112);
                                            }
                                            continue;
                                        case 2:
                                            if (unit != 2 && unit != 3 && unit != 5 && unit != 6 && unit != 7) {
                                                if (unit != 9) {
                                                    graphics.drawLine(Platoon.centerX - 40, Platoon.screenHeight - 38 - 112,
                                                            Platoon.centerX - 40, Platoon.screenHeight - 38 - 112);
                                                    continue;
                                                }
                                                if (unit == 9) {
                                                    for (int xo = 0; xo < 3; xo++) {
                                                        graphics.setColor(20 + (xo + 1) * 20, 104 + (xo + 1) * 10,
                                                                81 + (xo + 1) * 20);
                                                        graphics.drawLine(Platoon.centerX + offsetX[unit] + xo - 40,
                                                                Platoon.screenHeight - 38 - offsetY[unit] - 112,
                                                                Platoon.centerX + endX[unit] + xo - 40,
                                                                Platoon.screenHeight - 38 - endY[unit] - 112);
                                                    }
                                                }
                                                continue;
                                            }
                                            if (unit != 5 && unit != 6 && unit != 7) {
                                                graphics.setColor(255, 255, 0);
                                                graphics.drawLine(Platoon.centerX + offsetX[unit] - 40,
                                                        Platoon.screenHeight - 38 - offsetY[unit] - 112,
                                                        Platoon.centerX + endX[unit] - 40,
                                                        Platoon.screenHeight - 38 - endY[unit] - 112);
                                                continue;
                                            }
                                            graphics.setColor(255, 255, 0);
                                            for (int xo = 0; xo < 3; xo++) {
                                                graphics.drawLine(Platoon.centerX + offsetX[unit] + xo - 40,
                                                        Platoon.screenHeight - 38 - offsetY[unit] - 112,
                                                        Platoon.centerX + endX[unit] + xo - 40,
                                                        Platoon.screenHeight - 38 - endY[unit] - 112);
                                            }
                                            continue;
                                        case 3:
                                            if (unit != 2 && unit != 3 && unit != 5 && unit != 6 && unit != 7) {
                                                // On levels 3 and 4, only units 2, 3, 5, 6 and 7
                                                // draw a line.
                                                continue;
                                            }
                                            if (unit != 5 && unit != 6 && unit != 7) {
                                                graphics.setColor(255, 255, 0);
                                                graphics.drawLine(Platoon.centerX + offsetX[unit] - 40,
                                                        Platoon.screenHeight - 38 - offsetY[unit] - 112,
                                                        Platoon.centerX + endX[unit] - 40,
                                                        Platoon.screenHeight - 38 - endY[unit] - 112);
                                                continue;
                                            }
                                            graphics.setColor(255, 255, 0);
                                            for (int xo = 0; xo < 3; xo++) {
                                                graphics.drawLine(Platoon.centerX + offsetX[unit] + xo - 40,
                                                        Platoon.screenHeight - 38 - offsetY[unit] - 112,
                                                        Platoon.centerX + endX[unit] + xo - 40,
                                                        Platoon.screenHeight - 38 - endY[unit] - 112);
                                            }
                                            continue;
                                        case 4:
                                            if (unit != 2 && unit != 3 && unit != 5 && unit != 6 && unit != 7) {
                                                continue;
                                            }
                                            if (unit != 5 && unit != 6 && unit != 7) {
                                                graphics.setColor(255, 255, 0);
                                                graphics.drawLine(Platoon.centerX + offsetX[unit] - 40,
                                                        Platoon.screenHeight - 38 - offsetY[unit] - 112,
                                                        Platoon.centerX + endX[unit] - 40,
                                                        Platoon.screenHeight - 38 - endY[unit] - 112);
                                                continue;
                                            }
                                            graphics.setColor(255, 255, 0);
                                            for (int xo = 0; xo < 3; xo++) {
                                                graphics.drawLine(Platoon.centerX + offsetX[unit] + xo - 40,
                                                        Platoon.screenHeight - 38 - offsetY[unit] - 112,
                                                        Platoon.centerX + endX[unit] + xo - 40,
                                                        Platoon.screenHeight - 38 - endY[unit] - 112);
                                            }
                                            continue;
                                        case 5:
                                            if (unit == 2 || unit == 3 || unit == 5 || unit == 6 || unit == 7) {
                                                if (unit == 5 || unit == 6 || unit == 7) {
                                                    graphics.setColor(255, 255, 0);
                                                    for (int xo = 0; xo < 3; xo++) {
                                                        graphics.drawLine(Platoon.centerX + offsetX[unit] + xo - 40,
                                                                Platoon.screenHeight - 38 - offsetY[unit] - 112,
                                                                Platoon.centerX + endX[unit] + xo - 40,
                                                                Platoon.screenHeight - 38 - endY[unit] - 112);
                                                    }
                                                } else {
                                                    graphics.setColor(255, 255, 0);
                                                    graphics.drawLine(Platoon.centerX + offsetX[unit] - 40,
                                                            Platoon.screenHeight - 38 - offsetY[unit] - 112,
                                                            Platoon.centerX + endX[unit] - 40,
                                                            Platoon.screenHeight - 38 - endY[unit] - 112);
                                                }
                                            }
                                            // On level 5, every such unit also gets the shaded
                                            // three-pixel line, drawn over any yellow one.
                                            for (int xo = 0; xo < 3; xo++) {
                                                graphics.setColor(20 + (xo + 1) * 20, 104 + (xo + 1) * 10,
                                                        81 + (xo + 1) * 20);
                                                graphics.drawLine(Platoon.centerX + offsetX[unit] + xo - 40,
                                                        Platoon.screenHeight - 38 - offsetY[unit] - 112,
                                                        Platoon.centerX + endX[unit] + xo - 40,
                                                        Platoon.screenHeight - 38 - endY[unit] - 112);
                                            }
                                            continue;
                                        case 6:
                                            if (unit != 2 && unit != 3 && unit != 5 && unit != 6 && unit != 7) {
                                                if (unit == 9 && unit == 11 && unit == 13 && unit == 15 && unit == 17 && unit == 19
                                                        && unit == 21 && unit == 23 && unit == 25 && unit == 27 && unit == 29) {
                                                    if (unit != 9 && unit != 11 && unit != 13 && unit != 15 && unit != 17
                                                            && unit != 19 && unit != 21 && unit != 23 && unit != 25 && unit != 27
                                                            && unit != 29) {
                                                        continue;
                                                    }
                                                    for (int xo = 0; xo < 3; xo++) {
                                                        graphics.setColor(20 + (xo + 1) * 20, 104 + (xo + 1) * 10,
                                                                81 + (xo + 1) * 20);
                                                        graphics.drawLine(Platoon.centerX + offsetX[unit] + xo - 40,
                                                                Platoon.screenHeight - 38 - offsetY[unit] - 112,
                                                                Platoon.centerX + endX[unit] + xo - 40,
                                                                Platoon.screenHeight - 38 - endY[unit] - 112);
                                                    }
                                                    continue;
                                                }
                                                graphics.drawLine(Platoon.centerX - 40, Platoon.screenHeight - 38 - 112,
                                                        Platoon.centerX - 40, Platoon.screenHeight - 38 - 112);
                                                continue;
                                            }
                                            if (unit != 5 && unit != 6 && unit != 7) {
                                                graphics.setColor(255, 255, 0);
                                                graphics.drawLine(Platoon.centerX + offsetX[unit] - 40,
                                                        Platoon.screenHeight - 38 - offsetY[unit] - 112,
                                                        Platoon.centerX + endX[unit] - 40,
                                                        Platoon.screenHeight - 38 - endY[unit] - 112);
                                                continue;
                                            }
                                            graphics.setColor(255, 255, 0);
                                            for (int xo = 0; xo < 3; xo++) {
                                                graphics.drawLine(Platoon.centerX + offsetX[unit] + xo - 40,
                                                        Platoon.screenHeight - 38 - offsetY[unit] - 112,
                                                        Platoon.centerX + endX[unit] + xo - 40,
                                                        Platoon.screenHeight - 38 - endY[unit] - 112);
                                            }
                                            continue;
                                        default:
                                            continue;
                                    }
                                case 29:
                                    // Above 11, image 39 is drawn instead and rises 2 pixels per
                                    // charge level. For example, chargeLevel 14 places it 7 + 28
                                    // pixels above the base line.
                                    if (chargeLevel[unit] > 11) {
                                        graphics.drawImage(loadImage(39), Platoon.centerX - 3 + offsetX[unit],
                                                Platoon.screenHeight - 38 - 7 - (chargeLevel[unit] << 1) - offsetY[unit], 36);
                                        continue;
                                    }
                                    // Only charge levels 0..11 reach here. 11 - chargeLevel picks
                                    // sprites2 entries 11 down to 0, so the sequence plays
                                    // backwards as the charge grows.
                                    drawCommands(explosionShapes, Platoon.centerX + offsetX[unit], Platoon.screenHeight - 38 - offsetY[unit],
                                            sprites2[11 - chargeLevel[unit]]);
                                    continue;
                                case 32:
                                    drawThickLine(Platoon.centerX + endX[unit], Platoon.screenHeight - 38 - endY[unit],
                                            Platoon.centerX + (offsetX[unit] + 3 * endX[unit] >> 2),
                                            Platoon.screenHeight - 38 - (offsetY[unit] + 3 * endY[unit] >> 2));
                                    graphics.setClip(0, Platoon.screenHeight - 38 - (offsetY[unit] + endY[unit] >> 1) - 7,
                                            Platoon.screenWidth, 15);
                                    graphics.drawImage(loadImage(54),
                                            Platoon.centerX + (offsetX[unit] + endX[unit] >> 1),
                                            Platoon.screenHeight - 38 - 7 - (offsetY[unit] + endY[unit] >> 1), 17);
                                    graphics.setClip(0, Platoon.screenHeight - 38 - offsetY[unit] - 9, Platoon.screenWidth, 18);
                                    graphics.drawImage(loadImage(54), Platoon.centerX + offsetX[unit],
                                            Platoon.screenHeight - 38 - 24 - offsetY[unit], 17);
                                    graphics.setClip(0, 0, Platoon.screenWidth, Platoon.screenHeight);
                                    continue;
                                default:
                                    continue;
                            }
                        }
                    }
                    // The player's own cell has its soldier drawn after that cell's occupants and
                    // before later cells in the list.
                    if (mapX == 0 && mapY == 0) {
                        drawUnit();
                    }
                }
            }
            // frameFlag is always 0 after this frame, whether or not any unit had action 13.
            if (frameFlag > 0) {
                frameFlag = 0;
            }
            // A vehicle whose cell was not visited in the tile passes is still drawn here, on top
            // of everything. The shown code always leaves effectUnit at 0 after this frame.
            if (effectUnit > 0) {
                if (level != 9) {
                    drawCommands(vehicleShapes, Platoon.centerX + offsetX[effectUnit], Platoon.screenHeight - 38 - offsetY[effectUnit],
                            sprites1[(36 + effectAngle - viewAngle) % 24]);
                }
                effectUnit = 0;
            }
            if (raining == 1) {
                graphics.setColor(128, 128, 146);
                for (int s = 0; s < rainX.length; s++) {
                    graphics.drawLine(rainX[s], rainY[s], rainX[s] + 3, rainY[s] + 25);
                    // Each drop moves 4 right and 40 down per frame. Once past the bottom, its x
                    // resets near s * 6 and y wraps by the screen height.
                    rainX[s] += 4;
                    rainY[s] += 40;
                    if (rainY[s] > Platoon.screenHeight) {
                        rainX[s] = (short) (s * 6);
                        // Java's remainder keeps the sign, so this adds -1, 0 or 1. Drop 5 lands
                        // at x 29..31.
                        rainX[s] += (short) (random.nextInt() % 2);
                        rainY[s] -= Platoon.screenHeight;
                    }
                }
            }
            if (isHostile == 1) {
                graphics.setColor(0, 0, 0);
                // When isHostile is 1, the view is framed in black: a 64-pixel band on top and
                // 18-pixel strips down both sides.
                graphics.fillRect(0, 0, Platoon.screenHeight, 64);
                graphics.fillRect(0, 64, 18, Platoon.screenHeight);
                graphics.fillRect(Platoon.screenWidth - 18, 64, 18, Platoon.screenHeight);
            }
            // The crosshair is centred (anchor 3) and shown only while aiming with a unit of type
            // 2.
            if (aiming == 1 && unitType[activeSoldier] == 2) {
                graphics.drawImage(loadImage(34), crosshairX - 40, crosshairY - 56, 3);
            }
            // Anchor 24 is TOP|RIGHT. Image 17 is drawn once as the frame. Its lower part is drawn
            // again clipped to barWidth pixels from 39 pixels in from the right edge, so barWidth
            // 20 shows a 20-pixel fill.
            graphics.drawImage(loadImage(17), Platoon.screenWidth, -6, 24);
            graphics.setClip(Platoon.screenWidth - 39, 1, barWidth[activeSoldier], 6);
            graphics.drawImage(loadImage(17), Platoon.screenWidth, 1, 24);
            // The portrait from sprites[7] is seen through a 20x20 window and shifted by the
            // active soldier's shadowX and shadowY.
            graphics.setClip(Platoon.screenWidth - 22, 9, 20, 20);
            graphics.drawImage(sprites[7], Platoon.screenWidth - 26 - shadowX[activeSoldier], 5 - shadowY[activeSoldier], 20);
            // The full-screen clip is restored last so the next frame starts unclipped.
            graphics.setClip(0, 0, Platoon.screenWidth, Platoon.screenHeight);
        }
    }
}
