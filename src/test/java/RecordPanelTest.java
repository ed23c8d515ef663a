/*
 * Starts the MIDlet once in a headless emulator, then checks record loading, drawing and page
 * turning by counting pixel colours in off-screen images and by sending keys through the
 * emulator's display. All tests share static game state and run in name order, so job1 sees what
 * startup left before the later tests change currentLevel, selected and the texts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.FutureTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// job1 runs first: it checks the state that the start left
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RecordPanelTest {
  /**
   * Plain RGB values without alpha, compared against pixels masked by count.
   */
  static final int TITLE = 0xd7eec0, TEXT = 0x404040;
  /**
   * Rows are checked in bands of this height.
   */
  static int h;

  @BeforeClass
  public static void start() {
    // Using the system class loader makes the MIDlet's static fields the same ones this class
    // reads and sets.
    Headless.main(new String[] {"--usesystemclassloader", "GameMIDlet"});
    h = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
  }

  /**
   * Renders into a fresh image rather than the canvas, so no event queue is involved.
   */
  static Image draw(int level) {
    GameData.currentLevel = level;
    RecordPanel.loadRecord(GameData.levelIds[level]);
    Image img = Image.createImage(DisplayConfig.screenWidth, DisplayConfig.screenHeight);
    RecordPanel.drawInfo(img.getGraphics());
    return img;
  }

  // Pixels of colour rgb in the rows y0 to y1, right of x
  static int count(Image img, int rgb, int x, int y0, int y1) {
    // The region runs from x to the right edge over rows y0 up to but not including y1; on a
    // 240-wide image with x = 70, that is 170 pixels per row.
    int[] px = new int[(img.getWidth() - x) * (y1 - y0)];
    img.getRGB(px, 0, img.getWidth() - x, x, y0, img.getWidth() - x, y1 - y0);
    int n = 0;
    // The mask drops the alpha byte.
    for (int i = 0; i < px.length; i++) if ((px[i] & 0xffffff) == rgb) n++;
    return n;
  }

  // A key as the player presses it, waited for on the display's event queue
  static void press(int action) throws Exception {
    DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
    // The game action becomes this device's key code, which keyPressed maps back through
    // getGameAction.
    display.keyPressed(GameMIDlet.canvas.getKeyCode(action));
    // The empty task runs after the pending key event, so get returns only once keyPressed has
    // finished.
    FutureTask<Object> done = new FutureTask<Object>(() -> { }, null);
    display.getDisplay().callSerially(done);
    done.get();
  }

  @Test
  public void job1StartOpensCurrentRecordScreen() {
    // 4 and 16 are the record-screen values; startup loaded levelIds[3], so page 2 is level 3's
    // tip.
    assertEquals(4, DisplayConfig.screenState);
    assertEquals(16, GameData.menuState);
    assertEquals("Ночью на мельнице горит свет. Загляните в окно.", GameData.recordTexts[2]);
    assertSame(GameMIDlet.canvas, MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent());
  }

  @Test
  public void job2LoadRecordReadsTexts() {
    // Starting from 2 shows that loadRecord resets the page.
    RecordPanel.selected = 2;
    RecordPanel.loadRecord(1);
    assertEquals("В лесу темно и тихо. Говорят, здесь бродят волки.", GameData.recordTexts[0]);
    assertEquals("Держитесь тропы и не сворачивайте к болоту.", GameData.recordTexts[2]);
    assertEquals(0, RecordPanel.selected);
  }

  @Test
  public void job3DrawInfoShowsIconTitleAndText() {
    Image img = draw(3);
    // 003.rec's 12x12 square of palette entry 2, scaled up twice
    assertEquals(24 * 24, count(img, 0x281e14, 0, 0, 62));
    // Checking right of x = 70 keeps the 24-pixel icon out of the title count.
    assertTrue(count(img, TITLE, 70, 0, h) > 0);
    assertTrue(count(img, TEXT, 20, h * 6, h * 7) > 0);
  }

  @Test
  public void job4KeysTurnPages() throws Exception {
    RecordPanel.loadRecord(3);
    press(Canvas.RIGHT);
    assertEquals(1, RecordPanel.selected);
    press(Canvas.LEFT);
    // The second LEFT stays at 0 because keyPressed stops there.
    press(Canvas.LEFT);
    assertEquals(0, RecordPanel.selected);
  }

  @Test
  public void loadRecordBranches() {
    RecordPanel.loadRecord(0);
    assertEquals("нет совета", GameData.recordTexts[2]);
    // With screenState at 0, neither of the next two loads is expected to open the record screen;
    // currentLevel and gameMode are restored for later tests.
    DisplayConfig.screenState = 0;
    GameData.currentLevel = 2;
    RecordPanel.loadRecord(2);
    GameData.currentLevel = 3;
    DisplayConfig.gameMode = 1;
    RecordPanel.loadRecord(3);
    DisplayConfig.gameMode = 0;
    assertEquals(0, DisplayConfig.screenState);

    PrintStream err = System.err;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setErr(new PrintStream(out));
    RecordPanel.loadRecord(99);
    // The stream is restored before the assertion, so a failure still reports normally.
    System.setErr(err);
    assertTrue(out.toString().startsWith("ERROR /***.rec"));
  }

  @Test
  public void titleWrapsAndLongTextStopsInPanel() {
    Image img = draw(3);
    // Level 3's title reaches its second row, and its text fills the second-to-last row but leaves
    // the last row empty.
    assertTrue(count(img, TITLE, 70, h * 3 / 2, h * 2) > 0);
    assertTrue(count(img, TEXT, 0, DisplayConfig.screenHeight - h * 2, DisplayConfig.screenHeight - h) > 0);
    assertEquals(0, count(img, TEXT, 0, DisplayConfig.screenHeight - h, DisplayConfig.screenHeight));
    img = draw(0);
    assertTrue(count(img, TITLE, 70, 0, h * 2) > 0);
    // Level 0's one-line title sits in the middle of the two-row title band.
    assertEquals(0, count(img, TITLE, 70, 0, h / 2) + count(img, TITLE, 70, h * 3 / 2, h * 2));
  }
}
