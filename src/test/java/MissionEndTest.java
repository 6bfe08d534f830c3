/*
 * Plays level 1 or 6 and ends each mission by walking to the exit or by setting health to -1. It
 * then checks the result screen, the score, clearedMask and where the next key leads. clearedMask
 * holds the level in its high part and one bit per squad cell in the low byte.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** How a mission ends. */
public class MissionEndTest {
  /** Puts both soldiers a step below the exit (map[3][19]) and walks the active one up. */
  static void walkToExit(Game g) throws Exception {
    // Both soldiers keep x 210 from the level start, and y 1080 is row 18, one below the exit row
    // 19.
    g.set("posY", 0, 1080);
    g.set("posY", 1, 1080);
    g.hold(Game.UP, "the mission to end", () -> g.i("gameState") == 3);
  }

  @Test
  public void bothAtTheExitGiveTheResultAndNextLeadsToTheNextBriefing() throws Exception {
    Game g = Game.atMenu().play(1, 0, 1);
    int score = g.i("score");
    walkToExit(g);
    assertEquals(6, g.i("screenState"));
    assertEquals(0, g.i("levelFailed"));
    // With both soldiers at 40 health, 2 * 40 * 5 + 500 = 900 points are added.
    assertEquals("5 a health point of each soldier, and 500", score + 2 * 40 * 5 + 500, g.i("score"));
    assertEquals(g.i("score"), g.i("rankScores", 0));
    // The level part moves to 2 while all six cell bits stay set.
    assertEquals("level 2 is next", 2 * 256 + 63, g.i("clearedMask"));
    g.menuKeys(Game.SOFT_LEFT);
    assertEquals(4, g.i("screenState"));
    assertEquals(2, g.i("level"));
  }

  @Test
  public void aDeathLosesTheSoldierAndFailsWithOnlyTwoLeft() throws Exception {
    Game g = Game.atMenu().play(1, 0, 1);
    g.set("health", 0, -1);
    g.waitFor("the other soldier", () -> g.i("activeUnit") == 1);
    walkToExit(g);
    assertEquals(0, g.i("levelFailed"));
    // Soldier 0 came from cell 0, so bit 0 is cleared: 63 - 1 = 62.
    assertEquals("the dead soldier's cell is locked", 2 * 256 + 62, g.i("clearedMask"));

    // Only cells 0 and 1 stay open (low byte 3), so after one of these soldiers dies the mission
    // fails.
    g.set("clearedMask", 256 + 3);
    // SOFT_RIGHT leaves the result screen for the menu; FIRE, FIRE pass through the briefing to
    // the squad screen.
    g.menuKeys(Game.SOFT_RIGHT, Game.FIRE, Game.FIRE);
    g.pick(0);
    g.pick(1);
    g.menuKeys(Game.SOFT_LEFT);
    g.waitFor("the play view", () -> g.i("gameState") == 0);
    g.set("health", 0, -1);
    g.waitFor("the other soldier", () -> g.i("activeUnit") == 1);
    walkToExit(g);
    assertEquals(6, g.i("screenState"));
    assertEquals("failed", 1, g.i("levelFailed"));
    // A failed mission leaves clearedMask as it was.
    assertEquals(256 + 3, g.i("clearedMask"));
    g.menuKeys(Game.SOFT_LEFT);
    assertEquals("no next mission", 6, g.i("screenState"));
    g.menuKeys(Game.SOFT_RIGHT);
    assertEquals(1, g.i("screenState"));
  }

  @Test
  public void bothDeadGiveTheFailureScreen() throws Exception {
    Game g = Game.atMenu().play(1, 0, 1);
    g.set("health", 1, -1);
    g.set("health", 0, -1);
    g.waitFor("the mission to end", () -> g.i("gameState") == 3);
    // With both soldiers dead the mission ends on screen 8 instead of the result screen 6.
    assertEquals(8, g.i("screenState"));
    g.menuKeys(Game.SOFT_LEFT);
    assertEquals("try again from the briefing", 4, g.i("screenState"));
  }

  @Test
  public void theLastLevelGivesTheCongratulations() throws Exception {
    Game g = Game.atMenu().play(6, 0, 1);
    walkToExit(g);
    assertEquals(6, g.i("screenState"));
    g.menuKeys(Game.SOFT_LEFT);
    assertEquals(9, g.i("screenState"));
    // 319 = 256 + 63: level 1 with all cells open.
    assertEquals("progress starts over", 319, g.i("clearedMask"));
    g.menuKeys(Game.FIRE);
    assertEquals(1, g.i("screenState"));
    assertEquals(0, g.i("score"));
  }
}
