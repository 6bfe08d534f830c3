/*
 * Opens the help screen from the main menu and steps scrollIndex down to its end and back. Each
 * step is checked, and so is the clamping at 0 and at lines - 6.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The help text wraps into lines and scrolls between its ends. */
public class HelpTest {
  @Test
  public void helpTextWrapsAndScrollsBetweenItsEnds() throws Exception {
    Game g = Game.atMenu();
    g.menuKeys(Game.DOWN, Game.DOWN, Game.FIRE);
    assertEquals(2, g.i("screenState"));
    // lineCount is read after paint. Splitting with -1 keeps empty trailing lines, so the count is
    // one line per '\n' plus one.
    g.paint();
    int lines = g.i("lineCount");
    assertEquals(((String) g.get("primaryText")).split("\n", -1).length, lines);
    g.menuKeys(Game.UP);
    assertEquals(0, g.i("scrollIndex"));
    for (int k = 1; k <= lines - 6; k++) {
      g.menuKeys(Game.DOWN);
      assertEquals(k, g.i("scrollIndex"));
    }
    g.menuKeys(Game.DOWN);
    assertEquals(lines - 6, g.i("scrollIndex"));
    for (int k = lines - 7; k >= 0; k--) {
      g.menuKeys(Game.UP);
      assertEquals(k, g.i("scrollIndex"));
    }
    g.menuKeys(Game.UP);
    assertEquals(0, g.i("scrollIndex"));
  }
}
