package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The bomb that key 2 releases: it flies straight up, speed pixels per paint.
 */
public final class PlayerBomb {
    private Image image;
    private Sprite sprite;
    private int x;
    private int y;
    private int speed;

    /**
     * The mode argument is not used: every bomb flies up.
     */
    public PlayerBomb(int x, int y, int speed, int mode) {
        // x and y are the top-left corner, the Sprite's default reference pixel.
        this.x = x;
        this.y = y;
        this.speed = speed;
        try {
            this.image = Image.createImage("/res/game/bomb.png");
            // Half a cell wide and one cell high.
            this.image = ImageUtil.scale(this.image, GameCanvas.instance.level.getCellWidth() / 2, GameCanvas.instance.level.getCellHeight());
            this.sprite = new Sprite(this.image);
        } catch (Exception e) {
        }
    }

    public final void paint(Graphics g) {
        this.sprite.setRefPixelPosition(this.x, this.y);
        this.sprite.paint(g);
        // y keeps falling below 0 once the bomb leaves the top; nothing in this class stops or
        // removes it.
        this.y -= this.speed;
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
