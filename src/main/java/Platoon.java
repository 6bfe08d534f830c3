import com.nokia.mid.ui.FullCanvas;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
  static short frameDelay = 0x14;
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
  Font largeFont;
  int gameState;
  int signalDx;
  int signalDy;
  int hitCount;
  byte menuSelection;
  byte enemySpeed;
  byte hintShown;
  byte screenState;
  byte scrollIndex;
  byte exitInView;
  byte vehicleInView;
  byte blinkFrame;
  byte fadeLevel;
  byte stateTimer;
  byte dirX;
  byte autoFire;
  int scrollOffset;
  int scrollWidth;
  byte unlockedLevels;
  byte showDialogue;

  byte lineCount;
  byte messageCode;
  byte messageTimer;
  byte hazardTimer;
  short[] lineStarts;
  byte[] lineBreaks;
  int clearedMask;
  int score;
  int[] rankScores;
  byte leftCell;
  byte rightCell;
  byte cursorCell;
  byte selectionIndex;
  byte levelFailed;
  byte resumeFlag;
  byte hashPresses;
  Image footerImage;
  /**
   * Slot n caches the image read from "/n.png". A null slot means it has not been loaded yet, or
   * its load failed. The array must be allocated, and long enough for every index passed to
   * loadImage, before loadImage is called.
   */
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
  byte[] vehicleShapes;
  byte[] explosionShapes;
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
  int[][] occupants;
  byte moveDir;
  byte turnDir;
  byte firePressed;
  byte actionQueued;
  byte strafeDir;
  byte level;
  short levelBonus;
  short survivorBonus;
  short killCount;
  byte heading;
  byte endPhase;
  byte activeUnit;
  byte otherUnit;
  int cosAngle;
  int sinAngle;
  int tick;
  byte ammo;
  byte reserve;
  byte spawnCount;
  byte[] unitType;
  byte[] wadeDepth;
  int[] health;
  byte[] hitTimer;
  byte[] facing;
  int[] posX;
  int[] posY;
  byte[] indoors;
  byte[] atExit;
  byte[] playerStatus;
  int offX;
  int offY;
  int cameraX;
  int cameraY;
  byte cellX;
  byte cellY;
  byte soldierFrame;
  byte switchPending;
  byte deathTimer;
  byte hitUnit;
  byte shownCounter;
  byte[] unitAmmo;
  byte healCount;
  byte specialAmmo;
  byte aimMode;
  byte burstCount;
  byte throwTimer;
  byte mountPending;
  byte sniperHidden;
  byte ratHidden;
  byte[] groupSlots = { 5, 5, 6, 7 };
  short cursorX;
  short cursorY;
  byte[] unitWidths = { 14, 13, 16, 13, 14, 13 };
  byte[] outerDoors = { 0, 0, 0, 0, 0, 0 };
  byte[] innerDoors = { 0, 0, 0, 0, 0, 0 };
  byte entityCount;
  byte[] entityLife;
  byte[] animFrame;
  byte[] chargeLevel;
  byte[] cycleStep;
  byte[] entityType;
  byte[] entityFacing;
  byte[] entityDepth;
  int[] entityX;
  int[] entityY;
  int[] offsetX;
  int[] offsetY;
  int[] endX;
  int[] endY;
  byte[] fireRate;
  byte[] tileCount;
  byte[][] tileOffsets;
  short[][] tilePositions;
  short[] sineTable;
  short[] rainX;
  short[] rainY;
  byte raining;
  byte ripplePhase;
  byte tilt;
  byte animPhase;
  byte idleCounter;
  byte frame2;
  byte[] mounted;
  byte targetMode;
  byte vehicleHeading;
  byte turnSpeed;
  byte vehicleHalfWidth;
  byte vehicleHalfLength;
  byte vehicleIndex;
  byte escortLost;
  byte restoreTileType;
  byte walkState;
  byte walkTimer;
  byte walkPhase;
  byte walkFrame;
  byte areaPhase;
  byte areaTick;
  byte areaCount;
  byte areaTimer;
  byte tileStrength;
  byte shotTimer;
  byte followTarget;
  byte timedLevel;
  byte blinkTimer;
  byte mode;
  byte specialLevel;
  byte hostileFlag;
  short exitProgress;
  int helpIndex;
  byte[] xOffsets;
  byte[] dirTable;
  byte[] heightOffsets;
  byte[] angleX;
  byte[] angleY;
  short[] portraitX;
  short[] portraitY;
  Random random;
  byte lineIndex;
  boolean[] keyDown;
  byte[] spare;
  /**
   * From this level on, the HUD hint and the result screen's right soft key label are not shown.
   */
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
    font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    gameState = 13;
    menuSelection = 0;
    enemySpeed = 2;
    hintShown = 0;
    screenState = 1;
    vehicleInView = 0;
    autoFire = 0;
    // Depends on the length of the first description, trailing spaces included, at 10 per
    // character plus 9 characters of margin. A 40-character string gives (9 + 40) * 10 = 490, so
    // changing that padding changes the scroll span.
    scrollWidth = (9 + unitDescriptions[0].length()) * 10;
    unlockedLevels = 1;
    showDialogue = 1;
    lineStarts = new short[30];
    lineBreaks = new byte[30];
    // Exactly three entries, matching the three rank ints in the save record.
    rankScores = new int[] { 0, 0, 0 };
    levelFailed = 0;
    images = new Image[70];
    maxUnits = 6;
    maxAmmo = 10;
    loadStage = 0;
    lastAction = 0;
    this.map = new byte[22][22];
    this.occupants = new int[22][22];
    level = 2;
    // Every per-unit array from here to unitAmmo, plus mounted, portraitX and portraitY, has length
    // 2. They must stay the same length, because they are indexed together.
    unitType = new byte[2];
    wadeDepth = new byte[2];
    health = new int[2];
    hitTimer = new byte[2];
    facing = new byte[2];
    posX = new int[2];
    posY = new int[2];
    indoors = new byte[2];
    atExit = new byte[2];
    playerStatus = new byte[2];
    shownCounter = 0;
    unitAmmo = new byte[2];
    // The per-entity arrays through endY all hold 40 slots and must stay the same size.
    entityLife = new byte[40];
    animFrame = new byte[40];
    chargeLevel = new byte[40];
    cycleStep = new byte[40];
    entityType = new byte[40];
    entityFacing = new byte[40];
    entityDepth = new byte[40];
    entityX = new int[40];
    entityY = new int[40];
    offsetX = new int[40];
    offsetY = new int[40];
    endX = new int[40];
    endY = new int[40];
    // Six entries, the same count as unitDescriptions, unitWidths, xOffsets, dirTable and
    // heightOffsets. Adding a unit type means extending all of them.
    fireRate = new byte[] { 5, 5, 3, 16, 5, 5 };
    tileCount = new byte[25];
    // The first dimension 25 matches tileCount; each of the 25 rows holds 110 entries, in
    // tileOffsets and tilePositions alike.
    tileOffsets = new byte[25][110];
    tilePositions = new short[25][110];
    rainX = new short[30];
    rainY = new short[30];
    mounted = new byte[2];
    vehicleHalfWidth = 25;
    vehicleHalfLength = 35;
    portraitX = new short[2];
    portraitY = new short[2];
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
      // readResourceBytes returns null for a missing file, so the images still load without sound.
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
      gameState = 20;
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
    initRain();
    renderThread = new RenderThread(this);
    renderThread.start();
    // busy-wait about one second before showing the canvas
    for (long l = System.currentTimeMillis(), now = l; now < l + 1000L; now = System
        .currentTimeMillis())
      ;
    display.setCurrent(canvas);
    System.gc();
    // Logs free memory after a collection, once the canvas is shown.
    System.out.println("start:" + Runtime.getRuntime().freeMemory());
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
        showDialogue = (byte) dis.readInt();
      } catch (IOException ioe) {
        System.out.println(ioe);
      } finally {
        // Also closed when getRecord throws a RecordStoreException, as when record 1 is absent.
        recordStore.closeRecordStore();
      }
    } catch (RecordStoreNotFoundException e) {
      System.out.println(e);
    } catch (RecordStoreException e) {
      System.out.println(e);
    }
  }

  public void saveRecord() {
    try {
      recordStore = RecordStore.openRecordStore(Platoon.saveName, true);
      int records = recordStore.getNumRecords();
      try {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(byteArrayOutputStream);
        dos.writeInt(clearedMask);
        dos.writeInt(score);
        dos.writeInt(rankScores[0]);
        dos.writeInt(rankScores[1]);
        dos.writeInt(rankScores[2]);
        dos.writeInt(unlockedLevels);
        dos.writeInt(showDialogue);
        byte[] value = byteArrayOutputStream.toByteArray();
        // The first record added to an empty store gets ID 1, which is the ID loadRecord reads and
        // the ID later saves overwrite.
        if (records == 0) {
          recordStore.addRecord(value, 0, value.length);
        } else {
          recordStore.setRecord(1, value, 0, value.length);
        }
      } catch (IOException ioe) {
        System.out.println("IOException: " + ioe);
      } finally {
        // Also closed when writing throws a RecordStoreException, such as a full store.
        recordStore.closeRecordStore();
      }
    } catch (RecordStoreFullException recordstorefullexception) {
      System.out.println(recordstorefullexception);
    } catch (RecordStoreNotFoundException recordstorenotfoundexception) {
      System.out.println(recordstorenotfoundexception);
    } catch (RecordStoreException recordstoreexception) {
      System.out.println(recordstoreexception);
    }
  }

    // Loads the image for the given index on first use and caches it.
    public Image loadImage(int index) {
        try {
            switch (index) {
                case 9:
                    // The null check is what makes the cache work. Dropping it would re-read the
                    // PNG on every call and replace the cached Image object.
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/9.png");
                    break;
                case 10:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/10.png");
                    break;
                case 11:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/11.png");
                    break;
                case 12:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/12.png");
                    break;
                case 13:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/13.png");
                    break;
                case 14:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/14.png");
                    break;
                case 15:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/15.png");
                    break;
                case 16:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/16.png");
                    break;
                case 17:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/17.png");
                    break;
                case 18:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/18.png");
                    break;
                case 19:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/19.png");
                    break;
                case 20:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/20.png");
                    break;
                case 21:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/21.png");
                    break;
                case 22:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/22.png");
                    break;
                case 23:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/23.png");
                    break;
                case 24:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/24.png");
                    break;
                case 25:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/25.png");
                    break;
                case 26:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/26.png");
                    break;
                case 27:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/27.png");
                    break;
                case 28:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/28.png");
                    break;
                case 29:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/29.png");
                    break;
                case 30:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/30.png");
                    break;
                case 31:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/31.png");
                    break;
                case 32:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/32.png");
                    break;
                case 33:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/33.png");
                    break;
                case 34:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/34.png");
                    break;
                case 35:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/35.png");
                    break;
                case 36:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/36.png");
                    break;
                case 37:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/37.png");
                    break;
                case 38:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/38.png");
                    break;
                case 39:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/39.png");
                    break;
                case 40:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/40.png");
                    break;
                case 41:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/41.png");
                    break;
                case 42:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/42.png");
                    break;
                case 43:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/43.png");
                    break;
                case 44:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/44.png");
                    break;
                case 45:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/45.png");
                    break;
                case 46:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/46.png");
                    break;
                case 47:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/47.png");
                    break;
                case 48:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/48.png");
                    break;
                case 49:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/49.png");
                    break;
                case 50:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/50.png");
                    break;
                case 51:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/51.png");
                    break;
                case 53:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/53.png");
                    break;
                case 54:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/54.png");
                    break;
                case 56:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/56.png");
                    break;
                case 57:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/57.png");
                    break;
                case 58:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/58.png");
                    break;
                case 59:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/59.png");
                    break;
                case 60:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/60.png");
                    break;
                case 61:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/61.png");
                    break;
                case 62:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/62.png");
                    break;
                case 63:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/63.png");
                    break;
                case 65:
                    if (this.images[index] == null)
                        this.images[index] = Image.createImage("/65.png");
                    break;
                default:
                    break;
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        // May return null, either after a failed load or for an uncached index with no case. Only
        // IOException is caught, so an index outside the array's bounds still throws.
        return this.images[index];
    }

    // Reads a resource (up to 32 KB) into a byte array; the first pass measures its size.
    public static byte[] readResourceBytes(String s) {
        try {
            if (s == null)
                return null;
            // Class.getResourceAsStream resolves a name starting with "/" from the root of the
            // application's resources. A name without it is looked up relative to the package of
            // the runtime's class.
            InputStream inputstream = Runtime.getRuntime().getClass().getResourceAsStream(s);
            if (inputstream == null) {
                return null;
            }
            // skip reports how many bytes it passed over, so this measures the resource without
            // buffering it. The limit caps both the measurement and the array size.
            int i = (int) inputstream.skip(32768L);
            inputstream.close();
            // An empty resource gives 0 here and returns null rather than an empty array.
            if (i < 1)
                return null;
            // The first stream was consumed by skip and closed, so the resource is opened again to
            // read from its start.
            inputstream = Runtime.getRuntime().getClass().getResourceAsStream(s);
            byte[] buffer = new byte[i];
            int j = 0;
            int k;
            // read may deliver fewer bytes than requested, so the loop keeps going until the
            // buffer is full or the stream ends.
            do {
                k = inputstream.read(buffer, j, buffer.length - j);
                j += k;
            } while (k != -1 && j < buffer.length);
            inputstream.close();
            return buffer;
        } catch (Exception exception) {
        }
        return null;
    }

    public void loadTables() {
        String[] piece={"\u0041\u004a\u0064\u001d\u0042\u004b\u0082\u001e\u0044\u004a\u00a0\u0020\u003c\u0048\u0026\u002d\u003e\u0048\u0044\u002f\u0041\u0049\u0061\u0030\u0043\u0049\u007f\u0032\u0045\u0048\u009d\u0034\u0047\u0048\u00bb\u0036\u003d\u0046\u0023\u0041\u003e\u0046\u0041\u0043\u0040\u0047\u005f\u0044\u0042\u0046\u007d\u0046\u0044\u0046\u009b\u0048\u0047\u0046\u00b8\u004a\u003d\u0044\u0020\u0055\u003f\u0044\u003e\u0057\u0041\u0045\\\u0058\u0043\u0044\u007a\u005a\u0044\u0044\u0098\\\u0046\u0044\u00b6\u005e\u003c\u0042\u001e\u0069\u003e\u0042\u003c\u006b\u0040\u0043\u005a\u006c\u0043\u0042\u0077\u006e\u0045\u0042\u0095\u0070\u0047\u0043\u00b3\u0071\u003d\u0040\u001b\u007d\u003f\u0041\u0039\u007e\u0041\u0040\u0057\u0080\u0042\u0040\u0075\u0082\u0044\u0041\u0093\u0083\u0046\u0040\u00b1\u0085\u003e\u003e\u0037\u0092\u0041\u003e\u0054\u0094\u0043\u003f\u0072\u0095\u0045\u003f\u0090\u0097\u0047\u003e\u00ae\u0099\u003e\u003c\u0034\u00a6\u0040\u003c\u0052\u00a8\u0042\u003d\u0070\u00a9\u0044\u003c\u008e\u00ab\u0047\u003c\u00ab\u00ad",
            "\u003a\u0049\u0029\"\u0040\u004b\u0088\u0024\u003d\u0049\u0045\u0029\u0042\u004a\u00a4\u002b\u003f\u0048\u0061\u0030\u003a\u0047\u001f\u0035\u0040\u0048\u007e\u0037\u003c\u0046\u003b\u003c\u0042\u0048\u009a\u003e\u003f\u0046\u0057\u0043\u0044\u0048\u00b6\u0045\u0041\u0046\u0073\u004a\u003c\u0044\u0031\u004f\u0043\u0046\u008f\u0051\u003e\u0044\u004d\u0056\u0044\u0047\u00ac\u0057\u0041\u0044\u0069\u005d\u003d\u0042\u0026\u0062\u0043\u0045\u0085\u0063\u003e\u0042\u0043\u0069\u0045\u0045\u00a1\u006a\u0040\u0043\u005f\u006f\u003d\u0041\u001c\u0074\u0042\u0043\u007b\u0076\u003f\u0041\u0038\u007b\u0045\u0042\u0097\u007d\u0040\u0040\u0055\u0082\u0047\u0042\u00b3\u0084\u0042\u0040\u0071\u0089\u003f\u003e\u002e\u008e\u0044\u0040\u008d\u0090\u0041\u003e\u004a\u0095\u0047\u0041\u00a9\u0096\u0043\u003f\u0066\u009b\u003e\u003c\u0024\u00a1\u0044\u003f\u0083\u00a2\u0040\u003d\u0040\u00a7\u0046\u003e\u009f\u00a9\u0043\u003d\\\u00ae\u003e\u003b\u001a\u00b3\u0045\u003c\u0078\u00b5",
            "\u0038\u0046\u0024\u0024\u003e\u004a\u0090\u0026\u003d\u0048\u0066\u002b\u003b\u0046\u003c\u0030\u0040\u004b\u00a9\u0031\u003e\u0049\u007f\u0036\u003c\u0046\u0055\u003b\u003b\u0044\u002b\u0040\u0041\u0048\u0097\u0042\u003e\u0046\u006e\u0047\u003c\u0045\u0044\u004b\u0042\u0048\u00b0\u004d\u003a\u0043\u001a\u0050\u0041\u0046\u0086\u0052\u003f\u0044\\\u0057\u003c\u0042\u0033\\\u0042\u0047\u009f\u005d\u0040\u0045\u0075\u0062\u003f\u0043\u004b\u0067\u0045\u0046\u00b7\u0069\u003d\u0041\u0021\u006c\u0043\u0044\u008d\u006e\u0040\u0042\u0064\u0073\u003e\u0040\u003a\u0078\u0045\u0045\u00a6\u0079\u0043\u0043\u007c\u007e\u0040\u0040\u0053\u0083\u003e\u003e\u0029\u0088\u0044\u0043\u0095\u0089\u0043\u0041\u006b\u008e\u0041\u003f\u0041\u0093\u0047\u0042\u00ad\u0095\u003e\u003c\u0018\u0098\u0044\u0040\u0084\u009a\u0042\u003e\u005a\u009f\u0041\u003c\u0030\u00a4\u0047\u0041\u009c\u00a5\u0045\u003e\u0072\u00aa\u0042\u003c\u0049\u00af\u0048\u0040\u00b5\u00b1\u0040\u003a\u001f\u00b4\u0047\u003e\u008b\u00b6",
            "\u003a\u0049\u0075\"\u003c\u004a\u009f\u0025\u0039\u0045\u0033\u002c\u003a\u0047\u005e\u002f\u003c\u0049\u0088\u0031\u003f\u004b\u00b2\u0034\u0039\u0043\u001c\u0039\u003a\u0044\u0047\u003c\u003c\u0047\u0071\u003e\u003f\u0048\u009b\u0041\u003a\u0042\u0030\u0049\u003c\u0045\u005a\u004b\u003f\u0046\u0084\u004e\u0041\u0049\u00ae\u0050\u003a\u0040\u0019\u0056\u003c\u0043\u0043\u0058\u003f\u0045\u006d\u005a\u0041\u0047\u0097\u005d\u003c\u0041\u002c\u0065\u003f\u0043\u0056\u0067\u0041\u0044\u0080\u006a\u0042\u0047\u00ab\u006c\u003f\u0041\u003f\u0074\u0041\u0042\u0069\u0077\u0042\u0045\u0094\u0079\u003f\u003f\u0028\u0081\u0040\u0041\u0053\u0083\u0042\u0042\u007d\u0086\u0045\u0045\u00a7\u0088\u0040\u003f\u003c\u0090\u0042\u0041\u0066\u0092\u0045\u0043\u0090\u0095\u0040\u003d\u0025\u009d\u0042\u003f\u004f\u009f\u0045\u0040\u0079\u00a2\u0047\u0043\u00a3\u00a4\u0042\u003d\u0038\u00ac\u0045\u003e\u0062\u00af\u0047\u0041\u008c\u00b1\u0048\u0042\u00b7\u00b4",
            "\u0037\u0043\u002f\u001f\u0039\u0046\u0072\u0021\u003b\u004b\u00b5\"\u0039\u0045\u0057\u0029\u003b\u0049\u009a\u002a\u0038\u0042\u003c\u0032\u003b\u0046\u007f\u0033\u0038\u0041\u0021\u003a\u003a\u0045\u0064\u003b\u003c\u0049\u00a7\u003c\u003a\u0042\u0049\u0044\u003c\u0047\u008c\u0045\u003b\u0041\u002d\u004c\u003c\u0045\u0071\u004d\u003e\u0048\u00b4\u004f\u003d\u0042\u0055\u0056\u003f\u0047\u0098\u0057\u003d\u0041\u003a\u005e\u003f\u0045\u007d\u005f\u003c\u003e\u001f\u0067\u003f\u0043\u0062\u0068\u0041\u0047\u00a5\u0069\u003e\u0041\u0047\u0070\u0040\u0044\u008a\u0072\u003e\u003e\u002c\u0079\u0040\u0043\u006f\u007a\u0042\u0047\u00b2\u007b\u0040\u0041\u0054\u0082\u0042\u0045\u0097\u0083\u0041\u003e\u0038\u008b\u0043\u0043\u007b\u008c\u0041\u003d\u001d\u0093\u0043\u0041\u0060\u0094\u0045\u0044\u00a3\u0096\u0042\u003e\u0045\u009d\u0045\u0043\u0088\u009e\u0042\u003d\u002a\u00a5\u0044\u0041\u006d\u00a6\u0046\u0044\u00b0\u00a8\u0044\u003f\u0052\u00af\u0046\u0043\u0095\u00b0\u0045\u003d\u0036\u00b7",
            "\u0036\u0041\u003c\u001e\u0037\u003f\u001e\u0021\u0039\u0048\u00b7\u0024\u0038\u0047\u009a\u0027\u0039\u0044\u007c\u002b\u0038\u0043\u005f\u002e\u0039\u0040\u0041\u0032\u0038\u003f\u0024\u0035\u003b\u0047\u009f\u003b\u003b\u0045\u0081\u003e\u003a\u0043\u0064\u0042\u003b\u0041\u0046\u0045\u003a\u003f\u0029\u0049\u003d\u0046\u00a4\u004f\u003c\u0045\u0087\u0052\u003d\u0042\u0069\u0056\u003c\u0041\u004c\u0059\u003d\u003e\u002e\u005d\u003f\u0047\u00a9\u0062\u003e\u0045\u008c\u0066\u003f\u0043\u006e\u0069\u003e\u0040\u0051\u006d\u003f\u003f\u0033\u0070\u0040\u0047\u00af\u0076\u0041\u0044\u0091\u007a\u0040\u0043\u0074\u007d\u0041\u0041\u0056\u0080\u0041\u003e\u0038\u0084\u0040\u003d\u001b\u0087\u0042\u0047\u00b4\u0089\u0043\u0045\u0096\u008d\u0042\u0043\u0079\u0090\u0043\u0041\u005b\u0094\u0042\u003f\u003e\u0097\u0043\u003c\u0020\u009b\u0045\u0047\u00b9\u009d\u0044\u0044\u009c\u00a1\u0044\u0043\u007e\u00a4\u0045\u0040\u0060\u00a8\u0044\u003f\u0043\u00ab\u0045\u003c\u0025\u00af\u0046\u0045\u00a1\u00b4",
            "\u0037\u0040\u0064\u001d\u0036\u0043\u0082\u001e\u0036\u0044\u00a0\u0020\u0038\u003c\u0026\u002d\u0038\u003e\u0044\u002f\u0039\u0041\u0061\u0030\u0039\u0043\u007f\u0032\u0039\u0044\u009d\u0034\u0039\u0046\u00bb\u0036\u003b\u003c\u0023\u0041\u003a\u003e\u0041\u0043\u003a\u0041\u005f\u0044\u003a\u0042\u007d\u0046\u003a\u0044\u009b\u0048\u003b\u0046\u00b8\u004a\u003d\u003c\u0020\u0055\u003d\u003e\u003e\u0057\u003d\u0041\\\u0058\u003d\u0042\u007a\u005a\u003c\u0044\u0098\\\u003c\u0046\u00b6\u005e\u003e\u003c\u001e\u0069\u003e\u003e\u003c\u006b\u003e\u0041\u005a\u006c\u003f\u0042\u0077\u006e\u003f\u0044\u0095\u0070\u003f\u0047\u00b3\u0071\u0041\u003c\u001b\u007d\u0041\u003f\u0039\u007e\u0041\u0040\u0057\u0080\u0040\u0042\u0075\u0082\u0040\u0045\u0093\u0083\u0040\u0046\u00b1\u0085\u0042\u003e\u0037\u0092\u0043\u0040\u0054\u0094\u0043\u0043\u0072\u0095\u0043\u0045\u0090\u0097\u0043\u0046\u00ae\u0099\u0044\u003e\u0034\u00a6\u0044\u0040\u0052\u00a8\u0044\u0043\u0070\u00a9\u0044\u0044\u008e\u00ab\u0045\u0046\u00ab\u00ad",
            "\u0038\u003b\u0029\"\u0036\u0041\u0088\u0024\u0039\u003d\u0045\u0029\u0036\u0042\u00a4\u002b\u0039\u003e\u0061\u0030\u003a\u003b\u001f\u0035\u0038\u0040\u007e\u0037\u003a\u003c\u003b\u003c\u0038\u0042\u009a\u003e\u003b\u003e\u0057\u0043\u0038\u0044\u00b6\u0045\u003b\u0040\u0073\u004a\u003c\u003c\u0031\u004f\u003b\u0042\u008f\u0051\u003c\u003e\u004d\u0056\u003a\u0045\u00ac\u0057\u003d\u0040\u0069\u005d\u003f\u003c\u0026\u0062\u003d\u0043\u0085\u0063\u003e\u003e\u0043\u0069\u003d\u0045\u00a1\u006a\u003e\u0041\u005f\u006f\u0041\u003d\u001c\u0074\u003e\u0043\u007b\u0076\u0041\u003f\u0038\u007b\u003f\u0044\u0097\u007d\u0040\u0040\u0055\u0082\u003f\u0046\u00b3\u0084\u0040\u0042\u0071\u0089\u0043\u003e\u002e\u008e\u0040\u0044\u008d\u0090\u0043\u0040\u004a\u0095\u0041\u0047\u00a9\u0096\u0043\u0043\u0066\u009b\u0044\u003e\u0024\u00a1\u0042\u0045\u0083\u00a2\u0044\u0041\u0040\u00a7\u0042\u0046\u009f\u00a9\u0045\u0043\\\u00ae\u0046\u003f\u001a\u00b3\u0045\u0044\u0078\u00b5",
            "\u003a\u0038\u0024\u0024\u0036\u003e\u0090\u0026\u0039\u003c\u0066\u002b\u003b\u003a\u003c\u0030\u0036\u0041\u00a9\u0031\u0038\u003f\u007f\u0036\u003a\u003c\u0055\u003b\u003d\u003a\u002b\u0040\u0039\u0040\u0097\u0042\u003a\u003e\u006e\u0047\u003c\u003d\u0044\u004b\u0038\u0042\u00b0\u004d\u003e\u003b\u001a\u0050\u003b\u0040\u0086\u0052\u003d\u003e\\\u0057\u003e\u003c\u0033\\\u003a\u0043\u009f\u005d\u003c\u0041\u0075\u0062\u003f\u003f\u004b\u0067\u003b\u0044\u00b7\u0069\u0041\u003d\u0021\u006c\u003d\u0042\u008d\u006e\u003e\u0040\u0064\u0073\u0040\u003e\u003a\u0078\u003d\u0045\u00a6\u0079\u003f\u0043\u007c\u007e\u0040\u0040\u0053\u0083\u0042\u003e\u0029\u0088\u003e\u0045\u0095\u0089\u0041\u0043\u006b\u008e\u0043\u0041\u0041\u0093\u003f\u0046\u00ad\u0095\u0044\u003e\u0018\u0098\u0040\u0044\u0084\u009a\u0042\u0042\u005a\u009f\u0045\u0040\u0030\u00a4\u0041\u0047\u009c\u00a5\u0043\u0044\u0072\u00aa\u0044\u0042\u0049\u00af\u0040\u0048\u00b5\u00b1\u0046\u0040\u001f\u00b4\u0043\u0046\u008b\u00b6",
            "\u0038\u003b\u0075\"\u0036\u003c\u009f\u0025\u003d\u0039\u0033\u002c\u003a\u003b\u005e\u002f\u0038\u003d\u0088\u0031\u0037\u003f\u00b2\u0034\u003f\u0039\u001c\u0039\u003c\u003a\u0047\u003c\u003a\u003d\u0071\u003e\u0039\u003e\u009b\u0041\u003e\u003a\u0030\u0049\u003c\u003d\u005a\u004b\u003b\u003e\u0084\u004e\u0039\u0041\u00ae\u0050\u0040\u003a\u0019\u0056\u003e\u003d\u0043\u0058\u003d\u003f\u006d\u005a\u003b\u0041\u0097\u005d\u0040\u003d\u002c\u0065\u003f\u003f\u0056\u0067\u003d\u0040\u0080\u006a\u003a\u0043\u00ab\u006c\u0041\u003f\u003f\u0074\u003f\u0040\u0069\u0077\u003c\u0043\u0094\u0079\u0043\u003f\u0028\u0081\u0040\u0041\u0053\u0083\u003e\u0042\u007d\u0086\u003d\u0045\u00a7\u0088\u0042\u0041\u003c\u0090\u0040\u0043\u0066\u0092\u003f\u0045\u0090\u0095\u0044\u0041\u0025\u009d\u0042\u0043\u004f\u009f\u0041\u0044\u0079\u00a2\u003f\u0047\u00a3\u00a4\u0044\u0043\u0038\u00ac\u0043\u0044\u0062\u00af\u0041\u0047\u008c\u00b1\u003e\u0048\u00b7\u00b4",
            "\u003f\u0037\u002f\u001f\u003b\u0038\u0072\u0021\u0037\u003b\u00b5\"\u003d\u0039\u0057\u0029\u0039\u003b\u009a\u002a\u003e\u0038\u003c\u0032\u003b\u003a\u007f\u0033\u0040\u0039\u0021\u003a\u003c\u003b\u0064\u003b\u0038\u003d\u00a7\u003c\u003e\u003a\u0049\u0044\u003a\u003d\u008c\u0045\u0041\u003b\u002d\u004c\u003c\u003d\u0071\u004d\u0038\u003e\u00b4\u004f\u003f\u003c\u0055\u0056\u003b\u003f\u0098\u0057\u0041\u003d\u003a\u005e\u003d\u003f\u007d\u005f\u0042\u003c\u001f\u0067\u003f\u003f\u0062\u0068\u003b\u0041\u00a5\u0069\u0040\u003f\u0047\u0070\u003c\u0040\u008a\u0072\u0042\u003e\u002c\u0079\u003e\u0041\u006f\u007a\u003a\u0043\u00b2\u007b\u0040\u0041\u0054\u0082\u003c\u0043\u0097\u0083\u0043\u0040\u0038\u008b\u003f\u0043\u007b\u008c\u0045\u0041\u001d\u0093\u0041\u0043\u0060\u0094\u003d\u0044\u00a3\u0096\u0042\u0042\u0045\u009d\u003f\u0045\u0088\u009e\u0044\u0043\u002a\u00a5\u0040\u0045\u006d\u00a6\u003c\u0046\u00b0\u00a8\u0042\u0045\u0052\u00af\u003e\u0047\u0095\u00b0\u0045\u0045\u0036\u00b7",
            "\u0040\u0037\u003c\u001e\u0043\u0037\u001e\u0021\u0039\u0038\u00b7\u0024\u003a\u0039\u009a\u0027\u003d\u0038\u007c\u002b\u003e\u0039\u005f\u002e\u0041\u0038\u0041\u0032\u0042\u0039\u0024\u0035\u003b\u003b\u009f\u003b\u003d\u003b\u0081\u003e\u003e\u003b\u0064\u0042\u0041\u003b\u0046\u0045\u0042\u003b\u0029\u0049\u003b\u003c\u00a4\u004f\u003c\u003d\u0087\u0052\u003f\u003c\u0069\u0056\u0040\u003d\u004c\u0059\u0043\u003c\u002e\u005d\u003b\u003f\u00a9\u0062\u003c\u003f\u008c\u0066\u003f\u003f\u006e\u0069\u0040\u003e\u0051\u006d\u0043\u003f\u0033\u0070\u003a\u0041\u00af\u0076\u003d\u0040\u0091\u007a\u003e\u0041\u0074\u007d\u0041\u0041\u0056\u0080\u0043\u0040\u0038\u0084\u0044\u0041\u001b\u0087\u003a\u0043\u00b4\u0089\u003d\u0043\u0096\u008d\u003e\u0043\u0079\u0090\u0041\u0043\u005b\u0094\u0042\u0043\u003e\u0097\u0045\u0042\u0020\u009b\u003b\u0045\u00b9\u009d\u003c\u0044\u009c\u00a1\u003e\u0045\u007e\u00a4\u0041\u0044\u0060\u00a8\u0042\u0045\u0043\u00ab\u0045\u0044\u0025\u00af\u003c\u0047\u00a1\u00b4",
            "\u0041\u0036\u0064\u001d\u003e\u0037\u0082\u001e\u003c\u0036\u00a0\u0020\u0044\u0038\u0026\u002d\u0042\u0038\u0044\u002f\u0041\u0039\u0061\u0030\u003f\u0039\u007f\u0032\u003d\u0038\u009d\u0034\u003b\u0038\u00bb\u0036\u0045\u003a\u0023\u0041\u0042\u003a\u0041\u0043\u0040\u003b\u005f\u0044\u003e\u003a\u007d\u0046\u003c\u003a\u009b\u0048\u003b\u003a\u00b8\u004a\u0045\u003c\u0020\u0055\u0043\u003c\u003e\u0057\u0041\u003d\\\u0058\u003f\u003c\u007a\u005a\u003c\u003c\u0098\\\u003a\u003c\u00b6\u005e\u0044\u003e\u001e\u0069\u0042\u003e\u003c\u006b\u0040\u003f\u005a\u006c\u003f\u003e\u0077\u006e\u003d\u003e\u0095\u0070\u003b\u003f\u00b3\u0071\u0045\u0040\u001b\u007d\u0043\u0041\u0039\u007e\u0041\u0040\u0057\u0080\u003e\u0040\u0075\u0082\u003c\u0041\u0093\u0083\u003a\u0040\u00b1\u0085\u0042\u0042\u0037\u0092\u0041\u0042\u0054\u0094\u003f\u0043\u0072\u0095\u003d\u0043\u0090\u0097\u003b\u0042\u00ae\u0099\u0042\u0044\u0034\u00a6\u0040\u0044\u0052\u00a8\u003e\u0045\u0070\u00a9\u003c\u0044\u008e\u00ab\u003b\u0044\u00ab\u00ad",
            "\u0046\u0039\u0029\"\u0040\u0037\u0088\u0024\u0045\u0039\u0045\u0029\u003e\u0036\u00a4\u002b\u0043\u0038\u0061\u0030\u0046\u003b\u001f\u0035\u0040\u0038\u007e\u0037\u0044\u003a\u003b\u003c\u003e\u0038\u009a\u003e\u0043\u003a\u0057\u0043\u003c\u0038\u00b6\u0045\u0041\u003a\u0073\u004a\u0044\u003c\u0031\u004f\u003f\u003a\u008f\u0051\u0042\u003c\u004d\u0056\u003c\u003b\u00ac\u0057\u0041\u003c\u0069\u005d\u0045\u003e\u0026\u0062\u003f\u003d\u0085\u0063\u0042\u003e\u0043\u0069\u003d\u003d\u00a1\u006a\u0040\u003f\u005f\u006f\u0045\u0041\u001c\u0074\u003e\u003f\u007b\u0076\u0043\u0041\u0038\u007b\u003d\u003e\u0097\u007d\u0040\u0040\u0055\u0082\u003b\u003e\u00b3\u0084\u003e\u0040\u0071\u0089\u0043\u0042\u002e\u008e\u003c\u0040\u008d\u0090\u0041\u0042\u004a\u0095\u003b\u0041\u00a9\u0096\u003f\u0043\u0066\u009b\u0042\u0044\u0024\u00a1\u003c\u0043\u0083\u00a2\u0040\u0045\u0040\u00a7\u003a\u0042\u009f\u00a9\u003f\u0045\\\u00ae\u0042\u0047\u001a\u00b3\u003d\u0044\u0078\u00b5",
            "\u0048\u003a\u0024\u0024\u0042\u0036\u0090\u0026\u0045\u0038\u0066\u002b\u0047\u003a\u003c\u0030\u0040\u0037\u00a9\u0031\u0042\u0039\u007f\u0036\u0044\u003a\u0055\u003b\u0047\u003c\u002b\u0040\u0041\u0038\u0097\u0042\u0042\u003a\u006e\u0047\u0044\u003d\u0044\u004b\u003e\u0038\u00b0\u004d\u0046\u003f\u001a\u0050\u0041\u003a\u0086\u0052\u0043\u003c\\\u0057\u0044\u003e\u0033\\\u003e\u003b\u009f\u005d\u0040\u003d\u0075\u0062\u0043\u003f\u004b\u0067\u003d\u003a\u00b7\u0069\u0045\u0041\u0021\u006c\u003f\u003c\u008d\u006e\u0040\u003e\u0064\u0073\u0042\u0040\u003a\u0078\u003d\u003d\u00a6\u0079\u003f\u003f\u007c\u007e\u0040\u0040\u0053\u0083\u0042\u0042\u0029\u0088\u003c\u003f\u0095\u0089\u003f\u0041\u006b\u008e\u0041\u0043\u0041\u0093\u003b\u003e\u00ad\u0095\u0042\u0044\u0018\u0098\u003c\u0040\u0084\u009a\u003e\u0042\u005a\u009f\u0041\u0044\u0030\u00a4\u003b\u0041\u009c\u00a5\u003d\u0042\u0072\u00aa\u003e\u0044\u0049\u00af\u0038\u0040\u00b5\u00b1\u0040\u0046\u001f\u00b4\u003b\u0042\u008b\u00b6",
            "\u0046\u0039\u0075\"\u0044\u0036\u009f\u0025\u0049\u003d\u0033\u002c\u0046\u003b\u005e\u002f\u0044\u0039\u0088\u0031\u0043\u0037\u00b2\u0034\u0049\u003f\u001c\u0039\u0046\u003c\u0047\u003c\u0044\u003b\u0071\u003e\u0043\u0038\u009b\u0041\u0046\u003e\u0030\u0049\u0044\u003d\u005a\u004b\u0043\u003a\u0084\u004e\u0041\u0039\u00ae\u0050\u0046\u0040\u0019\u0056\u0044\u003f\u0043\u0058\u0043\u003d\u006d\u005a\u0041\u003b\u0097\u005d\u0044\u0041\u002c\u0065\u0043\u003f\u0056\u0067\u0041\u003c\u0080\u006a\u003e\u003b\u00ab\u006c\u0043\u0041\u003f\u0074\u0041\u003e\u0069\u0077\u003e\u003d\u0094\u0079\u0043\u0043\u0028\u0081\u0040\u0041\u0053\u0083\u003e\u003e\u007d\u0086\u003d\u003d\u00a7\u0088\u0040\u0043\u003c\u0090\u003e\u0041\u0066\u0092\u003d\u003f\u0090\u0095\u0040\u0045\u0025\u009d\u003e\u0043\u004f\u009f\u003d\u0040\u0079\u00a2\u003b\u003f\u00a3\u00a4\u003e\u0045\u0038\u00ac\u003d\u0042\u0062\u00af\u003b\u0041\u008c\u00b1\u0038\u003e\u00b7\u00b4",
            "\u004b\u003f\u002f\u001f\u0049\u003a\u0072\u0021\u0047\u0037\u00b5\"\u0049\u003d\u0057\u0029\u0047\u0039\u009a\u002a\u0048\u003e\u003c\u0032\u0047\u003a\u007f\u0033\u0048\u0041\u0021\u003a\u0046\u003d\u0064\u003b\u0044\u0039\u00a7\u003c\u0046\u003e\u0049\u0044\u0044\u003b\u008c\u0045\u0047\u0041\u002d\u004c\u0044\u003d\u0071\u004d\u0042\u0038\u00b4\u004f\u0045\u003e\u0055\u0056\u0043\u003b\u0098\u0057\u0045\u0041\u003a\u005e\u0043\u003d\u007d\u005f\u0044\u0042\u001f\u0067\u0043\u003f\u0062\u0068\u0041\u003b\u00a5\u0069\u0042\u0041\u0047\u0070\u0040\u003c\u008a\u0072\u0042\u0042\u002c\u0079\u0040\u003f\u006f\u007a\u003e\u003b\u00b2\u007b\u0040\u0041\u0054\u0082\u003e\u003d\u0097\u0083\u0041\u0042\u0038\u008b\u003f\u003f\u007b\u008c\u0041\u0045\u001d\u0093\u003f\u0041\u0060\u0094\u003d\u003c\u00a3\u0096\u003e\u0042\u0045\u009d\u003d\u003f\u0088\u009e\u003e\u0045\u002a\u00a5\u003c\u0041\u006d\u00a6\u003a\u003c\u00b0\u00a8\u003c\u0043\u0052\u00af\u003a\u003f\u0095\u00b0\u003d\u0045\u0036\u00b7",
            "\u004a\u0041\u003c\u001e\u004b\u0043\u001e\u0021\u0049\u0038\u00b7\u0024\u0048\u003b\u009a\u0027\u0049\u003c\u007c\u002b\u0048\u003f\u005f\u002e\u0049\u0040\u0041\u0032\u0048\u0043\u0024\u0035\u0047\u003b\u009f\u003b\u0047\u003d\u0081\u003e\u0046\u003f\u0064\u0042\u0047\u0041\u0046\u0045\u0046\u0043\u0029\u0049\u0045\u003a\u00a4\u004f\u0044\u003d\u0087\u0052\u0045\u003e\u0069\u0056\u0044\u0041\u004c\u0059\u0045\u0042\u002e\u005d\u0043\u003b\u00a9\u0062\u0042\u003d\u008c\u0066\u0043\u003f\u006e\u0069\u0042\u0040\u0051\u006d\u0043\u0043\u0033\u0070\u0040\u003b\u00af\u0076\u0041\u003c\u0091\u007a\u0040\u003f\u0074\u007d\u0041\u0041\u0056\u0080\u0041\u0042\u0038\u0084\u0040\u0045\u001b\u0087\u003e\u003b\u00b4\u0089\u003f\u003d\u0096\u008d\u003e\u003f\u0079\u0090\u003f\u0041\u005b\u0094\u003e\u0043\u003e\u0097\u003f\u0044\u0020\u009b\u003d\u003b\u00b9\u009d\u003c\u003c\u009c\u00a1\u003c\u003f\u007e\u00a4\u003d\u0040\u0060\u00a8\u003c\u0043\u0043\u00ab\u003d\u0044\u0025\u00af\u003a\u003d\u00a1\u00b4",
            "\u004b\u0040\u0064\u001d\u004a\u003f\u0082\u001e\u004a\u003c\u00a0\u0020\u0048\u0044\u0026\u002d\u0048\u0042\u0044\u002f\u0049\u0041\u0061\u0030\u0049\u003f\u007f\u0032\u0049\u003c\u009d\u0034\u0049\u003a\u00bb\u0036\u0047\u0044\u0023\u0041\u0046\u0042\u0041\u0043\u0046\u0041\u005f\u0044\u0046\u003e\u007d\u0046\u0046\u003c\u009b\u0048\u0047\u003a\u00b8\u004a\u0045\u0044\u0020\u0055\u0045\u0042\u003e\u0057\u0045\u0041\\\u0058\u0045\u003e\u007a\u005a\u0044\u003c\u0098\\\u0044\u003a\u00b6\u005e\u0042\u0044\u001e\u0069\u0042\u0042\u003c\u006b\u0042\u0041\u005a\u006c\u0043\u003e\u0077\u006e\u0043\u003c\u0095\u0070\u0043\u003b\u00b3\u0071\u0041\u0044\u001b\u007d\u0041\u0043\u0039\u007e\u0041\u0040\u0057\u0080\u0040\u003e\u0075\u0082\u0040\u003d\u0093\u0083\u0040\u003a\u00b1\u0085\u003e\u0042\u0037\u0092\u003f\u0040\u0054\u0094\u003f\u003f\u0072\u0095\u003f\u003d\u0090\u0097\u003f\u003a\u00ae\u0099\u003c\u0042\u0034\u00a6\u003c\u0040\u0052\u00a8\u003c\u003f\u0070\u00a9\u003c\u003c\u008e\u00ab\u003d\u003a\u00ab\u00ad",
            "\u0048\u0047\u0029\"\u004a\u0041\u0088\u0024\u0049\u0045\u0045\u0029\u004a\u003e\u00a4\u002b\u0049\u0042\u0061\u0030\u0046\u0047\u001f\u0035\u0048\u0040\u007e\u0037\u0046\u0044\u003b\u003c\u0048\u003e\u009a\u003e\u0047\u0042\u0057\u0043\u0048\u003c\u00b6\u0045\u0047\u0040\u0073\u004a\u0044\u0044\u0031\u004f\u0047\u003e\u008f\u0051\u0044\u0042\u004d\u0056\u0046\u003d\u00ac\u0057\u0045\u0040\u0069\u005d\u0043\u0044\u0026\u0062\u0045\u003f\u0085\u0063\u0042\u0042\u0043\u0069\u0045\u003d\u00a1\u006a\u0042\u0041\u005f\u006f\u0041\u0045\u001c\u0074\u0042\u003f\u007b\u0076\u0041\u0043\u0038\u007b\u0043\u003c\u0097\u007d\u0040\u0040\u0055\u0082\u0043\u003a\u00b3\u0084\u0040\u003e\u0071\u0089\u003f\u0042\u002e\u008e\u0040\u003c\u008d\u0090\u003f\u0040\u004a\u0095\u0041\u003b\u00a9\u0096\u003f\u003f\u0066\u009b\u003c\u0042\u0024\u00a1\u003e\u003d\u0083\u00a2\u003c\u0041\u0040\u00a7\u003e\u003a\u009f\u00a9\u003d\u003f\\\u00ae\u003a\u0043\u001a\u00b3\u003d\u003c\u0078\u00b5",
            "\u0046\u0048\u0024\u0024\u004a\u0042\u0090\u0026\u0049\u0044\u0066\u002b\u0047\u0046\u003c\u0030\u004a\u0041\u00a9\u0031\u0048\u0043\u007f\u0036\u0046\u0044\u0055\u003b\u0045\u0046\u002b\u0040\u0049\u0040\u0097\u0042\u0046\u0042\u006e\u0047\u0044\u0045\u0044\u004b\u0048\u003e\u00b0\u004d\u0042\u0047\u001a\u0050\u0047\u0040\u0086\u0052\u0045\u0042\\\u0057\u0042\u0044\u0033\\\u0046\u003f\u009f\u005d\u0044\u0041\u0075\u0062\u0043\u0043\u004b\u0067\u0047\u003c\u00b7\u0069\u0041\u0045\u0021\u006c\u0045\u003e\u008d\u006e\u0042\u0040\u0064\u0073\u0040\u0042\u003a\u0078\u0045\u003d\u00a6\u0079\u0043\u003f\u007c\u007e\u0040\u0040\u0053\u0083\u003e\u0042\u0029\u0088\u0042\u003d\u0095\u0089\u0041\u003f\u006b\u008e\u003f\u0041\u0041\u0093\u0043\u003a\u00ad\u0095\u003c\u0042\u0018\u0098\u0040\u003c\u0084\u009a\u003e\u003e\u005a\u009f\u003d\u0040\u0030\u00a4\u0041\u003b\u009c\u00a5\u003f\u003c\u0072\u00aa\u003c\u003e\u0049\u00af\u0040\u0038\u00b5\u00b1\u003a\u0040\u001f\u00b4\u003f\u003a\u008b\u00b6",
            "\u0048\u0047\u0075\"\u004a\u0044\u009f\u0025\u0045\u0049\u0033\u002c\u0046\u0047\u005e\u002f\u0048\u0045\u0088\u0031\u004b\u0043\u00b2\u0034\u0043\u0049\u001c\u0039\u0044\u0046\u0047\u003c\u0046\u0045\u0071\u003e\u0049\u0042\u009b\u0041\u0042\u0046\u0030\u0049\u0044\u0045\u005a\u004b\u0047\u0042\u0084\u004e\u0049\u0041\u00ae\u0050\u0040\u0046\u0019\u0056\u0042\u0045\u0043\u0058\u0045\u0043\u006d\u005a\u0047\u0041\u0097\u005d\u0040\u0045\u002c\u0065\u0043\u0043\u0056\u0067\u0045\u0040\u0080\u006a\u0046\u003f\u00ab\u006c\u0041\u0043\u003f\u0074\u0043\u0040\u0069\u0077\u0044\u003f\u0094\u0079\u003f\u0043\u0028\u0081\u0040\u0041\u0053\u0083\u0042\u003e\u007d\u0086\u0045\u003d\u00a7\u0088\u003e\u0041\u003c\u0090\u0040\u003f\u0066\u0092\u0043\u003d\u0090\u0095\u003c\u0041\u0025\u009d\u003e\u003f\u004f\u009f\u0041\u003c\u0079\u00a2\u0043\u003b\u00a3\u00a4\u003c\u003f\u0038\u00ac\u003f\u003c\u0062\u00af\u0041\u003b\u008c\u00b1\u0042\u0038\u00b7\u00b4",
            "\u0043\u004b\u002f\u001f\u0047\u0048\u0072\u0021\u004b\u0047\u00b5\"\u0045\u0049\u0057\u0029\u0049\u0047\u009a\u002a\u0042\u0048\u003c\u0032\u0047\u0046\u007f\u0033\u0040\u0049\u0021\u003a\u0044\u0047\u0064\u003b\u0048\u0045\u00a7\u003c\u0042\u0046\u0049\u0044\u0046\u0045\u008c\u0045\u0041\u0047\u002d\u004c\u0044\u0045\u0071\u004d\u0048\u0042\u00b4\u004f\u0043\u0044\u0055\u0056\u0047\u0043\u0098\u0057\u0041\u0045\u003a\u005e\u0045\u0043\u007d\u005f\u003e\u0044\u001f\u0067\u0043\u0043\u0062\u0068\u0047\u0041\u00a5\u0069\u0040\u0043\u0047\u0070\u0044\u0040\u008a\u0072\u003e\u0042\u002c\u0079\u0042\u0041\u006f\u007a\u0046\u003f\u00b2\u007b\u0040\u0041\u0054\u0082\u0044\u003f\u0097\u0083\u003f\u0040\u0038\u008b\u0043\u003f\u007b\u008c\u003d\u0041\u001d\u0093\u0041\u003f\u0060\u0094\u0045\u003c\u00a3\u0096\u003e\u003e\u0045\u009d\u0043\u003d\u0088\u009e\u003c\u003f\u002a\u00a5\u0040\u003d\u006d\u00a6\u0044\u003a\u00b0\u00a8\u003e\u003d\u0052\u00af\u0042\u003b\u0095\u00b0\u003d\u003d\u0036\u00b7",
            "\u0040\u004b\u003c\u001e\u003f\u004b\u001e\u0021\u0049\u0048\u00b7\u0024\u0046\u0049\u009a\u0027\u0045\u0048\u007c\u002b\u0042\u0049\u005f\u002e\u0041\u0048\u0041\u0032\u003e\u0049\u0024\u0035\u0047\u0047\u009f\u003b\u0045\u0047\u0081\u003e\u0042\u0047\u0064\u0042\u0041\u0047\u0046\u0045\u003e\u0047\u0029\u0049\u0047\u0044\u00a4\u004f\u0044\u0045\u0087\u0052\u0043\u0044\u0069\u0056\u0040\u0045\u004c\u0059\u003f\u0044\u002e\u005d\u0047\u0043\u00a9\u0062\u0044\u0043\u008c\u0066\u0043\u0043\u006e\u0069\u0040\u0042\u0051\u006d\u003f\u0043\u0033\u0070\u0046\u0041\u00af\u0076\u0045\u0040\u0091\u007a\u0042\u0041\u0074\u007d\u0041\u0041\u0056\u0080\u003f\u0040\u0038\u0084\u003c\u0041\u001b\u0087\u0046\u003f\u00b4\u0089\u0045\u003f\u0096\u008d\u0042\u003f\u0079\u0090\u0041\u003f\u005b\u0094\u003e\u003f\u003e\u0097\u003d\u003e\u0020\u009b\u0047\u003d\u00b9\u009d\u0044\u003c\u009c\u00a1\u0042\u003d\u007e\u00a4\u0041\u003c\u0060\u00a8\u003e\u003d\u0043\u00ab\u003d\u003c\u0025\u00af\u0044\u003b\u00a1\u00b4",
            ""};
        for (int s = 0; s < piece.length; s++) 
        {
            int point = 0;
            // every four characters encode two offsets and two values
            for (int j = 0; j < piece[s].length(); j += 4) {
                char left = piece[s].charAt(j);
                char top = piece[s].charAt(j + 1);
                char width = piece[s].charAt(j + 2);
                char height = piece[s].charAt(j + 3);
                int px = left % 2 + width * 2;
                px -= 128;
                int py = top % 2 + height * 2;
                py -= 64;
                byte tx = (byte) (left / 2 - 32);
                byte ty = (byte) (top / 2 - 32);
                tileOffsets[s][j / 2] = tx;
                tileOffsets[s][j / 2 + 1] = ty;
                tilePositions[s][j / 2] = (short) px;
                tilePositions[s][j / 2 + 1] = (short) py;
                point++;
            }
            tileCount[s] = (byte) ((point) * 2);
        }
    }
    public void initRain() {
        for (int i = 0; i < rainX.length; i++) {
            rainX[i] = (short) (i * 6);
            rainY[i] = (short) Math.abs(random.nextInt() % screenHeight);
            rainY[i] = (short) (rainY[i] / 6 * 6);
        }
    }
    public void initSineTable() {
            //sine table
        short[] sinTable = {0, 71, 143, 214, 286, 357, 428, 499, 570, 641, 711, 782, 852, 921, 991, 1060,
            1129, 1198, 1266, 1334, 1401, 1468, 1534, 1600, 1666, 1731, 1796, 1860, 1923, 1986, 2048, 2110,
            2171, 2231, 2290, 2349, 2408, 2465, 2522, 2578, 2633, 2687, 2741, 2793, 2845, 2896, 2946, 2996,
            3044, 3091, 3138, 3183, 3228, 3271, 3314, 3355, 3396, 3435, 3474, 3511, 3547, 3582, 3617, 3650,
            3681, 3712, 3742, 3770, 3798, 3824, 3849, 3873, 3896, 3917, 3937, 3956, 3974, 3991, 4006, 4021,
            4034, 4046, 4056, 4065, 4074, 4080, 4086, 4090, 4094, 4095, 4096};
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

  static class PlayCanvas
      extends FullCanvas
  {
    private final Platoon outer;

    public void keyPressed(int keyCode)
    {
      int gameAction = mapKeyCode(keyCode);
      // Presses in states 10 to 13 are ignored entirely: neither the key mapping nor the dispatch
      // below runs.
      if (outer.gameState != 13 && outer.gameState != 12 && outer.gameState != 11 && outer.gameState != 10)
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
        // Digit keys 2, 4, 5, 6 and 8 act as up, left, fire, right and down, so
        // the handlers below never see those codes.
        switch (keyCode)
        {
          case KEY_NUM2:
            keyCode = -1;
            break;
          case KEY_NUM4:
            keyCode = -3;
            break;
          case KEY_NUM5:
            keyCode = -5;
            break;
          case KEY_NUM6:
            keyCode = -4;
            break;
          case KEY_NUM8:
            keyCode = -2;
            break;
          default:
            break;
        }
        // An exception from a handler is printed and dropped. State changes made before the throw
        // remain.
        try
        {
          switch (outer.gameState)
          {
            case 0:
              handleGameKey(keyCode);
              break;
            case 3:
              handleMenuKey(keyCode);
              break;
            case 4:
              if (keyCode == -6)
              {
                outer.resumeFlag = 1;
                outer.gameState = 5;
                outer.menuSelection = 0;
              }
              break;
            case 5:
              handlePauseKey(keyCode);
              break;
            case 10:
              outer.gameState = 3;
              outer.stateTimer = 0;
              break;
            case 11:
            case 12:
            case 13:
              outer.fadeLevel = 79;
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
      if (outer.gameState != 0)
      {
        return;
      }
      int gameAction = mapKeyCode(keyCode);
      if (outer.gameState != 13 && outer.gameState != 12 && outer.gameState != 11 && outer.gameState != 10)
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
          case KEY_NUM2:
            keyCode = -1;
            break;
          case KEY_NUM4:
            keyCode = -3;
            break;
          case KEY_NUM5:
            keyCode = -5;
            break;
          case KEY_NUM6:
            keyCode = -4;
            break;
          case KEY_NUM8:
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
      switch (outer.gameState)
      {
        case 0:
        {
          paintHud(g);
          return;
        }
        case 3:
        {
          paintMenu(g);
          return;
        }
        case 4:
        {
          g.setColor(0x20, 0x20, 0x20);
          g.fillRect(0, 0, screenWidth, screenHeight);
          g.setFont(outer.font);
          // The menus shown select entries 0 to 3, so text drawn with 9 never turns grey.
          drawShadowText(g, 9, outer.labels[23], centerX, 120,
                         Graphics.TOP | Graphics.HCENTER);
          return;
        }
        case 5:
        {
          paintPause(g);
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
          drawShadowText(g, 9, outer.labels[24], centerX, screenHeight / 3,
                         Graphics.TOP | Graphics.HCENTER);
          drawShadowText(g, 9, outer.labels[25], centerX, screenHeight / 3 + 18,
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
      if (outer.gameState == 4)
      {
        outer.resumeFlag = 1;
        outer.gameState = 5;
        outer.menuSelection = 0;
      }
      if (outer.gameState == 0)
      {
        outer.gameState = 5;
        outer.menuSelection = 0;
      }
    }

    public void handleMenuKey(int keyCode)
    {
      // Menu keys are ignored until stateTimer reaches 15.
      if (outer.stateTimer < 15)
      {
        return;
      }
      switch (outer.screenState)
      {
        case 1:
        {
          switch (keyCode)
          {
            case -7:
              outer.screenState = 12;
              break;
            case -6:
            case -5:
              if (outer.menuSelection == 2)
              {
                outer.screenState = 2;
              }
              if (outer.menuSelection == 0)
              {
                outer.stateTimer = 0;
                outer.scrollIndex = 0;
                // Play starts from the level in the high part of clearedMask. The -1 and -2 values
                // mean that no cell is picked yet.
                outer.level = (byte) (outer.clearedMask / 256);
                outer.selectionIndex = 0;
                outer.leftCell = -1;
                outer.rightCell = -2;
                outer.screenState = 4;
              }
              if (outer.menuSelection == 1)
              {
                outer.screenState = 3;
                outer.menuSelection = 1;
              }
              if (outer.menuSelection == 3)
              {
                outer.screenState = 10;
              }
              break;
            case -2:
              // The main menu has four entries and wraps at both ends.
              outer.menuSelection = (byte) ((outer.menuSelection + 1) % 4);
              break;
            case -1:
              outer.menuSelection--;
              if (outer.menuSelection < 0)
              {
                outer.menuSelection += 4;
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
          switch (keyCode)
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
                outer.menuSelection = 0;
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
          switch (keyCode)
          {
            case -7:
              outer.menuSelection = 1;
              outer.screenState = 1;
              break;
            case -6:
            case -5:
              if (outer.menuSelection == 1)
              {
                // This toggles showDialogue between 0 and 1.
                outer.showDialogue = (byte) (1 - outer.showDialogue);
              }
              if (outer.menuSelection == 2)
              {
                outer.screenState = 7;
              }
              if (outer.menuSelection == 3)
              {
                outer.screenState = 11;
              }
              break;
            case -2:
              outer.menuSelection = (byte) ((outer.menuSelection + 1) % 4);
              // Entry 0 is skipped in this menu
              if (outer.menuSelection == 0)
              {
                outer.menuSelection = 1;
              }
              break;
            case -1:
              outer.menuSelection--;
              if (outer.menuSelection < 0)
              {
                outer.menuSelection += 4;
              }
              if (outer.menuSelection == 0)
              {
                outer.menuSelection = 3;
              }
              break;
            default:
              break;
          }
          return;
        }
        case 4:
        {
          switch (keyCode)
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
            case KEY_POUND:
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
          switch (keyCode)
          {
            case -7:
              outer.screenState = 4;
              break;
            case -6:
              // leftCell and rightCell start at -1 and -2 when this screen is entered, so this
              // holds only once both picks have been made.
              if (outer.leftCell > -1 && outer.rightCell > -2)
              {
                outer.selectionIndex = 0;
                outer.loadStage = -2;
                outer.gameState = 4;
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
                if (outer.selectionIndex % 2 == 0 && outer.rightCell != outer.cursorCell)
                {
                  outer.leftCell = outer.cursorCell;
                  outer.selectionIndex++;
                }
                if (outer.selectionIndex % 2 == 1 && outer.leftCell != outer.cursorCell)
                {
                  outer.rightCell = outer.cursorCell;
                  outer.selectionIndex++;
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
          outer.scrollWidth = (outer.unitDescriptions[outer.cursorCell].length() + 3) * 10;
          return;
        }
        case 6:
        {
          switch (keyCode)
          {
            case -7:
              // Leaving for the main menu is allowed only while levels remain.
              if (outer.level < outer.bossLevel)
              {
                outer.screenState = 1;
                outer.stateTimer = 0;
              }
              break;
            case -6:
              // This is ignored while levelFailed is 1. After the last level, progress is reset to
              // 319 and screen 9 follows.
              if (outer.levelFailed != 1)
              {
                outer.stateTimer = 0;
                if (outer.level < outer.bossLevel)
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
          switch (keyCode)
          {
            case -7:
              outer.screenState = 3;
              break;
            case -6:
              outer.clearedMask = 319;
              outer.score = 0;
              outer.stateTimer = 0;
              outer.screenState = 1;
              outer.menuSelection = 0;
              break;
            default:
              break;
          }
          return;
        }
        case 8:
        {
          switch (keyCode)
          {
            case -7:
              outer.screenState = 1;
              outer.stateTimer = 0;
              break;
            case -6:
              outer.screenState = 4;
              outer.stateTimer = 0;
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
          outer.score = 0;
          outer.saveRecord();
          outer.screenState = 1;
          outer.stateTimer = 0;
          break;
        }
        case 10:
        {
          if (keyCode != -7 && keyCode != -5)
          {
            break;
          }
          outer.screenState = 1;
          break;
        }
        case 12:
        {
          if (keyCode == -6)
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

    public void handlePauseKey(int keyCode)
    {
      switch (keyCode)
      {
        case -7:
        case -6:
        case -5:
        {
          // Entry 0 resumes. The held-input flags are cleared first, so keys held when the menu
          // opened do not keep acting.
          if (outer.menuSelection == 0)
          {
            outer.turnDir = 0;
            outer.firePressed = 0;
            outer.strafeDir = 0;
            outer.moveDir = 0;
            if (outer.resumeFlag == 0)
            {
              outer.gameState = 0;
            }
            else
            {
              outer.resumeFlag = 0;
              outer.gameState = 4;
            }
          }
          if (outer.menuSelection == 1)
          {
            outer.menuSelection = 0;
            outer.gameState = 3;
            outer.screenState = 4;
            outer.stateTimer = 0;
          }
          if (outer.menuSelection == 2)
          {
            outer.menuSelection = 0;
            outer.gameState = 3;
            outer.screenState = 1;
            outer.stateTimer = 0;
          }
          break;
        }
        case -2:
        {
          // The pause menu has entries 0 to 2 and does not wrap.
          if (outer.menuSelection < 2)
          {
            outer.menuSelection++;
          }
          break;
        }
        case -1:
        {
          if (outer.menuSelection > 0)
          {
            outer.menuSelection--;
          }
          break;
        }
        default:
          break;
      }
    }

    public void handleGameKey(int keyCode)
    {
      switch (keyCode)
      {
        case -7:
        {
          outer.switchPending = 1;
          break;
        }
        case -6:
        {
          outer.gameState = 5;
          outer.menuSelection = 0;
          break;
        }
        case -5:
        {
          outer.firePressed = 1;
          break;
        }
        case -4:
        {
          outer.turnDir = -1;
          // turnDir is -1 for right and 1 for left, and moveDir is 1 for down and -1 for up.
          break;
        }
        case -3:
        {
          outer.turnDir = 1;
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
        case KEY_POUND:
        // '#' and '*' queue an action, while '1' and '3' set strafeDir to -1 and 1.
        case KEY_STAR:
        {
          outer.actionQueued = 1;
          break;
        }
        case KEY_NUM1:
        {
          outer.strafeDir = -1;
          break;
        }
        case KEY_NUM3:
        {
          outer.strafeDir = 1;
          break;
        }
        default:
          break;
      }
    }

    public void handleKeyRelease(int keyCode)
    {
      switch (keyCode)
      {
        case -5:
        {
          outer.firePressed = 0;
          break;
        }
        case -4:
        case -3:
        {
          outer.turnDir = 0;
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
          // actionQueued and strafeDir.
          outer.actionQueued = 0;
          outer.strafeDir = 0;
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

    public void drawShadowText(Graphics g, int entry, String s, int x,
                               int y, int anchor)
    {
      g.setColor(0, 0, 0);
      // A black copy one pixel down and right is drawn first as the shadow.
      g.drawString(s, x + 1, y + 1, anchor);
      // The selected entry blinks grey
      if (outer.menuSelection == entry && outer.blinkFrame > 3)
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
        // lineStarts[k] gets the offset where line k ends and line k+1 begins; index 0 is not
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
        // No space lies inside the current 28-character window (none at all gives 0 above), so
        // the break moves to the next space after it, and a longer word stays whole on one line.
        if (breakAt <= pos - 28)
        {
          breakAt = s.indexOf(' ', pos);
        }
        if (breakAt == -1)
        {
          breakAt = s.length();
        }
        line++;
        // A newline inside the window wins over the space break: the next line starts just after
        // it and its lineBreaks entry is set to 1.
        if (s.indexOf('\n', pos - 28) > 0 && s.indexOf('\n', pos - 28) < pos)
        {
          breakAt = s.indexOf('\n', pos - 28);
          breakAt++;
          outer.lineBreaks[line] = 1;
        }
        else
        {
          outer.lineBreaks[line] = 0;
        }
        pos = breakAt;
        outer.lineStarts[line] = (short) pos;
      }
      int lines = line;
      // The entry after the last line holds the text length, and entries up to index 19 are
      // cleared. The arrays therefore need at least 20 entries and at most 18 lines fit.
      outer.lineStarts[line + 1] = (short) s.length();
      outer.lineBreaks[line + 1] = 0;
      line++;
      for (; line < 20; line++)
      {
        outer.lineStarts[line] = 0;
        outer.lineBreaks[line] = 0;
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
      drawShadowText(g, 9, outer.labels[38], centerX, (80 + screenHeight) >> 1,
                     Graphics.TOP | Graphics.HCENTER);
      drawShadowText(g, 9, outer.labels[39], 10, screenHeight - 6,
                     Graphics.BOTTOM | Graphics.LEFT);
      drawShadowText(g, 9, outer.labels[40], screenWidth - 10, screenHeight - 6,
                     Graphics.BOTTOM | Graphics.RIGHT);
    }


        protected int mapKeyCode(int keyCode) {
            if (keyCode == -6 || keyCode == -7||  keyCode == '1'||  keyCode == '3'||  keyCode == '0') keyCode = 0;
            else if (keyCode == -1|| keyCode == '2') keyCode = UP;
            else if (keyCode == -2|| keyCode == '8') keyCode = DOWN;
            else if (keyCode == -3|| keyCode == '4') keyCode = LEFT;
            else if (keyCode == -4|| keyCode == '6') keyCode = RIGHT;
            else if (keyCode == -5|| keyCode == '5' || keyCode == -10) keyCode = FIRE;
            else if (keyCode == '7') keyCode = GAME_A;
            else if (keyCode == '9') keyCode = GAME_B;
            else if (keyCode == '*') keyCode = GAME_C;
            else if (keyCode == '#') keyCode = GAME_D;
            return keyCode;
        }


    public void paintMenu(Graphics graphics) {
      if (outer.stateTimer > 1) {
        // This resets any clip left by earlier drawing before the full-screen background is drawn.
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.drawImage(outer.images[4], 0, 0, 0);
        graphics.setFont(outer.font);
        switch (outer.screenState) {
          case 1:
          case 12:
            for (int i = 0; i < 4; i++) {
              drawShadowText(graphics, i, outer.labels[5 + i], centerX, 140 + i * 22, 17);
            }
            // Anchor 36 is LEFT|BOTTOM and 40 is RIGHT|BOTTOM, which puts the soft key labels in
            // the bottom corners.
            drawShadowText(graphics, 9, outer.labels[9], 2, screenHeight - 2, 36);
            drawShadowText(graphics, 9, outer.labels[10], screenWidth - 2, screenHeight - 2, 40);
            if (outer.screenState == 12) {
              drawDialog(graphics);
            }
            break;
          case 7:
          case 3:
            drawShadowText(graphics, 1, outer.labels[21] + " " + outer.labels[20 - outer.showDialogue], centerX, 162, 17);
            drawShadowText(graphics, 2, outer.labels[3], centerX, 184, 17);
            drawShadowText(graphics, 3, outer.labels[45], centerX, 206, 17);
            drawShadowText(graphics, 9, outer.labels[11], screenWidth - 2, screenHeight - 2, 40);
            if (outer.screenState == 7) {
              drawDialog(graphics);
            }
            break;
          case 11:
          case 2: {
            String text;
            if (outer.screenState == 2) {
              text = outer.primaryText;
            } else {
              text = outer.secondaryText;
            }

            outer.lineCount = wrapText(text);
            graphics.setFont(outer.largeFont);
            for (int i = 0; i < 6; i++) {
              // A zero start after line i marks the end of the wrapped text. lineStarts and
              // lineBreaks must hold at least scrollIndex + 7 entries.
              if (outer.lineStarts[i + outer.scrollIndex + 1] != 0) {
                // Each line ends at the next line's start minus that line's spacing, which drops
                // the separator.
                drawShadowText(graphics, 9, text.substring(outer.lineStarts[i + outer.scrollIndex], outer.lineStarts[i + 1 + outer.scrollIndex] - outer.lineBreaks[i + 1 + outer.scrollIndex]), centerX, 140 + i * 16, 17);
              }
            }

            if (outer.stateTimer > 11) {
              drawScrollArrows(graphics, outer.scrollIndex);
            }
            graphics.setFont(outer.font);
            drawShadowText(graphics, 9, outer.labels[11], screenWidth - 2, screenHeight - 2, 40);
            break;
          }
          case 4:
            drawShadowText(graphics, 9, outer.labels[17] + ": " + outer.level, centerX, 120, 17);
            graphics.setFont(outer.largeFont);
            // Only levels 1 to 6 have a briefing. Any other level shows just the heading.
            switch (outer.level) {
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
            graphics.setFont(outer.font);
            drawShadowText(graphics, 9, outer.labels[4], 2, screenHeight - 2, 36);
            drawShadowText(graphics, 9, outer.labels[11], screenWidth - 2, screenHeight - 2, 40);
            break;
          case 5:
            drawShadowText(graphics, 9, outer.labels[15], centerX, 210, 17);
            graphics.drawImage(outer.images[7], 75, 120, 20);
            // Cross out the cells that are not cleared yet
            for (int i = 0; i < 6; i++) {
              // Bit i of clearedMask set means cell i is cleared. Cell i sits at column i % 3, row
              // i / 3 of 30 px squares, so cell 4 starts at (105, 150).
              if ((outer.clearedMask & 1 << i) == 0) {
                graphics.setColor(0, 0, 0);
                graphics.drawLine(76 + i % 3 * 30, 121 + i / 3 * 30, 106 + i % 3 * 30, 151 + i / 3 * 30);
                graphics.setColor(255, 0, 0);
                graphics.drawLine(75 + i % 3 * 30, 120 + i / 3 * 30, 105 + i % 3 * 30, 150 + i / 3 * 30);
              }
            }
            if (outer.blinkFrame > 3) {
              graphics.setColor(255, 255, 255);
              graphics.drawRect(75 + 30 * (outer.cursorCell % 3), 120 + 30 * (outer.cursorCell / 3), 29, 29);
            }
            drawShadowText(graphics, 9, "    " + outer.unitDescriptions[outer.cursorCell], 180 - outer.scrollOffset, 248, 20);
            // The second copy trails the first by scrollWidth + 20 px, so the marquee text comes
            // back in before the first copy has left.
            drawShadowText(graphics, 9, "    " + outer.unitDescriptions[outer.cursorCell], outer.scrollWidth - outer.scrollOffset + 200, 248, 20);
            graphics.setColor(0, 0, 0);
            graphics.fillRect(80, 181, 30, 30);
            graphics.fillRect(130, 181, 30, 30);
            // -1 and -2 mark the left and right slot as empty. The left soft key label shows only
            // once both slots are filled.
            if (outer.leftCell != -1) {
              graphics.setClip(80, 181, 30, 30);
              // This shifts the whole sheet so the chosen 30 px cell lands inside the slot's clip.
              graphics.drawImage(outer.images[7], 80 - 30 * (outer.leftCell % 3), 181 - 30 * (outer.leftCell / 3), 20);
            }
            if (outer.rightCell != -2) {
              graphics.setClip(130, 181, 30, 30);
              graphics.drawImage(outer.images[7], 130 - 30 * (outer.rightCell % 3), 181 - 30 * (outer.rightCell / 3), 20);
            }
            graphics.setClip(0, 0, screenWidth, screenHeight);
            if (outer.leftCell != -1 && outer.rightCell != -2) {
              drawShadowText(graphics, 9, outer.labels[5], 2, screenHeight - 2, 36);
            }
            drawShadowText(graphics, 9, outer.labels[11], screenWidth - 2, screenHeight - 2, 40);
            break;
          case 6:
            if (outer.levelFailed == 0) {
              drawShadowText(graphics, 9, outer.labels[31], centerX, 130, 17);
            } else {
              drawShadowText(graphics, 9, outer.labels[42], centerX, 130, 17);
            }
            graphics.setFont(outer.largeFont);
            drawShadowText(graphics, 9, outer.labels[33] + " " + outer.levelBonus, centerX, 156, 17);
            drawShadowText(graphics, 9, outer.labels[34] + " " + outer.killCount, centerX, 174, 17);
            drawShadowText(graphics, 9, outer.labels[35] + " " + outer.survivorBonus, centerX, 192, 17);
            drawShadowText(graphics, 9, outer.labels[36] + " " + outer.score, centerX, 210, 17);
            graphics.setFont(outer.font);
            if (outer.levelFailed == 0) {
              drawShadowText(graphics, 9, outer.labels[29], 2, screenHeight - 2, 36);
            }
            // The right soft key label is left out from bossLevel on.
            if (outer.level < outer.bossLevel) {
              drawShadowText(graphics, 9, outer.labels[30], screenWidth - 2, screenHeight - 2, 40);
            }
            break;
          case 8:
            drawShadowText(graphics, 9, outer.labels[41], centerX, 160, 17);
            drawShadowText(graphics, 9, outer.labels[27], 2, screenHeight - 2, 36);
            drawShadowText(graphics, 9, outer.labels[30], screenWidth - 2, screenHeight - 2, 40);
            break;
          case 9:
            drawShadowText(graphics, 9, outer.labels[43], centerX, 130, 17);
            drawShadowText(graphics, 9, outer.labels[44], centerX, 150, 17);
            drawShadowText(graphics, 9, outer.labels[36], centerX, 180, 17);
            drawShadowText(graphics, 9, "" + outer.score, centerX, 200, 17);
            drawShadowText(graphics, outer.menuSelection, outer.labels[4], centerX, screenHeight - 10, 33);
            break;
          case 10:
            graphics.setFont(outer.font);
            drawShadowText(graphics, 9, outer.labels[8], centerX, 125, 17);
            for (int i = 0; i < 3; i++) {
              drawShadowText(graphics, 9, "第" + (i + 1) + "名" + " - " + outer.rankScores[i] + " 分", 65, 150 + i * 22, 20);
            }
            drawShadowText(graphics, 9, outer.labels[11], screenWidth - 2, screenHeight - 2, 40);
            break;
          default:
            break;
        }
      }
    }

    public void paintPause(Graphics graphics) {
      graphics.setColor(64, 64, 64);
      graphics.fillRect(0, 0, screenWidth, screenHeight);
      graphics.setColor(0, 0, 0);
      graphics.drawRect(0, 0, screenWidth, screenHeight);
      graphics.setFont(outer.font);
      drawShadowText(graphics, 9, outer.labels[26], centerX, 90, 17);
      drawShadowText(graphics, 0, outer.labels[4], centerX, 146, 17);
      drawShadowText(graphics, 1, outer.labels[27], centerX, 169, 17);
      drawShadowText(graphics, 2, outer.labels[28], centerX, 192, 17);
      drawShadowText(graphics, 9, outer.labels[9], 2, screenHeight - 2, 36);
      // blinkFrame cycles 0 to 7, and the cell cursor shows only on frames 4 to 7.
      outer.blinkFrame = (byte) ((outer.blinkFrame + 1) % 8);
    }

    public void paintHud(Graphics graphics) {
      graphics.drawImage(outer.images[0], 0, 0, 20);
      if (outer.helpIndex > 0) {
        graphics.setColor(255, 255, 255);
        // helpIndex 0 draws nothing. The text rises by offsetY from 91 px above the bottom edge.
        graphics.drawString(outer.labels[46], centerX + outer.offsetX[outer.helpIndex], screenHeight - 38 - 53 - outer.offsetY[outer.helpIndex], 33);
      }
      // Holds the direction, then the line width, then the counter shown on the right
      byte value;
      if (outer.messageCode == 0 || outer.showDialogue <= 0 || outer.messageTimer <= 0) {
        // Compass needle
        graphics.drawImage(outer.images[6], 0, 0, 20);
        // The shift by 12 divides by 4096, so each needle half is 12 px long when sin returns
        // 4096. The needle pivots at (14, 14).
        int dx = 12 * outer.sin(15 * outer.heading) >> 12;
        int dy = 12 * outer.cos(15 * outer.heading) >> 12;
        // value 1 offsets the side lines one pixel in x, value 2 one pixel in y. These angle
        // ranges take the y offset.
        if ((outer.heading > 3 && outer.heading < 10) || (outer.heading > 15 && outer.heading < 22)) {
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
        if (outer.messageCode < 0) {
          value = -1;
        } else {
          value = 1;
        }
        graphics.drawImage(outer.loadImage(17), -17, -13, 20);
        graphics.setClip(1, 2, 20, 20);
        if (value == 1) {
          graphics.drawImage(outer.images[7], -3 - outer.portraitX[outer.otherUnit], -2 - outer.portraitY[outer.otherUnit], 20);
        }
        if (value == -1) {
          // This parses as (otherUnit + 1) & 1, which swaps 0 and 1, so a negative messageCode shows
          // the other unit's cell of images[7].
          graphics.drawImage(outer.images[7], -3 - outer.portraitX[outer.otherUnit + 1 & 1], -2 - outer.portraitY[outer.otherUnit + 1 & 1], 20);
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0, 0, 0);
        // value carries the sign of messageCode, so value * messageCode is its magnitude and
        // the label index is never negative.
        graphics.drawString(outer.messages[value * outer.messageCode], 3, 27, 20);
        // This blinks with a period of four timer steps: low bits 2 and 3 draw white, 0 and 1 draw
        // grey.
        if ((outer.messageTimer & 3) > 1) {
          graphics.setColor(255, 255, 255);
        } else {
          graphics.setColor(192, 192, 192);
        }
        graphics.drawString(outer.messages[value * outer.messageCode], 2, 26, 20);
      }

      graphics.drawImage(outer.loadImage(59), screenWidth - 15, 32, 20);
      graphics.setClip(screenWidth - 13, 0, 11, screenHeight);
      graphics.drawImage(outer.loadImage(59), screenWidth - 28 - 11 * outer.shownCounter, 32, 20);
      // If shownCounter is outside 0 to 2, value keeps whatever the branch above left in it.
      if (outer.shownCounter == 0) {
        value = outer.unitAmmo[outer.activeUnit];
      }
      if (outer.shownCounter == 1) {
        value = outer.specialAmmo;
      }
      if (outer.shownCounter == 2) {
        value = outer.healCount;
      }
      graphics.setClip(screenWidth - 30, 35, 6, 9);
      // Each digit slot is a 6 px clip, and the strip shifts 6 px per digit value. For 37 the
      // strip sits 18 px left of the tens slot and 42 px left of the ones slot. Only 0 to 99 read
      // correctly.
      graphics.drawImage(outer.loadImage(60), screenWidth - 30 - 6 * (value / 10), 35, 20);
      graphics.setClip(screenWidth - 22, 35, 6, 9);
      graphics.drawImage(outer.loadImage(60), screenWidth - 22 - 6 * (value % 10), 35, 20);
      if (outer.animPhase < 2 && outer.hintShown == 1 && outer.level < outer.bossLevel) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(255, 255, 255);
        graphics.drawString(outer.labels[41], centerX, 2, 17);
      } else if (outer.timedLevel == 1) {
        // Remaining time as m:ss from the digit strip
        int time = (4800 - outer.tick) / 10;
        graphics.setClip(centerX - 8, 3, 6, 9);
        graphics.drawImage(outer.loadImage(60), centerX - 8 - 6 * (time / 60), 3, 20);
        graphics.setClip(centerX - 2, 3, 6, 9);
        // The glyph ten places into the digit strip goes between minutes and seconds, the ":" of
        // the m:ss format.
        graphics.drawImage(outer.loadImage(60), centerX - 2 - 60, 3, 20);
        graphics.setClip(centerX + 6, 3, 6, 9);
        graphics.drawImage(outer.loadImage(60), centerX + 6 - 6 * (time % 60 / 10), 3, 20);
        graphics.setClip(centerX + 14, 3, 6, 9);
        graphics.drawImage(outer.loadImage(60), centerX + 14 - 6 * (time % 10), 3, 20);
      }
      // The footer band runs from y 248 to 320 at a fixed 240 px width, and is cleared before the
      // footer image is drawn.
      graphics.setClip(0, 0, screenWidth, screenHeight);
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, 248, 240, 72);
      graphics.drawImage(outer.footerImage, 0, 248, 0);
    }

    PlayCanvas(Platoon platoon) {
      this.outer = platoon;
    }
  }

    /**
     * This thread drives the whole loop: game update in state 0, transitions in states 3 and 10 to
     * 13, and loading in state 4.
     * Holds the per-frame drawing. drawView reads the enclosing Platoon's game fields and also
     * writes some of them back: occupants, map, animFrame, cycleStep, helpIndex, hitCount,
     * vehicleInView, exitInView and the rain positions. Calling it has side effects beyond painting.
     */
    class RenderThread extends Thread 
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
            if (outer.entityType[index] == 4) 
            {
                // The clip window exposes one frame of the strip image and hides its neighbours.
                outer.graphics.setClip(centerX + outer.offsetX[index] - 26, 0, 52, screenHeight);
                outer.graphics.drawImage(outer.loadImage(18), centerX + outer.offsetX[index] - 26, screenHeight - 38 - outer.offsetY[index], 0x24);
            } 
            else 
            {
                // Entity type 5 clips a 28-pixel-high window 50 pixels above the drawn image.
                if (outer.entityType[index] == 5) outer.graphics.setClip(centerX + outer.offsetX[index] - 15, screenHeight - 38 - outer.offsetY[index] + outer.entityDepth[index] - 50, 29, 28);
                else outer.graphics.setClip(centerX + outer.offsetX[index] - 15, 0, 29, screenHeight);
                outer.graphics.drawImage(outer.loadImage(18), centerX + outer.offsetX[index] - 15 - 52, screenHeight - 38 - outer.offsetY[index] + outer.entityDepth[index], 0x24);
            }
            // Every draw restores the full-screen clip, because later draws assume nothing is
            // clipped.
            outer.graphics.setClip(0, 0, screenWidth, screenHeight);
        }

        public void drawHiddenOther() 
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
            // A mounted unit is handled before the atExit check and draws nothing on level 9.
            if (outer.mounted[outer.activeUnit] == 1) 
            {
                if (outer.level != 9) drawCommands(outer.vehicleShapes, centerX, screenHeight - 38, outer.frameOffsets[12]);
                return;
            }
            if (outer.atExit[outer.activeUnit] == 1) return;
            int lift = 0;
            // A unit that was just hit is drawn 2 pixels lower.
            if (outer.hitTimer[outer.activeUnit] > 0) lift = 2;
            if (outer.sniperHidden == 1 && outer.unitType[outer.activeUnit] == 2) 
            {
                outer.graphics.setClip(centerX - 14, 0, 29, screenHeight);
                // Each frame is 29 pixels wide and advances every second tick. For example,
                // soldierFrame 5 gives frame 2, a shift of 58.
                outer.graphics.drawImage(outer.loadImage(41), centerX - 14 - (outer.soldierFrame >> 1) * 29, screenHeight - 18, 0x24);
                outer.graphics.setClip(0, 0, screenWidth, screenHeight);
                return;
            }
            if (outer.ratHidden == 1 && outer.unitType[outer.activeUnit] == 0) 
            {
                outer.graphics.setClip(centerX - 14, 0, 29, screenHeight);
                outer.graphics.drawImage(outer.loadImage(42), centerX - 14 - (outer.soldierFrame >> 1) * 29, screenHeight - 18, 0x24);
                outer.graphics.setClip(0, 0, screenWidth, screenHeight);
                return;
            }
            if (outer.health[outer.activeUnit] > -1) 
            {
                int baseLift;
                if (outer.unitType[outer.activeUnit] == 1) baseLift = 55;
                else baseLift = 58;
                if (outer.wadeDepth[outer.activeUnit] > 0) 
                {
                    drawRipples(centerX, screenHeight - 38);
                }
                // In this block every coordinate carries the same -40 and -112 shift.
                outer.graphics.setClip((centerX - 11) - 40, (screenHeight - 58) + lift - 112, 22, 20);
                if (outer.wadeDepth[outer.activeUnit] == 0 && outer.soldierFrame < 4) outer.graphics.drawImage(outer.loadImage(9), ((centerX - 11) - (outer.soldierFrame * 22)) - 40, screenHeight - 18 + lift - 112, 0x24);
                else if (outer.wadeDepth[outer.activeUnit] == 0) outer.graphics.drawImage(outer.loadImage(9), (centerX - 11) - 40, screenHeight - 38 + lift - 112, 0x24);
                if (outer.throwTimer == 0) 
                {
                    // The window is twice the type's width, centred. For example, width 14 gives
                    // 28 pixels.
                    outer.graphics.setClip(centerX - outer.unitWidths[outer.unitType[outer.activeUnit]] - 40, -112, outer.unitWidths[outer.unitType[outer.activeUnit]] + outer.unitWidths[outer.unitType[outer.activeUnit]], screenHeight);
                    outer.graphics.drawImage(outer.loadImage(10 + outer.unitType[outer.activeUnit]), centerX - 5 * outer.unitWidths[outer.unitType[outer.activeUnit]] - 40, screenHeight + lift - baseLift - 112 + outer.wadeDepth[outer.activeUnit] + outer.soldierFrame % 2, 0x24);
                } 
                else 
                {
                    // With throwTimer set, the body is cut to 17 pixels and an overlay from image
                    // 40 is added.
                    outer.graphics.setClip(centerX - outer.unitWidths[outer.unitType[outer.activeUnit]] - 40, -112, 17, screenHeight);
                    outer.graphics.drawImage(outer.loadImage(10 + outer.unitType[outer.activeUnit]), centerX - 5 * outer.unitWidths[outer.unitType[outer.activeUnit]] - 40, screenHeight + lift - baseLift + outer.wadeDepth[outer.activeUnit] + outer.soldierFrame % 2 - 112, 0x24);
                    outer.graphics.setClip((centerX + 4) - 40, -112, 12, screenHeight);
                    // The visible 12-pixel frame is 4 minus throwTimer. For example, throwTimer 1
                    // shows frame 3.
                    outer.graphics.drawImage(outer.loadImage(40), ((centerX + 4) - 48) + (12 * outer.throwTimer) - 40, screenHeight + lift - baseLift + outer.wadeDepth[outer.activeUnit] + outer.soldierFrame % 2 - 112, 0x24);
                }
                outer.graphics.setClip(0, 0, screenWidth, screenHeight);
            }
            if (outer.health[outer.activeUnit] < 0 && outer.wadeDepth[outer.activeUnit] == 0) 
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
        public void drawRipples(int x, int y) 
        {
            int dir = 0;
            outer.graphics.setColor(192, 192, 192);
            x -= 40; y -= 112;
            for(int ring = 0; ring < 3; ++ring) 
            {
                // Each ring grows 4 pixels per side. For example, ring 2 is 16 wider and taller
                // than ring 0.
                outer.graphics.drawArc(x - 10 - outer.ripplePhase - (ring << 2), y - 7 - outer.ripplePhase - (ring << 2), 20 + (outer.ripplePhase << 1) + (ring << 3), 9 + (outer.ripplePhase << 1) + (ring << 3), 120, 120);
                outer.graphics.drawArc(x - 10 - outer.ripplePhase - (ring << 2), y - 7 - outer.ripplePhase - (ring << 2), 20 + (outer.ripplePhase << 1) + (ring << 3), 9 + (outer.ripplePhase << 1) + (ring << 3), 300, 120);
            }
            if(x != centerX - 40 || y != screenHeight - 38 - 112 || outer.tilt == 0) return;
            if(outer.tilt > 0) dir = 1; // DOWN
            if(outer.tilt < 0) dir = -1; // UP
            // The sign of tilt sets the direction, and the extra rings sit 12 pixels apart.
            for(int ring = 1; ring <= Math.abs(outer.tilt); ++ring) 
            {
                // Starting at ring thins the trail. Ring 1 draws steps 1 and 2, ring 2 draws step
                // 2 only, and ring 3 or more draws nothing.
                for(int step = Math.abs(ring); step < 3; ++step) 
                {
                    outer.graphics.drawArc( x - 10 - (ring * 3) - outer.ripplePhase - (step << 2), 
                                            (y + ((ring * 12) * dir)) - 7 - outer.ripplePhase - (step << 2), 
                                            20 + (ring * 6) + (outer.ripplePhase << 1) + (step << 3), 10 + (outer.ripplePhase << 1) + (step << 3), 120, 120);
                    outer.graphics.drawArc( x - 10 - (ring * 3) - outer.ripplePhase - (step << 2), 
                                            (y + ((ring * 12) * dir)) - 7 - outer.ripplePhase - (step << 2), 
                                            20 + (ring * 6) + (outer.ripplePhase << 1) + (step << 3), 10 + (outer.ripplePhase << 1) + (step << 3), 300, 120);
                }
            }
        }


    public void drawThickLine(int x1, int y1, int x2, int y2) {
      outer.graphics.setColor(0, 0, 0);
      outer.graphics.drawLine(x1, y1, x2, y2);
      // Two copies offset one pixel diagonally either way give a stroke three pixels thick.
      outer.graphics.drawLine(x1 + 1, y1 + 1, x2 + 1, y2 + 1);
      outer.graphics.drawLine(x1 - 1, y1 - 1, x2 - 1, y2 - 1);
    }


        // Draws the visible map tiles, the units on them and the HUD for the current view angle.
        public void drawView() {
            // Indoors, the screen is cleared to black first because the floor image is drawn only
            // on some tiles.
            if (indoors[activeUnit] == 1) {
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
            for (int index = 0; index < tileCount[heading]; index += 2) {
                byte mapX = tileOffsets[heading][index];
                byte mapY = tileOffsets[heading][index + 1];
                byte tileId;
                // The map is 22 by 22. A cell outside it reads as tile 0, which still gets ground
                // outdoors, so the view has no holes at the map edge.
                if (cellX + mapX > -1 && cellX + mapX < 22 && cellY + mapY > -1 && cellY + mapY < 22) {
                    tileId = map[cellX + mapX][cellY + mapY];
                } else {
                    tileId = 0;
                }
                // Outdoors, tiles 11..15, 47 and 17 get no ground image. Indoors, only ids 60..69,
                // 21 and above 99 get the floor image. Every other indoor cell keeps the black
                // background.
                if (indoors[activeUnit] == 0 && (tileId < 11 || tileId > 15) && tileId != 47 && tileId != 17) {
                    // Anchor 36 is BOTTOM|LEFT in MIDP. Tile positions are therefore the
                    // bottom-left corner of each tile image.
                    graphics.drawImage(loadImage(35), tilePositions[heading][index] - cameraX,
                            tilePositions[heading][index + 1] - cameraY, 36);
                }
                if (indoors[activeUnit] == 1 && (tileId > 59 && tileId < 70 || tileId == 21 || tileId > 99)) {
                    graphics.drawImage(loadImage(35), tilePositions[heading][index] - cameraX,
                            tilePositions[heading][index + 1] - cameraY, 36);
                }
                // Tiles 11..14 show image 45 as an 83x55 window. animPhase steps the image 83
                // pixels left per frame. The full-screen clip must be restored after each window,
                // or later draws would be cut to it.
                if (tileId > 10 && tileId < 15) {
                    graphics.setClip(tilePositions[heading][index] - cameraX,
                            tilePositions[heading][index + 1] - 55 - cameraY, 83, 55);
                    graphics.drawImage(loadImage(45), tilePositions[heading][index] - cameraX - animPhase * 83,
                            tilePositions[heading][index + 1] - cameraY, 36);
                    graphics.setClip(0, 0, Platoon.screenWidth, Platoon.screenHeight);
                }
                if (indoors[activeUnit] == 1 && tileId < 60 && tileId != 21) {
                    int i = 0;
                }
            }
            // The second pass draws tiles 53 and 5 after every ground tile, so they cover ground
            // from neighbouring cells that pass one may have drawn later in the list.
            for (int index = 0; index < tileCount[heading]; index += 2) {
                byte mapX = tileOffsets[heading][index];
                byte mapY = tileOffsets[heading][index + 1];
                if (cellX + mapX > -1 && cellX + mapX < 22 && cellY + mapY > -1 && cellY + mapY < 22) {
                    byte tileId = map[cellX + mapX][cellY + mapY];
                    if (tileId == 53 || tileId == 5) {
                        graphics.setClip(tilePositions[heading][index] - cameraX,
                                tilePositions[heading][index + 1] - 55 - cameraY, 83, 55);
                        graphics.drawImage(loadImage(53), tilePositions[heading][index] - cameraX,
                                tilePositions[heading][index + 1] - cameraY, 36);
                        graphics.setClip(0, 0, Platoon.screenWidth, Platoon.screenHeight);
                    }
                }
            }
            // The third pass draws objects and then the units on each cell, in list order. Later
            // entries overlap earlier ones, and this pass runs after both ground passes so objects
            // always cover ground.
            for (int index = 0; index < tileCount[heading]; index += 2) {
                byte mapX = tileOffsets[heading][index];
                byte mapY = tileOffsets[heading][index + 1];
                if (cellX + mapX > -1 && cellX + mapX < 22 && cellY + mapY > -1 && cellY + mapY < 22) {
                    byte tileId = map[cellX + mapX][cellY + mapY];
                    // xOffsets, dirTable and heightOffsets have six entries, so the 24 view angles reuse
                    // them in groups of six by remainder.
                    int angleIndex = heading % 6;
                    // Indoors, every tile below 60 except 21 and 26 is treated as empty for this
                    // pass. Outdoor objects are therefore hidden while the active soldier is
                    // inside.
                    if (indoors[activeUnit] == 1 && tileId < 60 && tileId != 21 && tileId != 26) {
                        tileId = 0;
                    }
                    switch (tileId) {
                        case 2:
                        case 42:
                            // Anchor 33 is BOTTOM|HCENTER. xOffsets centres object sprites
                            // horizontally on the tile, and dirTable or heightOffsets lifts them per view
                            // angle.
                            graphics.drawImage(loadImage(26), tilePositions[heading][index] + xOffsets[angleIndex] - cameraX,
                                    tilePositions[heading][index + 1] - cameraY - dirTable[angleIndex] + 29, 33);
                            break;
                        case 3:
                        case 45:
                            graphics.drawImage(loadImage(29), tilePositions[heading][index] + xOffsets[angleIndex] - cameraX,
                                    tilePositions[heading][index + 1] - cameraY - dirTable[angleIndex] + 10, 33);
                            break;
                        // Cases 63, 62, 69, 61 and 67 draw only indoors. Outdoors they break, and
                        // indoors they fall through to the drawing of the case that follows.
                        case 63:
                            if (indoors[activeUnit] == 0) {
                                break;
                            }
                        case 4:
                        case 36:
                        case 38:
                            // The 24-pixel clip starts 22 rows below the image top, so this shows
                            // rows 22..45 of image 19. Cases 35/37 below show its rows 0..21.
                            graphics.setClip(0, tilePositions[heading][index + 1] - cameraY - dirTable[angleIndex] - 12,
                                    Platoon.screenWidth, 24);
                            graphics.drawImage(loadImage(19), tilePositions[heading][index] + xOffsets[angleIndex] - cameraX,
                                    tilePositions[heading][index + 1] - cameraY - dirTable[angleIndex] - 34, 17);
                            graphics.setClip(0, 0, Platoon.screenWidth, Platoon.screenHeight);
                            break;
                        case 13:
                            graphics.drawImage(loadImage(57), tilePositions[heading][index] - cameraX,
                                    tilePositions[heading][index + 1] - cameraY, 36);
                            break;
                        case 16:
                            graphics.drawImage(loadImage(31), tilePositions[heading][index] + xOffsets[angleIndex] - cameraX,
                                    tilePositions[heading][index + 1] - cameraY - heightOffsets[angleIndex], 33);
                            break;
                        case 17:
                            graphics.drawImage(loadImage(36), tilePositions[heading][index] + xOffsets[angleIndex] - cameraX,
                                    tilePositions[heading][index + 1] - cameraY - heightOffsets[angleIndex], 33);
                            break;
                        case 18:
                            graphics.drawImage(loadImage(31), tilePositions[heading][index] + xOffsets[angleIndex] - cameraX,
                                    tilePositions[heading][index + 1] - cameraY - heightOffsets[angleIndex], 33);
                            break;
                        case 19:
                            graphics.drawImage(loadImage(21), tilePositions[heading][index] + xOffsets[angleIndex] - cameraX,
                                    tilePositions[heading][index + 1] - cameraY - heightOffsets[angleIndex], 33);
                            break;
                        case 20:
                            graphics.drawImage(loadImage(21), tilePositions[heading][index] + xOffsets[angleIndex] - cameraX,
                                    tilePositions[heading][index + 1] - cameraY - heightOffsets[angleIndex], 33);
                            break;
                        case 21:
                            break;
                        // Cases 22, 23 and 24 fill an empty cell from its neighbour: diagonal
                        // (+1,+1), +y and +x respectively. A neighbour value of 1..63 is a single
                        // packed index in the low six bits, so only single-unit neighbours are
                        // copied. The write happens before this cell's occupants are read below,
                        // so the copied unit is drawn in this same frame.
                        case 22:
                            if (occupants[cellX + mapX][cellY + mapY] == 0
                                    && occupants[cellX + mapX + 1][cellY + mapY + 1] > 0
                                    && occupants[cellX + mapX + 1][cellY + mapY + 1] < 64) {
                                occupants[cellX + mapX][cellY + mapY] = occupants[cellX + mapX + 1][cellY + mapY + 1];
                            }
                            break;
                        case 23:
                            if (occupants[cellX + mapX][cellY + mapY] == 0
                                    && occupants[cellX + mapX][cellY + mapY + 1] > 0
                                    && occupants[cellX + mapX][cellY + mapY + 1] < 64) {
                                occupants[cellX + mapX][cellY + mapY] = occupants[cellX + mapX][cellY + mapY + 1];
                            }
                            break;
                        case 24:
                            if (occupants[cellX + mapX][cellY + mapY] == 0
                                    && occupants[cellX + mapX + 1][cellY + mapY] > 0
                                    && occupants[cellX + mapX + 1][cellY + mapY] < 64) {
                                occupants[cellX + mapX][cellY + mapY] = occupants[cellX + mapX + 1][cellY + mapY];
                            }
                            break;
                        case 26:
                            graphics.setColor(0, 0, 0);
                            if (indoors[activeUnit] == 1) {
                                // Indoors, this cell is covered by a black 113x115 block reaching
                                // 15 pixels left of the tile.
                                graphics.fillRect(tilePositions[heading][index] - cameraX - 15,
                                        tilePositions[heading][index + 1] - cameraY - 115, 113, 115);
                            }
                            break;
                        case 31:
                            // Each blink step lifts the sprite by blink << 4 = 16 pixels. The grey
                            // arc shrinks from 32x16 at blink 0 to 2x1 at blink 15. Drawing stops
                            // at 16, before the width would reach 0.
                            if (blinkTimer < 16) {
                                graphics.setColor(0, 0, 0);
                                graphics.fillRect(tilePositions[heading][index] + xOffsets[angleIndex] - cameraX - 3,
                                        tilePositions[heading][index + 1] - cameraY - heightOffsets[angleIndex] - (blinkTimer << 4), 6,
                                        8);
                                graphics.drawImage(loadImage(54), tilePositions[heading][index] + xOffsets[angleIndex] - cameraX,
                                        tilePositions[heading][index + 1] - cameraY - heightOffsets[angleIndex] - 10 - (blinkTimer << 4),
                                        33);
                                graphics.setColor(96, 96, 96);
                                graphics.fillArc(tilePositions[heading][index] + xOffsets[angleIndex] - cameraX - 16 + blinkTimer
                                        - 40,
                                        tilePositions[heading][index + 1] - cameraY - heightOffsets[angleIndex] - 16 + blinkTimer - 112,
                                        32 - (blinkTimer << 1), 16 - blinkTimer, 0, 360);
                            }
                            if (blinkTimer == 0) {
                                // When blink reaches 0, the tile is replaced by id 100. From the
                                // next frame it is drawn through the 100..110 shape series instead
                                // of this case.
                                updateTiles(cellX + mapX, cellY + mapY, 1);
                                map[cellX + mapX][cellY + mapY] = 100;
                            }
                        // Case 31 has no break and falls into this check. Indoors, a case 31 tile
                        // therefore also gets the image 19 strip drawn by cases 35/37.
                        case 62:
                            if (indoors[activeUnit] == 0) {
                                break;
                            }
                        case 35:
                        case 37:
                            graphics.setClip(0, tilePositions[heading][index + 1] - cameraY - dirTable[angleIndex] - 11,
                                    Platoon.screenWidth, 22);
                            graphics.drawImage(loadImage(19), tilePositions[heading][index] + xOffsets[angleIndex] - cameraX,
                                    tilePositions[heading][index + 1] - cameraY - dirTable[angleIndex] - 11, 17);
                            graphics.setClip(0, 0, Platoon.screenWidth, Platoon.screenHeight);
                            break;
                        case 69:
                            if (indoors[activeUnit] == 0) {
                                break;
                            }
                        case 32:
                            graphics.drawImage(loadImage(47), tilePositions[heading][index] + xOffsets[angleIndex] - cameraX,
                                    tilePositions[heading][index + 1] - cameraY - dirTable[angleIndex], 33);
                            break;
                        case 33:
                            graphics.drawImage(loadImage(58), tilePositions[heading][index] + xOffsets[angleIndex] - cameraX,
                                    tilePositions[heading][index + 1] - cameraY - dirTable[angleIndex], 33);
                            break;
                        case 34:
                            graphics.drawImage(loadImage(48), tilePositions[heading][index] + xOffsets[angleIndex] - cameraX,
                                    tilePositions[heading][index + 1] - cameraY - dirTable[angleIndex], 33);
                            break;
                        case 39:
                            // Cases 39 and 40 split image 23. Case 39 shows rows 0..31 and case 40
                            // shows rows 32..59, because the image is drawn 32 pixels above its
                            // clip.
                            graphics.setClip(0, tilePositions[heading][index + 1] - cameraY - dirTable[angleIndex] - 16,
                                    Platoon.screenWidth, 32);
                            graphics.drawImage(loadImage(23), tilePositions[heading][index] + xOffsets[angleIndex] - cameraX,
                                    tilePositions[heading][index + 1] - cameraY - dirTable[angleIndex] - 16, 17);
                            graphics.setClip(0, 0, Platoon.screenWidth, Platoon.screenHeight);
                            break;
                        case 40:
                            graphics.setClip(0, tilePositions[heading][index + 1] - cameraY - dirTable[angleIndex] - 14,
                                    Platoon.screenWidth, 28);
                            graphics.drawImage(loadImage(23), tilePositions[heading][index] + xOffsets[angleIndex] - cameraX,
                                    tilePositions[heading][index + 1] - cameraY - dirTable[angleIndex] - 46, 17);
                            graphics.setClip(0, 0, Platoon.screenWidth, Platoon.screenHeight);
                            break;
                        case 41:
                            graphics.drawImage(loadImage(25), tilePositions[heading][index] + xOffsets[angleIndex] - cameraX,
                                    tilePositions[heading][index + 1] - cameraY - dirTable[angleIndex] + 25, 33);
                            break;
                        case 43:
                            graphics.drawImage(loadImage(26), tilePositions[heading][index] + xOffsets[angleIndex] - cameraX,
                                    tilePositions[heading][index + 1] - cameraY - dirTable[angleIndex] + 25, 33);
                            break;
                        case 44:
                            graphics.drawImage(loadImage(28), tilePositions[heading][index] + xOffsets[angleIndex] - cameraX,
                                    tilePositions[heading][index + 1] - cameraY - dirTable[angleIndex] + 8, 33);
                            break;
                        case 46:
                            graphics.drawImage(loadImage(30), tilePositions[heading][index] + xOffsets[angleIndex] - cameraX,
                                    tilePositions[heading][index + 1] - cameraY - dirTable[angleIndex] + 12, 33);
                            break;
                        case 47:
                            // The same image 37 is drawn twice, 8 pixels left and 14 pixels right
                            // of the centre.
                            graphics.drawImage(loadImage(37), tilePositions[heading][index] + xOffsets[angleIndex] - cameraX - 8,
                                    tilePositions[heading][index + 1] - cameraY - heightOffsets[angleIndex] + 3, 33);
                            graphics.drawImage(loadImage(37),
                                    tilePositions[heading][index] + xOffsets[angleIndex] - cameraX + 14,
                                    tilePositions[heading][index + 1] - cameraY - heightOffsets[angleIndex] + 3, 33);
                            break;
                        case 49:
                            graphics.drawImage(loadImage(43), tilePositions[heading][index] + xOffsets[angleIndex] - cameraX,
                                    tilePositions[heading][index + 1] - cameraY - heightOffsets[angleIndex], 33);
                            break;
                        case 50:
                            graphics.drawImage(loadImage(61), tilePositions[heading][index] + xOffsets[angleIndex] - cameraX,
                                    tilePositions[heading][index + 1] - cameraY - heightOffsets[angleIndex], 33);
                            break;
                        case 61:
                            if (indoors[activeUnit] == 0) {
                                break;
                            }
                        case 51:
                            graphics.drawImage(loadImage(46), tilePositions[heading][index] + xOffsets[angleIndex] - cameraX,
                                    tilePositions[heading][index + 1] - cameraY - heightOffsets[angleIndex], 33);
                            break;
                        case 52:
                            graphics.drawImage(loadImage(44), tilePositions[heading][index] + xOffsets[angleIndex] - cameraX,
                                    tilePositions[heading][index + 1] - cameraY - dirTable[angleIndex], 33);
                            break;
                        case 67:
                            if (indoors[activeUnit] == 0) {
                                break;
                            }
                        case 58:
                            graphics.drawImage(loadImage(62), tilePositions[heading][index] + xOffsets[angleIndex] - cameraX,
                                    tilePositions[heading][index + 1] - cameraY - heightOffsets[angleIndex], 33);
                            break;
                        case 64:
                        case 65:
                        case 66:
                            break;
                        case 68:
                        case 86:
                            graphics.setColor(96, 96, 96);
                            // Index (heading + 12) % 24 is the entry half a turn round the
                            // 24-entry tables. For example, heading 3 joins angleX 26 /
                            // height 35 with angleX 65 / height 12 from index 15.
                            graphics.drawLine(tilePositions[heading][index] - cameraX + angleX[heading],
                                    tilePositions[heading][index + 1] - cameraY - 8 - angleY[heading],
                                    tilePositions[heading][index] - cameraX + angleX[(heading + 12) % 24],
                                    tilePositions[heading][index + 1] - cameraY - 8 - angleY[(heading + 12) % 24]);
                            break;
                        case 87:
                            graphics.drawImage(loadImage(38), tilePositions[heading][index] + xOffsets[angleIndex] - cameraX,
                                    tilePositions[heading][index + 1] - cameraY - heightOffsets[angleIndex], 33);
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
                            drawCommands(explosionShapes, tilePositions[heading][index] + xOffsets[angleIndex] - cameraX,
                                    tilePositions[heading][index + 1] - cameraY - heightOffsets[angleIndex], stepOffsets[tileId - 100]);
                            break;
                        default:
                            break;
                    }
                    // Each cell packs the indices of the units on it, six bits each.
                    int rest = occupants[cellX + mapX][cellY + mapY];
                    if (rest > 0) {
                        while (rest > 0) {
                            // For example, a cell value of 451 = 3 + (7 << 6) yields unit 3, then
                            // unit 7, then stops. Six bits cap a unit index at 63, and five fields
                            // fit in a positive int.
                            int unit = rest & 0x3f;
                            rest >>= 6;
                            int yo = 0;
                            if (unit == hitUnit) {
                                yo = 3;
                            }
                            // Every branch ends in continue, which moves on to the next packed
                            // unit of this cell. It does not leave the tile loop, so drawUnit
                            // below still runs after the last occupant.
                            switch (entityType[unit]) {
                                case 0:
                                    // The other soldier is drawn only while health is not
                                    // negative, not mounted and not at the exit. The sum of the two
                                    // indoors flags must not be 1, so it shows only when the other
                                    // and active soldiers are on the same side of a wall.
                                    if (health[otherUnit] > -1 && mounted[otherUnit] == 0
                                            && atExit[otherUnit] == 0 && indoors[activeUnit] + indoors[otherUnit] != 1) {
                                        // sniperHidden and ratHidden suppress the other soldier for
                                        // unit types 2 and 0. drawHiddenOther runs before
                                        // moving on.
                                        if (sniperHidden == 1 && unitType[otherUnit] == 2) {
                                            drawHiddenOther();
                                            continue;
                                        }
                                        if (ratHidden == 1 && unitType[otherUnit] == 0) {
                                            drawHiddenOther();
                                            continue;
                                        }
                                        int baseY;
                                        // Unit type 1 stands on a 55-pixel base and the others on
                                        // 58. A positive wadeDepth pushes the sprite down by that
                                        // many pixels.
                                        if (unitType[otherUnit] == 1) {
                                            baseY = 55;
                                        } else {
                                            baseY = 58;
                                        }
                                        if (wadeDepth[otherUnit] > 0) {
                                            drawRipples(Platoon.centerX + offsetX[1], Platoon.screenHeight - 38 - offsetY[1]);
                                        }
                                        graphics.setClip(Platoon.centerX - 11 + offsetX[1] - 40,
                                                Platoon.screenHeight - 38 - 20 - offsetY[1] - 112, 22, 20);
                                        if (wadeDepth[otherUnit] == 0) {
                                            graphics.drawImage(loadImage(9),
                                                    Platoon.centerX - 11 + offsetX[1] - 22 * animFrame[1] - 40,
                                                    Platoon.screenHeight - 38 - offsetY[1] - 112, 36);
                                        }
                                        // The clip is twice unitWidths wide, centred. Frame n
                                        // starts 2 * width * n pixels left. For example, unitType
                                        // 1 (width 13) gives a 26-pixel window, and frame 2 shifts
                                        // the image 52 pixels.
                                        graphics.setClip(Platoon.centerX - unitWidths[unitType[otherUnit]] + offsetX[1] - 40,
                                                -112, unitWidths[unitType[otherUnit]] + unitWidths[unitType[otherUnit]],
                                                Platoon.screenHeight);
                                        graphics.drawImage(loadImage(10 + unitType[otherUnit]),
                                                Platoon.centerX - unitWidths[unitType[otherUnit]] + offsetX[1]
                                                - (unitWidths[unitType[otherUnit]] * animFrame[1] << 1) - 40,
                                                Platoon.screenHeight - baseY + wadeDepth[otherUnit] - offsetY[1] - 112, 36);
                                        graphics.setClip(0, 0, Platoon.screenWidth, Platoon.screenHeight);
                                        continue;
                                    }
                                    // In the other case, image 16 is drawn as two clipped strips.
                                    // The upper strip's row is chosen by 18 * unitType, with the
                                    // same visibility rules except health.
                                    if (wadeDepth[otherUnit] == 0 && mounted[otherUnit] == 0 && atExit[otherUnit] == 0
                                            && indoors[activeUnit] + indoors[otherUnit] != 1) {
                                        graphics.setClip(-40, Platoon.screenHeight - 22 - 38 - offsetY[unit] - 112, Platoon.screenWidth,
                                                27);
                                        graphics.drawImage(loadImage(16), Platoon.centerX + offsetX[unit] - 40,
                                                Platoon.screenHeight - 38 - 22 - offsetY[unit] + 27 - 112, 33);
                                        graphics.setClip(-40, Platoon.screenHeight - 22 - 38 - 18 - offsetY[unit] - 112,
                                                Platoon.screenWidth, 18);
                                        graphics.drawImage(loadImage(16), Platoon.centerX + offsetX[unit] - 40,
                                                Platoon.screenHeight - 38 - 22 - 18 - offsetY[unit] - 18 * unitType[otherUnit]
                                                - 112, 17);
                                        graphics.setClip(0, 0, Platoon.screenWidth, Platoon.screenHeight);
                                    }
                                    continue;
                                case 1:
                                case 5:
                                    if (entityLife[unit] > 0) {
                                        if (entityDepth[unit] > 0) {
                                            drawRipples(Platoon.centerX + offsetX[unit], Platoon.screenHeight - 40 - offsetY[unit]);
                                        }
                                        graphics.setClip(Platoon.centerX - 12 + offsetX[unit] - 25 - 40,
                                                Platoon.screenHeight - 38 - 52 - offsetY[unit] - 112, 80, 52);
                                        // After these four tests, a frame of 3 ends as 1 and every
                                        // other value ends as 0, because the tests run in sequence
                                        // on the updated value.
                                        if (entityDepth[unit] == 0) {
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
                                                    Platoon.centerX - 11 + offsetX[unit] - cycleStep[unit] * 80 - 25 - 40,
                                                    Platoon.screenHeight - 38 - offsetY[unit] + animFrame[unit] * 52 - 112, 36);
                                        }
                                        graphics.setClip(0, 0, Platoon.screenWidth, Platoon.screenHeight);
                                        continue;
                                    }
                                    if (entityDepth[unit] == 0) {
                                        graphics.drawImage(loadImage(33), Platoon.centerX + offsetX[unit] - 40,
                                                Platoon.screenHeight - 38 - 22 - offsetY[unit] - 112, 3);
                                    }
                                    continue;
                                case 2:
                                    // Outdoors, a unit of this kind is hidden when its cell is an
                                    // indoor tile (id 60 or more). Cells are 60 world units wide,
                                    // so entityX 130 is column 2. Any indoors value other than 0
                                    // or 1 also hides it.
                                    if (indoors[activeUnit] != 1 && (indoors[activeUnit] != 0
                                            || map[entityX[unit] / 60][entityY[unit] / 60] >= 60)) {
                                        continue;
                                    }
                                    if (entityLife[unit] > 0) {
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
                                    if (entityLife[unit] > 0) {
                                        graphics.setClip(Platoon.centerX - 12 + offsetX[unit],
                                                Platoon.screenHeight - 38 - 24 - offsetY[unit], 24, 24);
                                        graphics.drawImage(loadImage(49),
                                                Platoon.centerX - 11 + offsetX[unit] - cycleStep[unit] * 24,
                                                Platoon.screenHeight - 38 - offsetY[unit] + animFrame[unit] * 24, 36);
                                        graphics.setClip(Platoon.centerX - 12 + offsetX[unit],
                                                Platoon.screenHeight - 38 - 24 - 27 - offsetY[unit] + entityDepth[unit], 24, 27);
                                        graphics.drawImage(loadImage(49),
                                                Platoon.centerX - 12 + offsetX[unit] - 24 * animFrame[unit],
                                                Platoon.screenHeight - 38 - 24 - offsetY[unit] + 96, 36);
                                        graphics.setClip(0, 0, Platoon.screenWidth, Platoon.screenHeight);
                                        continue;
                                    }
                                    if (entityDepth[unit] == 0) {
                                        graphics.drawImage(loadImage(50), Platoon.centerX + offsetX[unit] - 40,
                                                Platoon.screenHeight - 38 - 22 - offsetY[unit] - 112, 3);
                                    }
                                    continue;
                                case 7:
                                    // A unit of type 7 becomes helpIndex only while followTarget
                                    // is 0 and animPhase is below 2. The last such unit drawn in
                                    // the frame wins.
                                    if (followTarget == 0 && animPhase < 2) {
                                        helpIndex = unit;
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
                                        // index non-negative whenever vehicleHeading - heading >=
                                        // -36. For example, vehicleHeading 2 and heading 20 give
                                        // (36 + 2 - 20) % 24 = 18.
                                        drawCommands(vehicleShapes, Platoon.centerX + offsetX[unit], Platoon.screenHeight - 38 - offsetY[unit],
                                                frameOffsets[(36 + vehicleHeading - heading) % 24]);
                                    }
                                    // Clearing vehicleInView here stops the fallback draw after the
                                    // tile passes from painting the same vehicle a second time.
                                    vehicleInView = 0;
                                    continue;
                                case 13:
                                    exitInView = 0;
                                    continue;
                                case 15:
                                    // hitCount rises once per frame for each drawn unit with
                                    // type 15, not once per event.
                                    hitCount++;
                                    if (cycleStep[unit] == 0) {
                                        cycleStep[unit] = 1;
                                    }
                                    continue;
                                case 26:
                                case 27:
                                case 30:
                                case 31:
                                    // Same visibility rule as type 2, but outdoors these are
                                    // hidden only on tiles 60..80.
                                    if (indoors[activeUnit] != 1 && (indoors[activeUnit] != 0 || map[entityX[unit]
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
                                    // stepOffsets entries 11 down to 0, so the sequence plays
                                    // backwards as the charge grows.
                                    drawCommands(explosionShapes, Platoon.centerX + offsetX[unit], Platoon.screenHeight - 38 - offsetY[unit],
                                            stepOffsets[11 - chargeLevel[unit]]);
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
            // exitInView is always 0 after this frame, whether or not any unit had type 13.
            if (exitInView > 0) {
                exitInView = 0;
            }
            // A vehicle whose cell was not visited in the tile passes is still drawn here, on top
            // of everything. The shown code always leaves vehicleInView at 0 after this frame.
            if (vehicleInView > 0) {
                if (level != 9) {
                    drawCommands(vehicleShapes, Platoon.centerX + offsetX[vehicleInView], Platoon.screenHeight - 38 - offsetY[vehicleInView],
                            frameOffsets[(36 + vehicleHeading - heading) % 24]);
                }
                vehicleInView = 0;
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
            if (hostileFlag == 1) {
                graphics.setColor(0, 0, 0);
                // When hostileFlag is 1, the view is framed in black: a 64-pixel band on top and
                // 18-pixel strips down both sides.
                graphics.fillRect(0, 0, Platoon.screenHeight, 64);
                graphics.fillRect(0, 64, 18, Platoon.screenHeight);
                graphics.fillRect(Platoon.screenWidth - 18, 64, 18, Platoon.screenHeight);
            }
            // The crosshair is centred (anchor 3) and shown only while aiming with a unit of type
            // 2.
            if (aimMode == 1 && unitType[activeUnit] == 2) {
                graphics.drawImage(loadImage(34), cursorX - 40, cursorY - 56, 3);
            }
            // Anchor 24 is TOP|RIGHT. Image 17 is drawn once as the frame. Its lower part is drawn
            // again clipped to health pixels from 39 pixels in from the right edge, so health
            // 20 shows a 20-pixel fill.
            graphics.drawImage(loadImage(17), Platoon.screenWidth, -6, 24);
            graphics.setClip(Platoon.screenWidth - 39, 1, health[activeUnit], 6);
            graphics.drawImage(loadImage(17), Platoon.screenWidth, 1, 24);
            // The portrait from images[7] is seen through a 20x20 window and shifted by the
            // active soldier's portraitX and portraitY.
            graphics.setClip(Platoon.screenWidth - 22, 9, 20, 20);
            graphics.drawImage(images[7], Platoon.screenWidth - 26 - portraitX[activeUnit], 5 - portraitY[activeUnit], 20);
            // The full-screen clip is restored last so the next frame starts unclipped.
            graphics.setClip(0, 0, Platoon.screenWidth, Platoon.screenHeight);
        }

		// Integer square root by Newton's method
		public int isqrt(int value)
		{
			// Zero and negative inputs return early, so value / guess never divides by zero.
			if (value < 0)
				return 0;
			else if (value == 0)
				return 0;
			else
			{
				int guess = value;
				while (true)
				{
					// Newton step; the estimates fall towards the root and stop once they no
					// longer shrink. For 10: 10, 5, 3, 3, so it returns 3.
					int next = (guess + value / guess) >> 1;
					if (next >= guess)
						return guess;
					guess = next;
				}
			}
		}

		public void updateTiles(int x, int z, int obstacle)
		{
			if (obstacle == 1)
			{
				for (int i = 0; i < outer.entityCount; i++)
				{
					// Positions are divided by 60 to get tile indices; this matches units within
					// one tile on each axis.
					if (outer.entityType[i] == 0 && outer.health[i] > -1 && Math.abs(x - outer.posX[i]/60) < 2 && Math.abs(z - outer.posY[i]/60) < 2)
					{
						if(outer.health[i] > -1)
							outer.health[i]-= 24;
						
						outer.hitTimer[i] = 3;
						
						if (outer.health[0] < 0)
							outer.messageCode = 2;
					}

					if (outer.entityType[i] > 0 && outer.entityType[i] < 8 && Math.abs(x - outer.entityX[i]/60) < 2 && Math.abs(z - outer.entityY[i]/60) < 2 && outer.entityLife[i] > 0)
					{
						outer.entityLife[i] = 0;
						outer.killCount++;

					}
				}
			}
			else
			{

				// Tile 58 is reset to 53 before the range checks below, which then leave it at 53.
				if (outer.map[x][z] == 58)
				{
					outer.tileStrength = 0;
					outer.map[x][z] = 53;
				}
				if (outer.map[x][z] > 0 && (outer.map[x][z] < 8))
					outer.map[x][z] = 5;

				if (outer.map[x][z] == 0)
					outer.map[x][z] = 53;

				if (outer.map[x][z] > 30 && outer.map[x][z] < 55 && outer.map[x][z] != 47)
					outer.map[x][z] = 53;
				if(outer.map[x][z] == 86 || outer.map[x][z] == 87)
					outer.map[x][z] = 53;

					// update the four neighbouring tiles
					if (outer.map[x-1][z] > 34 && outer.map[x-1][z] < 55 && outer.map[x-1][z] != 47)
						outer.map[x-1][z] = 54;
					if (outer.map[x-1][z] == 0)
						outer.map[x-1][z] = 54;

					if (outer.map[x+1][z] > 34 && outer.map[x+1][z] < 55 && outer.map[x+1][z] != 47)
						outer.map[x+1][z] = 54;
					if (outer.map[x+1][z] == 0)
						outer.map[x+1][z] = 54;

					if (outer.map[x][z-1] > 34 && outer.map[x][z-1] < 55 && outer.map[x][z-1] != 47)
						outer.map[x][z-1] = 54;
					if (outer.map[x][z-1] == 0)
						outer.map[x][z-1] = 54;

					if (outer.map[x][z+1] > 34 && outer.map[x][z+1] < 55 && outer.map[x][z+1] != 47)
						outer.map[x][z+1] = 54;
					if (outer.map[x][z+1] == 0)
						outer.map[x][z+1] = 54;
			}
		}

		public void rotateUnit(int unitId, int target)
		{
			if (unitId > 4)
			{
				int i = (outer.posX[target] - outer.entityX[unitId]);
				int j = (outer.posY[target] - outer.entityY[unitId]);
				if (i > j * 2)
				{
					if (i > -j / 2)
					{
						if (i > -j * 2)
							outer.entityFacing[unitId] = 12;
						else
							outer.entityFacing[unitId] = 9;
					}
					else if (i > j / 2)
					{
						outer.entityFacing[unitId] = 6;
					}
					else
					{
						outer.entityFacing[unitId] = 3;
					}
				}
				else
				{
					if (i > -j / 2)
					{
						if (i > j / 2)
							outer.entityFacing[unitId] = 15;
						else
							outer.entityFacing[unitId] = 18;
					}
					else if (i > -j * 2)
					{
						outer.entityFacing[unitId] = 21;
					}
					else
					{
						outer.entityFacing[unitId] = 0;
					}
				}
			}

			int i = (outer.cosAngle * outer.offsetX[unitId] - outer.sinAngle * outer.offsetY[unitId]) >> 12;
			int j = (outer.sinAngle * outer.offsetX[unitId] + outer.cosAngle * outer.offsetY[unitId]) >> 12;
			outer.offsetX[unitId] = i;
			// Shrinks the rotated depth offset to two thirds.
			outer.offsetY[unitId] = j * 10 / 15;
			// May be negative; k folds it to a distance of 0..12 steps. For heading 0 and
			// entityFacing 3: -9, so k is 9, j becomes 15, and the frame is 3.
			j = ((outer.heading - outer.entityFacing[unitId] - 6) % 24);
			int k = Math.abs(j);
			if (k > 12)
				k = 24 - k;
			if (j < 0)
				j = 24 + j;

			if (k > -1 && k < 4)
				outer.animFrame[unitId] = 2;
			if (k > 3 && k < 10)
			{
				if (j < 13)
					outer.animFrame[unitId] = 1;
				else
					outer.animFrame[unitId] = 3;
			}
			if (k > 9 && k < 13)
				outer.animFrame[unitId] = 0;
		}

		public int hitsUnit(int x, int y, int shooter)
		{
            if(shooter > 8)
            {
			// Manhattan distance under 30 counts as a hit. The active unit is tested first, and
			// only one target is hit per call.
			if (Math.abs(x - outer.posX[outer.activeUnit]) + Math.abs(y - outer.posY[outer.activeUnit]) < 30 && outer.health[outer.activeUnit] > -1)
			{
				outer.hitTimer[outer.activeUnit] = 2;

				if (outer.unitType[outer.activeUnit] == 0 && outer.mounted[outer.activeUnit] == 0)
					outer.health[outer.activeUnit] -= 8;
				else if (outer.mounted[outer.activeUnit] == 1)
					outer.health[outer.activeUnit] -= 2;
				else
					outer.health[outer.activeUnit] -= 10;
				return 1;
			}
			if (Math.abs(x - outer.posX[outer.otherUnit]) + Math.abs(y - outer.posY[outer.otherUnit]) < 30 && outer.health[outer.otherUnit] > -1)
			{
				outer.hitTimer[outer.otherUnit] = 2;

				if (outer.unitType[outer.otherUnit] == 0 && outer.mounted[outer.otherUnit] == 0)
					outer.health[outer.otherUnit] -= 8;
				else if (outer.mounted[outer.otherUnit] == 1)
					outer.health[outer.otherUnit] -= 2;
				else
					outer.health[outer.otherUnit] -= 10;


                    outer.hitUnit = 1;
                    outer.messageCode = 1;
                    
				return 1;
			}
            }
            else
            {
            // Only entities from index 8 upward are tested; the first match takes the hit and
            // returns.
            for(int u=8;u< outer.entityCount;u++)                
                if(outer.entityLife[u] > 0 && Math.abs(x - outer.entityX[u]) + Math.abs(y - outer.entityY[u]) < 30 && outer.entityType[u] < 10)
                {
                    outer.hitUnit = (byte)u;
                    // Entity type 30 sets entityLife to 1, so the decrement below always kills.
                    if(outer.entityType[shooter] == 30)
                        outer.entityLife[u] = 1;
                    outer.entityLife[u]--;
                    
                    if(outer.entityLife[u] == 0)
                    {
                        outer.killCount++;
                    }
                    return 1;
                }
            }                                                  
            
			return 0;
		}

		public void fireShot()
		{

			outer.shownCounter = 0;
            if(outer.unitAmmo[outer.activeUnit] > 0)
            {
				outer.unitAmmo[outer.activeUnit]--;
				int slot;
				// Picks the projectile slot: groupSlots by aim flag, otherwise two past the active
				// unit.
				if (outer.burstCount > 0)
					slot = outer.groupSlots[outer.burstCount];
				else
					slot = outer.activeUnit + 2;

				outer.entityLife[slot] = 6;
				outer.entityX[slot] = outer.posX[outer.activeUnit];
				outer.entityY[slot] = outer.posY[outer.activeUnit];

				int stepX = 0, stepY = 0;

				if (outer.aimMode == 1 && outer.unitType[outer.activeUnit] == 2)
				{
					int aimX = outer.cursorX - Platoon.centerX;
					int aimY = Platoon.screenHeight - 38 - outer.cursorY;

					int aimLength = isqrt(aimX * aimX + aimY * aimY);

					// A cursor on the aim origin gives length 0, so this avoids dividing by zero.
					if (aimLength == 0)
						aimLength = 1;

					// Scales the aim vector to length 18 in 12-bit fixed point. For (30, 40),
					// aimLength is 50: (30<<12)/50 = 2457, times 18 and shifted right by 12 gives 10; the
					// other axis gives 14.
					byte aimStepX = (byte) ((((aimX << 12) / aimLength) * 18) >> 12);
					byte aimStepY = (byte) ((((aimY << 12) / aimLength) * 18) >> 12);

					// heading counts 24 steps of 15 degrees, so times 15 gives degrees; the
					// products below are shifted right by 12 to match.
					outer.cosAngle = outer.cos(outer.heading*15);
					outer.sinAngle = outer.sin(outer.heading*15);

					stepX = (outer.cosAngle * aimStepX - outer.sinAngle * aimStepY) >> 12;
					stepY = (outer.sinAngle * aimStepX + outer.cosAngle * aimStepY) >> 12;

					outer.aimMode = 0;

					outer.cursorX = Platoon.centerX;
					outer.cursorY = (byte) (Platoon.screenHeight >> 2);
				}
				else
				{
					int playerDir = outer.heading;

					if(outer.burstCount > 0)
						playerDir = ((outer.heading + (outer.burstCount - 2)) % 24);

					// Java's % keeps the sign, so heading 0 with burstCount 1 gives -1, wrapped
					// here to 23.
					if (playerDir < 0)
						playerDir = 24 + playerDir;

					outer.cosAngle = outer.cos(playerDir*15);
					outer.sinAngle = outer.sin(playerDir*15);

					stepX = (-outer.sinAngle * 20) >> 12;
					stepY = (outer.cosAngle * 20) >> 12;
				}

				outer.cycleStep[slot] = (byte) stepX;
				outer.chargeLevel[slot] = (byte) stepY;
				outer.playerStatus[outer.activeUnit] = 1;
			}
		}



		public void aimShot(int shooter, int target)
		{
            outer.entityX[shooter + 1] = outer.entityX[shooter];
            outer.entityY[shooter + 1] = outer.entityY[shooter];
            outer.entityLife[shooter + 1] = 6;

            // nextInt() can be negative, so the jitter on each axis is -29..29.
            int dx = outer.posX[target] - outer.entityX[shooter] + outer.random.nextInt()%30;
            int dy = outer.posY[target] - outer.entityY[shooter] + outer.random.nextInt()%30;

			int length = isqrt(dx * dx + dy * dy);
			if (length == 0)
				length = 1;

			// Same length-18 scaling as in fireShot, with the same zero-length guard above.
			byte stepX = (byte) ((((dx << 12) / length) * 18) >> 12);
			byte stepY = (byte) ((((dy << 12) / length) * 18) >> 12);

			outer.cycleStep[shooter + 1] = stepX;
			outer.chargeLevel[shooter + 1] = stepY;

			outer.endX[shooter + 1] = outer.entityX[shooter + 1] + stepX;
			outer.endY[shooter + 1] = outer.entityY[shooter + 1] + stepY;
		}


        // Runs every frame and after a door change: resets counters, the occupancy grid and places all objects.
        public void updateWorld() {
            int target = 0;
            areaPhase = 0;
            areaTick = 0;
            areaTimer = 100;
            areaCount = 0;
            // The grid is rebuilt every reset. 1 marks the other player's tile, and object indices
            // are packed on top.
            for (int x = 0; x < 22; x++) {
                for (int y = 0; y < 22; y++) {
                    occupants[x][y] = 0;
                    // destroyed tiles count up until they are restored at 110
                    if (map[x][y] > 99) {
                        map[x][y]++;
                    }
                    if (map[x][y] == 110) {
                        if (restoreTileType == 1) {
                            map[x][y] = 60;
                        } else {
                            map[x][y] = 53;
                        }
                    }
                }
            }
            // heading counts 15-degree steps, so heading 12 gives 360 - 185 = 175. The >> 12 in
            // the projection below implies cos and sin are scaled by 4096.
            cosAngle = cos(360 - (heading * 15 + 5));
            sinAngle = sin(360 - (heading * 15 + 5));
            if (Math.abs(posX[activeUnit] - posX[otherUnit]) < 280
                    && Math.abs(posY[activeUnit] - posY[otherUnit]) < 280) {
                occupants[posX[otherUnit] / 60][posY[otherUnit] / 60] = 1;
                offsetX[1] = posX[otherUnit] - posX[activeUnit];
                offsetY[1] = posY[otherUnit] - posY[activeUnit];
                // Offsets facing by 6 and wraps into 0..23; facing 2 gives -4, then 20.
                entityFacing[1] = (byte) (facing[otherUnit] - 6);
                if (entityFacing[1] < 0) {
                    entityFacing[1] += 24;
                }
                rotateUnit(1, 0);
            }
            for (int index = 2; index < entityCount; index++) {
                switch (entityType[index]) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        // Skipped only when every axis distance to both players exceeds 330; one
                        // close axis keeps the object active.
                        if (Math.abs(entityX[index] - posX[0]) > 330 && Math.abs(entityY[index] - posY[0]) > 330
                                && Math.abs(entityX[index] - posX[1]) > 330
                                && Math.abs(entityY[index] - posY[1]) > 330) {
                            break;
                        }
                        if (entityLife[index] > 0) {
                            target = 2;
                            int distance = 330;
                            int distanceA = Math.abs(entityX[index] - posX[0]) + Math.abs(entityY[index] - posY[0]);
                            int distanceB = Math.abs(entityX[index] - posX[1]) + Math.abs(entityY[index] - posY[1]);
                            // Both tests use <=, so on a tie with both players alive player 1
                            // wins. Players with negative health are ignored. If both are, target
                            // stays 2 and distance stays 330.
                            if (distanceA <= distanceB && health[0] > -1) {
                                distance = distanceA;
                                target = 0;
                            }
                            if (distanceB <= distanceA && health[1] > -1) {
                                distance = distanceB;
                                target = 1;
                            }
                            if (target < 2) {
                                if (mounted[target] == 1 && distance < 60) {
                                    entityLife[index] = 0;
                                    killCount++;
                                }
                                // Pushing the chosen player's distance to 280 leaves it just
                                // outside even the 280 range of types 2 and 3, so they hold fire.
                                // Distance 160 keeps walking types walking.
                                if (unitType[target] == 2 && sniperHidden == 1 && distance > 100
                                        || unitType[target] == 0 && ratHidden == 1 && distance > 100) {
                                    if (target == 0) {
                                        distanceA = 280;
                                    } else {
                                        distanceB = 280;
                                    }
                                    distance = 160;
                                }
                            }
                            // Types 2 and 3 never walk. Walkers stop within 20 and use the firing
                            // branch instead.
                            if (target < 2 && distance > 20 && entityType[index] != 2 && entityType[index] != 3) {
                                // walk towards the chosen player
                                int oldX = entityX[index];
                                int oldY = entityY[index];
                                // The 10-unit dead zone keeps enemies from jittering around the
                                // player. checkTile probes 8 units ahead whatever enemySpeed is.
                                if (entityX[index] < posX[target] - 10 && checkTile(entityX[index] + 8, entityY[index], 2) == 1) {
                                    entityX[index] += enemySpeed;
                                }
                                if (entityX[index] > posX[target] + 10 && checkTile(entityX[index] - 8, entityY[index], 2) == 1) {
                                    entityX[index] -= enemySpeed;
                                }
                                if (entityY[index] < posY[target] - 10 && checkTile(entityX[index], entityY[index] + 8, 2) == 1) {
                                    entityY[index] += enemySpeed;
                                }
                                if (entityY[index] > posY[target] + 10 && checkTile(entityX[index], entityY[index] - 8, 2) == 1) {
                                    entityY[index] -= enemySpeed;
                                }
                                if (entityX[index] != oldX || entityY[index] != oldY) {
                                    cycleStep[index] = (byte) ((cycleStep[index] + 1) % 4);
                                }
                            } else {
                                // pick a target in range and maybe fire at it
                                target = 2;
                                int range = 160;
                                if (entityType[index] == 2 || entityType[index] == 3) {
                                    range = 280;
                                }
                                if (distanceA < range && distanceA <= distanceB && health[0] > -1) {
                                    target = 0;
                                }
                                if (distanceB < range && distanceB <= distanceA && health[1] > -1) {
                                    target = 1;
                                }
                                // When the other player is dead, range alone decides, overriding
                                // the tie rule above.
                                if (distanceA < range && health[1] < 0) {
                                    target = 0;
                                }
                                if (distanceB < range && health[0] < 0) {
                                    target = 1;
                                }
                                // A type 2 on a tile numbered 60 or more does not fire at a player
                                // on a tile below 60.
                                if (entityType[index] == 2 && target < 2 && map[entityX[index] / 60][entityY[index] / 60] > 59
                                        && map[posX[target] / 60][posY[target] / 60] < 60) {
                                    target = 2;
                                }
                                // The remainder is also zero for negative multiples, so a shot
                                // comes about once in fireRate[type] frames. An entry of 0 would
                                // throw.
                                if (target < 2 && chargeLevel[index] == 0 && random.nextInt() % fireRate[entityType[index]] == 0) {
                                    chargeLevel[index] = 1;
                                    aimShot(index, target);
                                }
                                // A shooter's projectile lives in the next slot, index + 1. The
                                // shooter may fire again only once that slot's life has reached 0.
                                if (chargeLevel[index] == 1 && entityLife[index + 1] == 0) {
                                    chargeLevel[index] = 0;
                                }
                            }
                        }
                        // Target 2 means none; rotateUnit is given 0 instead.
                        if (target == 2) {
                            target = 0;
                        }
                        offsetX[index] = entityX[index] - posX[activeUnit];
                        offsetY[index] = entityY[index] - posY[activeUnit];
                        rotateUnit(index, target);
                        // Each tile keeps a stack of object indices packed six bits per slot: the
                        // old value shifts left by 6 and the new index goes in the low bits. A
                        // tile holding 5 that gains object 9 becomes 5 << 6 + 9 = 329, so indices
                        // must stay below 64.
                        occupants[entityX[index] / 60][entityY[index] / 60] = occupants[entityX[index] / 60][entityY[index]
                                / 60] << 6;
                        occupants[entityX[index] / 60][entityY[index] / 60] += index;
                        break;
                    case 7:
                        if (Math.abs(entityX[index] - posX[activeUnit]) < 280
                                && Math.abs(entityY[index] - posY[activeUnit]) < 280) {
                            // Contact within 30 units, summed over both axes, claims the follower
                            // for the current player. It can be taken from the other player only
                            // while that player's status is below 2.
                            if (Math.abs(entityX[index] - posX[activeUnit])
                                    + Math.abs(entityY[index] - posY[activeUnit]) < 30
                                    && (followTarget == 0 || followTarget > 2 && playerStatus[otherUnit] < 2)) {
                                // Holds 3 + the leading player; 0 means nobody.
                                followTarget = (byte) (3 + activeUnit);
                            }
                            if (followTarget > 2) {
                                int oldX = entityX[index];
                                int oldY = entityY[index];
                                target = followTarget - 3;
                                // The follower moves forward while more than 30 behind the player
                                // and back while less than 10 behind. It settles 10 to 30 units
                                // toward lower coordinates on each axis; with posX 300 it rests
                                // between 270 and 290.
                                if (entityX[index] < posX[target] - 30 && checkTile(entityX[index] + 8, entityY[index], 0) == 1) {
                                    entityX[index] += 8;
                                }
                                if (entityX[index] > posX[target] - 10 && checkTile(entityX[index] - 8, entityY[index], 0) == 1) {
                                    entityX[index] -= 8;
                                }
                                if (entityY[index] < posY[target] - 30 && checkTile(entityX[index], entityY[index] + 8, 0) == 1) {
                                    entityY[index] += 8;
                                }
                                if (entityY[index] > posY[target] - 10 && checkTile(entityX[index], entityY[index] - 8, 0) == 1) {
                                    entityY[index] -= 8;
                                }
                                if (entityX[index] != oldX || entityY[index] != oldY) {
                                    chargeLevel[index] = (byte) ((chargeLevel[index] + 1) % 4);
                                }
                            }
                            offsetX[index] = entityX[index] - posX[activeUnit];
                            offsetY[index] = entityY[index] - posY[activeUnit];
                            rotateUnit(index, activeUnit);
                            occupants[entityX[index] / 60][entityY[index] / 60] = occupants[entityX[index] / 60][entityY[index]
                                    / 60] << 6;
                            occupants[entityX[index] / 60][entityY[index] / 60] += index;
                        }
                        break;
                    case 11:
                    case 13:
                        // Pickups are handled only while the current player is not mounted.
                        if (entityLife[index] > 0 && mounted[activeUnit] == 0
                                && Math.abs(entityX[index] - posX[activeUnit]) < 330
                                && Math.abs(entityY[index] - posY[activeUnit]) < 330) {
                            if (Math.abs(entityX[index] - posX[activeUnit]) < 30
                                    && Math.abs(entityY[index] - posY[activeUnit]) < 30 && entityType[index] == 11) {
                                mountPending = 1;
                                // If the other player has already left mounted, the current
                                // player is moved onto the object.
                                if (mounted[otherUnit] == 1 && playerStatus[otherUnit] == 2) {
                                    posX[activeUnit] = entityX[index];
                                    posY[activeUnit] = entityY[index];
                                }
                                if (unitType[activeUnit] == 2) {
                                    sniperHidden = 0;
                                }
                                if (unitType[activeUnit] == 0) {
                                    ratHidden = 0;
                                }
                                walkState = 0;
                                walkTimer = 0;
                                walkPhase = 0;
                                walkFrame = 0;
                            }
                            offsetX[index] = entityX[index] - posX[activeUnit];
                            offsetY[index] = entityY[index] - posY[activeUnit];
                            rotateUnit(index, activeUnit);
                            occupants[entityX[index] / 60][entityY[index] / 60] = occupants[entityX[index] / 60][entityY[index]
                                    / 60] << 6;
                            occupants[entityX[index] / 60][entityY[index] / 60] += index;
                            // The break leaves the switch, so a type 13 never becomes
                            // vehicleInView.
                            if (entityType[index] == 13) {
                                exitInView = (byte) index;
                                break;
                            }
                            vehicleInView = (byte) index;
                        }
                        break;
                    case 15:
                        if (Math.abs(entityX[index] - posX[activeUnit]) < 330
                                && Math.abs(entityY[index] - posY[activeUnit]) < 330) {
                            // With several type 15 objects in range, the highest index wins.
                            signalDx = Math.abs(entityX[index] - posX[activeUnit]);
                            signalDy = Math.abs(entityY[index] - posY[activeUnit]);
                            cycleStep[index] = 0;
                            offsetX[index] = entityX[index] - posX[activeUnit];
                            offsetY[index] = entityY[index] - posY[activeUnit];
                            rotateUnit(index, activeUnit);
                            occupants[entityX[index] / 60][entityY[index] / 60] = occupants[entityX[index] / 60][entityY[index]
                                    / 60] << 6;
                            occupants[entityX[index] / 60][entityY[index] / 60] += index;
                        }
                        break;
                    case 27:
                    case 30:
                        // Types 27 and 30 fall through into the projectile handling below. Their
                        // slot minus two indexes playerStatus, so they can only sit at slots 2 and
                        // 3. Once spent, that player's status returns to 0 unless it is 2.
                        if (entityLife[index] == 0 && playerStatus[index - 2] != 2) {
                            playerStatus[index - 2] = 0;
                        }
                    case 26:
                    case 31:
                    case 32:
                        // projectiles: countdown, move in three sub-steps and project to the rotated view
                        if (entityLife[index] > 0) {
                            entityLife[index]--;
                            occupants[entityX[index] / 60][entityY[index] / 60] = occupants[entityX[index] / 60][entityY[index]
                                    / 60] << 6;
                            occupants[entityX[index] / 60][entityY[index] / 60] += index;
                            offsetX[index] = entityX[index] - posX[activeUnit];
                            offsetY[index] = entityY[index] - posY[activeUnit];
                            endX[index] = entityX[index];
                            endY[index] = entityY[index];
                            // Rotates the offset by the heading angle, then squashes the vertical
                            // by 10/15; 90 becomes 60.
                            int rotatedX = cosAngle * offsetX[index] - sinAngle * offsetY[index] >> 12;
                            int rotatedY = sinAngle * offsetX[index] + cosAngle * offsetY[index] >> 12;
                            offsetX[index] = rotatedX;
                            offsetY[index] = rotatedY * 10 / 15;
                            int free = 1;
                            // Each of the three sub-steps adds the per-step velocity held in
                            // cycleStep and chargeLevel. The move is committed only when all three are
                            // clear; otherwise the projectile dies where it stands. endX and
                            // endY keep advancing past a block, and after projection they give
                            // the far end.
                            for (int step = 0; step < 3; step++) {
                                endX[index] += cycleStep[index];
                                endY[index] += chargeLevel[index];
                                if (free != 0 && checkTile(endX[index], endY[index], entityType[index]) == 0) {
                                    free = 0;
                                }
                                if (free != 0 && hitsUnit(endX[index], endY[index], index) == 1) {
                                    free = 0;
                                }
                            }
                            if (free != 0) {
                                entityX[index] = endX[index];
                                entityY[index] = endY[index];
                            } else {
                                entityLife[index] = 0;
                            }
                            // An expiring type 32 becomes a type 29 blast in place with a 12-frame
                            // timer.
                            if (entityType[index] == 32 && entityLife[index] == 0) {
                                entityType[index] = 29;
                                chargeLevel[index] = 12;
                                entityLife[index] = 1;
                            }
                            // From here endX and endY hold the projected end point, not a map
                            // position. Both ends get the same 30-unit vertical offset.
                            endX[index] = endX[index] - posX[activeUnit];
                            endY[index] = endY[index] - posY[activeUnit];
                            int screenX = cosAngle * endX[index] - sinAngle * endY[index] >> 12;
                            int screenY = sinAngle * endX[index] + cosAngle * endY[index] >> 12;
                            endX[index] = screenX;
                            endY[index] = screenY * 10 / 15;
                            offsetY[index] += 30;
                            endY[index] += 30;
                        }
                        break;
                    case 29:
                        // The timer is decremented before it is tested. A blast entering with 12
                        // detonates at 11 on its first frame, makes its second updateTiles call at 5
                        // and ends on the frame after it reaches 1.
                        if (chargeLevel[index] > 1) {
                            chargeLevel[index]--;
                        } else {
                            entityLife[index] = 0;
                            chargeLevel[index] = 0;
                            // Slots above 8 go back to type 32. Lower slots stay 29 with life 0.
                            if (index > 8) {
                                entityType[index] = 32;
                            }
                        }
                        if (entityLife[index] > 0) {
                            if (chargeLevel[index] == 11) {
                                // Snaps to the tile centre: 137 becomes 60 * 2 + 30 = 150.
                                entityX[index] = 60 * (entityX[index] / 60) + 30;
                                entityY[index] = 60 * (entityY[index] / 60) + 30;
                                updateTiles(entityX[index] / 60, entityY[index] / 60, 1);
                            }
                            if (chargeLevel[index] == 5) {
                                updateTiles(entityX[index] / 60, entityY[index] / 60, 0);
                            }
                            // The test follows the decrement, so drift happens only for a blast
                            // that entered above 12.
                            if (chargeLevel[index] > 11
                                    && checkTile(entityX[index] + endX[index], entityY[index] + endY[index], 5) == 1) {
                                entityX[index] += endX[index];
                                entityY[index] += endY[index];
                            }
                            offsetX[index] = entityX[index] - posX[activeUnit];
                            offsetY[index] = entityY[index] - posY[activeUnit];
                            rotateUnit(index, activeUnit);
                            occupants[entityX[index] / 60][entityY[index] / 60] = occupants[entityX[index] / 60][entityY[index]
                                    / 60] << 6;
                            occupants[entityX[index] / 60][entityY[index] / 60] += index;
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        // Applies the effect of the tile under the given player.
        public void stepOnTile(int player) {
            // The tile and foot offsets come from player, but every effect below applies to
            // activeUnit.
            int tileX = posX[player] / 60;
            int tileY = posY[player] / 60;
            int footY = posY[player] % 60;
            int footX = posX[player] % 60;
            switch (map[tileX][tileY]) {
                case 10:
                    break;
                case 13:
                    wadeDepth[activeUnit] += 3;
                    // Each visit adds 3, so damage starts on the eleventh visit, at 33, and
                    // repeats on every visit after.
                    if (wadeDepth[activeUnit] > 32) {
                        health[activeUnit] -= 25;
                    }
                    return;
                case 32:
                case 69:
                    // Unit 4 gains 30, unit 2 gains 3 and all others 20, capped at 99.
                    if (unitType[activeUnit] != 4 && unitType[activeUnit] != 2) {
                        unitAmmo[activeUnit] += 20;
                    }
                    if (unitType[activeUnit] == 4) {
                        unitAmmo[activeUnit] += 30;
                    }
                    if (unitType[activeUnit] == 2) {
                        unitAmmo[activeUnit] += 3;
                    }
                    if (unitAmmo[activeUnit] > 99) {
                        unitAmmo[activeUnit] = 99;
                    }
                    // Tile 32 clears to 0 and 69 to 60, so each pickup works once.
                    if (map[tileX][tileY] == 32) {
                        map[tileX][tileY] = 0;
                    } else {
                        map[tileX][tileY] = 60;
                    }
                    return;
                case 33:
                    if (unitType[activeUnit] == 1) {
                        specialAmmo += 5;
                        map[tileX][tileY] = 0;
                    }
                    return;
                case 34:
                    // Unit 5 always takes the pack; others only below 40 health. Everyone is
                    // capped at 40, so unit 5 at 35 ends at 40, not 55.
                    if (unitType[activeUnit] == 5) {
                        healCount += 3;
                        health[activeUnit] += 20;
                        map[tileX][tileY] = 0;
                    }
                    if (health[activeUnit] < 40 && unitType[activeUnit] != 5) {
                        health[activeUnit] += 20;
                        map[tileX][tileY] = 0;
                    }
                    if (health[activeUnit] > 40) {
                        health[activeUnit] = 40;
                    }
                    return;
                case 55:
                case 56:
                case 57:
                    // door into a building
                    if (footY > 15 && footY < 45) {
                        indoors[activeUnit] = 1;
                        if (unitType[activeUnit] == 2) {
                            sniperHidden = 0;
                        }
                        // Shift binds looser than subtraction, so this is (tile - 55) << 1; tile
                        // 56 reads innerDoors[2] and innerDoors[3]. The player lands at the x centre on the
                        // lower edge of that tile, so (4, 7) gives (270, 480).
                        int door = map[tileX][tileY] - 55 << 1;
                        posX[activeUnit] = innerDoors[door] * 60 + 30;
                        posY[activeUnit] = innerDoors[door + 1] * 60 + 60;
                        walkState = 0;
                        walkTimer = 0;
                        walkPhase = 0;
                        walkFrame = 0;
                        facing[activeUnit] = 0;
                        heading = 0;
                    }
                    return;
                case 64:
                case 65:
                case 66:
                    // door out of a building
                    if (footY > 15 && footY < 45) {
                        indoors[activeUnit] = 0;
                        int door = map[tileX][tileY] - 64 << 1;
                        posX[activeUnit] = outerDoors[door] * 60 + 30;
                        // Lands at the centre of the tile above the outerDoors pair. Only leaving calls
                        // updateWorld, which rebuilds the area and advances destroyed tiles.
                        posY[activeUnit] = outerDoors[door + 1] * 60 - 30;
                        walkState = 0;
                        walkTimer = 0;
                        walkPhase = 0;
                        walkFrame = 0;
                        facing[activeUnit] = 12;
                        heading = 12;
                        updateWorld();
                    }
                    return;
                case 68:
                case 86:
                    if (footY > 15 && footY < 45) {
                        int tile = map[tileX][tileY];
                        map[tileX][tileY] = 100;
                        health[activeUnit] -= 25;
                        walkTimer = 0;
                        walkState = 0;
                        // Through updateWorld, tile 86 comes back as 53 and tile 68 as 60.
                        if (tile == 86) {
                            restoreTileType = 0;
                        } else {
                            restoreTileType = 1;
                        }
                    }
                    return;
                case 83:
                    atExit[activeUnit] = 1;
                    // This is the only case that breaks out of the switch; every other tile
                    // returns.
                    break;
                case 87:
                    // Only the inner 5..55 square of the tile triggers.
                    if (footX > 5 && footX < 55 && footY > 5 && footY < 55) {
                        map[tileX][tileY] = 100;
                        health[activeUnit] -= 25;
                        // If both players are mounted, the other player is unseated first. Health -10
                        // counts as down, since alive checks use > -1.
                        if (mounted[activeUnit] + mounted[otherUnit] == 2) {
                            mounted[otherUnit] = 0;
                            entityLife[vehicleIndex] = 0;
                            escortLost = 1;
                            health[otherUnit] = -10;
                        }
                        if (mounted[activeUnit] == 1) {
                            mounted[activeUnit] = 0;
                            entityLife[vehicleIndex] = 0;
                            escortLost = 1;
                            health[activeUnit] = -10;
                        }
                    }
                    return;
                default:
                    return;
            }
            // reached an exit tile
            if (scoreForLevel() == 0) {
                messageCode = -14;
                atExit[activeUnit] = 0;
                return;
            }
            playerStatus[activeUnit] = 2;
            if (health[otherUnit] < 0) {
                endPhase = 1;
                return;
            }
            // Status 2 means exited. The level ends when both have left, or when this player
            // leaves with the other dead.
            if (playerStatus[0] + playerStatus[1] == 4) {
                endPhase = 1;
                return;
            }
            walkTimer = 0;
            switchPending = 1;
            messageCode = -13;
        }


    // kind selects the check: 0 = walking, 2 and 30 = special tests, above 25 = explosion hit
    public byte checkTile(int x, int y, int kind) {
      // Tiles are 60 units square on a 22 by 22 grid, and outside it counts as blocked. Division
      // truncates toward zero, so coordinates from -59 to -1 still fall in row or column 0.
      int tileX = x / 60;
      int tileY = y / 60;
      if (tileX < 0 || tileY < 0 || tileY > 21 || tileX > 21) {
        return 0;
      }

      // Explosion checks wear tiles 67 and 58 down through tileStrength. On the hit that brings it
      // to 0, each unit within one tile on both axes loses 20 and the tile becomes 100; only 67
      // also sets shotTimer. This path always reports blocked.
      if (kind > 25 && (map[tileX][tileY] == 67 || map[tileX][tileY] == 58)) {
        tileStrength--;
        if (tileStrength == 0 && map[tileX][tileY] == 67) {
          if (Math.abs(posX[activeUnit] / 60 - tileX) < 2
              && Math.abs(posY[activeUnit] / 60 - tileY) < 2) {
            health[activeUnit] -= 20;
          }

          if (Math.abs(posX[otherUnit] / 60 - tileX) < 2
              && Math.abs(posY[otherUnit] / 60 - tileY) < 2) {
            health[otherUnit] -= 20;
          }
          map[tileX][tileY] = 100;
          shotTimer = 1;
        }

        if (tileStrength == 0 && map[tileX][tileY] == 58) {
          if (Math.abs(posX[activeUnit] / 60 - tileX) < 2
              && Math.abs(posY[activeUnit] / 60 - tileY) < 2) {
            health[activeUnit] -= 20;
          }
          if (Math.abs(posX[otherUnit] / 60 - tileX) < 2
              && Math.abs(posY[otherUnit] / 60 - tileY) < 2) {
            health[otherUnit] -= 20;
          }
          map[tileX][tileY] = 100;
        }
        return 0;
      }
      if (kind == 30 && map[tileX][tileY] != 21) {
        return 1;
      }
      // Walking checks set terrain state for the active unit even when the move is then refused.
      // Tiles 11 to 15 cancel both hiding modes, and all but 13 set wadeDepth to 20; other tiles
      // clear it.
      if (kind == 0) {
        if (map[tileX][tileY] > 10 && map[tileX][tileY] < 16) {
          sniperHidden = 0;
          ratHidden = 0;
          if (map[tileX][tileY] != 13) {
            wadeDepth[activeUnit] = 20;
          }
        } else {
          wadeDepth[activeUnit] = 0;
        }
      }

      if (map[tileX][tileY] > 15 && map[tileX][tileY] < 30) {
        return 0;
      } else if (kind == 2) {
        if ((map[tileX][tileY] > 0 && map[tileX][tileY] < 8)
            || map[tileX][tileY] != 14) {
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
      // Each corner is the offset (±vehicleHalfWidth, ±vehicleHalfLength) rotated by
      // vehicleHeading. All four tiles must be inside the grid and not 16 to 29 or 39. cosAngle and
      // sinAngle are left set for that heading.
      int cornerX = vehicleHalfWidth;
      int cornerY = -vehicleHalfLength;
      cosAngle = cos(vehicleHeading * 15);
      sinAngle = sin(vehicleHeading * 15);

      // The >> 12 treats cos and sin as fixed point with 12 fraction bits.
      int moveX =
              ((cosAngle * cornerX) - (sinAngle * cornerY))
                  >> 12;
      int moveY =
              ((sinAngle * cornerX) + (cosAngle * cornerY))
                  >> 12;
      int tileX = (finishX + moveX) / 60;
      int tileY = (finishY + moveY) / 60;

      if (tileX < 0 || tileY < 0 || tileX > 21 || tileY > 21) {
        return 0;
      }

      if (map[tileX][tileY] > 15 && map[tileX][tileY] < 30) {
        return 0;
      }

      if (map[tileX][tileY] == 39) {
        return 0;
      }

      cornerX = -vehicleHalfWidth;
      cornerY = -vehicleHalfLength;
      cosAngle = cos(vehicleHeading * 15);
      sinAngle = sin(vehicleHeading * 15);

      moveX =
              ((cosAngle * cornerX) - (sinAngle * cornerY))
                  >> 12;
      moveY =
              ((sinAngle * cornerX) + (cosAngle * cornerY))
                  >> 12;
      tileX = (finishX + moveX) / 60;
      tileY = (finishY + moveY) / 60;

      if (tileX < 0 || tileY < 0 || tileX > 21 || tileY > 21) {
        return 0;
      }

      if (map[tileX][tileY] > 15 && map[tileX][tileY] < 30) {
        return 0;
      }

      if (map[tileX][tileY] == 39) {
        return 0;
      }

      cornerX = vehicleHalfWidth;
      cornerY = vehicleHalfLength;
      cosAngle = cos(vehicleHeading * 15);
      sinAngle = sin(vehicleHeading * 15);

      moveX =
              ((cosAngle * cornerX) - (sinAngle * cornerY))
                  >> 12;
      moveY =
              ((sinAngle * cornerX) + (cosAngle * cornerY))
                  >> 12;
      tileX = (finishX + moveX) / 60;
      tileY = (finishY + moveY) / 60;

      if (tileX < 0 || tileY < 0 || tileX > 21 || tileY > 21) {
        return 0;
      }

      if (map[tileX][tileY] > 15 && map[tileX][tileY] < 30) {
        return 0;
      }

      if (map[tileX][tileY] == 39) {
        return 0;
      }

      cornerX = -vehicleHalfWidth;
      cornerY = vehicleHalfLength;
      cosAngle = cos(vehicleHeading * 15);
      sinAngle = sin(vehicleHeading * 15);

      moveX =
              ((cosAngle * cornerX) - (sinAngle * cornerY))
                  >> 12;
      moveY =
              ((sinAngle * cornerX) + (cosAngle * cornerY))
                  >> 12;
      tileX = (finishX + moveX) / 60;
      tileY = (finishY + moveY) / 60;

      if (tileX < 0 || tileY < 0 || tileX > 21 || tileY > 21) {
        return 0;
      }
      if (map[tileX][tileY] > 15 && map[tileX][tileY] < 30) {
        return 0;
      }
      if (map[tileX][tileY] == 39) {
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
          if (wadeDepth[activeUnit] > 0) {
            return;
          }
          if (ratHidden == 1) {
            ratHidden = 0;
          } else {
            ratHidden = 1;
          }
          break;
        case 1:
          shownCounter = 1;
          if (indoors[activeUnit] > 0) {
            return;
          }
          if (chargeLevel[4] == 0
              && specialAmmo != 0) {
            if (throwTimer <= 1) {
              if (throwTimer == 0) {
                // The first press only arms the delay; updateUnit counts throwTimer down and calls
                // back here.
                throwTimer = 4;
                return;
              }

              // Slot 4 holds a single projectile; a new one starts only after chargeLevel[4] has
              // returned to 0.
              entityLife[4] = 1;
              chargeLevel[4] = 20;
              endY[4] = 20;
              endX[4] = 0;
              entityX[4] =
                  posX[activeUnit];
              entityY[4] =
                  posY[activeUnit];
              // Rotates the speed (0, 20) by the heading set in updateUnit; with cosAngle 4096 and
              // sinAngle 0 it stays (0, 20).
              int speedX =
                  (-sinAngle * endY[4]) >> 12;
              int speedY =
                  (cosAngle * endY[4]) >> 12;
              endX[4] = speedX;
              endY[4] = speedY;
              specialAmmo--;
            } else {
              break;
            }
          } else {
            return;
          }
          break;
        case 5:
          shownCounter = 2;
          int distX = Math.abs(posX[activeUnit] - posX[otherUnit]);
          int distY = Math.abs(posY[activeUnit] - posY[otherUnit]);
          // Healing needs summed X and Y distance under 60 and a target bar from 0 to 39. It adds
          // 15 and caps at 40, so 30 becomes 40.
          if ((distX + distY) < 60) {
            if (healCount > 0
                && health[otherUnit] < 40 && health[otherUnit] > -1) {
              health[otherUnit] += 15;
              healCount--;
              if (health[otherUnit] > 40) {
                health[otherUnit] = 40;
              }
              messageCode = 9;
            }
          } else {
            messageCode = -15 + 3;
          }
          break;
        case 2:
          if (aimMode == 1) {
            aimMode = 0;
            cursorX = centerX;
            cursorY = (short) (screenHeight >> 2);
            return;
          } else if (indoors[activeUnit] > 0 || wadeDepth[activeUnit] > 0) {
            return;
          } else if (sniperHidden == 1) {
            sniperHidden = 0;
          } else {
            sniperHidden = 1;
          }
          break;
        default:
          break;
      }
    }

    public void updateUnit() {
      // applyAction also uses these values to aim the slot 4 launch.
      cosAngle = cos(heading * 15);
      sinAngle = sin(heading * 15);
      if (throwTimer > 0) {
        throwTimer--;
        if (throwTimer > 0) {
          // While throwTimer counts down from 4, applyAction runs again each update but launches
          // only when the count reaches 1. The shot leaves on the third update after the press,
          // and only if indoors, slot 4 and specialAmmo still allow it then.
          applyAction();
        }
        return;
      }

      // Type 4 burst: the trigger fires once and sets burstCount to 3, the next two updates fire
      // again, and the third clears playerStatus, so three shots in all while the unit cannot
      // move.
      if (burstCount > 0 && unitType[activeUnit] == 4 && health[activeUnit] > -1) {
        burstCount--;
        if (burstCount == 0) {
          if (unitType[activeUnit] == 4) {
            playerStatus[activeUnit] = 0;
          } else {
            playerStatus[otherUnit] = 0;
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
        cursorX -= turnDir << 3;
        cursorY += moveDir << 3;

        // Weapon shaking
        cursorX -= (random.nextInt() % 2) << 1;
        cursorY += (random.nextInt() % 2) << 1;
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
        if (firePressed == 1 && playerStatus[activeUnit] == 0) {
          fireShot();
          firePressed = 0;
        }
        return;
      }

      // Movement rotation
      if (turnDir != 0 && endPhase == 0) {
        soldierFrame = (byte) ((soldierFrame + 1) % 4);
        // Java % keeps the sign, so a negative result is brought back into 0 to 23.
        facing[activeUnit] =
            (byte) ((facing[activeUnit] + turnDir) % 24);
        if (facing[activeUnit] < 0) {
          facing[activeUnit] += 24;
        }
      }

      // Sidestep
      if (strafeDir != 0 && turnDir == 0 && moveDir == 0 && endPhase == 0) {
        soldierFrame = (byte) ((soldierFrame + 1) % 4);
        // Headings are 24 steps of 15 degrees; adding strafeDir * 6 turns a quarter circle for the
        // sidestep direction. heading is then restored from facing.
        heading =
            (byte) ((heading + (strafeDir * 6)) % 24);
        cosAngle = cos(heading * 15);
        sinAngle = sin(heading * 15);
        if (heading < 0) {
          heading += 24;
        }
        int moveX =
            (-sinAngle * 20) >> 13;
        int moveY =
            (cosAngle * 20) >> 13;
        heading = facing[activeUnit];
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

        soldierFrame = (byte) ((soldierFrame + 1) % 4);
        int moveSpeed = 0;

        if (unitType[activeUnit] == 3) {
          moveSpeed = moveDir * 28;
        } else {
          moveSpeed = moveDir * 22;
        }
        if (unitType[activeUnit] == 2
            && sniperHidden == 1) {
          moveSpeed = moveDir * 14;
        }

        if (unitType[activeUnit] == 0
            && ratHidden == 1) {
          moveSpeed = moveDir * 14;
        }

        // The >> 13 also halves the step: at speed 22 and cosAngle 4096, moveY is 22 * 4096 >> 13
        // = 11 units.
        int moveX =
                ((-sinAngle * moveSpeed)
                        >> 13);
        int moveY =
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

      if (firePressed == 1 && playerStatus[activeUnit] == 0) {
        // Type 0 in alt mode works on the tile under it instead of firing: 86 becomes 0 and 68
        // becomes 60.
        if (unitType[activeUnit] == 0
            && ratHidden == 1) {
          if (map[posX[activeUnit] / 60][posY[activeUnit] / 60] == 86) {
            map[posX[activeUnit] / 60][posY[activeUnit] / 60] = 0;
          } else if (map[posX[activeUnit] / 60][posY[activeUnit] / 60] == 68) {
            map[posX[activeUnit] / 60][posY[activeUnit] / 60] = 60;
          } else {
            messageCode = -15 + 4;
          }
          firePressed = 0;
          return;
        }
        if (unitType[activeUnit] == 4 && burstCount == 0) {
          burstCount = 3;
        }

        // Type 2 with ammo enters aiming instead of firing; the shot then comes from the aiming
        // branch.
        if (unitType[activeUnit] == 2
            && unitAmmo[activeUnit] != 0) {
          aimMode = 1;
        } else {
          fireShot();
        }
        firePressed = 0;
      }
    }

    public void driveVehicle() {

      // Action pressed: move the unit out to the side
      if (firePressed == 1) {
        // The unit moves 55 units at heading vehicleHeading + 18, three quarters of a turn away.
        // mounted is cleared only if that spot passes the walking check.
        int dis = 55;
        cosAngle = cos(
            ((vehicleHeading + 18) % 24) * 15);
        sinAngle = sin((vehicleHeading + 18) * 15);
        int moveX =
            (-sinAngle * dis) >> 12;
        int moveY =
            (cosAngle * dis) >> 12;
        if (checkTile(posX[activeUnit] - moveX,
                posY[activeUnit] - moveY, 0)
            == 1) {
          posX[activeUnit] = posX[activeUnit]
              - moveX;
          posY[activeUnit] = posY[activeUnit]
              - moveY;
          mounted[activeUnit] = 0;
        } else {
          messageCode = -15 + 5;
        }

        firePressed = 0;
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
      if (turnDir != 0) {
        if (turnSpeed <= 0) {
          vehicleHeading += turnDir;
          if (turnSpeed > -16) {
            turnSpeed = -16;
          }
        } else {
          vehicleHeading -= turnDir;
          if (turnSpeed < 16) {
            turnSpeed = 16;
          }
        }
        vehicleHeading = (byte) (vehicleHeading % 24);
        if (vehicleHeading < 0) {
          vehicleHeading += 24;
        }
      }

      byte moveSpeed = turnSpeed;
      cosAngle = cos(vehicleHeading * 15);
      sinAngle = sin(vehicleHeading * 15);
      int moveX =
          (-sinAngle * moveSpeed) >> 13;
      int moveY =
          (cosAngle * moveSpeed) >> 13;

      // Movement rotation
      facing[activeUnit] = vehicleHeading;
      heading = facing[activeUnit];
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

      entityX[vehicleIndex] = posX[activeUnit];
      entityY[vehicleIndex] = posY[activeUnit];
      // A unit with mounted set to 1 rides along at the active unit's position.
      if (mounted[otherUnit] == 1) {
        posX[otherUnit] = posX[activeUnit];
        posY[otherUnit] = posY[activeUnit];
      }
    }


		public void updateGame() {
			if (outer.mountPending == 1) {
				outer.mountPending = 0;
				// The active player is mounted on the target entity and moved to its position.
				outer.mounted[outer.activeUnit] = 1;
				outer.posX[outer.activeUnit] = outer.entityX[outer.vehicleIndex];
				outer.posY[outer.activeUnit] = outer.entityY[outer.vehicleIndex];
			}
			outer.tick++;
			// At frameDelay 20 ms, 4800 ticks is at least 96 seconds. Anyone not finished by then
			// is counted dead.
			if (outer.timedLevel == 1 && outer.tick >= 4800) {
				if (outer.atExit[0] == 0) {
					outer.health[0] = -1;
				}
				if (outer.atExit[1] == 0) {
					outer.health[1] = -1;
				}
				outer.endPhase = 1;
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
			// A switch waits until no burst, throw or death countdown is active. It moves to the
			// other player only if that player is alive and playerStatus < 2. Otherwise the same
			// player stays active. In either case otherUnit is recomputed as (activeUnit + 1)
			// & 1, so the two always differ.
			if (outer.switchPending > 0 && outer.burstCount == 0 && outer.throwTimer == 0 && outer.deathTimer == 0) {
				if (outer.health[outer.otherUnit] > -1 && outer.playerStatus[outer.otherUnit] < 2) {
					outer.activeUnit = (byte)(outer.activeUnit + 1 & 1);
				}
				outer.otherUnit = (byte)(outer.activeUnit + 1 & 1);
				outer.messageCode = 0;
				outer.messageTimer = 0;
				outer.switchPending = 0;
				outer.shownCounter = 0;
			}

			if (outer.hitTimer[0] > 0) {
				outer.hitTimer[0]--;
			}
			if (outer.hitTimer[1] > 0) {
				outer.hitTimer[1]--;
			}
			// When messageCode is set, messageTimer starts at 12 and is decremented in the same
			// frame. messageCode is cleared when messageTimer reads 1, which is 11 frames later. The
			// negative value set on death counts as set too.
			if (outer.messageCode != 0 && outer.messageTimer == 0) {
				outer.messageTimer = 12;
			}
			if (outer.messageTimer == 1) {
				outer.messageCode = 0;
			}
			if (outer.messageTimer > 0) {
				outer.messageTimer--;
			}
			outer.heading = outer.facing[outer.activeUnit];

			if (outer.deathTimer == 0 && outer.endPhase == 0) {
				if (outer.mounted[outer.activeUnit] == 0) {
					updateUnit();
				}
				else {
					driveVehicle();
				}
			}
			// tilt stays within -2 to 2 and eases back to 0 when no direction is held.
			if (outer.moveDir == 1 && outer.wadeDepth[outer.activeUnit] > 0 && outer.tilt > -2) {
				outer.tilt--;
			}
			if (outer.moveDir == -1 && outer.wadeDepth[outer.activeUnit] > 0 && outer.tilt < 2) {
				outer.tilt++;
			}
			if (outer.turnDir == 0 && outer.moveDir == 0 && outer.strafeDir == 0) {
				outer.soldierFrame = 4;
			}
			if (outer.moveDir == 0) {
				if (outer.tilt > 0) {
					outer.tilt--;
				}
				if (outer.tilt < 0) {
					outer.tilt++;
				}
				outer.idleCounter = (byte)((outer.idleCounter + 1) % 30);
				if (outer.idleCounter == 29 && outer.health[outer.otherUnit] > -1) {
					int range;
					if (Math.abs(outer.posX[0] - outer.posX[1]) + Math.abs(outer.posY[0] - outer.posY[1]) > 400) {
						range = 6;
					}
					else {
						range = 5;
					}
					// nextInt() % range lies between -range and range, exclusive, so abs gives 0
					// to range-1. The message code is therefore 3 to 7, or 3 to 8 when the players are
					// more than 400 units apart (Manhattan distance).
					outer.messageCode = (byte)(3 + Math.abs(outer.random.nextInt() % range));
				}
			}
			else {
				outer.idleCounter = 0;
			}
			updateWorld();

			if (outer.endPhase == 0 && outer.deathTimer == 0) {
				stepOnTile(outer.activeUnit);

				if (outer.health[outer.activeUnit] < 0) {
					// If the other player can still play, a death countdown starts. Otherwise the
					// level ends at once.
					if (outer.playerStatus[outer.otherUnit] < 2) {
						// count the set bits of the squad mask
						int members = 0;
						// Only bits 0 to 6 are counted. finishLevel adds 256 per level above these
						// bits, and those high bits must not count as members.
						for (int bit = 1; bit < 128; bit *= 2) {
							if ((outer.clearedMask & bit) != 0) {
								members++;
							}
						}
						if (members < 3) {
							outer.hintShown = 1;
						}
						if (outer.unitType[outer.activeUnit] == 4) {
							outer.burstCount = 0;
						}
						outer.deathTimer = 1;
						outer.messageCode = -2;
						outer.aimMode = 0;
					}
					else {
						outer.endPhase = 1;
						outer.burstCount = 0;
						outer.messageCode = 0;
						outer.aimMode = 0;
					}
				}
				if (outer.health[0] < 0 && outer.health[1] < 0) {
					outer.endPhase = 1;
					outer.messageCode = 0;
				}
			}

			if (outer.endPhase > 0) {
				outer.timedLevel = 0;
				if (outer.health[outer.activeUnit] < 0 && outer.health[outer.otherUnit] > -1) {
					outer.activeUnit = outer.otherUnit;
				}
				if (outer.atExit[outer.activeUnit] == 1 && outer.exitProgress < 200) {
					outer.exitProgress += 8;
				}
				else {
					outer.endPhase++;
				}
				// Both paths end the level. If the active player has finished, that happens after
				// 25 frames of +8 exit progress. Otherwise endPhase must climb from 1 to 10. The
				// return skips the camera update for this frame.
				if (outer.endPhase >= 10 || outer.exitProgress >= 200) {
					outer.gameState = 3;
					outer.stateTimer = 0;

					if (outer.health[0] < 0 && outer.health[1] < 0) {
						outer.screenState = 8;
					}
					else {
						finishLevel();
					}
					return;
				}
			}
			outer.cellX = (byte)(outer.posX[outer.activeUnit] / 60);
			outer.cellY = (byte)(outer.posY[outer.activeUnit] / 60);
			outer.offX = outer.posX[outer.activeUnit] % 60;
			outer.offY = outer.posY[outer.activeUnit] % 60;
			// cameraX and cameraY are offsets from the cell centre, with cells 60 units wide. The
			// vertical axis is flipped. Both run from -30 to 30.
			outer.cameraX = outer.offX - 30;
			outer.cameraY = 30 - outer.offY;

			// rotate the in-cell offset by the compass angle (12 bit fixed point)
			outer.cosAngle = outer.cos(outer.heading * 15 + 5);
			outer.sinAngle = outer.sin(outer.heading * 15 + 5);

			int rotatedX = outer.cosAngle * outer.cameraX - outer.sinAngle * outer.cameraY >> 12;
			int rotatedY = outer.sinAngle * outer.cameraX + outer.cosAngle * outer.cameraY >> 12;
			outer.cameraX = rotatedX;
			outer.cameraY = rotatedY;
			// The vertical offset is scaled to two thirds. For example, 30 becomes 20.
			outer.cameraY = outer.cameraY * 10 / 15;
			// ripplePhase cycles 0 to 3, animPhase cycles 0 to 2, and frame2 cycles 0 to 9.
			outer.ripplePhase = (byte)(outer.ripplePhase + 1 & 3);
			outer.animPhase = (byte)((outer.animPhase + 1) % 3);
			outer.frame2 = (byte)((outer.frame2 + 1) % 10);
			if (outer.specialLevel == 1) {
				outer.blinkTimer--;
				// blinkTimer cycles 29 down to 0, so the value 28 fires once every 30 frames.
				if (outer.blinkTimer < 0) {
					outer.blinkTimer += 30;
				}
				if (outer.blinkTimer == 28) {
					// The window runs from 3 cells before the player to 2 after, on each axis.
					// Rows and columns 0 and 22 are excluded, and each matching tile changes with
					// a 1-in-4 chance.
					for (int i = outer.posX[outer.activeUnit] / 60 - 3; i < outer.posX[outer.activeUnit] / 60 + 3; i++) {
						for (int j = outer.posY[outer.activeUnit] / 60 - 3; j < outer.posY[outer.activeUnit] / 60 + 3; j++) {
							// nearby tiles 30 may randomly turn into 31
							if (i > 0 && j > 0 && i < 22 && j < 22 && outer.map[i][j] == 30
									&& (outer.random.nextInt() & 3) == 1) {
								outer.map[i][j] = 31;
							}
						}
					}
				}
			}
			drawFrame();
		}

		// Draws the play view for this frame into graphics, the off-screen image paintHud shows.
		public void drawFrame() {
			// drawView sets helpIndex again on the frames that show the label.
			outer.helpIndex = 0;
			drawView();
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
				if ((outer.clearedMask & bit) != 0) {
					members++;
				}
			}
			outer.levelFailed = 0;
			outer.levelBonus = 500;
			outer.survivorBonus = 0;
			if (outer.health[0] > -1) {
				// Each survivor adds 5 per hit point. Two players at full health (40) give 400.
				outer.survivorBonus += (short)(outer.health[0] * 5);
			}
			else if (members == 2) {
				outer.levelFailed = 1;
			}
			if (outer.health[1] > -1) {
				outer.survivorBonus += (short)(outer.health[1] * 5);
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
					outer.clearedMask += 256;
				}
				if (outer.health[0] < 0) {
					// The dead player's member bit is removed. leftCell and rightCell are then
					// reset to distinct negative values.
					outer.clearedMask -= 1 << outer.leftCell;
				}
				if (outer.health[1] < 0) {
					outer.clearedMask -= 1 << outer.rightCell;
				}
				outer.leftCell = -1;
				outer.rightCell = -2;
				// Example: 400 survivor points and 3 kills give 400 + 30 + 500 = 930.
				outer.score += outer.survivorBonus + outer.killCount * 10 + outer.levelBonus;
				// record scores
				outer.addTopValue(outer.score);
				outer.saveRecord();
			}
			outer.screenState = 6;
			outer.menuSelection = 0;
			outer.scrollIndex = 0;
		}

		public void updateTransition() {
			if (outer.stateTimer < 15) {
				outer.stateTimer++;
			}
			outer.blinkFrame = (byte)((outer.blinkFrame + 1) % 8);
			outer.fadeLevel = (byte)((outer.fadeLevel + 1) % 80);
			// scrollWidth must be nonzero, or the % throws.
			outer.scrollOffset = (outer.scrollOffset + 2) % outer.scrollWidth;
			switch (outer.gameState) {
			case 11:
				if (outer.fadeLevel == 0) {
					outer.gameState = 3;
					outer.stateTimer = 0;
				}
				break;
			case 12:
			case 13:
				if (outer.fadeLevel == 0) {
					// Each wrap of fadeLevel, every 80 frames, steps 13 to 12 to 11. State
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
				if (outer.vehicleShapes == null) {
					outer.vehicleShapes = readResourceBytes("/vec.lin");
					outer.explosionShapes = readResourceBytes("/expl.lin");
				}
			}
			else if (outer.loadStage == 57) {
				for (int j = 0; j < outer.entityLife.length; j++) {
					outer.entityLife[j] = 0;
					outer.animFrame[j] = 0;
					outer.chargeLevel[j] = 0;
					outer.entityType[j] = 0;
					outer.cycleStep[j] = 0;
				}
				for (int i = 0; i < 22; i++) {
					for (int j = 0; j < 22; j++) {
						outer.occupants[i][j] = 0;
					}
				}
				byte curchar;
				outer.entityCount = 8;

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
						outer.posX[curchar - 8] = 30 + p % 22 * 60;
						outer.posY[curchar - 8] = 30 + p / 22 * 60;
						curchar = 0;
					}
					if (curchar > 54 && curchar < 58) {
						outer.outerDoors[(curchar - 55 << 1)] = (byte)(p % 22);
						outer.outerDoors[(curchar - 55 << 1) + 1] = (byte)(p / 22);
					}
					if (curchar > 63 && curchar < 67) {
						outer.innerDoors[(curchar - 64 << 1)] = (byte)(p % 22);
						outer.innerDoors[(curchar - 64 << 1) + 1] = (byte)(p / 22);
					}
					// This entity is placed at the cell corner, not the centre.
					if (curchar == 25) {
						outer.entityType[outer.entityCount] = 15;
						outer.entityX[outer.entityCount] = p % 22 * 60;
						outer.entityY[outer.entityCount] = p / 22 * 60;
						outer.entityCount++;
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
						outer.entityX[outer.entityCount] = 30 + p % 22 * 60;
						outer.entityY[outer.entityCount] = 30 + p / 22 * 60;
						if (curchar == 75) {
							outer.entityDepth[outer.entityCount] = 20;
						}
						else {
							outer.entityDepth[outer.entityCount] = 0;
						}
						// The entity type is curchar - 70, which gives 1 to 13. The following slot
						// gets type 0x1A, or 0x20 after a type 3, and both slots are used up.
						outer.entityType[outer.entityCount] = (byte)(curchar - 70);
						outer.entityLife[outer.entityCount] = 2;
						if (outer.entityType[outer.entityCount] == 6) {
							outer.entityType[outer.entityCount] = 2;
							outer.map[p % 22][p / 22] = 60;
						}
						// The type-11 entity is the one a pending mountPending in updateGame mounts the
						// active player onto.
						if (outer.entityType[outer.entityCount] == 11) {
							outer.vehicleIndex = outer.entityCount;
						}
						if (outer.entityType[outer.entityCount] < 80)
						{
							outer.entityType[outer.entityCount + 1] = 0x1A;
							if (outer.entityType[outer.entityCount] == 3) {
								outer.entityType[outer.entityCount + 1] = 0x20;
							}
							outer.entityCount += 2;
						}
						else {
							outer.entityCount += 1;
						}
					}
					else {
						outer.map[p % 22][p / 22] = curchar;
					}
				}
				System.out.println("ainum:" + outer.entityCount);
			}
			else if (outer.loadStage == 58) {
				outer.entityType[1] = 0;
				outer.entityType[0] = 0;
				outer.entityType[2] = 0x1B;
				outer.entityType[3] = 0x1B;
				outer.entityType[4] = 0x1D;
				outer.entityType[5] = 0x1F;
				outer.entityType[6] = 0x1F;
				outer.entityType[7] = 0x1F;
				// Soldier cells form a 3-column grid of 30-pixel steps. For example, cell 4 gives
				// (30, 30).
				outer.portraitX[0] = (short)(outer.leftCell % 3 * 30);
				outer.portraitY[0] = (short)(outer.leftCell / 3 * 30);
				outer.portraitX[1] = (short)(outer.rightCell % 3 * 30);
				outer.portraitY[1] = (short)(outer.rightCell / 3 * 30);
				outer.unitType[0] = outer.leftCell;
				outer.unitType[1] = outer.rightCell;
				outer.ammo = 100;
				for (int i = 0; i < 2; i++) {
					outer.playerStatus[i] = 0;
					outer.health[i] = 40;
					outer.wadeDepth[i] = 0;
					outer.unitAmmo[i] = 30;
					outer.facing[i] = 0;
					outer.hitTimer[i] = 0;
					outer.mounted[i] = 0;
					outer.indoors[i] = 0;
					outer.atExit[i] = 0;
					// Soldier type 2 changes its own display slot (2 or 3) and gets a smaller slot
					// value.
					if (outer.unitType[i] == 2) {
						outer.entityType[i + 2] = 0x1E;
						outer.unitAmmo[i] = 5;
					}
					if (outer.unitType[i] == 4) {
						outer.unitAmmo[i] = 40;
					}
				}
				if (outer.level == 6) {
					outer.timedLevel = 1;
				}
				else {
					outer.timedLevel = 0;
				}
				if (outer.level != 5 && outer.level != 8) {
					outer.tileStrength = 0;
				}
				else {
					outer.tileStrength = 5;
				}
				if (outer.level != 2 && outer.level != 5 && outer.level != 6) {
					outer.raining = (byte)Math.abs(outer.random.nextInt() & 1);
				}
				else {
					outer.raining = 0;
				}
				if (outer.level == outer.bossLevel) {
					outer.specialLevel = 1;
				}
				else {
					outer.specialLevel = 0;
				}
				if (outer.level != 8 && outer.level != 7) {
					outer.hostileFlag = 0;
				}
				else {
					outer.hostileFlag = 1;
				}
				if (outer.level == 9) {
					outer.vehicleHeading = 12;
				}
				else {
					outer.vehicleHeading = 0;
				}

				outer.cellX = (byte)(outer.posX[0] / 60);
				outer.cellY = (byte)(outer.posY[0] / 60);
				outer.offX = outer.posX[0] % 60;
				outer.offY = outer.posY[0] % 60;
				outer.cameraX = outer.cameraX - 30;
				outer.cameraY = 30 - outer.cameraY;
				outer.cameraY = outer.cameraY * 10 / 15;
				outer.activeUnit = 0;
				outer.otherUnit = 1;
				outer.heading = 0;
				outer.endPhase = 0;
				outer.messageCode = 0;
				outer.messageTimer = 0;
				outer.specialAmmo = 5;
				outer.healCount = 5;
				outer.throwTimer = 0;
				outer.shownCounter = 0;
				outer.followTarget = 0;
				outer.tick = 0;
				outer.exitProgress = 0;
				outer.blinkTimer = 0;
				outer.shotTimer = 0;
				outer.aimMode = 0;
				outer.cursorX = Platoon.centerX;
				outer.cursorY = (byte)(Platoon.screenHeight >> 2);
				outer.burstCount = 0;
				outer.sniperHidden = 0;
				outer.ratHidden = 0;
				outer.turnDir = 0;
				outer.firePressed = 0;
				outer.moveDir = 0;
				outer.strafeDir = 0;
				outer.actionQueued = 0;
				outer.killCount = 0;
				outer.exitInView = 0;
				outer.vehicleInView = 0;
				outer.mountPending = 0;
				outer.switchPending = 0;
				outer.deathTimer = 0;
				outer.hintShown = 0;

				// The reseed happens after raining is drawn, so every later random draw in the
				// level follows the same sequence on each play.
				outer.random.setSeed(0L);

				outer.cellX = (byte)(outer.posX[outer.activeUnit] / 60);
				outer.cellY = (byte)(outer.posY[outer.activeUnit] / 60);
				outer.offX = outer.posX[outer.activeUnit] % 60;
				outer.offY = outer.posY[outer.activeUnit] % 60;

				outer.cameraX = outer.offX - 30;
				outer.cameraY = 30 - outer.offY;
				outer.cosAngle = outer.cos(outer.heading * 15 + 5);
				outer.sinAngle = outer.sin(outer.heading * 15 + 5);
				int rotatedX = outer.cosAngle * outer.cameraX - outer.sinAngle * outer.cameraY >> 12;
				int rotatedY = outer.sinAngle * outer.cameraX + outer.cosAngle * outer.cameraY >> 12;
				outer.cameraX = rotatedX;
				outer.cameraY = rotatedY;
				outer.cameraY = outer.cameraY * 10 / 15;

				updateWorld();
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
    }
}
