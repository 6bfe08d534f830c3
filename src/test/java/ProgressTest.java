/*
 * Saves progress with saveRecord, then starts a new MIDlet and checks each saved field on it.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Progress saved by saveRecord is read back by loadRecord at the next start. */
public class ProgressTest {
  @Test
  public void theNextStartReadsBackWhatWasSaved() throws Exception {
    Game g = Game.atMenu();
    g.set("clearedMask", 3 * 256 + 61);
    g.set("score", 1234);
    g.set("rankScores", 0, 900);
    g.set("rankScores", 1, 700);
    g.set("rankScores", 2, 50);
    g.set("unlockedLevels", 4);
    g.set("showDialogue", 0);
    g.call("saveRecord");

    // start() ends the old loop; the emulator's record store, kept in memory, still holds the
    // saved record.
    Game next = Game.start();
    assertEquals(3 * 256 + 61, next.i("clearedMask"));
    assertEquals(1234, next.i("score"));
    assertEquals(900, next.i("rankScores", 0));
    assertEquals(700, next.i("rankScores", 1));
    assertEquals(50, next.i("rankScores", 2));
    assertEquals(4, next.i("unlockedLevels"));
    assertEquals(0, next.i("showDialogue"));
  }
}
