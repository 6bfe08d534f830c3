/*
 * Runs the game in MicroEmulator's headless emulator and gives the tests reflective access to it.
 * start() launches the emulator on a daemon thread and waits for a new MIDlet; the fields and
 * methods of the MIDlet, its canvas and its render thread are then read, written and called by
 * name. Keys go through the canvas's keyPressed and keyReleased, so the running loop sees them as
 * a player's input. The loop runs on its own thread, so the menu helpers wait on stateTimer and
 * waitFor polls conditions.
 */
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Set;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the Platoon MIDlet in MicroEmulator's headless emulator, as the emulator
 * loads it, and drives it through its canvas's key handlers. The emulator loads the class
 * through its own class loader, so fields and methods are reached by reflection.
 */
public class Game {
  /**
   * These are the key codes handed to keyPressed and keyReleased; '#' is passed as its char value
   * instead.
   */
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

  /**
   * Holds the MIDlet from the previous start(), used to end its loop and to tell the new MIDlet
   * apart from it.
   */
  private static Object last;

  final Object midlet;
  final Object canvas;
  final Object thread;

  private Game(Object midlet) throws Exception {
    this.midlet = midlet;
    // canvas and renderThread are fields of the MIDlet; they are read once here and reused for
    // every key and run call.
    this.canvas = get("canvas");
    this.thread = get("renderThread");
  }

  /**
   * Starts the MIDlet and waits until its constructor has finished. A MIDlet started before in
   * this JVM has its loop ended; the emulator's in-memory record store outlives it.
   */
  static Game start() throws Exception {
    if (last != null) {
      // Clearing running ends the previous MIDlet's loop before a new one is started in the same
      // JVM.
      field(last.getClass(), "running").set(last, false);
    }
    Thread t = new Thread(() -> {
      try {
        Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml", "Platoon"});
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    t.setDaemon(true);
    t.start();
    long end = System.currentTimeMillis() + 30000;
    Object m;
    // Loops until the current MIDlet is a Platoon other than the previous one; m == last rejects
    // the MIDlet of the earlier start().
    while ((m = MIDletBridge.getCurrentMIDlet()) == null || !m.getClass().getName().equals("Platoon") || m == last) {
      if (System.currentTimeMillis() > end) throw new AssertionError("Platoon did not start");
      Thread.sleep(50);
    }
    // Waits up to 30 s more for the launching thread to return before the MIDlet's fields are
    // read.
    t.join(30000);
    last = m;
    return new Game(m);
  }

  /** Starts the MIDlet and goes straight to the main menu, skipping the splash screens. */
  static Game atMenu() throws Exception {
    Game g = start();
    // Sets the menu state by hand; stateTimer 15 lets menuKeys send its first key at once.
    g.set("gameState", 3);
    g.set("screenState", 1);
    g.set("menuSelection", 0);
    g.set("stateTimer", 15);
    return g;
  }

  /**
   * From the main menu, plays the given level (1..10) with the soldiers of the two cells (0..5),
   * through the briefing and the squad screen, and waits for the play view.
   */
  Game play(int level, int left, int right) throws Exception {
    set("clearedMask", level * 256 + 63);
    // The high part of clearedMask gets the level and the low byte gets 63, which opens all six
    // cells. The first FIRE opens the briefing and the second the squad screen.
    menuKeys(FIRE, FIRE);
    pick(left);
    pick(right);
    // SOFT_LEFT on the squad screen starts the mission; gameState 0 is the play view.
    menuKeys(SOFT_LEFT);
    waitFor("the play view", () -> i("gameState") == 0);
    return this;
  }

  /** On the squad screen, moves the cursor to the cell and picks it. */
  void pick(int cell) throws Exception {
    // Cells sit in rows of three (cell / 3), so cell 4 is row 1, column 1. The cursor first moves
    // to the row and then along it, at most four presses each way.
    for (int n = 0; n < 4 && i("cursorCell") / 3 != cell / 3; n++) menuKeys(i("cursorCell") < cell ? DOWN : UP);
    for (int n = 0; n < 4 && i("cursorCell") != cell; n++) menuKeys(i("cursorCell") < cell ? RIGHT : LEFT);
    menuKeys(FIRE);
  }

  /** Ends the game loop, so that the thread's methods can be called without it running too. */
  Game stopLoop() throws Exception {
    set("running", false);
    ((Thread) thread).join(5000);
    return this;
  }

  /**
   * getDeclaredField sees only one class's own fields, so the search climbs the superclasses;
   * setAccessible opens private fields.
   */
  static Field field(Class<?> c, String name) throws NoSuchFieldException {
    for (; c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
      } catch (NoSuchFieldException e) {
        // look in the superclass
      }
    }
    throw new NoSuchFieldException(name);
  }

  Object get(String name) throws Exception {
    return field(midlet.getClass(), name).get(midlet);
  }

  int i(String name) throws Exception {
    return ((Number) get(name)).intValue();
  }

  /**
   * Array.get boxes a byte, short or int element, and casting to Number covers all of them.
   */
  int i(String name, int index) throws Exception {
    return ((Number) Array.get(get(name), index)).intValue();
  }

  int tile(int x, int y) throws Exception {
    // The map is indexed [x][y], column first.
    return ((byte[][]) get("map"))[x][y];
  }

  void set(String name, Object value) throws Exception {
    Field f = field(midlet.getClass(), name);
    // Reflective set does not narrow an Integer into a byte or short field and throws instead, so
    // convert boxes the value to the field's own type first.
    f.set(midlet, convert(f.getType(), value));
  }

  void set(String name, int index, int value) throws Exception {
    Object a = get(name);
    Array.set(a, index, convert(a.getClass().getComponentType(), value));
  }

  /**
   * A Number becomes the wrapper of a byte, short or long target; any other target, int included,
   * gets an Integer. Values that are not numbers pass through unchanged.
   */
  static Object convert(Class<?> type, Object v) {
    if (!(v instanceof Number)) return v;
    Number n = (Number) v;
    if (type == byte.class) return n.byteValue();
    if (type == short.class) return n.shortValue();
    if (type == long.class) return n.longValue();
    return n.intValue();
  }

  static Object invoke(Object target, String name, Object... args) throws Exception {
    for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
      for (Method m : c.getDeclaredMethods()) {
        // Methods are matched by name and argument count only, and the first match found from the
        // class upward is called. Boxed arguments are unboxed by invoke for primitive parameters.
        if (m.getName().equals(name) && m.getParameterCount() == args.length) {
          m.setAccessible(true);
          return m.invoke(target, args);
        }
      }
    }
    throw new NoSuchMethodException(name);
  }

  Object call(String name, Object... args) throws Exception {
    return invoke(midlet, name, args);
  }

  /**
   * run calls methods on the render thread object, while call calls them on the MIDlet.
   */
  Object run(String name, Object... args) throws Exception {
    return invoke(thread, name, args);
  }

  void press(int key) throws Exception {
    // The canvas handler is called directly, on the test thread.
    invoke(canvas, "keyPressed", key);
  }

  void release(int key) throws Exception {
    invoke(canvas, "keyReleased", key);
  }

  /** Presses and releases each key in turn. */
  void keys(int... keys) throws Exception {
    for (int k : keys) {
      press(k);
      release(k);
    }
  }

  /** Presses each key once the menus take keys again (stateTimer counts up to 15 after a change). */
  void menuKeys(int... keys) throws Exception {
    for (int k : keys) {
      // The wait is repeated for every key, because a key that changes the screen starts
      // stateTimer counting again.
      waitFor("the menu to take keys", () -> i("stateTimer") >= 15);
      press(k);
      release(k);
    }
  }

  /** Holds the key down until the check holds, then lets it go. */
  void hold(int key, String what, Check check) throws Exception {
    // The key stays down across frames until the check holds, so the loop acts on it as on a held
    // key.
    press(key);
    waitFor(what, check);
    release(key);
  }

  /** Paints the current screen onto an off-screen image. */
  void paint() throws Exception {
    // A 240x320 off-screen image takes the painting, and the drawing itself is thrown away.
    Graphics g = Image.createImage(240, 320).getGraphics();
    invoke(canvas, "paint", g);
  }

  /** The texts that painting the current screen draws, in order. */
  Set<String> drawn() throws Exception {
    waitFor("the screen to show", () -> i("stateTimer") > 1);
    Set<String> texts = new LinkedHashSet<>();
    // The Graphics subclass records each string and ignores images, clip, font and colour. The
    // LinkedHashSet keeps the order of first drawing and one copy of a repeated text.
    invoke(canvas, "paint", new Graphics() {
      @Override
      public void drawString(String s, int x, int y, int anchor) {
        texts.add(s);
      }

      @Override
      public void drawImage(Image img, int x, int y, int anchor) {}

      @Override
      public void setClip(int x, int y, int w, int h) {}

      @Override
      public void setFont(Font f) {}

      @Override
      public void setColor(int rgb) {}
    });
    return texts;
  }

  interface Check {
    boolean ok() throws Exception;
  }

  /** Polls until the check holds, failing after the time limit. */
  void waitFor(String what, Check check) throws Exception {
    // The limit is 20 s, checked every 10 ms; the check runs on the test thread while the loop
    // runs on its own.
    long end = System.currentTimeMillis() + 20000;
    while (!check.ok()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
      Thread.sleep(10);
    }
  }
}
