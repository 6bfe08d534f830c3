/*
 * Calls wrapText and addTopValue by reflection and reads the line tables and score array they
 * fill.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;

/** Rules under the menus: where wrapText breaks lines, and the order addTopValue keeps. */
public class TextRulesTest {
  @Test
  public void wrapTextBreaksOnTheLastSpaceInTheWindowOrANewline() throws Exception {
    Game g = Game.atMenu().stopLoop();
    assertEquals("2: 28/0 34/0", wrap(g, word('a', 10) + " " + word('b', 17) + " " + word('c', 5)));
    assertEquals("2: 10/0 35/0", wrap(g, word('a', 10) + " " + word('b', 18) + " " + word('c', 5)));
    assertEquals("3: 2/0 38/0 41/0", wrap(g, "ab " + word('x', 35) + " cd"));
    // The newline at 16 is stored as 17 with flag 1, while a space break stores the space's own
    // offset with flag 0.
    assertEquals("3: 17/1 37/0 48/0",
        wrap(g, word('a', 10) + " " + word('b', 5) + "\n" + word('c', 20) + " " + word('d', 10)));
    // With no earlier space, the 40-character word breaks at the space after it, at 40.
    assertEquals("2: 40/0 43/0", wrap(g, word('x', 40) + " yy"));
  }

  @Test
  public void addTopValueDropsLowScoresAndShiftsLowerOnes() throws Exception {
    Game g = Game.atMenu();
    g.set("rankScores", new int[] {500, 200, 100});
    g.call("addTopValue", 50);
    assertArrayEquals(new int[] {500, 200, 100}, (int[]) g.get("rankScores"));
    // 300 lands between 500 and 200 and 100 falls off; 50 was below all three and changed nothing.
    g.call("addTopValue", 300);
    assertArrayEquals(new int[] {500, 300, 200}, (int[]) g.get("rankScores"));
  }

  /** Wraps the text and lists the line count, then each line's end offset and newline flag. */
  private static String wrap(Game g, String s) throws Exception {
    int lines = ((Number) Game.invoke(g.canvas, "wrapText", s)).intValue();
    StringBuilder b = new StringBuilder().append(lines).append(":");
    for (int k = 1; k <= lines; k++) {
      b.append(" ").append(((short[]) g.get("lineStarts"))[k]).append("/").append(((byte[]) g.get("lineBreaks"))[k]);
    }
    return b.toString();
  }

  private static String word(char c, int n) {
    char[] a = new char[n];
    Arrays.fill(a, c);
    return new String(a);
  }
}
