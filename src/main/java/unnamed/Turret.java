package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Ground turret at a fixed column that scrolls down with the map one pixel per paint, fires a
 * bullet every 50 paints, and takes 5 health per bullet that hits the current player.
 */
public final class Turret {
    private Image image;
    private Sprite sprite;
    private Bullet[] bullets;
    /**
     * Ten slots: a shot that falls due while all ten hold bullets is skipped.
     */
    private int maxBullets = 10;
    private int groundY;
    private int x;
    private int y;
    private int ticks;

    /**
     * The stageWidth and y arguments are not used; every turret starts at the top.
     */
    public Turret(int stageWidth, int groundY, int x, int y) {
        // groundY is used only to free bullets.
        this.groundY = groundY;
        try {
            this.image = Image.createImage("/res/game/turret.png");
            // One map cell.
            this.image = ImageUtil.scale(this.image, GameCanvas.instance.level.getCellWidth(), GameCanvas.instance.level.getCellHeight());
            this.sprite = new Sprite(this.image);
        } catch (Exception e) {
        }
        this.x = x;
        this.y = 0;
        this.bullets = new Bullet[this.maxBullets];
    }

    public final void paint(Graphics g) {
        this.sprite.setRefPixelPosition(this.x, this.y);
        this.sprite.paint(g);
        // The turret moves before firing, so a bullet leaves from the already moved position.
        this.y++;
        this.ticks++;
        // Fires on the 50th paint and on every 50th paint after it.
        if (this.ticks == 50) {
            this.ticks = 0;
            // The bullet spawns at the bottom centre of the turret.
            int x = this.x + this.image.getWidth() / 2;
            int y = this.y + this.image.getHeight();
            // put a new bullet into the first free slot
            for (int i = 0; i < this.maxBullets; i++) {
                if (this.bullets[i] == null) {
                    this.bullets[i] = new Bullet(x, y, 5, 2);
                    break;
                }
            }
        }
        for (int i2 = 0; i2 < this.maxBullets; i2++) {
            if (this.bullets[i2] != null) {
                this.bullets[i2].paint(g);
                // A bullet is freed once its bottom edge passes the ground line.
                if (this.bullets[i2].getY() + this.bullets[i2].getHeight() > this.groundY) {
                    this.bullets[i2] = null;
                }
            }
        }
        for (int i3 = 0; i3 < this.maxBullets; i3++) {
            // Pixel-level collision is used. Each hit frees the slot so it is counted once.
            if (this.bullets[i3] != null && GameCanvas.currentPlayer != null && this.bullets[i3].getSprite().collidesWith(GameCanvas.currentPlayer.getSprite(), true)) {
                this.bullets[i3] = null;
                // Nothing here keeps health at 0 or above, and two hits on one paint take 10.
                GameCanvas.health -= 5;
            }
        }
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
