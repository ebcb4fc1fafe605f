/*
 * Sprite that moves from the top toward groundY and a stopping column, showing the right-facing or
 * left-facing image by direction, and shoots bullets from a fixed ten-slot array. Each paint
 * draws, moves one pixel per axis until its limits, spawns a bullet every 50 paints, paints and
 * drops bullets past groundY, and removes those that hit GameCanvas.currentPlayer, taking 5 from
 * GameCanvas.health per hit.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Truck {
    private Image imageUp;
    private Image imageLeft;
    private Image imageRight;
    private Bullet[] bullets;
    private int maxBullets = 10;
    Sprite sprite;
    private int stageWidth;
    private int groundY;
    private int direction;
    private int x;
    private int y;
    private int ticks;

    public Truck(int stageWidth, int groundY, int x, int startY, int direction) {
        this.stageWidth = stageWidth;
        this.groundY = groundY;
        try {
            this.imageUp = Image.createImage("/res/game/truckup.png");
            this.imageLeft = Image.createImage("/res/game/truckleft.png");
            // The left and right images are scaled with the same arguments, derived from stage
            // width and groundY.
            this.imageLeft = ImageUtil.scale(this.imageLeft, ImageUtil.percent(this.stageWidth, 20), ImageUtil.percent(this.groundY, 7));
            this.imageRight = Image.createImage("/res/game/truck.png");
            this.imageRight = ImageUtil.scale(this.imageRight, ImageUtil.percent(this.stageWidth, 20), ImageUtil.percent(this.groundY, 7));
            // The sprite starts as a single frame of the unscaled truckup image; paint() swaps the
            // image before each draw.
            this.sprite = new Sprite(this.imageUp, this.imageUp.getWidth(), this.imageUp.getHeight());
        } catch (Exception e) {
        }
        this.x = x;
        this.y = 0;
        this.direction = direction;
        this.bullets = new Bullet[this.maxBullets];
    }

    public final void paint(Graphics g) {
        this.sprite.setRefPixelPosition(this.x, this.y);
        if (this.direction == 1) {
            // Both side images share one size, so either one's size works as the frame size and
            // the frame covers the whole image.
            this.sprite.setImage(this.imageRight, this.imageLeft.getWidth(), this.imageLeft.getHeight());
        } else {
            this.sprite.setImage(this.imageLeft, this.imageRight.getWidth(), this.imageRight.getHeight());
        }
        this.sprite.paint(g);
        if (this.direction == 1) {
            // Direction 1 stops at a sixth of the stage width; any other value stops at three
            // quarters of it minus the truckup width. With stage 240, the right-moving stop is 40
            // and the left-moving one is 180 minus that width.
            if (this.x < this.stageWidth / 6) {
                this.x++;
            }
            // y keeps rising to groundY even after x has stopped, so the sprite can still descend
            // in place.
            if (this.y < this.groundY) {
                this.y++;
            }
        } else {
            if (this.x > (this.stageWidth - (this.stageWidth / 4)) - this.imageUp.getWidth()) {
                this.x--;
            }
            if (this.y < this.groundY) {
                this.y++;
            }
        }
        this.ticks++;
        // A bullet is spawned every 50 paints.
        if (this.ticks == 50) {
            this.ticks = 0;
            // The spawn point uses the unscaled truckup size: its right edge and bottom, measured
            // from the current position.
            int x = this.x + this.imageUp.getWidth();
            int y = this.y + this.imageUp.getHeight();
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
                // A bullet is painted once more before it is dropped for passing groundY.
                if (this.bullets[i2].getY() + this.bullets[i2].getHeight() > this.groundY) {
                    this.bullets[i2] = null;
                }
            }
        }
        for (int i3 = 0; i3 < this.maxBullets; i3++) {
            // Pixel-level collision; with no current player the check is skipped, and each hit
            // removes the bullet so it counts once.
            if (this.bullets[i3] != null && GameCanvas.currentPlayer != null && this.bullets[i3].getSprite().collidesWith(GameCanvas.currentPlayer.getSprite(), true)) {
                this.bullets[i3] = null;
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
}
