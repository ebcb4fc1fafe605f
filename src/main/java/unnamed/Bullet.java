/*
 * Animates a two-frame projectile that moves 5 pixels per axis on each paint. Direction 1 sends it
 * straight up. Direction 2 sends it diagonally down toward the current player's side, which is
 * fixed once at construction.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Bullet {

	private Image image;
	private Sprite sprite;

	private int x, y;

	private int speed;

	private int height;

	private int frame;

	private int frameTimer;

	private int direction;
	
	private int side;
	
	public Bullet(int x, int y, int speed, int direction) {

		side = 0;
		
		this.y = y;
		this.x = x;

		// Speed is always 5, whatever value is passed in.
		this.speed = 5;
		
		this.direction = direction;
		
		try {
			image = Image.createImage("/res/game/bullet-sprite.png");

			height = image.getHeight();

			// Frames are half the image wide, so the strip holds frames 0 and 1.
			sprite = new Sprite(image, image.getWidth() / 2, image.getHeight());
		} catch (Exception e) {

		}
		
		// Compares the player's horizontal center with the spawn x only once. For example, a
		// player at x 40 with width 20 has center 50, so a bullet at x 60 gets side 1 and drifts
		// left, toward the player.
		if (GameCanvas.currentPlayer.getX() + (GameCanvas.currentPlayer.getWidth() / 2) <= this.x) {
			side = 1;
		} else {
			side = 2;
		}

	}

	public void paint(Graphics g) {

		sprite.setRefPixelPosition(x, y);
		sprite.setFrame(frame);
		sprite.paint(g);

		frameTimer++;

		// Toggles between frames 0 and 1 on every fifth paint.
		if (frameTimer == 5) {
			frameTimer = 0;
			
			if (frame <= 0) {
				frame++;
			} else {
				frame = 0;
			}

		}
		
		// Movement happens after drawing, and any direction other than 1 or 2 leaves the bullet
		// where it is.
		if (direction == 1) {
			y -= speed;
		} else if ( direction == 2) {
			
			if (side == 1) {
				y += speed;
				x -= speed;
			} else if ( side == 2) {
				y += speed;
				x += speed;
			}
			
		}

	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Hit tests use frame 0: the host's pixel collision reads any later frame of a one-row strip
	 * outside the image. paint sets the shown frame again.
	 */
	public Sprite getSprite() {
		sprite.setFrame(0);
		return sprite;
	}
}
