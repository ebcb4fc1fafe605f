/*
 * Draws two background images, each scaled to the level's size, that both move down one pixel on
 * every paint call. The first image's vertical position is returned by getScrollOffset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Boss {

	private Image tree1Image;
	private Image tree2Image;

	private Sprite tree1Sprite;
	private Sprite tree2Sprite;

	private int tree1X, tree1Y;
	private int tree2X, tree2Y;

	public Boss(int t1X, int t1Y, int t2X, int t2Y) {

		try {

			tree1Image = Image.createImage("/res/game/tree1.png");
			tree2Image = Image.createImage("/res/game/Tree2.png");

			tree1Image = ImageUtil.scale(tree1Image,
					GameCanvas.instance.level.getWidth(), GameCanvas.instance.level
							.getHeight());
			tree2Image = ImageUtil.scale(tree2Image,
					GameCanvas.instance.level.getWidth(), GameCanvas.instance.level
							.getHeight());

			tree1Sprite = new Sprite(tree1Image);
			tree2Sprite = new Sprite(tree2Image);

			tree1X = t1X;
			// The first image always starts at the top whatever t1Y is, so getScrollOffset counts
			// the paint calls made since construction.
			tree1Y = 0;
			tree2X = t2X;
			tree2Y = t2Y;

		} catch (Exception e) {

		}

	}

	public void paint(Graphics g) {

		tree1Sprite.setPosition(tree1X, tree1Y);
		tree1Sprite.paint(g);

		tree2Sprite.setRefPixelPosition(tree2X, tree2Y);
		tree2Sprite.paint(g);

		// Both images move after they are drawn, so the first paint shows the start positions;
		// after three paints tree1Y is 3.
		tree1Y++;
		tree2Y++;

	}

	public int getScrollOffset() {
		return tree1Y;
	}
}
