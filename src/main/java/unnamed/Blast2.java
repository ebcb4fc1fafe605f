/*
 * Plays a thirteen-frame blast strip, scaled to the level's cells, once at a fixed x while it
 * slides down one pixel per paint. Each paint shows the current frame and then advances it,
 * holding on frame 12, so getFrame() tells a caller when the strip has finished.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Blast2 {
    private Image image;
    private Sprite sprite;
    private int ticks;
    private int x;
    private int y;
    private int animTicks;

    public Blast2(int x, int y) {
        this.x = x;
        this.y = y;
        try {
            this.image = Image.createImage("/res/game/blast-sprite_1.png");
            // The width is thirteen frames, each 1.5 cells wide. With cells 10 wide, each frame is
            // 15 and the strip is 195.
            this.image = ImageUtil.scale(this.image, (GameCanvas.instance.level.getCellWidth() * 13) + ((GameCanvas.instance.level.getCellWidth() / 2) * 13), GameCanvas.instance.level.getCellHeight() << 1);
            this.sprite = new Sprite(this.image, this.image.getWidth() / 13, this.image.getHeight());
        } catch (Exception e) {
        }
    }

    public final void paint(Graphics g) {
        this.sprite.setRefPixelPosition(this.x, this.y);
        this.sprite.setFrame(this.animTicks);
        this.ticks++;
        // ticks goes back to 0 on every paint, so the frame advances once per paint; from the
        // thirteenth paint on, frame 12 stays shown.
        if (this.ticks == 1) {
            this.ticks = 0;
            if (this.animTicks < 12) {
                this.animTicks++;
            }
        }
        this.sprite.paint(g);
        // The blast drifts down one pixel per paint after drawing, so getY() grows by the paint
        // count.
        this.y++;
    }

    public final int getFrame() {
        return this.animTicks;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }
}
