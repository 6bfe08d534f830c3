/*
 * Works through the settings screen (3) from the main menu: the dialogue toggle, the reset dialog
 * (7) and About (11).
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Settings toggle the dialogue, reset progress after asking, and scroll About. */
public class SettingsTest {
  @Test
  public void togglesDialogueResetsAfterAskingAndScrollsAbout() throws Exception {
    Game g = Game.atMenu();
    g.set("clearedMask", 4 * 256 + 21);
    g.set("score", 700);
    g.menuKeys(Game.DOWN, Game.FIRE);
    assertEquals(3, g.i("screenState"));
    // Each FIRE on the first item flips showDialogue, from 1 to 0 and back.
    g.menuKeys(Game.FIRE);
    assertEquals(0, g.i("showDialogue"));
    g.menuKeys(Game.FIRE);
    assertEquals(1, g.i("showDialogue"));

    g.menuKeys(Game.DOWN, Game.FIRE);
    assertEquals(7, g.i("screenState"));
    // SOFT_RIGHT cancels the reset and leaves progress as it was.
    g.menuKeys(Game.SOFT_RIGHT);
    assertEquals(3, g.i("screenState"));
    assertEquals(4 * 256 + 21, g.i("clearedMask"));
    // FIRE reopens the dialog and SOFT_LEFT confirms it: clearedMask becomes 319 (level 1, all
    // cells open) and score 0.
    g.menuKeys(Game.FIRE, Game.SOFT_LEFT);
    assertEquals(1, g.i("screenState"));
    assertEquals(319, g.i("clearedMask"));
    assertEquals(0, g.i("score"));

    g.menuKeys(Game.DOWN, Game.FIRE, Game.UP, Game.FIRE);
    assertEquals(11, g.i("screenState"));
    // paint runs before the About text is scrolled; leaving About resets scrollIndex to 0.
    g.paint();
    g.menuKeys(Game.DOWN, Game.DOWN);
    assertEquals(2, g.i("scrollIndex"));
    g.menuKeys(Game.SOFT_RIGHT);
    assertEquals(3, g.i("screenState"));
    assertEquals(0, g.i("scrollIndex"));
  }
}
