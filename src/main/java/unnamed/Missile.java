/*
 * Draws a missile using frame 2 of a five-frame strip. Each paint moves it 5 pixels down and 5
 * pixels sideways toward the current player's horizontal center, which is checked again on every
 * paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Missile {

	private Image image;
	private Sprite sprite;

	private int x, y;

	private int speed;

	private int height;

	private int mode;

	public Missile(int x, int y, int speed, int mode) {

		this.y = y;
		this.x = x;

		// Speed and mode are always 5 and 1, whatever values are passed in.
		this.speed = 5;
		
		this.mode = 1;
		
		try {
			image = Image.createImage("/res/game/messiles.png");

			height = image.getHeight();

			sprite = new Sprite(image, image.getWidth() / 5, image.getHeight());
		} catch (Exception e) {

		}

	}

	public void paint(Graphics g) {
	
		
			sprite.setRefPixelPosition(x, y);
			sprite.setFrame(2);
			sprite.paint(g);

		if (mode == 1) {
			
			// A missile at or to the right of the player's center moves left; for example, with
			// center 50 and x 50, the next x is 45.
			if (GameCanvas.currentPlayer.getX() + (GameCanvas.currentPlayer.getWidth() / 2) <= x) {
				y += speed;
				x -= speed;
			} else {
				y += speed;
				x += speed;
			}

		} else if (mode == 2) {
			
			y += speed;
			
		}

	}

	public int getY() {
		return y;
	}

	public int getHeight() {
		return height;
	}
}
