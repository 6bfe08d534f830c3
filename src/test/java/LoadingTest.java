/*
 * Plays level 1 and checks the tables filled from its level file: soldier starts, map cells, doors
 * and entity slots.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The level file's starts, exit, doors and entities land in the map and entity tables. */
public class LoadingTest {
  @Test
  public void levelFileFillsMapAndEntityTables() throws Exception {
    Game g = Game.atMenu().play(1, 0, 1);
    assertArrayEquals(new int[] {210, 210, 210, 150},
        new int[] {g.i("posX", 0), g.i("posY", 0), g.i("posX", 1), g.i("posY", 1)});
    // Soldier 0's start cell (3, 3) holds 0, and the exit cell (3, 19) holds 83.
    assertEquals(0, g.tile(3, 3));
    assertEquals(83, g.tile(3, 19));
    assertArrayEquals(new byte[] {11, 14}, java.util.Arrays.copyOf((byte[]) g.get("outerDoors"), 2));
    assertArrayEquals(new byte[] {11, 15}, java.util.Arrays.copyOf((byte[]) g.get("innerDoors"), 2));
    // Each row gives a slot n, its type and its position. Every such slot has life 2, and slot n +
    // 1 holds type 26.
    int[][] slots = {{8, 11, 450, 690}, {10, 1, 1110, 750}, {12, 7, 390, 930},
        {14, 1, 1110, 1050}, {16, 13, 210, 1170}, {18, 2, 1050, 1170}};
    for (int[] s : slots) {
      int n = s[0];
      assertArrayEquals("slot " + n, new int[] {s[1], 2, s[2], s[3], 26},
          new int[] {g.i("entityType", n), g.i("entityLife", n), g.i("entityX", n), g.i("entityY", n),
              g.i("entityType", n + 1)});
    }
    assertEquals(1, g.tile(18, 12));
    assertEquals(0, g.tile(17, 19));
    // There are 20 entities in all, with the vehicle at slot 8, the first of the rows above.
    assertEquals(20, g.i("entityCount"));
    assertEquals(8, g.i("vehicleIndex"));
  }
}
