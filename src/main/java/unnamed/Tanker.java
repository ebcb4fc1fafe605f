package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Scrolling tanker image; it stays at a fixed column and moves down one pixel per paint, with its
 * vertical position taken from the tick count.
 */
public final class Tanker {
    private Image image;
    private Sprite sprite;
    private int ticks;
    private int x;

    public Tanker(int x, int y) {
        try {
            this.image = Image.createImage("/res/game/tanker.png");
            // The image is sized from the level's cells: width is three quarters of a cell's width
            // and height is five quarters of a cell's height.
            this.image = ImageUtil.scale(this.image, GameCanvas.instance.level.getCellWidth() - GameCanvas.instance.level.getCellWidth() / 4, GameCanvas.instance.level.getCellHeight() + GameCanvas.instance.level.getCellHeight() / 4);
            this.sprite = new Sprite(this.image);
            this.x = x;
            this.ticks = 0;
        } catch (Exception e) {
        }
    }

    public final void paint(Graphics g) {
        // The tick count doubles as the y position, so painting and falling happen in one step.
        this.sprite.setRefPixelPosition(this.x, this.ticks);
        this.sprite.paint(g);
        this.ticks++;
    }

    public final int getTicks() {
        return this.ticks;
    }

    public final int getX() {
        return this.x;
    }

    public final Sprite getSprite() {
        return this.sprite;
    }
}
