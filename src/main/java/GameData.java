import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameData {
  public static String[] titles = {"Первый шаг", "Тёмный лес", "Старая мельница", "Тайна старой мельницы"};
  public static int[] levelIds = {0, 1, 2, 3};
  /**
   * Index into levelIds and titles, 0 to 3.
   */
  public static int currentLevel = 3;

  public static String[] pageNames = {"Описание", "Задание", "Совет"};
  public static String[] recordTexts = new String[3];
  public static int recordState = 0;

  // Soft-key labels by menu state; 16 is the record screen
  public static int menuState = 0;
  public static String[] leftLabels = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "Меню"};
  public static String[] centerLabels = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "<  >"};
  public static String[] rightLabels = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "Играть"};

  // Draws page of the record texts (table 0, the only one) word-wrapped to width, one line per font height, skipping the first scroll lines
  public static void drawText(Graphics g, int table, int page, Font font, int x, int y, int width, int height, int scroll) {
    String text = recordTexts[page];
    int start = 0;
    // Rows above zero are laid out but not drawn, so scrolling keeps the same line breaks. The
    // loop stops before a row would pass height.
    for (int row = -scroll; (start < text.length()) && ((row + 1) * font.getHeight() <= height); row++) {
      int end = text.length();
      // Pulls end back to just past an earlier space until the line fits. A word wider than width
      // stays whole and overflows.
      while ((font.substringWidth(text, start, end - start) > width) && (text.lastIndexOf(' ', end - 2) > start))
        end = text.lastIndexOf(' ', end - 2) + 1;
      if (row >= 0) g.drawString(text.substring(start, end), x, y + font.getHeight() * row, Graphics.TOP | Graphics.LEFT);
      start = end;
    }
  }
}
