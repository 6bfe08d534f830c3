import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class Platoon extends MIDlet {
  /**
   * State and action codes are distinct negative values, so none of them can equal an index of 0
   * or more.
   */
  static final int STATE_EXIT = -7;
  static final int STATE_BACK = -6;
  static final int ACTION_NONE = -1;
  static final int ACTION_LEFT = -2;
  static final int INVALID_INDEX = -3;
  static final int ACTION_RIGHT = -4;
  static final int ACTION_FIRE = -5;
  static final byte TILE_SIZE = 28;
  static final byte ROW_COUNT = 10;
  static final byte COL_COUNT = 16;
  static final byte HALF_ROWS = 18;
  static final byte CELL_SIZE = 9;
  static final byte TURN_TIME = 0x3c;
  static final byte STEP_FRAMES = 0xf;
  static final byte SHOT_DELAY = 0x28;
  static final byte PLAYER_Y = 0x26;
  static final short SCREEN_MAX_X = 330;
  static final short SCREEN_MID_Y = 280;
  static final short PANEL_W = 160;
  static final short PANEL_H = 100;
  static short speedLimit = 0x14;
  static short screenWidth;
  static short centerX;
  static short screenHeight;
  /**
   * The same store name is used by loadRecord and saveRecord.
   */
  static String saveName = "plat_save";
  static RecordStore recordStore = null;
  /**
   * Flag codes -1 to -7 are likewise negative and distinct from one another.
   */
  static final byte NO_FLAG = -6;
  static final byte NO_TARGET = -7;
  static final byte END_MARKER = -1;
  static final byte SKIP_FLAG = -2;
  static final byte HOLD_FLAG = -3;
  static final byte WAIT_FLAG = -4;
  static final byte DONE_FLAG = -5;
  static final byte MAX_TIME = 0x3c;
  static final byte MID_TIME = 0x1e;
  static final byte SHORT_TIME = 0x16;
  String primaryText;
  String secondaryText;
  String[] unitDescriptions = { "\u96a7\u9053\u8001\u9f20 - \u4e13\u957f\u662f\u643a\u5e26\u7269\u54c1                    ",
      "\u5de5\u5175 - \u7279\u6b8a\u6280\u80fd\u662f\u7528\u624b\u69b4\u5f39\u7834\u574f\u5730\u96f7                         ",
      "\u72d9\u51fb\u624b - \u8fd0\u7528\u51c6\u661f\u7cbe\u786e\u7784\u51c6\u77ed\u8ddd\u79bb\u5185\u7684\u654c\u4eba\u5e76\u4e14\u6740\u6b7b\u4ed6\u4eec                         ",
      "\u58eb\u5175 - \u4e00\u4e2a\u666e\u901a\u7684\u58eb\u5175                         ",
      "\u91cd\u673a\u67aa\u624b - \u62ff\u7740\u6563\u5c04\u7684\u91cd\u578b\u6b66\u5668                         ",
      "\u533b\u751f - \u4ed6\u53ef\u4ee5\u6cbb\u7597\u540c\u7ec4\u7684\u6210\u5458                         " };
  String[] messages = { "", "\u6211\u88ab\u653b\u51fb", "\u554a\u554a\u554a...", "\u8fd9\u91cc\u5f88\u5371\u9669!",
      "\u786c\u9aa8\u5934\u4eec\u51b2\u554a!!!", "\u6211\u4eec\u5fc5\u987b\u79bb\u5f00\u8fd9\u91cc!",
      "\u5c0f\u5fc3\u866b\u96f7!", "\u5b83\u4eec\u6765\u4e86!", "\u7b49\u7b49\u6211!",
      "\u611f\u89c9\u597d\u591a\u4e86!", "\u6211\u51fa\u4e0d\u53bb\u4e86!",
      "\u8fd9\u91cc\u6ca1\u6709\u9677\u9631!", "\u8fd9\u91cc\u6ca1\u6709\u4eba!", "\u6211\u5728\u51fa\u53e3!",
      "\u4efb\u52a1\u5931\u8d25!" };
  String[] labels = { "\u661f\u6cb3\u8230\u961f", "\u9009\u62e9\u6e38\u620f\u65f6\u95f4!", "\u65b0\u6e38\u620f",
      "\u91cd\u65b0\u5f00\u59cb", "\u7ee7\u7eed", "\u5f00\u59cb\u4efb\u52a1", "\u8bbe\u7f6e", "\u5e2e\u52a9",
      "\u6392\u884c\u699c", "\u786e\u5b9a", "\u9000\u51fa", "\u8fd4\u56de", "\u505c\u6b62", "\u6e38\u620f",
      "\u7a7a", "\u9009\u62e9\u58eb\u5175!", "\u5206\u6570", "\u4efb\u52a1", "\u58f0\u97f3", "\u5f00", "\u5173",
      "\u6e38\u620f\u4e2d\u5bf9\u8bdd", "\u6539\u53d8\u65f6\u95f4", "\u8f7d\u5165...", "\u5185\u5b58\u6ea2\u51fa",
      "\u8bf7\u91cd\u65b0\u5f00\u59cb!", "\u6682\u505c...", "\u91cd\u65b0\u5f00\u59cb",
      "\u9000\u51fa\u83dc\u5355", "\u4e0b\u4e00\u6b65", "\u83dc\u5355", "\u4efb\u52a1\u5b8c\u6210!",
      "\u4efb\u52a1\u5931\u8d25!", "\u4efb\u52a1\u5206\u6570:", "\u6d88\u706d\u866b\u5b50\u4e2a\u6570:",
      "\u4f53\u529b\u5206\u6570:", "\u603b\u5206\u6570:", "\u961f\u4f0d", "\u4f60\u786e\u5b9a\u5417?", "\u662f",
      "\u4e0d", "\u4efb\u52a1\u5931\u8d25!", "\u5fc5\u987b\u4e24\u4e2a\u4eba!", "\u795d\u8d3a!",
      "\u6e38\u620f\u5b8c\u6210!", "\u5173\u4e8e", "\u6551\u547d!" };
  Display display;
  PlayCanvas canvas;
  RenderThread renderThread;
  boolean running;
  Font font;
  Font smallFont;
  int gameState2;
  int pulse;
  int lives;
  int hitCount;
  byte alignment;
  byte difficulty;
  byte spawnRate;
  byte screenState;
  byte scrollIndex;
  byte bonusCounter;
  byte bonusTimer;
  byte blinkFrame;
  byte fadeLevel;
  byte gameState;
  byte dirX;
  byte autoFire;
  int scrollOffset;
  int scrollWidth;
  byte unlockedLevels;
  byte wordIndex;

  byte lineCount;
  byte actionCooldown;
  byte actionTimer;
  byte hazardTimer;
  short[] wordStarts;
  byte[] wordSpacing;
  int clearedMask;
  int score;
  int[] rankScores;
  byte leftCell;
  byte rightCell;
  byte cursorCell;
  byte selectionIndex;
  byte mode2;
  Image footerImage;
  Image[] images;
  Graphics graphics;
  byte maxUnits;
  byte maxAmmo;
  byte[] titleBytes;
  byte[] helpBytes;
  byte[] menuBytes;
  byte[] gameBytes;
  byte[] soundBytes;
  byte[] musicBytes;
  byte loadStage;
  byte lastAction;
  byte[] commandData;
  byte[] explData;
  byte[] tileBytes;
  byte[] mapBytes;
  byte[] altFrames;
  /**
   * Read in pairs (0,1), (2,3), and so on. Each pair's second value equals the next pair's first,
   * and the first pair runs from the last value back to 0. sideOffsets and altFrameOffsets follow
   * the same layout.
   */
  short[] frameOffsets = { 2751, 0, 0, 215, 215, 488, 488, 719, 719, 966, 966, 1235, 1235, 1440, 1440, 1693, 1693,
      1970, 1970, 2219, 2219, 2478, 2478, 2751 };
  short[] stepOffsets = { 0, 11, 84, 201, 372, 575, 776, 985, 1206, 1305, 1305, 0, 0, 0, 0 };
  short[] sideOffsets = { 2209, 0, 0, 187, 187, 388, 388, 559, 559, 740, 740, 929, 929, 1156, 1156, 1375, 1375,
      1598, 1598, 1789, 1789, 1990, 1990, 2209 };
  short[] lengthTable = { 86, 86, 313, 313, 540, 540, 745, 745, 956, 956, 1141, 1141, 1294, 1294, 1447, 1447, 1632,
      1632, 1843, 1843, 2048, 2048, 2275, 2275 };
  short[] altFrameOffsets = { 2665, 0, 0, 267, 267, 536, 536, 777, 777, 1012, 1012, 1285, 1285, 1466, 1466, 1647,
      1647, 1920, 1920, 2155, 2155, 2396, 2396, 2665 };
  byte[][] tileFlags = { { 1 }, { 1 }, { 1 }, { 1 }, { 1 }, { 1 }, { 1 }, { 1 }, { 1 }, { 1 }, { 1 } };
  byte[] pattern = { 2, 74, 58, 64, 4, 0, 9, 32, -110, -112, 45, 0, 0 };
  byte[] patternAlt = { 2, 74, 58, 64, 4, 0, 9, 32, -109, 48, 49, 0, 0 };
  byte[] introScript = { 2, 74, 58, 64, 4, 0, 25, 32, -93, 16, 73, -120, 22, -127, 88, 19, -127, 24, 32, -28, 13,
      64, 0 };
  byte[] endScript = { 2, 74, 58, 64, 4, 0, 9, 28, -110, 112, 51, 64, 0 };
  byte[] cutscene = { 2, 74, 58, 64, 4, 0, 61, 28, -110, 113, 33, 2, 113, 33, 2, 113, 33, 2, 113, 33, 2, 113, 33, 2,
      113, 33, 2, 113, 33, 2, 113, 33, 2, 113, 33, 2, 113, 33, 2, 113, 33, 2, 113, 33, 2, 113, 33, 2, 113, 33, 0,
      0 };
  byte[] failScript = { 2, 74, 58, 64, 4, 0, 7, 0, -126, -95, 0 };
  byte[] creditScript = { 2, 74, 58, 64, 4, 0, 49, 20, 69, -124, 24, 70, 4, 32, 66, -124, 96, 69, -124, 24, 70, 4,
      32, 66, -124, 96, 69, 8, 48, -124, -111, 97, 6, 17, -127, 8, 16, -95, 24, 17, 0, 0 };
  byte[][] map;
  int[][] flags;
  byte moveDir;
  byte fireHeld;
  byte actionPending;
  byte actionQueued;
  byte jumpFlag;
  byte level;
  short healthValue;
  short grenadeCount;
  short ammoCount;
  byte maxHealth;
  byte endPhase;
  byte activeUnit;
  byte unitCount;
  int frameTimer;
  int dirY;
  int tick;
  byte ammo;
  byte reserve;
  byte spawnCount;
  byte[] unitType;
  byte[] stunTimer;
  int[] barWidth;
  byte[] reloadTimer;
  byte[] buffer;
  int[] posX;
  int[] posY;
  byte[] recoilTimer;
  byte[] hidden;
  byte[] moved;
  int offX;
  int offY;
  int cameraX;
  int cameraY;
  byte cellX;
  byte cellY;
  byte animFrame2;
  byte attackReady;
  byte stepTimer;
  byte selectedUnit;
  byte counterSelect;
  byte[] ammo2;
  byte ammoCount2;
  byte counterB;
  byte aimMode;
  byte aimFlag;
  byte blockFlag;
  byte pendingSpawn;
  byte cannonMode;
  byte altMode;
  byte[] groupSlots = { 5, 5, 6, 7 };
  short cursorX;
  short cursorY;
  byte[] unitWidths = { 14, 13, 16, 13, 14, 13 };
  byte[] exitA = { 0, 0, 0, 0, 0, 0 };
  byte[] exitB = { 0, 0, 0, 0, 0, 0 };
  byte entityCount;
  byte[] entityType;
  byte[] animFrame;
  byte[] chargeLevel;
  byte[] cycleStep;
  byte[] actionType;
  byte[] fireType;
  byte[] entityExtra;
  int[] entityX;
  int[] entityY;
  int[] offsetX;
  int[] offsetY;
  int[] endX;
  int[] endY;
  byte[] unitSizes;
  byte[] pointCount;
  byte[][] offsets2;
  short[][] pieceValues;
  short[] sineTable;
  short[] offsets;
  short[] angles;
  byte coinFlag;
  byte bgMode;
  byte offset;
  byte introStep;
  byte[] dead;
  byte targetMode;
  byte bonusType;
  byte maxPoints;
  byte viewSin;
  byte playerIdx;
  byte weaponBonus;
  byte shotTimer;
  byte chaseMode;
  byte timedLevel;
  byte blinkTimer;
  byte mode;
  byte specialLevel;
  byte hostileFlag;
  short scoreCounter;
  int hitIndex;
  byte[] xOffsets;
  byte[] dirTable;
  byte[] heightOffsets;
  byte[] angleX;
  byte[] angleY;
  short[] shadowX;
  short[] shadowY;
  Random random;
  byte lineIndex;
  boolean[] keyDown;
  byte[] spare;
  byte bossLevel = 6;

  public static void main(String[] args) {
  }

  public Platoon() {
    lineIndex = 6;
    keyDown = new boolean[4];
    primaryText = "\u6e38\u620f\u63a7\u5236:\n\u5f00\u706b: 5\n\u79fb\u52a8: \u65b9\u5411\u952e\u62162/8/4/6\n\u6a2a\u79fb: 1 \u6216 3\n\u7279\u6b8a\u529f\u80fd\u952e: * \u6216 #\n\u5207\u6362\u58eb\u5175: \u53f3\u8f6f\u952e\n\u6682\u505c: \u5de6\u8f6f\u952e\n\n\u83dc\u5355\u63a7\u5236:\n\u4e0a\u6eda\u5c4f: \u4e0a\u952e \u6216 2\u952e\n\u4e0b\u6eda\u5c4f: \u4e0b\u952e\u62168\u952e\n\u786e\u5b9a: \u5de6\u8f6f\u952e\n\u53d6\u6d88: \u53f3\u8f6f\u952e";
    secondaryText = "\u661f\u6cb3\u6218\u961f\n\u7a0b\u5e8f\u7248\u672c\nV1.0.0\n\u670d\u52a1\u63d0\u4f9b\u5546\n\u793a\u4f8b\u516c\u53f8\n\u5ba2\u670d\u7535\u8bdd\n000-00000000\n\u5ba2\u670d\u4fe1\u7bb1\nservice@provider.example";
    // Must be true before the render thread is started further down.
    running = true;
    // Proportional face (64), bold style (1), medium size (0).
    font = Font.getFont(64, 1, 0);
    // Proportional face (64), plain style (0), large size (8).
    smallFont = Font.getFont(64, 0, 8);
    gameState2 = 13;
    alignment = 0;
    difficulty = 2;
    spawnRate = 0;
    screenState = 1;
    bonusTimer = 0;
    autoFire = 0;
    // Depends on the length of the first description, trailing spaces included, at 10 per
    // character plus 9 characters of margin. A 40-character string gives (9 + 40) * 10 = 490, so
    // changing that padding changes the scroll span.
    scrollWidth = (9 + unitDescriptions[0].length()) * 10;
    unlockedLevels = 1;
    wordIndex = 1;
    wordStarts = new short[30];
    wordSpacing = new byte[30];
    // Exactly three entries, matching the three rank ints in the save record.
    rankScores = new int[] { 0, 0, 0 };
    mode2 = 0;
    images = new Image[70];
    maxUnits = 6;
    maxAmmo = 10;
    loadStage = 0;
    lastAction = 0;
    this.map = new byte[22][22];
    this.flags = new int[22][22];
    level = 2;
    // Every per-unit array from here to ammo2, plus dead, shadowX and shadowY, has length 2. They
    // must stay the same length, because they are indexed together.
    unitType = new byte[2];
    stunTimer = new byte[2];
    barWidth = new int[2];
    reloadTimer = new byte[2];
    buffer = new byte[2];
    posX = new int[2];
    posY = new int[2];
    recoilTimer = new byte[2];
    hidden = new byte[2];
    moved = new byte[2];
    counterSelect = 0;
    ammo2 = new byte[2];
    // The per-entity arrays through endY all hold 40 slots and must stay the same size.
    entityType = new byte[40];
    animFrame = new byte[40];
    chargeLevel = new byte[40];
    cycleStep = new byte[40];
    actionType = new byte[40];
    fireType = new byte[40];
    entityExtra = new byte[40];
    entityX = new int[40];
    entityY = new int[40];
    offsetX = new int[40];
    offsetY = new int[40];
    endX = new int[40];
    endY = new int[40];
    // Six entries, the same count as unitDescriptions, unitWidths, xOffsets, dirTable and
    // heightOffsets. Adding a unit type means extending all of them.
    unitSizes = new byte[] { 5, 5, 3, 16, 5, 5 };
    pointCount = new byte[25];
    // The first dimension 25 matches pointCount and maxPoints; each of the 25 rows holds 110
    // entries, in offsets2 and pieceValues alike.
    offsets2 = new byte[25][110];
    pieceValues = new short[25][110];
    offsets = new short[30];
    angles = new short[30];
    dead = new byte[2];
    maxPoints = 25;
    viewSin = 35;
    shadowX = new short[2];
    shadowY = new short[2];
    random = new Random();
    xOffsets = new byte[] { 33, 38, 42, 42, 40, 35 };
    dirTable = new byte[] { 22, 26, 28, 29, 27, 23 };
    heightOffsets = new byte[] { 5, 9, 10, 10, 10, 8 };
    // Both angleX and angleY have 24 entries, the same count as frameOffsets and the other
    // 24-entry offset tables.
    angleX = new byte[] { 5, 12, 20, 26, 29, 29, 36, 48, 60, 66, 69, 66, 65, 66, 68, 65, 54, 41, 33, 27, 26, 21,
        14, 8 };
    angleY = new byte[] { 20, 27, 32, 35, 36, 33, 35, 36, 36, 33, 29, 21, 15, 14, 14, 12, 8, 3, 3, 8, 11, 14,
        15, 15 };
    display = Display.getDisplay(this);
    canvas = new PlayCanvas(this);
    try {
      titleBytes = null;
      helpBytes = null;
      menuBytes = null;
      gameBytes = null;
      // The sound is read first, so a missing sound file also leaves every image unloaded.
      soundBytes = readResourceBytes("/ps.amr");
      musicBytes = readResourceBytes("/mus.mid");
      images[0] = Image.createImage("/dblogo.png");
      images[2] = Image.createImage("/title.png");
      images[4] = Image.createImage("/menu.png");
      images[6] = Image.createImage("/65.png");
      images[7] = Image.createImage("/char.png");
      images[8] = Image.createImage("/mgm.png");
      footerImage = Image.createImage("/pro.png");
    } catch (Exception e) {
      // Any failed resource read switches the start state from 13 to 20. Loads after the failing
      // one are skipped, so later images stay null and later byte arrays are never read.
      gameState2 = 20;
    }
    // Fixed sizes set here, not read from the canvas.
    screenWidth = 240;
    // Half the fixed width: 240 >> 1 = 120.
    centerX = (short) (screenWidth >> 1);
    screenHeight = 320;
    // This is the default cleared mask. It must be set before loadRecord, which overwrites it
    // whenever a saved record exists; moving it after the load would discard the saved value on
    // every start.
    clearedMask = 319;
    // Loads saved progress before the render thread starts, so the first frames already see
    // restored scores and unlocks.
    loadRecord();
    loadTables();
    initSineTable();
    initOffsets();
    renderThread = new RenderThread(this);
    renderThread.start();
    // busy-wait about one second before showing the canvas
    for (long l = System.currentTimeMillis(), now = l; now < l + 1000L; now = System
        .currentTimeMillis())
      ;
    display.setCurrent(canvas);
    System.gc();
    // Logs free memory after a collection, once the canvas is shown.
    System.out.println(new StringBuffer().append("start:").append(Runtime.getRuntime().freeMemory()).toString());
  }

  protected void startApp() {
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean bool) {
    // Cleared before the save and the one-second wait, so the flag is already false while the
    // record is written.
    running = false;
    saveRecord();
    long l = System.currentTimeMillis();
    // Busy-waits one second after saving, before the platform is told the MIDlet is finished.
    while (System.currentTimeMillis() < (l + 1000L))
      ;
    notifyDestroyed();
  }

  // Record 1 holds seven ints: cleared mask, score, three rank scores, unlocked levels, word index.
  public void loadRecord() {
    try {
      // Opened without creating the store. On first run this throws RecordStoreNotFoundException,
      // and every field keeps its constructor default.
      recordStore = RecordStore.openRecordStore(Platoon.saveName, false);
      try {
        byte[] buf = recordStore.getRecord(1);
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buf));
        // The read order must match the write order in saveRecord exactly. A short record ends in
        // an EOFException, which leaves the fields read so far updated and the rest at their
        // defaults.
        clearedMask = dis.readInt();
        score = dis.readInt();
        rankScores[0] = dis.readInt();
        rankScores[1] = dis.readInt();
        rankScores[2] = dis.readInt();
        // Stored as an int but narrowed to byte here, so only the low 8 bits survive.
        unlockedLevels = (byte) dis.readInt();
        wordIndex = (byte) dis.readInt();
      } catch (IOException ioe) {
        System.out.println(ioe);
      }
      // Skipped if getRecord throws a RecordStoreException, for example when record 1 is absent;
      // the store is then left open.
      recordStore.closeRecordStore();
    } catch (RecordStoreNotFoundException ecie) {
      System.out.println(ecie);
    } catch (RecordStoreException ee) {
      System.out.println(ee);
    }
  }

  public void saveRecord() {
    try {
      recordStore = RecordStore.openRecordStore(Platoon.saveName, true);
      int nn = recordStore.getNumRecords();
      try {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(byteArrayOutputStream);
        dos.writeInt(clearedMask);
        dos.writeInt(score);
        dos.writeInt(rankScores[0]);
        dos.writeInt(rankScores[1]);
        dos.writeInt(rankScores[2]);
        dos.writeInt(unlockedLevels);
        dos.writeInt(wordIndex);
        byte[] value = byteArrayOutputStream.toByteArray();
        // The first record added to an empty store gets ID 1, which is the ID loadRecord reads and
        // the ID later saves overwrite.
        if (nn == 0) {
          recordStore.addRecord(value, 0, value.length);
        } else {
          recordStore.setRecord(1, value, 0, value.length);
        }
      } catch (IOException ioe) {
        System.out.println(new StringBuffer().append("IOException: ").append(ioe).toString());
      }
      // Skipped when opening or writing throws a RecordStoreException, such as a full store.
      recordStore.closeRecordStore();
    } catch (RecordStoreFullException recordstorefullexception) {
      System.out.println(recordstorefullexception);
    } catch (RecordStoreNotFoundException recordstorenotfoundexception) {
      System.out.println(recordstorenotfoundexception);
    } catch (RecordStoreException recordstoreexception) {
      System.out.println(recordstoreexception);
    }
  }
}
