/*
 * Starts the game and polls gameState through the splash values 13, 12 and 11 down to 3, where the
 * menu must open on screen 1 with item 0 selected.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The splash screens lead to the main menu. */
public class StartTest {
  @Test
  public void splashScreensLeadToTheMainMenu() throws Exception {
    Game g = Game.start();
    assertEquals(13, g.i("gameState"));
    g.waitFor("the second splash", () -> g.i("gameState") == 12);
    g.waitFor("the title", () -> g.i("gameState") == 11);
    g.waitFor("the menus", () -> g.i("gameState") == 3);
    assertEquals(1, g.i("screenState"));
    assertEquals(0, g.i("menuSelection"));
  }
}
