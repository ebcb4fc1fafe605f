/*
 * Reads a level resource as text and turns it into a grid of tile numbers with row rows and column
 * columns. loadLevel fetches the bytes and returns null if any step throws. parseLevel scans the
 * text one character at a time and fills the grid in row-major order.
 */
package com.dortavex.runonlne;

import java.io.InputStream;

public final class LevelLoader {

    public final int[][] loadLevel(String path, int column, int row) {
        try {
            System.out.println(" loadLevel " + path);
            InputStream is = getClass().getResourceAsStream(path);
            byte[] data = new byte[is.available()];
            is.read(data);
            is.close();
            return parseLevel(new String(data), column, row);

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Digits build up in a buffer, and a space stores that number and advances one column. A '-'
     * stores 0, and other characters such as line breaks are skipped. Example with column 3: "4 12
     * - 7 " gives row 0 = {4, 12, 0} and then puts 7 at the start of row 1. A number is stored
     * only when a space follows it.
     */
    private static int[][] parseLevel(String data, int column, int row) {

        int levelData[][] = new int[row][column];
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < column; j++) {
                levelData[i][j] = 0;
            }
        }
        int index = 0;

        int x = 0;
        int y = 0;
        StringBuffer sb = new StringBuffer();

        while (index < data.length()) {
            char ch = data.charAt(index);
            if (((data.charAt(index) >= '0')
                    && (data.charAt(index) <= '9')) || ch == ' ') {
                if (ch == ' ') {
                    try {
                        if (sb.length() > 0) {


                            String line = sb.toString();
                            int val = Integer.parseInt(line);
                            levelData[y][x] = val;
                            sb.delete(0, sb.length());
                            if (val == 11) {
                                System.out.println("[" + y + "]" + "[" + x + "] = " + val);
                            }
                            x++;
                        }
                    } catch (Exception ex) {
                    }
                } else {
                    // Appending the int value of a digit writes that same digit back, so "12" is
                    // built as "1" then "2".
                    sb.append(data.charAt(index) - '0');
                }
            } else if (data.charAt(index) == '-') {
                levelData[y][x] = 0;
                x++;
            }
            if (x == column) {
                y++;
                // Returns as soon as every row is full and ignores the rest of the text; short
                // input leaves the unfilled cells at 0.
                if (y == row) {
                    return levelData;
                }
                x = 0;
            }
            index++;
        }
        return levelData;
    }
}
