/*
 * Plays level 1 with the soldiers of cells 1 and 3 and places soldier 0 by hand. It then holds
 * arrow keys while the loop runs and checks position, facing and mount state by reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Going through the door of the room and riding the vehicle, through keys with the loop running. */
public class DoorVehicleTest {
  /**
   * Door 55 takes the soldier indoors at the innerDoors cell; door 64 puts him back out above
   * outerDoors, turned round.
   */
  @Test
  public void doorTakesTheSoldierInAndOut() throws Exception {
    Game g = Game.atMenu().play(1, 1, 3);
    // At 60 px per cell, x 690 is column 11 and y 810 is row 13: the column of the entries loaded
    // into outerDoors and innerDoors.
    g.set("posX", 0, 690);
    g.set("posY", 0, 810);
    g.hold(Game.UP, "indoors", () -> g.i("indoors", 0) == 1);
    assertEquals(690, g.i("posX", 0));
    // Indoors he keeps his x and lands in row 16, that is y 960..1019.
    assertEquals(16, g.i("posY", 0) / 60);
    g.hold(Game.DOWN, "outdoors", () -> g.i("indoors", 0) == 0);
    assertEquals(690, g.i("posX", 0));
    assertEquals(13, g.i("posY", 0) / 60);
    assertEquals(12, g.i("facing", 0));
  }

  /** Walking onto the vehicle mounts it; the arrows drive it with the soldier aboard; FIRE gets off to the side. */
  @Test
  public void vehicleIsMountedDrivenAndLeft() throws Exception {
    Game g = Game.atMenu().play(1, 1, 3);
    // Slot 8 is the vehicle, loaded at (450, 690); y 630 puts the soldier one cell above it.
    g.set("posX", 0, 450);
    g.set("posY", 0, 630);
    g.hold(Game.UP, "the mount", () -> g.i("mounted", 0) == 1);
    g.hold(Game.UP, "the drive", () -> g.i("posY", 0) > 780);
    g.hold(Game.LEFT, "the turn", () -> g.i("vehicleHeading") > 0);
    g.waitFor("the stop", () -> g.i("turnSpeed") == 0);
    // While he is mounted, the soldier's position and facing follow the vehicle in slot 8.
    assertEquals(g.i("posX", 0), g.i("entityX", 8));
    assertEquals(g.i("posY", 0), g.i("entityY", 8));
    assertEquals(g.i("vehicleHeading"), g.i("facing", 0));
    g.hold(Game.FIRE, "the dismount", () -> g.i("mounted", 0) == 0);
    // A Manhattan distance over 50 shows he was set down beside the vehicle, not on it.
    assertTrue(Math.abs(g.i("posX", 0) - g.i("entityX", 8)) + Math.abs(g.i("posY", 0) - g.i("entityY", 8)) > 50);
  }
}
