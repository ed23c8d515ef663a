public class DisplayConfig {
  /**
   * Both stay 0 until startApp reads the full-screen canvas size.
   */
  public static int screenWidth = 0;
  public static int screenHeight = 0;
  // 0 is the mode in which a level's record is shown before the level
  public static int gameMode = 0;
  // 4 is the record screen
  public static int screenState = 0;
}
