package com.dortavex.runonlne;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;
import unnamed.ImageUtil;

/**
 * Ten-level menu drawn as a two-column grid of icons over the splash image.
 */
public final class LevelSelect {
  private int screenWidth;                      // Screen width.
  private int screenHeight;                     // Screen height.
  private Image splashImage;                       // Splash image.
  private Image unlockedIcon;                      // Unlocked level icon image.
  private Image lockedIcon;                        // Locked level icon image.
  private int unlockedCount = 1;                    // Unlocked count.
  private Font font;                            // Menu font.
  private int iconSize;                         // Icon size.
  private int iconY;                            // Icon Y-coordinate.
  private int selected = 0;                     // Selected item.
  private int levelCount;                       // Level count.
  private static String levelKey = "levelun";        // Unique key to save level.
  private int topMargin;                        // Top margi of the icons.
  private int selectedY;                        // Y-coordinate of the selected item.
  // Path of the game level files.
  private String[] levelFiles = {
    "/res/level/level_1.txt", "/res/level/level_2.txt", "/res/level/level_3.txt", "/res/level/level_4.txt", "/res/level/level_5.txt",
    "/res/level/level_6.txt", "/res/level/level_7.txt", "/res/level/level_8.txt", "/res/level/level_9.txt", "/res/level/level_10.txt"
  };
  private int currentLevel = 1;                               // Current selected level.
  private int[][] levelMap;                                   // Game level data.
  private LevelLoader levelLoader;                            // Level loader.
  private int mapColumns;
  private int mapRows;                                        // Rows and column of the level map.

  /**
   * Constructs a LevelSelect object.
   * @param w int Screen width.
   * @param h int Screen height.
   * @param cols int Map width.
   * @param rows int Map height.
   * @param gcurrentLevel int Current level (not used).
   */
  public LevelSelect(int w, int h, int cols, int rows, int gcurrentLevel) {
    screenWidth = w;
    screenHeight = h;
    mapColumns = cols;
    mapRows = rows;
    levelCount = 10;                                  // Sets level count.
    // Icons start 15% of the height down, plus 10% of the width (see iconY).
    topMargin = (h * 15) / 100;                      // Sets top margin.
    // Levels below this count are unlocked; a fresh install gives 1.
    unlockedCount = loadLevel();
    font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);  // Font to show level numbers.

    // Loads images.
    try {
      // Loads Splash image.
      splashImage = Image.createImage("/res/splash/Splash.png");
      splashImage = ImageUtil.scale(splashImage, screenWidth, screenHeight);

      // Loads icon for unlocked level.
      unlockedIcon = Image.createImage("/res/levelSelection/UnlockLevel.png");
      unlockedIcon = ImageUtil.scale(unlockedIcon, (screenWidth * 20) / 100, (screenWidth * 20) / 100);

      // Loads icon for locked level.
      lockedIcon = Image.createImage("/res/levelSelection/LockedLevel.png");
      lockedIcon = ImageUtil.scale(lockedIcon, (screenWidth * 20) / 100, (screenWidth * 20) / 100);
    } catch (IOException ex) {
      ex.printStackTrace();
    }

    iconSize = (screenWidth * 20) / 100;               // Icon size.
    iconY = topMargin + (screenWidth * 10) / 100;      // Set initial Y-coordinate of the items.

    // Loads map data.
    levelLoader = new LevelLoader();
    // currentLevel starts at 1, so this preloads the second file, level_2.txt.
    levelMap = levelLoader.loadLevel(levelFiles[currentLevel], rows, cols);
  }

  /**
   * Saves current level.
   * @param levels int Current level number.
   */
  public final void saveLevel(int levels) {
    // Stored as text; unlockedCount is re-read so paint uses the new value at once.
    Storage.saveRecord(levelKey, levels + "");
    unlockedCount = loadLevel();
  }

  private static int loadLevel() {
    String temp;
    int levelNums;
    // Empty stored value means nothing saved yet, so level 1 is the only one open.
    if ((temp = Storage.readRecord(levelKey)).length() > 0) {
      levelNums = Integer.parseInt(temp);
    }else{
      levelNums = 1; 
    }
    return levelNums;
  }

  /**
   * Paints the level select menu.
   * @param g Graphics
   */
  public final void paint(Graphics g) {
    g.drawImage(splashImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);    // Draws the splash.
    if (MainCanvas.overlayImage != null) {
            g.drawImage(MainCanvas.overlayImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }

    /** Draws locked and unlocked icons. */
    int sy = iconY;
    // Icons are 20% of the width. With width 240, iconSize is 48: columns at x=48 and x=144, and
    // rows 72 apart.
    int x = iconSize;
    for (int i = 0; i < levelCount; i++) {

      if (selected == i) {
        g.setColor(0xFFA500);
        g.fillRect(x, sy, (screenWidth * 20) / 100, (screenWidth * 20) / 100);
        selectedY = sy;
      }

      if (i < unlockedCount) {
        g.drawImage(unlockedIcon, x, sy, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xffffff);
        g.drawString((i + 1) + "", x + unlockedIcon.getWidth() / 2, sy + unlockedIcon.getHeight() / 2 - font.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
      } else {
        g.drawImage(lockedIcon, x, sy, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xffffff);
      }

      // Updates the icon X-position and Y-position, to draw next icon.
      x += iconSize << 1;
      // After each odd index (right column) x returns to the left column and y moves down one row.
      if (i % 2 != 0) {
        x = iconSize;
        sy += iconSize + (iconSize / 2);
      }
    }
  }// End of the paint().

  /**
   * Selects the next or previous menu-item.
   * Raw key codes: -3 left, -4 right, -1 up, -2 down, -5 fire.
   * @param keyCode int Key-code.
   */
  public final void moveSelection(int keyCode) {
    // Left and right step by one item and up and down by two (one grid row). Each wraps around,
    // resetting iconY to scroll the grid.
    if (keyCode == -3) {
      if (selected <= 0) {
        selected = levelCount - 1;
        iconY = screenHeight - (unlockedIcon.getHeight() + iconSize / 2) * levelCount / 2;
        return;
      }

      --selected;
      if (selectedY <= unlockedIcon.getHeight() + iconSize / 2) {
        iconY += iconSize + (iconSize / 2);
      }
    } else if (keyCode == -4) {
      if (selected >= levelCount - 1) {
        selected = 0;
        iconY = topMargin + (screenWidth * 10) / 100;
        return;
      }

      ++selected;
      if (selectedY >= screenHeight - (unlockedIcon.getHeight() + iconSize / 2 << 1)) {
        iconY -= iconSize + iconSize / 2;
      }
    } else if (keyCode == -1) {
      // Up from the top row jumps to the second-to-last item, which is in the left column.
      if (selected <= 1) {
        selected = levelCount - 2;
        iconY = screenHeight - (unlockedIcon.getHeight() + iconSize / 2) * levelCount / 2;
        return;
      }

      selected = selected - 2;
      if (selectedY <= unlockedIcon.getHeight() + iconSize / 2) {
        iconY += iconSize + iconSize / 2;
      }
    } else if (keyCode == -2) {
      if (selected >= levelCount - 2) {
        selected = 0;
        iconY = topMargin + (screenWidth * 10) / 100;
        return;
      }

      selected = selected + 2;
      if (selectedY >= screenHeight - (unlockedIcon.getHeight() + iconSize / 2 << 1)) {
        iconY -= iconSize + iconSize / 2;
      }
    } else if (keyCode == -5) {
      // Fire only loads a level when the selection is below unlockedCount. The file index is
      // zero-based, but startLevel gets the one-based level number.
      for (int i = 0; i < unlockedCount; i++) {
        if (selected == i) {
         
          currentLevel = selected;
          levelMap = levelLoader.loadLevel(levelFiles[currentLevel], mapRows, mapColumns);
          GameCanvas.instance.startLevel(levelMap, selected + 1);
        }
      }
    }
  }// End of the moveSelection().

  /**
   * For Touch-Screen: Selects the menu-item.
   * @param cx int Touched pointer X-coordinate.
   * @param cy int touched pointer Y-coordinate.
   */
  public final void handlePointer(int cx, int cy) {
    int sy = iconY;
    int x = iconSize;
    // Only unlocked icons are tested, and the bounds are strict, so a touch on an icon edge does
    // nothing.
    for (int i = 0; i < unlockedCount; i++) {
      if (cy > sy && cy < sy + unlockedIcon.getHeight()) {
        if (cx > x && cx < x + unlockedIcon.getWidth()) {
          selected = i;
          moveSelection(-5);
        }
      }// End of the if.

      // Updates the icon X-position and Y-position, to check next icon.
      x += iconSize << 1;
      if (i % 2 != 0) {
        x = iconSize;
        sy += iconSize + iconSize / 2;
      }
    }
  }// End of the handlePointer().

  /**
   * Gets the current menu selected item.
   * @return int Menu selected item.
   */
  public final int getSelected() {
    return selected;
  }

}
