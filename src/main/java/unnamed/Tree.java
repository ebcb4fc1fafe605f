/*
 * Sprite sized to one map cell that scrolls down one pixel per paint at a fixed x; getTicks()
 * gives the paint count, which is also its current y.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Tree {
    private Image image;
    private Sprite sprite;
    private int ticks;
    private int x;

    public Tree(int x, int y) {
        try {
            this.image = Image.createImage("/res/game/Tree2.png");
            // The tree is sized to exactly one map cell.
            this.image = ImageUtil.scale(this.image, GameCanvas.instance.level.getCellWidth(), GameCanvas.instance.level.getCellHeight());
            this.sprite = new Sprite(this.image);
            // x and ticks are set only when loading and scaling succeed; a failure leaves both at
            // 0.
            this.x = x;
            this.ticks = 0;
        } catch (Exception e) {
        }
    }

    public final void paint(Graphics g) {
        // ticks doubles as the y position, so the first paint draws at y 0.
        this.sprite.setRefPixelPosition(this.x, this.ticks);
        this.sprite.paint(g);
        this.ticks++;
    }

    public final int getTicks() {
        return this.ticks;
    }
}
