/*
 * Plays the squad screen by keys and picks, checking the left and right cells and gameState after
 * each step.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The squad screen refuses locked and repeated soldiers and starts with two picks. */
public class SquadTest {
  @Test
  public void picksTwoUnlockedSoldiersAndStarts() throws Exception {
    Game g = Game.atMenu();
    // 317 leaves bit 1 clear, so picking soldier 1 leaves leftCell at -1.
    g.set("clearedMask", 256 + 63 - 2);
    g.menuKeys(Game.FIRE, Game.FIRE);
    assertEquals(5, g.i("screenState"));
    g.pick(1);
    assertEquals(-1, g.i("leftCell"));
    g.pick(4);
    g.menuKeys(Game.FIRE, Game.SOFT_LEFT);
    assertEquals(4, g.i("leftCell"));
    assertEquals(-2, g.i("rightCell"));
    // With one soldier chosen, SOFT_LEFT keeps gameState at 3.
    assertEquals(3, g.i("gameState"));
    g.pick(2);
    assertEquals(2, g.i("rightCell"));
    g.menuKeys(Game.SOFT_LEFT);
    assertEquals(4, g.i("gameState"));
  }
}
