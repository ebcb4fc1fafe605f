/*
 * Moves an enemy craft down the screen 3 pixels per paint, first drifting one pixel sideways per
 * paint toward a target column chosen by direction. Every 20 paints it drops a missile from its
 * lower center into the first free slot of a ten-entry pool. It also paints and culls its missiles
 * and bullets, and each bullet that touches the current player removes 5 from GameCanvas.health.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Rocket {

	private Image image;
	Sprite sprite;
	private Bullet[] bullets;
	private int maxBullets;
	private int x, y;
	private int width;
	private int bottom ;
	private int shotTimer;
	private int direction;
	private Missile[] missiles;		
	private boolean reachedTarget;
	
	public Rocket(int screenWidth, int screenHeight,int xp, int yp, int direction) {
		
		maxBullets = 10;
		
		width = screenWidth;
		// The screen size is kept to find the target column and to drop projectiles that pass the
		// bottom edge.
		bottom = screenHeight;
		
		try {
			
			image = Image.createImage("/res/game/fp.png");
			
			image = ImageUtil.scale(image, ImageUtil.percent(width, 17), ImageUtil.percent(bottom, 18));

			sprite = new Sprite(image, image.getWidth(), image.getHeight());
			
		} catch (Exception e) {
			
		}
		
		x = xp;
		// The craft always starts at the top, since yp is not stored.
		y = 0;
		
		this.direction = direction;
		
		bullets = new Bullet[maxBullets];
		missiles = new Missile[maxBullets]; 
		
	}

	public void paint(Graphics g) {

		sprite.setRefPixelPosition(x, y);
		sprite.paint(g);
		
		if (direction == 1){
			
			if (!reachedTarget){
				
				// Direction 1 drifts right until x reaches half the screen width; on a 240-wide
				// screen the drift stops at x 120, after which the craft only falls.
				if (x < width / 2 ){
					x++;
					y += 3;			
				} else {
					reachedTarget = true;
				}
				
			}
			
			// Tested again instead of using else, so the paint that sets reachedTarget still moves
			// the craft down 3.
			if (reachedTarget){
				
				y += 3;
				
			}
			
		} else {
			
			if (!reachedTarget){
				
				// Other directions drift left until x is at most three quarters of the width minus
				// a quarter of the image width.
				if (x > width - width/4 - image.getWidth()/4 ){
					x--;
					y += 3;
				} else {
					reachedTarget = true;
				}
				
			}
			
			if (reachedTarget){
				y += 3;
			}
			
		}

		shotTimer++;
		
		// Makes one launch attempt every 20 paints, and none when all ten slots are taken.
		if (shotTimer == 20){

			shotTimer = 0;

			int missileX = x + (image.getWidth() / 2) ;
			int missileY = y + image.getHeight();

			for (int i = 0; i < maxBullets; i++) {
				
				if (missiles[i] == null) {
					missiles[i] = new Missile(missileX, missileY , 5, 1);
					break;
				}
			}
		}
	
			for (int i = 0; i < maxBullets; i++) {
				
				if (bullets[i] != null) {
					bullets[i].paint(g);
					
					// Bullets are dropped once their bottom edge passes the screen bottom, and
					// missiles once their y does.
					if (bullets[i].getY() + bullets[i].getHeight() > bottom) {
						bullets[i] = null;
					}
				}
				
			}
		
			for (int i = 0; i < maxBullets; i++) {
				
				if (missiles[i] != null) {
					missiles[i].paint(g);
					
					if(missiles[i].getY() > bottom) {
						missiles[i] = null;
					}
				}
				
			}
		

		for (int i = 0; i < maxBullets; i++) {
			
			if (bullets[i] != null && GameCanvas.currentPlayer != null) {
				
				// Uses pixel-level collision. A bullet that hits is removed at once, so it costs
				// health only one time.
				if (bullets[i].getSprite().collidesWith(GameCanvas.currentPlayer.getSprite(), true))  {
					bullets[i] = null;
					
					GameCanvas.health -= 5;
				}
			}
			
		}
		
	}

	public int getY(){
		return y;
	}
	
	public int getX(){
		return x;
	}
	
}
