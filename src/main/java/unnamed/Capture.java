/*
 * Draws one scaled image with its reference pixel at (x, y) and moves it down one pixel per paint;
 * getY() reports how far it has gone.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Capture {
    private int x;
    private int y;
    private Image image;
    private Sprite sprite;

    public Capture(int x, int y) {
        this.x = x;
        this.y = y;
        try {
            this.image = Image.createImage("/res/game/Capture.PNG");
            // Width is 1.5 cell widths and height is two cell heights. Integer division drops the
            // odd half pixel.
            this.image = ImageUtil.scale(this.image, GameCanvas.instance.level.getCellWidth() + (GameCanvas.instance.level.getCellWidth() / 2), GameCanvas.instance.level.getCellHeight() << 1);
            // Frame size equals the image size, so the sprite has a single frame.
            this.sprite = new Sprite(this.image, this.image.getWidth(), this.image.getHeight());
        } catch (Exception e) {
        }
    }

    public final void paint(Graphics graphics) {
        this.sprite.setRefPixelPosition(this.x, this.y);
        this.sprite.paint(graphics);
        // Moves after drawing, so the first paint shows the starting y.
        this.y++;
    }

    public final int getY() {
        return this.y;
    }
}
