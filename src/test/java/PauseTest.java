/*
 * Plays level 1 and sends keys with keys(), without waiting on stateTimer; gameState 5 is the
 * pause menu.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import org.junit.Test;

/** The pause menu. */
public class PauseTest {
  @Test
  public void pauseResumesAndRestartsTheMission() throws Exception {
    Game g = Game.atMenu().play(1, 0, 1);
    g.keys(Game.SOFT_LEFT);
    assertEquals(5, g.i("gameState"));
    int tick = g.i("tick");
    // No tick change over 200 ms shows that the loop stands still while paused.
    Thread.sleep(200);
    assertEquals("the game stands still while paused", tick, g.i("tick"));
    g.keys(Game.FIRE);
    g.waitFor("play again", () -> g.i("tick") > tick);
    assertEquals(0, g.i("gameState"));

    // DOWN selects the pause menu's second item, which goes back to gameState 3 at the briefing.
    g.keys(Game.SOFT_LEFT, Game.DOWN, Game.FIRE);
    assertEquals(3, g.i("gameState"));
    assertEquals("restart goes back to the briefing", 4, g.i("screenState"));
  }

  @Test
  public void hidingTheCanvasPausesAndQuitLeadsToTheMenu() throws Exception {
    Game g = Game.atMenu().play(1, 0, 1);
    Display display = Display.getDisplay((MIDlet) g.midlet);
    // Showing another Displayable hides the canvas, and that alone pauses the game.
    display.setCurrent(new Form("call"));
    g.waitFor("the pause menu", () -> g.i("gameState") == 5);
    display.setCurrent((Displayable) g.canvas);
    // The fourth item quits to the main menu with the selection reset to 0.
    g.keys(Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE);
    assertEquals(3, g.i("gameState"));
    assertEquals(1, g.i("screenState"));
    assertEquals(0, g.i("menuSelection"));
  }
}
