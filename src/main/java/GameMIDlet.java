/*
 * Sets up a full-screen canvas, stores its size in DisplayConfig, loads the current level's record
 * through RecordPanel and then shows the canvas. The canvas paints the record panel on a green
 * background only while screenState is 4, and its LEFT and RIGHT keys move RecordPanel.selected
 * within 0 to 2 before repainting.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
  public static Canvas canvas = new Canvas() {
    protected void paint(Graphics g) {
      if (DisplayConfig.screenState == 4) {
        g.setColor(155, 189, 121);
        g.fillRect(0, 0, DisplayConfig.screenWidth, DisplayConfig.screenHeight);
        RecordPanel.drawInfo(g);
      }
    }

    // LEFT and RIGHT turn the record's three pages
    protected void keyPressed(int key) {
      if ((getGameAction(key) == LEFT) && (RecordPanel.selected > 0)) RecordPanel.selected--;
      if ((getGameAction(key) == RIGHT) && (RecordPanel.selected < 2)) RecordPanel.selected++;
      repaint();
    }
  };

  protected void startApp() {
    canvas.setFullScreenMode(true);
    // The size is read after full-screen mode is set, so that it covers the whole display.
    DisplayConfig.screenWidth = canvas.getWidth();
    DisplayConfig.screenHeight = canvas.getHeight();
    RecordPanel.loadRecord(GameData.levelIds[GameData.currentLevel]);
    Display.getDisplay(this).setCurrent(canvas);
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
  }
}
