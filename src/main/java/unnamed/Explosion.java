/*
 * Plays a nine-frame explosion strip, scaled to the level's cells, once at a fixed x. Each paint
 * draws the current frame, advances it until frame 8 and moves the sprite down one pixel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Explosion {
    private Image image;
    private Sprite sprite;
    private int ticks;
    private int x;
    private int y;
    private int animTicks;

    public Explosion(int x, int y, int adjustX, int adjustY) {
        this.x = x;
        this.y = y;
        try {
            this.image = Image.createImage("/res/game/12.png");
            // The width is nine frames, each 1.5 cells wide. With cells 10 wide, each frame is 15
            // and the strip is 135.
            this.image = ImageUtil.scale(this.image, (GameCanvas.instance.level.getCellWidth() * 9) + ((GameCanvas.instance.level.getCellWidth() / 2) * 9), GameCanvas.instance.level.getCellHeight() << 1);
            this.sprite = new Sprite(this.image, this.image.getWidth() / 9, this.image.getHeight());
        } catch (Exception e) {
        }
    }

    public final void paint(Graphics g) {
        this.sprite.setRefPixelPosition(this.x, this.y);
        this.sprite.setFrame(this.animTicks);
        this.ticks++;
        // ticks resets on every paint, so one frame passes per paint; frame 8 shows from the ninth
        // paint on.
        if (this.ticks == 1) {
            this.ticks = 0;
            if (this.animTicks < 8) {
                this.animTicks++;
            }
        }
        this.sprite.paint(g);
        this.y++;
    }

    /**
     * Returns 8 once the last frame is reached, which a caller can use to tell that the animation
     * is done.
     */
    public final int getFrame() {
        return this.animTicks;
    }
}
