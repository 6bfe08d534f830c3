/*
 * Checks the main menu's wrap and its exit dialog, then reads the save record straight from the
 * emulator's record store.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import javax.microedition.rms.RecordStore;
import org.junit.Test;

/** The main menu wraps, and its exit dialog cancels or saves the record. */
public class MainMenuTest {
  @Test
  public void menuWrapsAndExitDialogCancelsOrSaves() throws Exception {
    Game g = Game.atMenu();
    // The menu has four items, 0..3: UP from 0 wraps to 3 and DOWN goes back to 0.
    g.menuKeys(Game.UP);
    assertEquals(3, g.i("menuSelection"));
    g.menuKeys(Game.DOWN);
    assertEquals(0, g.i("menuSelection"));
    g.menuKeys(Game.SOFT_RIGHT);
    assertEquals(12, g.i("screenState"));
    // FIRE in the exit dialog (screen 12) cancels back to the menu.
    g.menuKeys(Game.FIRE);
    assertEquals(1, g.i("screenState"));
    g.set("clearedMask", 5 * 256 + 7);
    g.set("score", 1234);
    g.set("rankScores", new int[] {900, 500, 100});
    g.set("showDialogue", 0);
    // SOFT_LEFT in the dialog saves. Record 1 of plat_save holds seven ints: clearedMask, score,
    // the three rank scores, then 1 and 0.
    g.menuKeys(Game.SOFT_RIGHT, Game.SOFT_LEFT);
    RecordStore rs = RecordStore.openRecordStore("plat_save", false);
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
    int[] want = {5 * 256 + 7, 1234, 900, 500, 100, 1, 0};
    for (int w : want) assertEquals(w, in.readInt());
    rs.closeRecordStore();
  }
}
