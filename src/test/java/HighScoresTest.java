/*
 * Adds three scores with addTopValue, opens the high score screen and compares the texts it draws.
 */
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** The high score screen shows the three best scores added, best first. */
public class HighScoresTest {
  @Test
  public void showsTheTopThreeScores() throws Exception {
    Game g = Game.atMenu();
    for (int s : new int[] {200, 500, 100}) g.call("addTopValue", s);
    // UP wraps the menu selection from 0 to 3, the high score item.
    g.menuKeys(Game.UP, Game.FIRE);
    assertEquals(10, g.i("screenState"));
    List<String> shown = new ArrayList<>(g.drawn());
    // The first text drawn is not a score, so the list starts at index 1; the scores show best
    // first, whatever order they were added in.
    assertEquals(Arrays.asList("第1名 - 500 分", "第2名 - 200 分", "第3名 - 100 分"), shown.subList(1, 4));
    g.menuKeys(Game.SOFT_RIGHT);
    assertEquals(1, g.i("screenState"));
  }
}
