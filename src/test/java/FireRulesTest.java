/*
 * Calls the thread's hitsUnit and aimShot directly on one shared game whose loop is stopped, so
 * nothing moves between calls. hitsUnit(x, y, shooter) returns 1 on a hit and 0 otherwise;
 * shooters 11 and 19 fire at the soldiers, shooters 2 and 3 at the entities. Only the soldiers are
 * reset before each test, so entity lives and killCount changed by one test stay changed.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rules of hitsUnit: enemy shots against the soldiers, soldiers' shots against the entities; and
 * where aimShot sends an enemy's shot.
 */
public class FireRulesTest {
  private static Game g;

  @BeforeClass
  public static void level1() throws Exception {
    // With the loop stopped, the tests can call thread methods without a frame changing the tables
    // at the same time.
    g = Game.atMenu().play(1, 0, 1).stopLoop();
  }

  @Before
  public void soldiersAt600() throws Exception {
    g.set("activeUnit", 0);
    g.set("otherUnit", 1);
    for (int s = 0; s < 2; s++) {
      g.set("posX", s, 600);
      g.set("posY", s, 600);
      g.set("health", s, 40);
      g.set("unitType", s, 1);
      g.set("mounted", s, 0);
    }
  }

  private static int fire(int x, int y, int shooter) throws Exception {
    return ((Number) g.run("hitsUnit", x, y, shooter)).intValue();
  }

  @Test
  public void enemyShotHitsOnlyTheActiveSoldierFirst() throws Exception {
    // With a y offset of 15 on both shots, an x offset of 15 misses and 14 hits.
    assertEquals(0, fire(615, 615, 11));
    assertEquals(1, fire(614, 615, 11));
    // A type 1 soldier loses 10 and gets hitTimer 2; soldier 1, standing on the same spot, is
    // untouched.
    assertEquals(30, g.i("health", 0));
    assertEquals(2, g.i("hitTimer", 0));
    assertEquals(40, g.i("health", 1));
  }

  @Test
  public void enemyShotPassesToTheOtherSoldier() throws Exception {
    // With the active soldier moved away, the shot falls through to the other soldier, and hitUnit
    // and messageCode record it.
    g.set("posX", 0, 300);
    g.set("hitUnit", 0);
    assertEquals(1, fire(600, 600, 19));
    assertEquals(30, g.i("health", 1));
    assertEquals(1, g.i("hitUnit"));
    assertEquals(1, g.i("messageCode"));
    g.set("posX", 0, 600);
    // A dead active soldier (health -1) is passed over even when in range, and his health stays
    // -1.
    g.set("health", 0, -1);
    assertEquals(1, fire(600, 600, 19));
    assertEquals(20, g.i("health", 1));
    assertEquals(-1, g.i("health", 0));
  }

  @Test
  public void tunnelRatAndRiderLoseLess() throws Exception {
    g.set("unitType", 0, 0);
    fire(600, 600, 11);
    // Type 0 loses 8 instead of 10; being mounted cuts the loss to 2, for either soldier.
    assertEquals(32, g.i("health", 0));
    g.set("mounted", 0, 1);
    fire(600, 600, 11);
    assertEquals(30, g.i("health", 0));
    g.set("health", 0, -1);
    g.set("mounted", 1, 1);
    fire(600, 600, 11);
    assertEquals(38, g.i("health", 1));
  }

  @Test
  public void soldierShotTakesALifeFromEntitiesFromSlot8() throws Exception {
    g.set("entityType", 2, 27);
    g.set("killCount", 0);
    g.set("entityLife", 4, 3);
    g.set("entityX", 4, 600);
    g.set("entityY", 4, 600);
    // Slot 4 has a life and stands right at the shot, yet it is not hit: only slots from 8 on are
    // searched.
    assertEquals(0, fire(600, 600, 2));
    // (450, 690) is the vehicle in slot 8; it is not hit and keeps life 2.
    assertEquals(0, fire(450, 690, 2));
    assertEquals(2, g.i("entityLife", 8));
    // The walker in slot 10 stands at (1110, 750), so a shot 29 px below it still hits. killCount
    // rises only on the shot that brings its life to 0.
    assertEquals(1, fire(1110, 779, 2));
    assertEquals(1, g.i("entityLife", 10));
    assertEquals(0, g.i("killCount"));
    assertEquals(1, fire(1110, 750, 2));
    assertEquals(0, g.i("entityLife", 10));
    assertEquals(1, g.i("killCount"));
    // A walker at life 0 is no longer hit.
    assertEquals(0, fire(1110, 750, 2));
  }

  @Test
  public void aimedShotStepsFromTheShooter() throws Exception {
    g.set("entityX", 8, 300);
    g.set("entityY", 8, 900);
    g.run("aimShot", 8, 0);
    // The step toward the target is stored in cycleStep and chargeLevel of slot 9, the slot after
    // the shooter. The shot's end point is the shooter's position plus that step.
    assertEquals(300 + g.i("cycleStep", 9), g.i("endX", 9));
    assertEquals(900 + g.i("chargeLevel", 9), g.i("endY", 9));
  }

  @Test
  public void sniperShotKillsAtOnce() throws Exception {
    // With entityType 30 for shooter 3, the walker in slot 14 drops from 2 to 0 in one hit.
    g.set("entityType", 3, 30);
    assertEquals(1, fire(1110, 1050, 3));
    assertEquals(0, g.i("entityLife", 14));
  }
}
