package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The object of map cell 7: it stays at its column and moves down one pixel per paint.
 */
public final class Blast {
    private Image image;
    private Sprite sprite;
    private int x;
    private int y;

    /**
     * x and y are the top-left corner, since a new Sprite's reference pixel is its own top-left
     * corner.
     */
    public Blast(int x, int y) {
        this.x = x;
        this.y = y;
        try {
            this.image = Image.createImage("/res/game/blast.png");
            // Sized to exactly one map cell.
            this.image = ImageUtil.scale(this.image, GameCanvas.instance.level.getCellWidth(), GameCanvas.instance.level.getCellHeight());
            this.sprite = new Sprite(this.image);
        } catch (Exception e) {
        }
    }

    public final void paint(Graphics g) {
        this.sprite.setRefPixelPosition(this.x, this.y);
        this.sprite.paint(g);
        // y grows after the draw, so the first paint uses the y passed in, and getY is already one
        // lower than the last drawn position.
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
}
