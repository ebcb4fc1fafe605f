package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The player's aircraft at the bottom of the screen, above the touch buttons and the bottom
 * banner. direction 0 stands still, 1 moves left and 2 moves right, and the craft stays on
 * screen. The image is a strip of six frames; frame 0 is shown, since the host's pixel collision
 * reads any later frame of a one-row strip outside the image.
 */
public final class Player {
    public Image image;
    public int direction;
    private Sprite sprite;
    private int stageWidth;
    private int frameWidth;
    /**
     * Pixels per paint: four paints of a held key move the craft 12 pixels.
     */
    private int speed = 3;
    private int x;
    private int y;

    public Player(GameCanvas canvas, int bottomHeight) {
        this.stageWidth = canvas.getWidth();
        try {
            this.image = Image.createImage("/res/game/player.png");
            // Six frames, each one cell wide and one and a half cells high.
            this.image = ImageUtil.scale(this.image, canvas.level.getCellWidth() * 6, canvas.level.getCellHeight() + (canvas.level.getCellHeight() / 2));
            // One cell wide, since the strip was scaled to six cells.
            this.frameWidth = this.image.getWidth() / 6;
            this.sprite = new Sprite(this.image, this.frameWidth, this.image.getHeight());
            // The touch buttons stand on the pause button's bar and are higher than it, so two and
            // a half bars are kept clear.
            this.y = canvas.getHeight() - bottomHeight - (canvas.getButtonBarHeight() * 5) / 2 - this.image.getHeight();
        } catch (Exception e) {
        }
        // If loading fails, frameWidth stays 0 and x is the stage's midpoint.
        this.x = (this.stageWidth - this.frameWidth) / 2;
    }

    public final void paint(Graphics g) {
        if (this.direction == 1) {
            // The move comes before the draw, so a direction change shows on the same paint. x
            // stays between 0 and stageWidth - frameWidth.
            this.x = Math.max(0, this.x - this.speed);
        } else if (this.direction == 2) {
            this.x = Math.min(this.stageWidth - this.frameWidth, this.x + this.speed);
        }
        this.sprite.setRefPixelPosition(this.x, this.y);
        this.sprite.paint(g);
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    /**
     * One frame's width.
     */
    public final int getWidth() {
        return this.frameWidth;
    }

    public final Sprite getSprite() {
        return this.sprite;
    }
}
