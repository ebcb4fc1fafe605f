/*
 * Sprite that moves diagonally from its start toward a stopping column, cycles four animation
 * frames and shoots bullets. Each paint draws it, moves it, spawns a bullet every 25 paints into a
 * fixed ten-slot array, paints the bullets and drops any past groundY, then removes each bullet
 * that hits GameCanvas.currentPlayer, taking 5 from GameCanvas.health per hit.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Player2 {
    private Image image;
    Sprite sprite;
    private int stageWidth;
    private int groundY;
    private int frame;
    private int direction;
    private int x;
    private int y;
    private int ticks;
    private int animTicks;
    private Bullet[] bullets;
    private int maxBullets = 10;

    public Player2(int stageWidth, int groundY, int x, int y, int direction) {
        this.stageWidth = stageWidth;
        this.groundY = groundY;
        try {
            this.image = Image.createImage("/res/game/player_1.png");
            // The width is four frames, each 1.5 cells wide. With cells 10 wide, the strip is 60.
            this.image = ImageUtil.scale(this.image, (GameCanvas.instance.level.getCellWidth() << 2) + ((GameCanvas.instance.level.getCellWidth() / 2) << 2), GameCanvas.instance.level.getCellHeight() << 1);
            this.sprite = new Sprite(this.image, this.image.getWidth() / 4, this.image.getHeight());
        } catch (Exception e) {
        }
        this.x = x;
        this.y = 0;
        this.direction = direction;
        this.bullets = new Bullet[this.maxBullets];
    }

    public final void paint(Graphics g) {
        this.sprite.setRefPixelPosition(this.x, this.y);
        this.sprite.setFrame(this.frame);
        this.ticks++;
        // The frame advances every third paint, 0, 1, 2, 3, then back to 0, so a full cycle takes
        // 12 paints.
        if (this.ticks == 3) {
            this.ticks = 0;
            if (this.frame < 3) {
                this.frame++;
            } else {
                this.frame = 0;
            }
        }
        this.sprite.paint(g);
        // Hit tests see frame 0: the host's pixel collision reads any later frame of a one-row
        // strip outside the image.
        this.sprite.setFrame(0);
        // Direction 1 moves right and down until x reaches a quarter of the stage width; any other
        // value moves left and down until x reaches three quarters of it minus one frame. With
        // stage 240 and frame 15 the stops are 60 and 165. Once x stops, y stops too.
        if (this.direction == 1) {
            if (this.x < this.stageWidth / 4) {
                this.x++;
                this.y++;
            }
        } else if (this.x > (this.stageWidth - (this.stageWidth / 4)) - (this.image.getWidth() / 4)) {
            this.x--;
            this.y++;
        }
        this.animTicks++;
        // A bullet is spawned every 25 paints.
        if (this.animTicks == 25) {
            this.animTicks = 0;
            // The bullet starts at the frame's horizontal centre and at the sprite's bottom edge;
            // for x 50 and frame 15 that is x 57.
            int x = this.x + ((this.image.getWidth() / 4) / 2);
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
                // A bullet is painted once more before it is dropped for passing groundY.
                if (this.bullets[i2].getY() + this.bullets[i2].getHeight() > this.groundY) {
                    this.bullets[i2] = null;
                }
            }
        }
        for (int i3 = 0; i3 < this.maxBullets; i3++) {
            // Pixel-level collision; with no current player the check is skipped. A hit bullet is
            // removed at once, so it counts only one time.
            if (this.bullets[i3] != null && GameCanvas.currentPlayer != null && this.bullets[i3].getSprite().collidesWith(GameCanvas.currentPlayer.getSprite(), true)) {
                this.bullets[i3] = null;
                // Health drops by 5 per hit with no lower bound here.
                GameCanvas.health -= 5;
            }
        }
    }

    public final int getY() {
        return this.y;
    }

    public final int getX() {
        return this.x;
    }
}
