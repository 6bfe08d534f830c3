import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.midlet.MIDlet;

public class Platoon extends MIDlet {
    int[] rankScores = new int[3];
    byte[][] offsets2;
    int[] barWidth;
    int[] endY;
    byte[] pointCount;
    short[] offsets;
    short[][] pieceValues;
    short[] rainY;
    byte mode;
    static short screenHeight;
    short[] sineTable;
    Random random;
    byte[] buffer;
    public void loadTables() {
        String[] piece={"","","","","","","","","","","","","","","","","","","","","","","","",""};
        for (int s = 0; s < piece.length; s++) 
        {
            int point = 0;
            // every four characters encode two offsets and two values
            for (int j = 0; j < piece[s].length(); j += 4) {
                char left = piece[s].charAt(j);
                char top = piece[s].charAt(j + 1);
                char width = piece[s].charAt(j + 2);
                char heigh = piece[s].charAt(j + 3);
                int px = left % 2 + width * 2;
                px -= 128;
                int py = top % 2 + heigh * 2;
                py -= 64;
                byte tx = (byte) (left / 2 - 32);
                byte ty = (byte) (top / 2 - 32);
                offsets2[s][j / 2] = tx;
                offsets2[s][j / 2 + 1] = ty;
                pieceValues[s][j / 2] = (short) px;
                pieceValues[s][j / 2 + 1] = (short) py;
                point++;
            }
            pointCount[s] = (byte) ((point) * 2);
        }
    }
    public void initOffsets() {
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = (short) (i * 6);
            rainY[i] = (short) Math.abs(random.nextInt() % screenHeight);
            rainY[i] = (short) (rainY[i] / 6 * 6);
        }
    }
    public void initSineTable() {
            //sine table
        short[] sinTable = {};
        sineTable = new short[360 + 1];
        for (int i = 0; i < 90; i++) {
            sineTable[i] = sinTable[i];
            sineTable[90 + i] = sinTable[90 - i];
            sineTable[180 + i] = (short) (-sinTable[i]);
            sineTable[270 + i] = (short) (-sinTable[90 - i]);
        }
    }
    public int sin(int x) {
            //SIN
        if (x < 0)  x += 360;
        if (x > 360)  x -= 360;
        return sineTable[x];
    }
    public int cos(int x) {
            //COS
        if (x < 0)  x += 360;
        if (x > 360)  x -= 360;
        if (x > 90)  x -= 360;
        return sineTable[90 - x];
    }
    public void addTopValue(int score) {
            //TOP
        if (score < rankScores[2])
            return;
        if (score < rankScores[1]) {
            rankScores[2] = score;
        } else {
            rankScores[2] = rankScores[1];
            if (score < rankScores[0]) {
                rankScores[1] = score;
            } else {
                rankScores[1] = rankScores[0];
                rankScores[0] = score;
            }
        }
    }
//CanvasClass
    class KeyCanvas extends FullCanvas {

        protected int mapKeyCode(int keyCode) {
            if (keyCode == -6 || keyCode == -7||  keyCode == '1'||  keyCode == '3'||  keyCode == '0') keyCode = 0;
            else if (keyCode == -1|| keyCode == '2') keyCode = 1;
            else if (keyCode == -2|| keyCode == '8') keyCode = 6;
            else if (keyCode == -3|| keyCode == '4') keyCode = 2;
            else if (keyCode == -4|| keyCode == '6') keyCode = 5;
            else if (keyCode == -5|| keyCode == '5' || keyCode == -10) keyCode = 8;
            else if (keyCode == '7') keyCode = 9;
            else if (keyCode == '9') keyCode = 10;
            else if (keyCode == '*') keyCode = 11;
            else if (keyCode == '#') keyCode = 12;
            return keyCode;
        }
    }
}
