/*
 * Plays level 1 with a chosen soldier as soldier 0 and cell 3 as soldier 1, then sets up a walker
 * or a position by hand. Keys are then pressed while the test waits on the fields the special
 * changes. Cells 0, 1, 2, 4 and 5 give the tunnel rat, engineer, sniper, heavy gunner and medic.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Each soldier type's special, through keys with the game loop running. */
public class SpecialsTest {
  /**
   * '#' has no negative key code and is passed as its char value.
   */
  private static final int HASH = '#';

  /** Engineer: '#' arms the throwTimer delay, then the grenade in slot 4 flies and its blast kills a walker. */
  @Test
  public void engineerGrenadeKillsAWalkerNearTheBlast() throws Exception {
    Game g = Game.atMenu().play(1, 1, 3);
    // The walker in slot 10 is moved 210 px ahead of soldier 0, who starts at (210, 210).
    g.set("entityX", 10, 210);
    g.set("entityY", 10, 420);
    g.hold(HASH, "the delay", () -> g.i("throwTimer") > 1);
    g.waitFor("the grenade", () -> g.i("entityLife", 4) == 1);
    // Once the grenade is out, throwTimer is back at 1 or less.
    assertTrue(g.i("throwTimer") <= 1);
    g.waitFor("the grenade count to fall", () -> g.i("specialAmmo") == 4);
    g.waitFor("the walker's death", () -> g.i("entityLife", 10) == 0);
    assertEquals(1, g.i("killCount"));
    // The blast leaves tile (3, 6) at 53.
    g.waitFor("the crater", () -> g.tile(3, 6) == 53);
  }

  /** Sniper: FIRE aims, the arrows move the cursor, FIRE again shoots and kills a walker in one hit. */
  @Test
  public void sniperAimsAndKillsInOneShot() throws Exception {
    Game g = Game.atMenu().play(1, 2, 3);
    // The walker is put 180 px ahead, in the soldier's column.
    g.set("entityX", 10, 210);
    g.set("entityY", 10, 390);
    g.hold(Game.FIRE, "aiming", () -> g.i("aimMode") == 1);
    // Entering aim mode spends no shot, so the sniper still holds 5.
    assertEquals(5, g.i("unitAmmo", 0));
    g.hold(Game.LEFT, "the cursor to go left", () -> g.i("cursorX") < 110);
    g.hold(Game.RIGHT, "the cursor to go right", () -> g.i("cursorX") > 118);
    g.hold(Game.UP, "the cursor to go up", () -> g.i("cursorY") < 70);
    // While he aims, the arrows move the cursor and not the soldier, whose y stays 210.
    assertEquals(210, g.i("posY", 0));
    g.hold(Game.FIRE, "the shot", () -> g.i("aimMode") == 0);
    assertEquals(4, g.i("unitAmmo", 0));
    g.waitFor("the walker's death", () -> g.i("entityLife", 10) == 0);
    assertEquals(1, g.i("killCount"));
  }

  /** Tunnel rat: '#' toggles ratHidden; then FIRE disarms a trap under him, and elsewhere does not fire. */
  @Test
  public void tunnelRatDisarmsATrap() throws Exception {
    Game g = Game.atMenu().play(1, 0, 3);
    g.hold(HASH, "ratHidden on", () -> g.i("ratHidden") == 1);
    // FIRE with no trap under him does nothing beyond clearing firePressed.
    g.hold(Game.FIRE, "the action", () -> g.i("firePressed") == 0);
    g.set("posX", 0, 390);
    // (390, 425) lies in cell (6, 7), the trap that HazardTest walks into. FIRE clears the cell to
    // 0 without spending a shot or losing health.
    g.set("posY", 0, 425);
    g.hold(Game.FIRE, "the disarmed trap", () -> g.tile(6, 7) == 0);
    assertEquals(30, g.i("unitAmmo", 0));
    assertEquals(40, g.i("health", 0));
    g.hold(HASH, "ratHidden off", () -> g.i("ratHidden") == 0);
  }

  /** Medic: '#' out of range (60 apart) only warns; within range heals +15, capped at 40. */
  @Test
  public void medicHealsTheOtherSoldierWithinRange() throws Exception {
    Game g = Game.atMenu().play(1, 5, 3);
    g.set("health", 1, 20);
    g.set("idleCounter", 0);
    g.hold(HASH, "the action", () -> g.i("actionQueued") == 0);
    // The soldiers start 60 apart, at y 210 and 150, so the medic only gets messageCode -12 and
    // healCount stays 5.
    assertEquals(-12, g.i("messageCode"));
    assertEquals(20, g.i("health", 1));
    assertEquals(5, g.i("healCount"));
    // At y 200 he is 50 from soldier 1 and within range. The first heal gives 20 + 15 = 35 and the
    // second 35 + 15 capped at 40, each using one of healCount.
    g.set("posY", 0, 200);
    g.hold(HASH, "a heal", () -> g.i("healCount") == 4);
    assertEquals(35, g.i("health", 1));
    g.hold(HASH, "a second heal", () -> g.i("healCount") == 3);
    assertEquals(40, g.i("health", 1));
  }

  /** Heavy gunner: one FIRE press fires a burst of exactly three shots through burstCount 3..0. */
  @Test
  public void heavyGunnerFiresABurstOfThree() throws Exception {
    Game g = Game.atMenu().play(1, 4, 3);
    g.hold(Game.FIRE, "the burst", () -> g.i("burstCount") > 0);
    g.waitFor("the burst's end", () -> g.i("burstCount") == 0);
    int t = g.i("tick");
    // Five more ticks after burstCount reaches 0 show that no fourth shot follows; ammo ends at
    // 37.
    g.waitFor("more frames", () -> g.i("tick") > t + 5);
    assertEquals(37, g.i("unitAmmo", 0));
  }
}
