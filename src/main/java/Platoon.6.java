import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class Platoon extends MIDlet
{
    static final int INVALID_INDEX = -3;
    static short screenWidth;
    static short centerX;
    static short screenHeight;
    byte alignment;
    byte[] commandData;
    short[] frameOffsets = {2751, 0, 0, 215, 215, 488, 488, 719, 719, 966, 966, 1235, 1235, 1440, 1440, 1693, 1693, 1970, 1970, 2219, 2219, 2478, 2478, 2751};
    short[] altFrameOffsets = {2665, 0, 0, 267, 267, 536, 536, 777, 777, 1012, 1012, 1285, 1285, 1466, 1466, 1647, 1647, 1920, 1920, 2155, 2155, 2396, 2396, 2665};
    Graphics graphics;
    byte level;
    byte activeUnit;
    byte otherUnit;
    byte[] unitType;
    byte[] stunTimer;
    int[] barWidth;
    byte[] reloadTimer;
    byte[] hidden;
    byte animFrame2;
    byte counterSelect;
    byte blockFlag;
    byte cannonMode;
    byte altMode;
    byte[] unitWidths = {14, 13, 16, 13, 14, 13};
    byte[] actionType;
    byte[] entityExtra;
    int[] offsetX;
    int[] offsetY;
    byte bgMode;
    byte offset;
    byte[] dead;
    byte mode;
    static final byte NO_FLAG = -6;

    static class RenderThread extends Thread 
    {
        final private Platoon outer;

        RenderThread(Platoon outer)
        {
            this.outer = outer;
        }

        /**
         * Decodes a zero-terminated stream starting two bytes past start. A zero opcode byte ends
         * drawing, and line, rectangle and arc positions and arc sizes are doubled.
         */
        public void drawCommands(byte[] commands, int x, int y, int start) 
        {
            int pos = start + 2;
            int arcTotal = 0;
            while(true) 
            {
                if(commands[pos] == 0) return;
                // High nibble of the first byte is the opcode, low nibble red; second byte holds green and blue
                byte op = commands[pos++];
                int type = op >> 4, red = (op & 0xf) << 4;
                // For example, 0x5C gives green 80 and blue 192.
                byte shade = commands[pos++];
                int green = Math.abs(((shade >>> 4) & 0xf) << 4), blue = (shade & 0xf) << 4;
                outer.graphics.setColor(red, green, blue);
                switch (type) 
                {
                    case 0x01:
                        outer.graphics.drawLine(x + (commands[pos] << 1), y + (commands[pos+1] << 1), x + (commands[pos+2] << 1), y + (commands[pos+3]  << 1));
                        pos += 4;
                        break;
                    case 0x02:
                        // Unlike the other shapes, the width and height here are not doubled.
                        outer.graphics.fillRect(x + (commands[pos] << 1), y + (commands[pos+1] << 1), commands[pos+2], commands[pos+3]);
                        pos += 4;
                        break;
                    case 0x03:
                        // Only the colour is set, and no operand bytes follow.
                        continue;
                    case 0x04:
                        // Angles are stored divided by four, so a stored 30 draws 120 degrees.
                        outer.graphics.fillArc(x + (commands[pos] << 1), y + (commands[pos+1] << 1), commands[pos+2] << 1, commands[pos+3] << 1, commands[pos+4] << 2, commands[pos+5] << 2);
                        pos += 6; arcTotal += 0x12; break;
                    default:
                        System.out.println("");
                }
            }
        }

        public void drawUnitSprite(int index) 
        {
            if (outer.actionType[index] == 4) 
            {
                // The clip window exposes one frame of the strip image and hides its neighbours.
                outer.graphics.setClip(centerX + outer.offsetX[index] - 26, 0, 52, screenHeight);
                outer.graphics.drawImage(outer.loadImage(18), centerX + outer.offsetX[index] - 26, screenHeight - 38 - outer.offsetY[index], 0x24);
            } 
            else 
            {
                // Action 5 clips a 28-pixel-high window 50 pixels above the drawn image.
                if (outer.actionType[index] == 5) outer.graphics.setClip(centerX + outer.offsetX[index] - 15, screenHeight - 38 - outer.offsetY[index] + outer.entityExtra[index] - 50, 29, 28);
                else outer.graphics.setClip(centerX + outer.offsetX[index] - 15, 0, 29, screenHeight);
                outer.graphics.drawImage(outer.loadImage(18), centerX + outer.offsetX[index] - 15 - 52, screenHeight - 38 - outer.offsetY[index] + outer.entityExtra[index], 0x24);
            }
            // Every draw restores the full-screen clip, because later draws assume nothing is
            // clipped.
            outer.graphics.setClip(0, 0, screenWidth, screenHeight);
        }

        public void drawSelectionMarker() 
        {
            if (outer.unitType[outer.otherUnit] == 2) 
            {
                // Both markers always use slot 1's offsets, whichever unit otherUnit names.
                outer.graphics.setClip(centerX - 14 + outer.offsetX[1], 0, 29, screenHeight);
                outer.graphics.drawImage(outer.loadImage(41), centerX - 14 - 58 + outer.offsetX[1], screenHeight - 38 - 19 - outer.offsetY[1], 0x6);
            }
            if (outer.unitType[outer.otherUnit] == 0) 
            {
                outer.graphics.setClip(centerX - 14 + outer.offsetX[1], 0, 29, screenHeight);
                outer.graphics.drawImage(outer.loadImage(42), centerX - 14 - 58 + outer.offsetX[1], screenHeight - 38 - 19 - outer.offsetY[1], 0x6);
            }
            outer.graphics.setClip(0, 0, screenWidth, screenHeight);
        }

        public void drawUnit() 
        {
            // A dead unit is handled before the hidden check and draws nothing on level 9.
            if (outer.dead[outer.activeUnit] == 1) 
            {
                if (outer.level != 9) drawCommands(outer.commandData, centerX, screenHeight - 38, outer.frameOffsets[12]);
                return;
            }
            if (outer.hidden[outer.activeUnit] == 1) return;
            int lift = 0;
            // A unit that is reloading is drawn 2 pixels lower.
            if (outer.reloadTimer[outer.activeUnit] > 0) lift = 2;
            if (outer.cannonMode == 1 && outer.unitType[outer.activeUnit] == 2) 
            {
                outer.graphics.setClip(centerX - 14, 0, 29, screenHeight);
                // Each frame is 29 pixels wide and advances every second tick. For example,
                // animFrame2 5 gives frame 2, a shift of 58.
                outer.graphics.drawImage(outer.loadImage(41), centerX - 14 - (outer.animFrame2 >> 1) * 29, screenHeight - 18, 0x24);
                outer.graphics.setClip(0, 0, screenWidth, screenHeight);
                return;
            }
            if (outer.altMode == 1 && outer.unitType[outer.activeUnit] == 0) 
            {
                outer.graphics.setClip(centerX - 14, 0, 29, screenHeight);
                outer.graphics.drawImage(outer.loadImage(42), centerX - 14 - (outer.animFrame2 >> 1) * 29, screenHeight - 18, 0x24);
                outer.graphics.setClip(0, 0, screenWidth, screenHeight);
                return;
            }
            if (outer.barWidth[outer.activeUnit] > -1) 
            {
                int baseLift;
                if (outer.unitType[outer.activeUnit] == 1) baseLift = 55;
                else baseLift = 58;
                if (outer.stunTimer[outer.activeUnit] > 0) 
                {
                    drawShadow(centerX, screenHeight - 38);
                }
                // In this block every coordinate carries the same -40 and -112 shift.
                outer.graphics.setClip((centerX - 11) - 40, (screenHeight - 58) + lift - 112, 22, 20);
                if (outer.stunTimer[outer.activeUnit] == 0 && outer.animFrame2 < 4) outer.graphics.drawImage(outer.loadImage(9), ((centerX - 11) - (outer.animFrame2 * 22)) - 40, screenHeight - 18 + lift - 112, 0x24);
                else if (outer.stunTimer[outer.activeUnit] == 0) outer.graphics.drawImage(outer.loadImage(9), (centerX - 11) - 40, screenHeight - 38 + lift - 112, 0x24);
                if (outer.blockFlag == 0) 
                {
                    // The window is twice the type's width, centred. For example, width 14 gives
                    // 28 pixels.
                    outer.graphics.setClip(centerX - outer.unitWidths[outer.unitType[outer.activeUnit]] - 40, -112, outer.unitWidths[outer.unitType[outer.activeUnit]] + outer.unitWidths[outer.unitType[outer.activeUnit]], screenHeight);
                    outer.graphics.drawImage(outer.loadImage(10 + outer.unitType[outer.activeUnit]), centerX - 5 * outer.unitWidths[outer.unitType[outer.activeUnit]] - 40, screenHeight + lift - baseLift - 112 + outer.stunTimer[outer.activeUnit] + outer.animFrame2 % 2, 0x24);
                } 
                else 
                {
                    // With blockFlag set, the body is cut to 17 pixels and an overlay from image
                    // 40 is added.
                    outer.graphics.setClip(centerX - outer.unitWidths[outer.unitType[outer.activeUnit]] - 40, -112, 17, screenHeight);
                    outer.graphics.drawImage(outer.loadImage(10 + outer.unitType[outer.activeUnit]), centerX - 5 * outer.unitWidths[outer.unitType[outer.activeUnit]] - 40, screenHeight + lift - baseLift + outer.stunTimer[outer.activeUnit] + outer.animFrame2 % 2 - 112, 0x24);
                    outer.graphics.setClip((centerX + 4) - 40, -112, 12, screenHeight);
                    // The visible 12-pixel frame is 4 minus blockFlag. For example, blockFlag 1
                    // shows frame 3.
                    outer.graphics.drawImage(outer.loadImage(40), ((centerX + 4) - 48) + (12 * outer.blockFlag) - 40, screenHeight + lift - baseLift + outer.stunTimer[outer.activeUnit] + outer.animFrame2 % 2 - 112, 0x24);
                }
                outer.graphics.setClip(0, 0, screenWidth, screenHeight);
            }
            if (outer.barWidth[outer.activeUnit] < 0 && outer.stunTimer[outer.activeUnit] == 0) 
            {
                outer.graphics.setClip(-40, (screenHeight - 38) - 112, screenWidth, 27);
                // Anchor 33 is bottom and horizontal centre, and the second draw uses 17, top and
                // horizontal centre. Together they stack two 18-pixel bands of image 16.
                outer.graphics.drawImage(outer.loadImage(16), centerX - 40, ((screenHeight - 38) + 27) - 112, 33);
                outer.graphics.setClip(-40, ((screenHeight - 38) - 18) - 112, screenWidth, 18);
                outer.graphics.drawImage(outer.loadImage(16), centerX - 40, ((screenHeight - 38) - 18) - (18 * outer.unitType[outer.activeUnit]) - 112, 17);
                outer.graphics.setClip(0, 0, screenWidth, screenHeight);
            }
        }

        /**
         * Draws concentric split ellipses. Each ring is two 120-degree arcs, 120 to 240 and 300 to
         * 60, which leaves gaps at the top and bottom.
         */
        public void drawShadow(int x, int y) 
        {
            int dir = 0;
            outer.graphics.setColor(192, 192, 192);
            x -= 40; y -= 112;
            for(int ring = 0; ring < 3; ++ring) 
            {
                // Each ring grows 4 pixels per side. For example, ring 2 is 16 wider and taller
                // than ring 0.
                outer.graphics.drawArc(x - 10 - outer.bgMode - (ring << 2), y - 7 - outer.bgMode - (ring << 2), 20 + (outer.bgMode << 1) + (ring << 3), 9 + (outer.bgMode << 1) + (ring << 3), 120, 120);
                outer.graphics.drawArc(x - 10 - outer.bgMode - (ring << 2), y - 7 - outer.bgMode - (ring << 2), 20 + (outer.bgMode << 1) + (ring << 3), 9 + (outer.bgMode << 1) + (ring << 3), 300, 120);
            }
            if(x != centerX || y != screenHeight - 38 || outer.offset == 0) return;
            if(outer.offset > 0) dir = 1; // DOWN
            if(outer.offset < 0) dir = -1; // UP
            // The sign of offset sets the direction, and the extra rings sit 12 pixels apart.
            for(int ring = 1; ring <= Math.abs(outer.offset); ++ring) 
            {
                // Starting at ring thins the trail. Ring 1 draws steps 1 and 2, ring 2 draws step
                // 2 only, and ring 3 or more draws nothing.
                for(int step = Math.abs(ring); step < 3; ++step) 
                {
                    outer.graphics.drawArc( x - 10 - (ring * 3) - outer.bgMode - (step << 2), 
                                            (y + ((ring * 12) * dir)) - 7 - outer.bgMode - (step << 2), 
                                            20 + (ring * 6) + (outer.bgMode << 1) + (step << 3), 10 + (outer.bgMode << 1) + (step << 3), 120, 120);
                    outer.graphics.drawArc( x - 10 - (ring * 3) - outer.bgMode - (step << 2), 
                                            (y + ((ring * 12) * dir)) - 7 - outer.bgMode - (step << 2), 
                                            20 + (ring * 6) + (outer.bgMode << 1) + (step << 3), 10 + (outer.bgMode << 1) + (step << 3), 300, 120);
                }
            }
        }

    }

}
