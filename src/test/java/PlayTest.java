/*
 * Plays level 1 with the soldiers of cells 0 and 1 and drives soldier 0 with held keys. It reads
 * positions, headings, ammo and entity lives as the loop runs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Walking, walls, turning, firing, killing a walker and switching soldier in play. */
public class PlayTest {
  private static Game level1() throws Exception {
    return Game.atMenu().play(1, 0, 1);
  }

  private static void place(Game g, int x, int y) throws Exception {
    g.set("posX", 0, x);
    g.set("posY", 0, y);
  }

  /** Turns with the key until the compass moves and gives the change, -12..11. */
  private static int turn(Game g, int key) throws Exception {
    int m = g.i("heading");
    g.hold(key, "a turn", () -> g.i("heading") != m);
    int t = g.i("tick");
    // Waiting two more ticks lets a turn in progress end before the heading is read.
    g.waitFor("the turn to end", () -> g.i("tick") > t + 2);
    // (d + 36) % 24 - 12 maps a heading change onto -12..11 on a 24-step compass; from 23 to 1
    // gives (1 - 23 + 36) % 24 - 12 = 2.
    return (g.i("heading") - m + 36) % 24 - 12;
  }

  @Test
  public void upWalksForward() throws Exception {
    Game g = level1();
    g.hold(Game.UP, "a step", () -> g.i("posY", 0) > 250);
    assertEquals(210, g.i("posX", 0));
    // From the start at y 210 each step adds 11, so posY - 210 is a multiple of 11.
    assertEquals(0, (g.i("posY", 0) - 210) % 11);
  }

  @Test
  public void roomWallStopsWalking() throws Exception {
    Game g = level1();
    // (630, 810) is column 10, row 13. After 30 frames of UP he has stopped at y 832, with x
    // unchanged.
    place(g, 630, 810);
    int t = g.i("tick");
    g.press(Game.UP);
    g.waitFor("30 frames", () -> g.i("tick") > t + 30);
    g.release(Game.UP);
    assertEquals(832, g.i("posY", 0));
    assertEquals(630, g.i("posX", 0));
  }

  @Test
  public void leftAndRightTurnTheCompass() throws Exception {
    Game g = level1();
    int left = turn(g, Game.LEFT);
    assertTrue("left " + left, left >= 1 && left <= 3);
    int right = turn(g, Game.RIGHT);
    assertTrue("right " + right, right <= -1 && right >= -3);
    // The soldier's facing follows the compass heading.
    assertEquals(g.i("heading"), g.i("facing", 0));
  }

  @Test
  public void fireSpendsAmmo() throws Exception {
    Game g = level1();
    // One shot takes soldier 0 from 30 to 29 rounds; soldier 1's ammo is counted apart.
    g.hold(Game.FIRE, "a shot", () -> g.i("unitAmmo", 0) == 29);
    assertEquals(30, g.i("unitAmmo", 1));
  }

  @Test
  public void twoHitsKillAWalker() throws Exception {
    Game g = level1();
    // This puts him 200 px above the walker in slot 10 at (1110, 750).
    place(g, 1110, 550);
    for (int life = 1; life >= 0; life--) {
      int ammo = g.i("unitAmmo", 0) - 1;
      // Each shot waits for playerStatus 0, then holds FIRE until exactly one round is spent.
      g.waitFor("the gun to be ready", () -> g.i("playerStatus", 0) == 0);
      g.hold(Game.FIRE, "a shot", () -> g.i("unitAmmo", 0) == ammo);
      int l = life;
      g.waitFor("a hit", () -> g.i("entityLife", 10) == l);
    }
    assertEquals(1, g.i("killCount"));
    // The walker in slot 14, further down the same column, keeps both lives.
    assertEquals(2, g.i("entityLife", 14));
  }

  @Test
  public void rightSoftKeySwitchesSoldier() throws Exception {
    Game g = level1();
    g.hold(Game.SOFT_RIGHT, "the switch", () -> g.i("activeUnit") == 1);
    assertEquals(0, g.i("otherUnit"));
  }
}
