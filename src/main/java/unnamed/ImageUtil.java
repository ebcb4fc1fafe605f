package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Image and text helpers for every screen, and the blast enemy of map cell 9: it comes in from its
 * side (direction 1 from the left, 2 from the right) and moves down one pixel per paint.
 */
public final class ImageUtil {
    /**
     * One Random serves every randomInt call.
     */
    private static Random random = new Random();

    private Image image;
    private Sprite sprite;
    private int stageWidth;
    private int direction;
    private int x;
    private int y;

    /**
     * The groundY and y arguments are not used: the enemy starts at the top and keeps falling
     * until GameCanvas drops it below the screen.
     */
    public ImageUtil(int stageWidth, int groundY, int x, int y, int direction) {
        this.stageWidth = stageWidth;
        try {
            this.image = Image.createImage("/res/game/blast_enemy.png");
            // One and a half cells wide and one and a half cells high.
            this.image = scale(this.image, GameCanvas.instance.level.getCellWidth() + (GameCanvas.instance.level.getCellWidth() / 2), GameCanvas.instance.level.getCellHeight() + (GameCanvas.instance.level.getCellHeight() / 2));
            this.sprite = new Sprite(this.image);
        } catch (Exception e) {
        }
        this.x = x;
        // The enemy always starts at y 0, whatever y is passed.
        this.y = 0;
        this.direction = direction;
    }

    public final void paint(Graphics g) {
        this.sprite.setRefPixelPosition(this.x, this.y);
        this.sprite.paint(g);
        // Each side stops moving sideways at a quarter of the stage from its edge.
        if (this.direction == 1) {
            if (this.x < this.stageWidth / 4) {
                this.x++;
            }
        } else if (this.x > (this.stageWidth - (this.stageWidth / 4)) - this.image.getWidth()) {
            this.x--;
        }
        // The fall goes on after the sideways move stops.
        this.y++;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final Sprite getSprite() {
        return this.sprite;
    }

    /**
     * Nearest-neighbour resize to exactly w by h, alpha kept.
     */
    public static Image scale(Image source, int w, int h) {
        // w and h must both be at least 1, since createRGBImage rejects a zero or negative size.
        // Each output pixel takes the source pixel at the scaled position, rounded down: scaling
        // 10 rows to 4, output row 3 reads source row 3 * 10 / 4 = 7.
        int sw = source.getWidth();
        int sh = source.getHeight();
        int[] in = new int[sw * sh];
        source.getRGB(in, 0, sw, 0, 0, sw, sh);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            int row = (y * sh / h) * sw;
            for (int x = 0; x < w; x++) {
                out[y * w + x] = in[row + x * sw / w];
            }
        }
        return Image.createRGBImage(out, w, h, true);
    }

    /**
     * pct percent of value, rounded down. For example, 7 percent of 320 is 22.
     */
    public static int percent(int value, int pct) {
        // The product is taken before the division, so value times pct beyond the int range
        // overflows. Negative results round toward zero.
        return value * pct / 100;
    }

    /**
     * Splits text on spaces into lines no wider than width; a word wider than width stands on a
     * line of its own.
     */
    public static String[] wrapText(String text, Font font, int width) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        int start = 0;
        // The test is <= so that the word after the last space is read. Runs of spaces give empty
        // words, which are skipped, and empty text returns an empty array.
        while (start <= text.length()) {
            int end = text.indexOf(' ', start);
            if (end == -1) {
                end = text.length();
            }
            String word = text.substring(start, end);
            if (word.length() > 0) {
                // The width test is made only when the line already holds a word, so an overlong
                // word is never split and lands alone.
                if (line.length() > 0 && font.stringWidth(line.toString() + " " + word) > width) {
                    lines.addElement(line.toString());
                    line.setLength(0);
                }
                if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(word);
            }
            start = end + 1;
        }
        if (line.length() > 0) {
            lines.addElement(line.toString());
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * A random int from from up to, but not including, to.
     */
    public static int randomInt(int from, int to) {
        // to must be above from, or nextInt throws IllegalArgumentException. randomInt(2, 5)
        // returns 2, 3 or 4.
        return from + random.nextInt(to - from);
    }
}
