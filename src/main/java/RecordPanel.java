/*
 * Loads a level's record resource (a 60x60 icon plus three texts) into shared state, and draws the
 * record screen from it. loadRecord fills the icon and GameData.recordTexts, then clears lines[0].
 * That makes the next drawInfo call re-wrap the current level's title into lines. drawInfo then
 * paints the title, the text panel, the icon, the page name, the selected page's text and the
 * soft-key labels.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RecordPanel {
  /**
   * Wrapped title lines. lines[0] being empty acts as the signal that wrapping must be redone.
   */
  private static String[] lines = new String[4];
  private static Image icon = null;
  public static int selected = 0;

  public static void drawInfo(Graphics g) {
    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    g.setFont(font);

    int l = 0;
    // Approximate characters per title line, from the width right of the icon; with screenWidth
    // 240 and a 6-pixel "o", (240-70)/6-2 gives 28-2 = 26.
    int lineChars = (DisplayConfig.screenWidth - 70) / font.stringWidth("o") - 2;

    // Wrap the title into lines once after a record has been loaded
    if (lines[0] == "") {
      StringBuffer word = new StringBuffer();
      char[] title = GameData.titles[GameData.levelIds[GameData.currentLevel]].toCharArray();

      for (int ch = 0; ch < 3; ch++)
        lines[ch] = "";
      // Characters collect into word until a space, so each word keeps its trailing space; a word
      // that fits joins the current line, otherwise it starts the next line.
      for (int ch = 0; ch < GameData.titles[GameData.levelIds[GameData.currentLevel]].length(); ch++) {
        word.append(title[ch]);
        if (title[ch] == ' ') {
          if (lines[l].length() + word.length() <= lineChars) {
            lines[l] += word.toString();
            word.setLength(0);
          }
          if (lines[l].length() + word.length() > lineChars) {
            l++;
            lines[l] = word.toString();
            word.setLength(0);
          }
        }
      }
      // The last word has no trailing space, so it is placed here after the loop.
      if (word.length() > 0) {
        if (lines[l].length() + word.length() <= lineChars) lines[l] += word.toString();
        else lines[l + 1] = word.toString();
        word.setLength(0);
      }
    }

    int rpos = 0;
    // When the second line is nearly empty, the title shifts down half a line so a single line
    // sits centred in the two-line area.
    if (lines[1].length() < 3) {
      rpos = font.getHeight() / 2;
    }

    // Each line is drawn twice: a dark copy one pixel right and down as a shadow, then the light
    // text on top.
    for (int ch = 0; ch < 2; ch++) {
      g.setColor(82, 111, 47);
      g.drawString(lines[ch], 71, rpos + font.getHeight() * ch + 1, Graphics.TOP | Graphics.LEFT);
      g.setColor(215, 238, 192);
      g.drawString(lines[ch], 70, rpos + font.getHeight() * ch, Graphics.TOP | Graphics.LEFT);
    }

    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    g.setFont(font);

    rpos = 6;

    g.setColor(240, 240, 240);
    g.fillRect(rpos, font.getHeight() * 3, DisplayConfig.screenWidth - rpos, DisplayConfig.screenHeight - font.getHeight() * 4);
    g.setColor(155, 189, 121);
    g.drawRect(rpos, font.getHeight() * 3, DisplayConfig.screenWidth - rpos, DisplayConfig.screenHeight - font.getHeight() * 4);

    g.setColor(155, 189, 121);
    g.fillRect(0, 0, 62, 62);
    g.drawImage(icon, 1, 1, 0);

    g.setColor(216, 239, 193);
    g.drawString(GameData.pageNames[selected], DisplayConfig.screenWidth - 6, font.getHeight() * 2, Graphics.TOP | Graphics.RIGHT);

    g.setColor(64, 64, 64);
    // Starts the body text at the first multiple of the font height above 64 pixels, below the
    // icon; with height 14, (64/14+1)*14 = 70.
    int ly = (64 / font.getHeight() + 1) * font.getHeight();
    GameData.drawText(g, 0, selected, font, 20, ly, DisplayConfig.screenWidth - 32, DisplayConfig.screenHeight - ly - font.getHeight(), 0);

    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    g.setColor(82, 111, 47);
    g.drawString(GameData.leftLabels[GameData.menuState], 4, DisplayConfig.screenHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
    g.drawString(GameData.centerLabels[GameData.menuState], DisplayConfig.screenWidth / 2, DisplayConfig.screenHeight - 1, Graphics.BOTTOM | Graphics.HCENTER);
    g.drawString(GameData.rightLabels[GameData.menuState], DisplayConfig.screenWidth - 4, DisplayConfig.screenHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
  }

  public static void loadRecord(int levelId) {
    StringBuffer text = new StringBuffer();
    int[] pal = new int[32]; int[] image = new int[60*60];

    // Record files are named with a three-digit, zero-padded number
    String s = Integer.toString(levelId);
    // Zero-pads the id to three digits, e.g. 7 becomes "007" and 42 becomes "042".
    if (s.length() == 1) s = "00" + s;
    if (s.length() == 2) s = "0" + s;

    try{
      DataInputStream in = new DataInputStream(RecordPanel.class.getResourceAsStream("/rec/" + s + ".rec"));

      int value = 0;
      int cx = 0; int cy = 0;

      // 32-entry RGB palette
      for (int ch = 0; ch < 32; ch++) pal[ch] = 0xff000000 + in.read()*0x10000 + in.read()*0x100 + in.read();

      // 30x30 palette indices, each scaled up to a 2x2 block of the 60x60 icon
      for (int ch = 0; ch < 900; ch++) {
        value = in.read();
        // Index ch fills pixels (cx,cy) to (cx+1,cy+1); after 30 indices cx reaches 60, wraps to 0
        // and cy advances by 2.
        image[cy*60 + cx] = pal[value];
        image[cy*60 + cx+1] = pal[value];
        image[(cy+1)*60 + cx] = pal[value];
        image[(cy+1)*60 + cx+1] = pal[value];

        cx += 2;

        if (cx >= 60) {
          cy += 2;
          cx = 0;
        }
      }
      icon = Image.createRGBImage(image, 60, 60, true);

      // Three length-prefixed texts; bytes 192..255 map to Cyrillic letters
      int num = in.read() * 0x100 + in.read();

      text.setLength(0);
      for (int ch = 0; ch < num; ch++) {
        value = in.read();
        if ((value < 192) || (value > 255)) text.append((char)value);
        else text.append((char)(value + 0x350));
      }
      GameData.recordTexts[0] = text.toString();

      num = in.read() * 0x100 + in.read();

      text.setLength(0);
      for (int ch = 0; ch < num; ch++) {
        value = in.read();
        if ((value < 192) || (value > 255)) text.append((char)value);
        else text.append((char)(value + 0x350));
      }
      GameData.recordTexts[1] = text.toString();

      num = in.read() * 0x100 + in.read();

      text.setLength(0);
      for (int ch = 0; ch < num; ch++) {
        value = in.read();
        if ((value < 192) || (value > 255)) text.append((char)value);
        else text.append((char)(value + 0x350));
      }
      GameData.recordTexts[2] = text.toString();
      // A third text shorter than 8 characters is replaced by a fixed fallback string.
      if (GameData.recordTexts[2].length() < 8) GameData.recordTexts[2] = "\u043d\u0435\u0442 \u0441\u043e\u0432\u0435\u0442\u0430";

      in.close();
    }
    catch (Exception e){
      // On any read failure, the icon and texts loaded before the failure stay as they were, and
      // the state updates below still run.
      System.err.println("ERROR /***.rec " + e);
    }

    // Resets to the first page and marks the record as loaded.
    GameData.recordState = 1;
    selected = 0;
    // Force the title to be wrapped again on the next draw
    lines[0] = "";
    // Only in gameMode 0 and for level ids above 2 does loading also change the menu and screen
    // states.
    if ((DisplayConfig.gameMode == 0) && (GameData.levelIds[GameData.currentLevel] > 2)) {
      GameData.menuState = 16;
      DisplayConfig.screenState = 4;
    }
  }
}
