/*
 * Plays level 1 or 6 with the loop running and moves soldier 0 by setting posX and posY. It then
 * waits for health, ammo, map cells or the game state to change, with map cells 60 px square.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Enemy shots, pickups, trap, mine and the timed level in play. */
public class HazardTest {
  /** Puts soldier 0 at (x, y) and holds UP until the check holds. */
  private static void walk(Game g, int x, int y, String what, Game.Check check) throws Exception {
    g.set("posX", 0, x);
    g.set("posY", 0, y);
    g.hold(Game.UP, what, check);
  }

  @Test
  public void enemyShotHurts() throws Exception {
    Game g = Game.atMenu().play(1, 0, 1);
    // This places him 60 px above the walker loaded into slot 18 at (1050, 1170); only the active
    // soldier is hurt.
    g.set("posX", 0, 1050);
    g.set("posY", 0, 1110);
    g.waitFor("a hit", () -> g.i("health", 0) < 40);
    assertEquals(40, g.i("health", 1));
  }

  @Test
  public void ammoPickupAddsTwenty() throws Exception {
    Game g = Game.atMenu().play(1, 0, 1);
    // UP makes posY grow, so from y 230 he walks into row 4 of column 6 (390 / 60). The tile there
    // becomes 0 and his ammo goes from 30 to 50.
    walk(g, 390, 230, "the ammo", () -> g.tile(6, 4) == 0);
    assertEquals(50, g.i("unitAmmo", 0));
  }

  @Test
  public void medicalKitHealsTwenty() throws Exception {
    Game g = Game.atMenu().play(1, 0, 1);
    g.set("health", 0, 10);
    walk(g, 510, 230, "the kit", () -> g.tile(8, 4) == 0);
    assertEquals(30, g.i("health", 0));
  }

  @Test
  public void trapAndMineHurtOnceAndGo() throws Exception {
    Game g = Game.atMenu().play(1, 0, 1);
    // From y 400 he walks into cell (6, 7). The trap takes 25 of his 40 health and sets its cell
    // to 100 or more; later the cell becomes 53 without hurting him again.
    walk(g, 390, 400, "the trap", () -> g.i("health", 0) < 40);
    assertEquals(15, g.i("health", 0));
    assertTrue(g.tile(6, 7) >= 100);
    g.waitFor("the trap's cell to clear", () -> g.tile(6, 7) == 53);
    assertEquals(15, g.i("health", 0));
    g.set("health", 0, 40);
    walk(g, 510, 400, "the mine", () -> g.i("health", 0) < 40);
    assertEquals(15, g.i("health", 0));
    assertTrue(g.tile(8, 7) >= 100);
  }

  @Test
  public void clockKillsSoldiersNotAtTheExit() throws Exception {
    Game g = Game.atMenu().play(6, 0, 1);
    assertEquals(1, g.i("timedLevel"));
    // From row 18 he walks up into the exit row; once he is at the exit, soldier 1 becomes active.
    walk(g, 210, 1100, "the exit", () -> g.i("atExit", 0) == 1);
    g.waitFor("soldier 1", () -> g.i("activeUnit") == 1);
    // Moving tick ahead lets the timed level run out soon. Soldier 1, not at the exit, dies at -1,
    // while soldier 0 keeps 40 and result screen 6 shows.
    g.set("tick", 4790);
    g.waitFor("the mission's end", () -> g.i("gameState") == 3);
    assertEquals(-1, g.i("health", 1));
    assertEquals(40, g.i("health", 0));
    assertEquals(6, g.i("screenState"));
  }
}
