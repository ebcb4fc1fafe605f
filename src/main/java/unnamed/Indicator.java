/*
 * Draws a three-frame animated marker that slides 2 pixels horizontally on each paint. Type 0
 * moves right and type 1 moves left, and the frame advances every second paint.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Indicator {
	
	private int x, y;
	private int frameWidth;
	private int frameHeight;	
	private Sprite sprite;
	private Image image ;
	private int frame;
	private int tick;
	
	/**
	 * type indexes this array, so only 0 and 1 load an image.
	 */
	private String[] imagePaths = {"/res/game/user_army.png","/res/game/animi-army.png"};
	
	private int type;
	
	public Indicator(int x, int y , int type) {
		
		this.x = x;
		this.y = y;
		this.type = type;
		
		try {
			
			image = Image.createImage(imagePaths[this.type]);
			// The strip is split into three frames of equal width.
			frameWidth = image.getWidth() / 3;
			frameHeight = image.getHeight();
			sprite = new Sprite(image, frameWidth, frameHeight);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		
	}
	
	public void paint(Graphics g) {
		
		sprite.setFrame(frame);
		
		if (type == 0) {
			
			x += 2;
			
		} else if (type == 1) {
			
			x -= 2;
		}
		
		// Movement comes before positioning, so the first paint already shows x shifted by 2.
		sprite.setPosition(x, y);
		
		tick++;
		
		// frame runs 0, 1, 2, 0, with each step lasting two paints.
		if (tick == 2) {
			
			tick = 0;
			
			if (frame < 2) {
				
				frame++;
				
			} else {
				
				frame = 0;
				
			}
			
		}
		
		sprite.paint(g);
		
	}
	
	public int getX() {
		return x;
	}
}
