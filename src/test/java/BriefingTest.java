/*
 * Starts at the main menu with the level set to 9, opens the briefing with FIRE and presses '#'
 * six times. It records on which presses the level changes and the value it changes to.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** The briefing shows the level, and every third '#' unlocks the next, wrapping after 10. */
public class BriefingTest {
  @Test
  public void showsTheLevelAndEveryThirdHashUnlocksTheNext() throws Exception {
    Game g = Game.atMenu();
    // clearedMask keeps the level in its high part (here 9) and other bits in its low byte (here
    // 45).
    g.set("clearedMask", 9 * 256 + 45);
    g.menuKeys(Game.FIRE);
    assertEquals(4, g.i("screenState"));
    assertTrue(g.drawn().stream().anyMatch(s -> s.endsWith(": 9")));
    List<Integer> at = new ArrayList<>();
    List<Integer> levels = new ArrayList<>();
    for (int k = 1; k <= 6; k++) {
      int before = g.i("level");
      g.menuKeys('#');
      if (g.i("level") != before) {
        at.add(k);
        levels.add(g.i("level"));
      }
    }
    assertEquals(3, at.get(1) - at.get(0));
    assertEquals(Arrays.asList(10, 1), levels);
    // Only the high part follows the wrap to level 1; the low byte 45 is kept.
    assertEquals(256 + 45, g.i("clearedMask"));
    assertTrue(g.drawn().stream().anyMatch(s -> s.endsWith(": 1")));
  }
}
