/*
 * Checks map rules on one level-1 game shared by all tests, each writing the tiles and fields it
 * needs, calling checkTile, canMoveTo, updateTiles or drawRipples by reflection and reading the
 * results back. Pixel 330 lies in cell 5,5; a result of 1 means passable, 0 blocked.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rules of checkTile, canMoveTo and updateTiles, and the ripples of a soldier in water, called
 * with the loop stopped on level 1.
 */
public class TileRulesTest {
  /**
   * Shared, so tiles and fields one test leaves stay for the next.
   */
  private static Game g;

  @BeforeClass
  public static void level1() throws Exception {
    g = Game.atMenu().play(1, 0, 1).stopLoop();
  }

  private static int check(int x, int y, int kind) throws Exception {
    return ((Number) g.run("checkTile", x, y, kind)).intValue();
  }

  private static int canMove(int x, int y) throws Exception {
    return ((Number) g.run("canMoveTo", x, y)).intValue();
  }

  /** Puts the two soldiers at the given places with full health. */
  private static void soldiersAt(int x0, int y0, int x1, int y1) throws Exception {
    g.set("posX", 0, x0);
    g.set("posY", 0, y0);
    g.set("posX", 1, x1);
    g.set("posY", 1, y1);
    g.set("health", 0, 40);
    g.set("health", 1, 40);
  }

  private static void setTile(int x, int y, int v) throws Exception {
    ((byte[][]) g.get("map"))[x][y] = (byte) v;
  }

  @Test
  public void outsideTheGridBlocks() throws Exception {
    setTile(5, 5, 0);
    // Open tile 0 passes kind 30 inside the grid; points beyond any edge block.
    assertEquals(1, check(330, 330, 30));
    assertEquals(0, check(-60, 330, 30));
    assertEquals(0, check(330, -60, 30));
    assertEquals(0, check(1320, 330, 30));
    assertEquals(0, check(330, 1320, 30));
  }

  @Test
  public void tiles16To29Block() throws Exception {
    int[][] cases = {{15, 1}, {16, 0}, {29, 0}, {30, 1}};
    for (int[] c : cases) {
      setTile(5, 5, c[0]);
      assertEquals("tile " + c[0], c[1], check(330, 330, 5));
    }
    setTile(5, 5, 14);
    // Tile 14 blocks kind 2 but not kind 5, so the kind matters too.
    assertEquals(0, check(330, 330, 2));
    assertEquals(1, check(330, 330, 5));
  }

  @Test
  public void walkingOnWaterStunsButNotOnSwamp() throws Exception {
    g.set("activeUnit", 0);
    // Water 11 and 15 set soldier 0's wadeDepth to 20 and clear both hidden flags; swamp 13 keeps
    // depth 5, dry 10 zeroes it.
    for (int tile : new int[] {11, 15}) {
      setTile(5, 5, tile);
      g.set("wadeDepth", 0, 0);
      g.set("sniperHidden", 1);
      g.set("ratHidden", 1);
      assertEquals(1, check(330, 330, 0));
      assertEquals(20, g.i("wadeDepth", 0));
      assertEquals(0, g.i("sniperHidden") + g.i("ratHidden"));
    }
    setTile(5, 5, 13);
    g.set("wadeDepth", 0, 5);
    check(330, 330, 0);
    assertEquals(5, g.i("wadeDepth", 0));
    setTile(5, 5, 10);
    check(330, 330, 0);
    assertEquals(0, g.i("wadeDepth", 0));
  }

  @Test
  public void wadingSoldierTrailsRipples() throws Exception {
    int[] arcs = {0};
    // Counts drawArc calls and drops colours; tilt 1 near the screen bottom must give ten arcs.
    g.set("graphics", new Graphics() {
      @Override
      public void drawArc(int x, int y, int w, int h, int start, int angle) {
        arcs[0]++;
      }

      @Override
      public void setColor(int rgb) {}
    });
    g.set("tilt", 1);
    g.run("drawRipples", g.i("centerX"), g.i("screenHeight") - 38);
    assertEquals(10, arcs[0]);
  }

  @Test
  public void kind30PassesAllButRoomWalls() throws Exception {
    setTile(5, 5, 16);
    // Tile 16 blocks kind 5 but passes kind 30; 21 blocks both.
    assertEquals(1, check(330, 330, 30));
    setTile(5, 5, 21);
    assertEquals(0, check(330, 330, 30));
  }

  @Test
  public void explosionsWearDownTiles67And58() throws Exception {
    g.set("activeUnit", 0);
    g.set("otherUnit", 1);
    soldiersAt(390, 330, 450, 330);
    g.set("shotTimer", 0);
    g.set("tileStrength", 2);
    setTile(5, 5, 67);
    // Two kind-26 hits use up strength 2: the first leaves 67, the second makes it 100 and costs
    // soldier 0 at 390 20 health; soldier 1 at 450 keeps 40.
    assertEquals(1, check(330, 330, 25));
    assertEquals(0, check(330, 330, 26));
    assertEquals(67, g.tile(5, 5));
    assertEquals(0, check(330, 330, 26));
    assertEquals(100, g.tile(5, 5));
    assertEquals(0, g.i("tileStrength"));
    assertEquals(20, g.i("health", 0));
    assertEquals(40, g.i("health", 1));
    assertEquals(1, g.i("shotTimer"));
    g.set("shotTimer", 0);
    g.set("tileStrength", 1);
    setTile(5, 5, 58);
    // Strength 1 lets one kind-32 hit break 58, taking soldier 0's last 20 health with shotTimer
    // left at 0; rubble 100 then passes.
    assertEquals(0, check(330, 330, 32));
    assertEquals(100, g.tile(5, 5));
    assertEquals(0, g.i("health", 0));
    assertEquals(0, g.i("shotTimer"));
    assertEquals(1, check(330, 330, 32));
  }

  @Test
  public void canMoveToChecksAllFourCorners() throws Exception {
    g.set("vehicleHeading", 0);
    int[][] cells = {{5, 5}, {6, 5}, {5, 6}, {6, 6}};
    for (int[] c : cells) setTile(c[0], c[1], 0);
    // Point 355,355 reaches into cells 5 and 6 on both axes, so 29 or 39 in any of the four blocks
    // and 30 does not.
    assertEquals(1, canMove(355, 355));
    for (int[] c : cells) {
      for (int tile : new int[] {29, 39}) {
        setTile(c[0], c[1], tile);
        assertEquals(c[0] + "," + c[1] + ": " + tile, 0, canMove(355, 355));
      }
      setTile(c[0], c[1], 30);
      assertEquals(1, canMove(355, 355));
      setTile(c[0], c[1], 0);
    }
    assertEquals(0, canMove(1300, 355));
    assertEquals(0, canMove(355, -40));
  }

  @Test
  public void blastHurtsSoldiersAndKillsWalkersWithinATile() throws Exception {
    soldiersAt(990, 630, 930, 690);
    g.set("entityX", 8, 1050);
    g.set("entityY", 8, 690);
    g.set("killCount", 0);
    // Soldier 0 loses 24 health and gets hitTimer 3, soldier 1 keeps 40, walker 10 dies and is
    // counted; a repeat blast adds no kill.
    g.run("updateTiles", 17, 11, 1);
    assertEquals(16, g.i("health", 0));
    assertEquals(3, g.i("hitTimer", 0));
    assertEquals(40, g.i("health", 1));
    assertEquals(0, g.i("entityLife", 10));
    assertEquals(2, g.i("entityLife", 8));
    assertEquals(2, g.i("entityLife", 14));
    assertEquals(1, g.i("killCount"));
    g.run("updateTiles", 17, 11, 1);
    assertEquals(1, g.i("killCount"));
  }

  @Test
  public void blastScorchesTheCellAndItsNeighbours() throws Exception {
    int[][] around = {{4, 9, 0, 54}, {6, 9, 35, 54}, {5, 8, 47, 47}, {5, 10, 34, 34}};
    for (int[] c : around) setTile(c[0], c[1], c[2]);
    setTile(5, 9, 0);
    // An open centre becomes 53; neighbours 0 and 35 become 54, 47 and 34 stay.
    g.run("updateTiles", 5, 9, 0);
    assertEquals(53, g.tile(5, 9));
    for (int[] c : around) assertEquals(c[3], g.tile(c[0], c[1]));
    g.set("tileStrength", 3);
    int[][] centre = {{3, 5}, {34, 53}, {47, 47}, {58, 53}, {87, 53}, {16, 16}};
    // With strength 3, centres 3, 34, 58 and 87 change as listed, 47 and 16 stay, and strength
    // ends at 0.
    for (int[] c : centre) {
      setTile(5, 9, c[0]);
      g.run("updateTiles", 5, 9, 0);
      assertEquals("tile " + c[0], c[1], g.tile(5, 9));
    }
    assertEquals(0, g.i("tileStrength"));
  }
}
