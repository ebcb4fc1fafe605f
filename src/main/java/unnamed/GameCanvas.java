/*
 * Runs a vertically scrolling shooter on one full-screen MIDP canvas whose paint method acts as a
 * state machine over splash, level menu, play, pause, loss, game-over and win screens. The
 * constructor starts a java.util.Timer that runs a TickTask every 40 ms. In the play state, each
 * paint moves the background and the TiledScroller and reads one more level-map line every
 * cell-height's worth of paints, spawning enemies into fixed fields or first-free array slots. It
 * then draws everything and runs collision checks that lower per-enemy hit counters, and
 * spawnNextPending swaps destroyed enemies for sparks or explosions. Keys, pointer taps on the
 * drawn buttons and the BACK command are all turned into the same key codes that change the state
 * field. Losing, pausing, finishing a level and quitting all pass through LOSE, where an
 * interstitial is painted; when it ends, onEvent resumes play, loads the next level, shows game
 * over or the win screen, or returns to the level menu.
 */
package unnamed;

import com.dortavex.runonlne.GameStrings;
import com.dortavex.runonlne.LevelLoader;
import com.dortavex.runonlne.LevelSelect;
import com.dortavex.runonlne.MainCanvas;
import com.dortavex.runonlne.RunOnLineMidlet;
import com.dortavex.runonlne.ScrollableText;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AdListener;
import unnamed.AdManager;

/**
 * Publishes itself through the static instance field, and acts as the listener for game, command
 * and ad events.
 */
public final class GameCanvas extends Canvas implements GameListener, CommandListener, AdListener
{
    // game states
    private static final int PLAY = 0;
    /**
     * The state field always holds one of these constants, and paint and the input handlers branch
     * on it.
     */
    private static final int GAME_OVER = 3;
    private static final int PAUSE = 4;
    private static final int LOSE = 5;
    private static final int WIN = 6;
    private static final int SPLASH = 7;
    private static final int LEVELMENU = 8;

    // key codes
    private static final int KEY_LEFT = -3;
    /**
     * Compared directly against the raw key codes received by keyPressed and keyReleased.
     */
    private static final int KEY_RIGHT = -4;

    // level map cells
    private static final int LEVEL_OFFSET = 8;
    /**
     * Cell values in the level map that paint compares against each cell of the newly reached map
     * line. LeftBlast, LeftTruck and LeftDrone cells spawn both the left and the right enemy of
     * that kind, while rockets and turrets have separate left and right cells.
     */
    private static final int LeftTurret = 1;
    private static final int LeftTruck = 2;
    private static final int Trees = 3;
    private static final int LeftDrone = 4;
    private static final int LeftRocket = 5;
    private static final int BossTank = 6;
    private static final int Blasts = 7;
    private static final int Tanks = 8;
    private static final int LeftBlast = 9;
    private static final int RightTurret = 10;
    private static final int LevelComplete = 11;
    private static final int RightRocket = 12;

    /**
     * Created once by createTimer and never replaced, because createTimer only schedules when this
     * is still null.
     */
    private Timer timer;
    public TiledScroller level;
    /**
     * Number of cells in each map line, which the inner spawn loop walks; levelLength is the
     * number of map lines and the starting value of scrollRow.
     */
    private int rows = 6;
    private int levelLength = 200;
    /**
     * Assigned before AdManager.getInstance runs, because that call receives instance as one of
     * its arguments.
     */
    public static GameCanvas instance;
    private LevelLoader levelParser;
    private Image levelTitleImage;
    private Image gameOverImage;
    private Image backImage;
    private Image mainMenuImage;
    private Image splashImage;
    private Image backgroundImage;
    private Image lifeDownImage;
    private Image pausedImage;
    private Image resumeImage;
    private Image winImage;
    private Image skipImage;
    private Image leftImage;
    private Image rightImage;
    private Image bombButtonImage;
    private Image fireButtonImage;
    /**
     * Static and filled from getWidth and getHeight after full-screen mode is set; all layout and
     * off-screen removal tests use these values.
     */
    private static int screenWidth;
    private static int screenHeight;

    private AdManager adView;
    /**
     * Starts at SPLASH, so the first paints show the splash image, the story text and the skip
     * button.
     */
    private int state = SPLASH;
    private int levelNumber = 1;
    private ScrollableText storyBox;
    private LevelSelect levelSelect;

    /**
     * Static and public. Each rocket touching the player subtracts 25, so four contacts take it
     * from 100 to 0. It is also the width in pixels of the health bar drawn during play.
     */
    public static int health = 100;
    /**
     * Slot in tanks of the tank most recently hit; spawnNextPending removes only that slot when
     * the shared tank counter reaches zero.
     */
    private int enemyIndex = 0;

    // arrays  
    private String[] levelFiles =
    {
	"/res/level/level_1.txt",
	"/res/level/level_2.txt",
	"/res/level/level_3.txt",
	"/res/level/level_4.txt",
	"/res/level/level_5.txt",
	"/res/level/level_6.txt",
	"/res/level/level_7.txt",
	"/res/level/level_8.txt",
	"/res/level/level_9.txt",
	"/res/level/level_10.txt",
    };

    // flags
    private boolean levelComplete;
    /**
     * Set true on every play paint and false by the left softkey pause. While it is false, the
     * pause screen shows the resume image and a tap on it acts as the fire key.
     */
    public boolean started = false;

    /**
     * Height of the top ad banner; the story box is placed below it.
     */
    private int headerHeight;
    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * The map currently being played, indexed as [scrollRow - LEVEL_OFFSET][cell].
     */
    private int[][] levelMap;
    private Image blankImage;
    private int timerPeriod = 40; // 25 fps

    // players
    public static Player currentPlayer;
    /**
     * One left and one right blast can exist at a time; a new LeftBlast cell is ignored while its
     * field is still set.
     */
    private ImageUtil leftBlast;
    private ImageUtil rightBlast;
    /**
     * Map line counter plus LEVEL_OFFSET. It counts down from levelLength, so the map is read from
     * its last line toward its first.
     */
    private int scrollRow;
    /**
     * Number of play paints since the last map line was read; a new line is read when it equals
     * the scroller's cell height.
     */
    private int scrollTick;
    private Truck leftTruck;
    private Truck rightTruck;
    private Rocket leftRocket;
    private Rocket rightRocket;
    private Player2 leftDrone;
    private Player2 rightDrone;
    private Turret leftTurret;
    private Turret rightTurret;
    // player specials
    private PlayerBomb[] playerBombs;
    /**
     * Size of playerBombs. It is also the bound used when scanning explosions, sparks and
     * fireballs, so those arrays must have at least this many slots.
     */
    private int maxPlayerBombs = 10;
    // player bullets
    private Bullet[] playerShots;
    // enemies
    private int maxEnemies = 10;
    /**
     * Bound for the trees and blasts scans when a cell spawns one of them.
     */
    private int maxSpecials = 10;
    // hit counters
    private int[] hitCounters;
    // boss
    private Boss boss;
    /**
     * Fixed-size pools: a null slot is free, a spawn takes the first free slot, and a cell is
     * dropped when every slot is taken.
     */
    private Tree[] trees;
    /**
     * Slots of the blast pickups. Their x position comes from the slot index, and one shared hit
     * counter (index 9) covers all of them.
     */
    private Blast[] blasts;
    /**
     * All tanks share hit counter 6, so hits on different tanks add up; see enemyIndex.
     */
    private Tanker[] tanks;
    // explosions
    private Blast2[] explosions;
    // sparks
    private Explosion[] sparks;
    // fireballs
    private Capture[] fireballs;
    // background image scroll
    private int bgOffsetA;
    /**
     * Vertical offsets of the two stacked copies of the background image, both moved down one
     * pixel per play paint.
     */
    private int bgOffsetB;
    // objects
    private Indicator indicator;

    /**
     * Only created on the handset for which isNokiaAsha501 is true; commandAction maps it to the
     * right softkey.
     */
    private Command backCommand;
    /**
     * Counts paints spent in PAUSE. At 100 the state moves to LOSE, and it is reset to 0 there and
     * by onEvent.
     */
    private int stateTimer;

    /**
     * Position of the last destroyed enemy or finished explosion. addSpark and addExplosion read
     * it, and so does the fireball spawn on a later step of the same paint.
     */
    private int hitX;
    private int hitY;

    /**
     * Set to 1 when an explosion reaches its last frame. The fireball is added after the
     * explosions loop and the flag is cleared.
     */
    private int fireballPending;

    /**
     * Set to 1 by the right softkey outside the splash. When the interstitial closes, onEvent sees
     * it, resets the game and goes back to the level menu.
     */
    private int quitRequested = 0;

    /**
     * Loads every image at a size taken from the screen size, then builds the pools and starts the
     * timer. The ad manager and story box setup run afterward.
     */
    public GameCanvas()
    {
	// An exception here skips the rest of the block, so images, pools and the timer after the
	// failing line stay unset.
	try
	{
	    // Set before getWidth and getHeight are read, so the stored screen size is the full-screen
	    // size.
	    setFullScreenMode(true);
	    instance = this;

	    screenWidth = getWidth();
	    screenHeight = getHeight();

	    // Reading starts at the last map line: the first line read is scrollRow - 1 -
	    // LEVEL_OFFSET, which is 191 for a length of 200.
	    scrollRow = levelLength;

	    storyBox = new ScrollableText();
	    // The level menu gets the same screen size, map length and line width as the game, plus a
	    // count of 10, which matches the number of levelFiles.
	    levelSelect = new LevelSelect(screenWidth, screenHeight, levelLength, rows, 10);
	    levelParser = new LevelLoader();

	    levelTitleImage = Image.createImage("/res/game/LEVEL.png");
	    levelTitleImage = ImageUtil.scale(levelTitleImage, ImageUtil.percent(screenWidth, 70), ImageUtil.percent(screenHeight, 20));

	    gameOverImage = Image.createImage("/res/game/gameover.png");
	    gameOverImage = ImageUtil.scale(gameOverImage, ImageUtil.percent(screenWidth, 60), ImageUtil.percent(screenHeight, 17));

	    // Shared size for the small buttons (back, paused, resume, win, skip). The pointer
	    // handlers test hits against these scaled image sizes.
	    int buttonWidth = ImageUtil.percent(screenWidth, 25);
	    int buttonHeight = ImageUtil.percent(screenHeight, 10);

	    backImage = Image.createImage("/res/game/back.png");
	    backImage = ImageUtil.scale(backImage, buttonWidth, buttonHeight);
	    
	    mainMenuImage = Image.createImage("/res/game/Mainmenu.png");
	    mainMenuImage = ImageUtil.scale(mainMenuImage, ImageUtil.percent(screenWidth, 25), ImageUtil.percent(screenHeight, 10));
	    
	    lifeDownImage = Image.createImage("/res/game/OpplifeDown.png");
	    lifeDownImage = ImageUtil.scale(lifeDownImage, ImageUtil.percent(screenWidth, 83), ImageUtil.percent(screenHeight, 18));

	    pausedImage = Image.createImage("/res/game/paused.png");
	    pausedImage = ImageUtil.scale(pausedImage, buttonWidth, buttonHeight);

	    resumeImage = Image.createImage("/res/game/resume.png");
	    resumeImage = ImageUtil.scale(resumeImage, buttonWidth, buttonHeight);
	    
	    winImage = Image.createImage("/res/game/win.png");
	    winImage = ImageUtil.scale(winImage, buttonWidth, buttonHeight);
	    
	    skipImage = Image.createImage("/res/game/skip.png");
	    skipImage = ImageUtil.scale(skipImage, buttonWidth, buttonHeight);
	    
	    // Passed to every TiledScroller built in startLevel and kept at its loaded size.
	    blankImage = Image.createImage("/res/game/blank.png");
	    splashImage = Image.createImage("/res/splash/Splash.png");
	    splashImage = ImageUtil.scale(splashImage, screenWidth, screenHeight);

	    leftImage = Image.createImage("/res/game/left.png");
	    leftImage = ImageUtil.scale(leftImage, ImageUtil.percent(screenWidth, 21), ImageUtil.percent(screenHeight, 14));

	    rightImage = Image.createImage("/res/game/rightarrow.png");
	    rightImage = ImageUtil.scale(rightImage, ImageUtil.percent(screenWidth, 21), ImageUtil.percent(screenHeight, 14));

	    bombButtonImage = Image.createImage("/res/game/30122.png");
	    bombButtonImage = ImageUtil.scale(bombButtonImage, ImageUtil.percent(screenWidth, 21), ImageUtil.percent(screenHeight, 14));

	    fireButtonImage = Image.createImage("/res/game/1352548096_icon.png");
	    fireButtonImage = ImageUtil.scale(fireButtonImage, ImageUtil.percent(screenWidth, 21), ImageUtil.percent(screenHeight, 14));

	    backgroundImage = Image.createImage("/res/game/air-bgs.jpg");
	    backgroundImage = ImageUtil.scale(backgroundImage, screenWidth, screenHeight);

	    // initialize arrays
	    explosions = new Blast2[maxEnemies];
	    // explosions, sparks and fireballs have maxEnemies slots but are scanned up to
	    // maxPlayerBombs; both are 10, so the two bounds must stay equal or the arrays must be at
	    // least the larger.
	    sparks = new Explosion[maxEnemies];
	    playerShots = new Bullet[maxEnemies];
	    playerBombs = new PlayerBomb[maxPlayerBombs];
	    trees = new Tree[maxSpecials];
	    tanks = new Tanker[maxEnemies];
	    blasts = new Blast[maxEnemies];
	    fireballs = new Capture[maxEnemies];
	    // One counter per enemy kind, each starting at 5: a bullet subtracts one, and a bomb or a
	    // rocket touching the player sets it to 0. Indexes: 0/1 trucks, 2/5 drones, 3/10 turrets,
	    // 4/11 rockets, 6 tanks, 7/8 left and right blasts, 9 blast pickups.
	    hitCounters = new int[15];
	    for (int i = 0; i < hitCounters.length; i++)
	    {
		hitCounters[i] = 5;
	    }

	    // Called last in the try block, so the timer starts only after every image and pool above
	    // exists.
	    createTimer();
	}
	catch (Exception ex)
	{
	    ex.printStackTrace();
	}

	// Runs after the try block, so an image-load failure above still leaves the ad manager and
	// story box set up. storyBox, however, would be null if the exception was thrown before it
	// was created.
	adView = AdManager.getInstance(RunOnLineMidlet.midlet, screenWidth, screenHeight, instance, this,RunOnLineMidlet.adsFlag);
	// Banner heights come from the ad manager, so the story box fits whatever banners it reports,
	// including none.
	headerHeight = adView.getTopHeight();
	int bottomHeight = adView.getBottomHeight();

	// The story box sits between the top and bottom ad banners.
	int boxHeight = screenHeight - (headerHeight + bottomHeight);

	// The story box takes the full space between the two banners and starts 6 pixels below the top
	// one.
	storyBox.setSize(ImageUtil.percent(screenWidth, 96), boxHeight);
	storyBox.setOrigin(ImageUtil.percent(screenWidth, 2), headerHeight + 6);
	storyBox.setText(GameStrings.storyText);

	// That handset gets a BACK command instead of the drawn back button; paint skips that button
	// on it.
	if (RunOnLineMidlet.isNokiaAsha501())
	{
	    backCommand = new Command("BACK", Command.BACK, 1);
	    this.addCommand(backCommand);
	    this.setCommandListener(this);
	}
    }

    /**
     * Only switches the state; the next paint shows the splash and story.
     */
    public final void showSplash()
    {
	state = SPLASH;
    }

    /**
     * Builds a fresh scroller and player for the given map and switches to PLAY. scrollRow,
     * scrollTick and the enemy pools are not touched here, so callers reset them first, as onEvent
     * does.
     */
    public final void startLevel(int[][] levelMap, int currentLevel)
    {
	try
	{
	    this.levelMap = levelMap;
	    // level scroller

	    level = new TiledScroller(getWidth(), getHeight(), rows, levelLength, 6, this, blankImage, 12);
	    // The map scrolls downward; paint reads lines from the end of the map backward to match.
	    level.setDirection(TiledScroller.DIR_DOWN);
	    level.setLevel(levelMap);

	    // switch to game mode
	    state = PLAY;

	    // set level number
	    levelNumber = currentLevel;
	    // player
	    currentPlayer = new Player(this, adView.getBottomHeight());
	}
	catch (Exception ex)
	{
	    ex.printStackTrace();
	}
    }

    protected final void paint(Graphics g)
    {
	// Marks this canvas as the last one painted, so onEvent handles ad events itself instead of
	// forwarding them to MainCanvas.
	RunOnLineMidlet.midlet.paintedCanvas = 2;
	// background
	g.setColor(-4549512);
	// Clears the whole screen every paint, because every state redraws everything it shows.
	g.fillRect(0, 0, getWidth(), getHeight());
	// font
	g.setFont(font);
	// level menu
	if (state == LEVELMENU)
	{
	    // In the menu, the level list is drawn first and the banner over it.
	    levelSelect.paint(g);

	    // Banner mode is selected before painting the banner; only the LOSE state turns
	    // interstitial mode on.
	    adView.setInterstitialMode(false);
	    // banner
	    adView.paintBanner(g, 0, 0);
	}
	// splash screen
	else if (state == SPLASH)
	{
	    // splash screen
	    g.drawImage(splashImage, 0, 0, 0);
	    // Drawn only when MainCanvas has set an overlay image.
	    if (MainCanvas.overlayImage != null)
	    {
		g.drawImage(MainCanvas.overlayImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
	    }
	    storyBox.drawText(g);
	    // Restores a full-screen clip after the story text, so the banner and skip button are not
	    // cut off if drawText narrowed the clip.
	    g.setClip(0, 0, screenWidth, screenHeight);
	    adView.setInterstitialMode(false);
	    // banner
	    adView.paintBanner(g, 0, 0);

	    // Anchored bottom-right; pointerPressed treats a tap in that corner outside play, game
	    // over and win as the right softkey.
	    g.drawImage(skipImage, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
	}
	else
	    // play state
	    if (state == PLAY)
	    {
		// Marks play as running; the pause screen and the resume tap test this flag.
		started = true;

		// background
		if (bgOffsetB == 0)
		{
		    // Two copies are stacked one image-height apart, using the splash image, which is
		    // scaled to the screen height like the background. Example: with a height of 320,
		    // after 320 paints A is at 320 and B at 0, so both are reset to 0 and -320 and the
		    // scroll wraps without a gap. B also starts at 0, so the first play paint sets them
		    // up.
		    bgOffsetA = 0;
		    bgOffsetB = -splashImage.getHeight();
		}

		g.drawImage(backgroundImage, 0, bgOffsetA, 0);
		g.drawImage(backgroundImage, 0, bgOffsetB, 0);
		bgOffsetA++;
		bgOffsetB++;

		// The scroller is drawn and told to scroll on every play paint; nothing here stops it
		// except leaving PLAY.
		level.draw(g);
		level.startScrolling(true);

		// add enemies for the wave
		if (scrollTick == level.getCellHeight())
		{
		    scrollTick = 0;
		    scrollRow--;
		    // check each cell of the current map row
		    for (int row = 0; row < rows; row++)
		    {
			// check if an enemy or a pickup should be added.
			if (levelMap[scrollRow - LEVEL_OFFSET][row] == LeftBlast)
			{
			    // Only spawns when the field is free, so at most one left and one right blast are
			    // alive.
			    if (leftBlast == null)
			    {
				leftBlast = new ImageUtil(screenWidth, screenHeight, 0, 0, 1);

				// The indicator is created only if none is showing, so the first spawn in a burst
				// decides its side.
				addLeftIndicator();
			    }
			    if (rightBlast == null)
			    {
				rightBlast = new ImageUtil(screenWidth, screenHeight, screenWidth, 0, 2);

				addRightIndicator();
			    }
			}
			else
			    // add trucks
			    if (levelMap[scrollRow - LEVEL_OFFSET][row] == LeftTruck)
			    {
				// One LeftTruck cell spawns both trucks, one at each screen edge.
				if (leftTruck == null)
				{
				    leftTruck = new Truck(screenWidth, screenHeight, 0, 0, 1);

				    addLeftIndicator();
				}
				if (rightTruck == null)
				{
				    rightTruck = new Truck(screenWidth, screenHeight, screenWidth, 0, 2);

				    addRightIndicator();
				}
			    }
			    // add rocket
			    else if (levelMap[scrollRow - LEVEL_OFFSET][row] == LeftRocket)
			    {
				// A LeftRocket cell spawns only the left rocket; the right one needs its own
				// RightRocket cell.
				if (leftRocket == null)
				{
				    leftRocket = new Rocket(screenWidth, screenHeight, 0, 0, 1);
				}
			    }
			    // add drone - player 2
			    else if (levelMap[scrollRow - LEVEL_OFFSET][row] == LeftDrone)
			    {
				if (leftDrone == null)
				{
				    leftDrone = new Player2(screenWidth, screenHeight, 0, 0, 1);
				}
				if (rightDrone == null)
				{
				    rightDrone = new Player2(screenWidth, screenHeight, screenWidth, 0, 2);
				}
			    }
			    else if (levelMap[scrollRow - LEVEL_OFFSET][row] == LeftTurret)
			    {
				if (leftTurret == null)
				{
				    // The left turret starts one sixth of the width in, the right one a quarter of
				    // the width in from the right edge. Example: with a width of 240, x is 40 and
				    // 180.
				    leftTurret = new Turret(screenWidth, screenHeight, screenWidth / 6, 0);
				}
			    }
			    else if (levelMap[scrollRow - LEVEL_OFFSET][row] == RightTurret)
			    {
				if (rightTurret == null)
				{
				    rightTurret = new Turret(screenWidth, screenHeight, (screenWidth - (screenWidth / 4)), 0);
				}
			    }
			    else if (levelMap[scrollRow - LEVEL_OFFSET][row] == RightRocket)
			    {
				if (rightRocket == null)
				{
				    rightRocket = new Rocket(screenWidth, screenHeight, screenWidth, 0, 2);
				}
			    }
			    else if (levelMap[scrollRow - LEVEL_OFFSET][row] == BossTank)
			    {
				if (boss == null)
				{
				    // Only one boss at a time; it starts a sixth of the screen height above the
				    // top.
				    boss = new Boss((screenWidth / 6), 0, (screenWidth / 2) + (screenWidth / 4), 0 - (screenHeight / 6));
				}
			    }
			    // add trees
			    else if (levelMap[scrollRow - LEVEL_OFFSET][row] == Blasts)
			    {
				for (int b = 0; b < maxSpecials; b++)
				{
				    if (blasts[b] == null)
				    {
					// The x position comes from the slot index, not the map cell. Example: slot 2
					// is placed two cell widths right of the scroller offset.
					blasts[b] = new Blast(level.getOffsetX() + level.getCellWidth() * b, 0);
					// Takes only the first free slot; if all slots are full the cell spawns
					// nothing.
					break;
				    }
				}
			    }
			    else if (levelMap[scrollRow - LEVEL_OFFSET][row] == Trees)
			    {
				for (int p = 0; p < maxSpecials; p++)
				{
				    if (trees[p] == null)
				    {
					// Trees and tanks pick a random column through ImageUtil.randomInt instead of
					// using their map cell.
					trees[p] = new Tree(level.getOffsetX() + level.getCellWidth() * ImageUtil.randomInt(0, 6), 0);
					break;
				    }
				}
			    }
			    else if (levelMap[scrollRow - LEVEL_OFFSET][row] == Tanks)
			    {
				for (int k = 0; k < maxEnemies; k++)
				{
				    if (tanks[k] == null)
				    {
					tanks[k] = new Tanker(level.getOffsetX() + level.getCellWidth() * ImageUtil.randomInt(0, 6), 0);
					break;
				    }
				}
			    }
			    // finished level, you won
			    else if (levelMap[scrollRow - LEVEL_OFFSET][row] == LevelComplete)
			    {
				// Ends the level through the pause screen: PAUSE shows the level image for 100
				// paints, then LOSE shows the interstitial, and onEvent loads the next level
				// because this flag is set.
				levelComplete = true;
				state = PAUSE;
			    }
		    }
		}
		// Counted after the test, so a new line is read on the paint after scrollTick reaches the
		// cell height.
		scrollTick++;
		g.setColor(0);

		// boss tank
		if (boss != null)
		{
		    boss.paint(g);

		    // The boss is removed by its scroll offset, not by a y position.
		    if (boss.getScrollOffset() > screenHeight)
		    {
			boss = null;
		    }
		}
		// tanks
		for (int k = 0; k < maxEnemies; k++)
		{
		    if (tanks[k] != null)
		    {
			tanks[k].paint(g);

			// remove enemies that are off-screen
			if (tanks[k].getTicks() > screenHeight)
			{
			    tanks[k] = null;
			}
		    }
		}
		// weapons
		for (int b = 0; b < maxEnemies; b++)
		{
		    if (blasts[b] != null)
		    {
			blasts[b].paint(g);

			// remove blasts that are off-screen
			if (blasts[b].getY() > screenHeight)
			{
			    // Every moving object is freed once it passes the bottom edge, which makes its
			    // slot or field available for the next map cell.
			    blasts[b] = null;
			}
		    }
		}
		// trees
		for (int p = 0; p < maxSpecials; p++)
		{
		    if (trees[p] != null)
		    {
			trees[p].paint(g);

			// remove trees that are off-screen
			if (trees[p].getTicks() > screenHeight)
			{
			    trees[p] = null;
			}
		    }
		}
		// enemy explosions ( power up )
		for (int ex = 0; ex < maxEnemies; ex++)
		{
		    if (explosions[ex] != null)
		    {
			explosions[ex].paint(g);

			// create fire ball
			if (explosions[ex].getFrame() == 12)
			{
			    // An explosion's last frame is 12. Its position is saved, the slot is freed, and a
			    // fireball is requested. If two explosions finish in the same paint, the later
			    // slot's position is used for the single fireball.
			    hitX = explosions[ex].getX();
			    hitY = explosions[ex].getY();
			    explosions[ex] = null;

			    fireballPending = 1;
			}
		    }
		}

		// add fire ball
		if (fireballPending == 1)
		{
		    // One fireball per request, placed where the explosion ended; it is dropped if every
		    // fireball slot is full.
		    for (int f = 0; f < maxPlayerBombs; f++)
		    {
			if (fireballs[f] == null)
			{
			    fireballs[f] = new Capture(hitX, hitY);

			    break;
			}
		    }
		    // Shows the right-hand indicator when a fireball appears, unless one is already
		    // showing.
		    addRightIndicator();
		    fireballPending = 0;
		}
		// sparks
		for (int s = 0; s < maxEnemies; s++)
		{
		    if (sparks[s] != null)
		    {
			sparks[s].paint(g);

			// remove finished sparks
			if (sparks[s].getFrame() == 8)
			{
			    // Sparks end after frame 8 and free their slot.
			    sparks[s] = null;
			}
		    }
		}

		// blast
		if (leftBlast != null)
		{
		    leftBlast.paint(g);
		    if (leftBlast.getY() > screenHeight)
		    {
			leftBlast = null;
		    }
		}
		if (rightBlast != null)
		{
		    rightBlast.paint(g);
		    if (rightBlast.getY() > screenHeight)
		    {
			rightBlast = null;
		    }
		}


		// truck - enemy
		if (leftTruck != null)
		{
		    leftTruck.paint(g);
		    // Trucks are removed when they reach the bottom edge; the other single enemies wait
		    // until they are past it.
		    if (leftTruck.getY() >= screenHeight)
		    {
			leftTruck = null;
		    }
		}
		if (rightTruck != null)
		{
		    rightTruck.paint(g);
		    if (rightTruck.getY() >= screenHeight)
		    {
			rightTruck = null;
		    }
		}
		// fireball ( drop )
		for (int b = 0; b < maxEnemies; b++)
		{
		    if (fireballs[b] != null)
		    {
			fireballs[b].paint(g);

			// remove fireballs that are off-screen
			if (fireballs[b].getY() > screenHeight)
			{
			    fireballs[b] = null;
			}
		    }

		}
		// rocket - enemy
		if (leftRocket != null)
		{
		    leftRocket.paint(g);
		    if (leftRocket.getY() > screenHeight)
		    {
			leftRocket = null;
		    }
		}
		if (rightRocket != null)
		{
		    rightRocket.paint(g);
		    if (rightRocket.getY() > screenHeight)
		    {
			rightRocket = null;
		    }

		}
		// drone - enemy
		if (leftDrone != null)
		{
		    leftDrone.paint(g);
		    if (leftDrone.getY() > screenHeight)
		    {
			leftDrone = null;
		    }
		}
		if (rightDrone != null)
		{
		    rightDrone.paint(g);
		    if (rightDrone.getY() > screenHeight)
		    {
			rightDrone = null;
		    }

		}
		// turret - enemy
		if (leftTurret != null)
		{
		    leftTurret.paint(g);
		    if (leftTurret.getY() > screenHeight)
		    {
			leftTurret = null;
		    }
		}
		if (rightTurret != null)
		{
		    rightTurret.paint(g);
		    if (rightTurret.getY() > screenHeight)
		    {
			rightTurret = null;
		    }

		}
		// player bullets
		for (int ps2 = 0; ps2 < maxEnemies; ps2++)
		{
		    if (playerShots[ps2] != null)
		    {
			playerShots[ps2].paint(g);

			// A bullet or bomb is freed once the sum of its x and y drops below zero. Example: x
			// 10 and y -11 give -1, so it is removed.
			if (playerShots[ps2].getX() + playerShots[ps2].getY() < 0)
			{
			    playerShots[ps2] = null;
			}
		    }
		}
		// player bombs
		for (int ps = 0; ps < maxPlayerBombs; ps++)
		{
		    if (playerBombs[ps] != null)
		    {
			playerBombs[ps].paint(g);

			if (playerBombs[ps].getX() + playerBombs[ps].getY() < 0)
			{
			    playerBombs[ps] = null;
			}
		    }
		}

		// The banner is drawn over the play field but under the player, the buttons and the level
		// and health display painted later.
		adView.setInterstitialMode(false);
		// banner
		adView.paintBanner(g, 0, 0);

		// pause / paint button
		g.setColor(16777215);

		// With the overlay on, image buttons are drawn; otherwise plain text labels mark the same
		// corners.
		if (MainCanvas.showOverlay)
		{
		    g.drawImage(pausedImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
		}
		else
		{
		    g.drawString("Pause", 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
		}
		// main menu button
		if (MainCanvas.showOverlay)
		{
		    // That handset uses its BACK command instead, so the image is not drawn.
		    if (!RunOnLineMidlet.isNokiaAsha501())
		    {
			g.drawImage(backImage, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
		    }
		}
		else
		{
		    g.drawString("Back", screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
		}
		// Checked before this paint's collisions, so damage taken below switches to LOSE on the
		// next paint; the rest of this frame still runs.
		if (health <= 0)
		{
		    state = LOSE;
		}
		/* ------------------------------- *\
		 * checking collision              *
		\* ------------------------------- */

		// check enemy collision with player bullets.
		for (int ps = 0; ps < maxEnemies; ps++)
		{
		    // left truck
		    if (playerShots[ps] != null)
		    {
			// Each bullet is tested against every enemy in turn. A hit frees the bullet, and the
			// null check before each later test stops a bullet from hitting twice.
			if (leftTruck != null
			    && playerShots[ps].getSprite().collidesWith(leftTruck.sprite, true))
			{
			    // Bullets wear a counter down by one, so five hits are needed. The enemy is
			    // removed later by spawnNextPending, not here.
			    hitCounters[0]--;
			    playerShots[ps] = null;
			}
		    }
		    // right truck
		    if (playerShots[ps] != null)
		    {
			if (rightTruck != null
			    && playerShots[ps].getSprite().collidesWith(rightTruck.sprite, true))
			{
			    hitCounters[1]--;
			    playerShots[ps] = null;
			}
		    }
		    // left drone
		    if (playerShots[ps] != null)
		    {
			if (leftDrone != null
			    && playerShots[ps].getSprite().collidesWith(leftDrone.sprite, true))
			{
			    hitCounters[2]--;
			    playerShots[ps] = null;
			}
		    }
		    // right drone
		    if (playerShots[ps] != null)
		    {
			if (rightDrone != null
			    && playerShots[ps].getSprite().collidesWith(rightDrone.sprite, true))
			{
			    hitCounters[5]--;
			    playerShots[ps] = null;
			}
		    }
		    // left turret
		    if (playerShots[ps] != null)
		    {
			if (leftTurret != null
			    && playerShots[ps].getSprite().collidesWith(leftTurret.getSprite(), true))
			{
			    hitCounters[3]--;
			    playerShots[ps] = null;
			}
		    }
		    // right turret
		    if (playerShots[ps] != null)
		    {
			if (rightTurret != null
			    && playerShots[ps].getSprite().collidesWith(rightTurret.getSprite(), true))
			{
			    hitCounters[10]--;
			    playerShots[ps] = null;
			}
		    }
		    // left rocket
		    if (playerShots[ps] != null)
		    {
			if (leftRocket != null
			    && playerShots[ps].getSprite().collidesWith(leftRocket.sprite, true))
			{
			    hitCounters[4]--;
			    playerShots[ps] = null;
			}
		    }
		    // right rocket
		    if (playerShots[ps] != null)
		    {
			if (rightRocket != null
			    && playerShots[ps].getSprite().collidesWith(rightRocket.sprite, true))
			{
			    hitCounters[11]--;
			    playerShots[ps] = null;
			}
		    }
		    // tanks
		    for (int t = 0; t < maxEnemies; t++)
		    {
			if (playerShots[ps] != null)
			{
			    if (tanks[t] != null
				&& playerShots[ps].getSprite().collidesWith(tanks[t].getSprite(), true))
			    {
				hitCounters[6]--;
				playerShots[ps] = null;
				// The counter is shared by all tanks while only the last tank hit is recorded.
				// Example: three hits on tank 0 and two on tank 4 bring it to 0 and tank 4 is
				// destroyed.
				enemyIndex = t;
			    }
			}
		    }
		    // left blast
		    if (playerShots[ps] != null)
		    {
			if (leftBlast != null
			    && playerShots[ps].getSprite().collidesWith(leftBlast.getSprite(), true))
			{
			    hitCounters[7]--;
			    playerShots[ps] = null;
			}
		    }
		    if (playerShots[ps] != null)
		    {
			if (rightBlast != null
			    && playerShots[ps].getSprite().collidesWith(rightBlast.getSprite(), true))
			{
			    hitCounters[8]--;
			    playerShots[ps] = null;
			}
		    }
		    // pickup / points
		    for (int p = 0; p < maxEnemies; p++)
		    {
			if (playerShots[ps] != null)
			{
			    if (blasts[p] != null
				&& playerShots[ps].getSprite().collidesWith(blasts[p].getSprite(), true))
			    {
				hitCounters[9]--;
				playerShots[ps] = null;

				// Blast pickups are handled on the spot instead of in spawnNextPending: the fifth
				// hit places a spark, frees the slot and resets the shared counter to 5.
				if (hitCounters[9] == 0)
				{
				    addSpark(blasts[p].getX(), blasts[p].getY());
				    blasts[p] = null;
				    hitCounters[9] = 5;
				}
			    }
			}
		    }
		}
		// Removes at most one destroyed enemy per call. It runs after each of the three collision
		// passes, so up to three enemies can go per paint.
		spawnNextPending();
		/* ------------------------------- *\
		 * checking collision              *
		\* ------------------------------- */

		// check rocket collision with the player.
		if (currentPlayer != null)
		{
		    // left rocket
		    if (currentPlayer != null
			&& leftRocket != null
			&& currentPlayer.getSprite().collidesWith(leftRocket.sprite, true))
		    {
			// A rocket that touches the player is destroyed as well, by setting its counter to 0
			// for spawnNextPending, and health drops by 25. The check runs on every paint while
			// they overlap.
			hitCounters[4] = 0;
			health -= 25;
		    }
		    // right rocket
		    if (currentPlayer != null
			&& rightRocket != null
			&& currentPlayer.getSprite().collidesWith(rightRocket.sprite, true))
		    {
			hitCounters[11] = 0;
			health -= 25;
		    }
		}

		spawnNextPending();

		/* ------------------------------- *\
		 * missile, boss collision / death *
		\* ------------------------------- */
		int ps;

		// Bombs destroy at once: a hit sets the enemy's counter to 0 instead of lowering it.
		for (ps = 0; ps < maxPlayerBombs; ps++)
		{
		    // left truck
		    if (playerBombs[ps] != null)
		    {
			if (leftTruck != null
			    && playerBombs[ps].getSprite().collidesWith(leftTruck.sprite, true))
			{
			    hitCounters[0] = 0;
			    playerBombs[ps] = null;
			}
		    }
		    // right truck
		    if (playerBombs[ps] != null)
		    {
			if (rightTruck != null
			    && playerBombs[ps].getSprite().collidesWith(rightTruck.sprite, true))
			{
			    hitCounters[1] = 0;
			    playerBombs[ps] = null;
			}
		    }
		    // left drone
		    if (playerBombs[ps] != null)
		    {
			if (leftDrone != null
			    && playerBombs[ps].getSprite().collidesWith(leftDrone.sprite, true))
			{
			    hitCounters[2] = 0;
			    playerBombs[ps] = null;
			}
		    }
		    // right drone
		    if (playerBombs[ps] != null)
		    {
			if (rightDrone != null
			    && playerBombs[ps].getSprite().collidesWith(rightDrone.sprite, true))
			{
			    hitCounters[5] = 0;
			    playerBombs[ps] = null;
			}
		    }
		    // left turret
		    if (playerBombs[ps] != null)
		    {
			if (leftTurret != null
			    && playerBombs[ps].getSprite().collidesWith(leftTurret.getSprite(), true))
			{
			    hitCounters[3] = 0;
			    playerBombs[ps] = null;
			}
		    }
		    // left rocket
		    if (playerBombs[ps] != null)
		    {
			if (leftRocket != null
			    && playerBombs[ps].getSprite().collidesWith(leftRocket.sprite, true))
			{
			    hitCounters[4] = 0;
			    playerBombs[ps] = null;
			}
		    }
		    // right rocket
		    if (playerBombs[ps] != null)
		    {
			if (rightRocket != null
			    && playerBombs[ps].getSprite().collidesWith(rightRocket.sprite, true))
			{
			    hitCounters[11] = 0;
			    playerBombs[ps] = null;
			}
		    }
		    // right turret
		    if (playerBombs[ps] != null)
		    {
			if (rightTurret != null
			    && playerBombs[ps].getSprite().collidesWith(rightTurret.getSprite(), true))
			{
			    hitCounters[10] = 0;
			    playerBombs[ps] = null;
			}
		    }
		    // blasts
		    if (playerBombs[ps] != null)
		    {
			if (leftBlast != null
			    && playerBombs[ps].getSprite().collidesWith(leftBlast.getSprite(), true))
			{
			    hitCounters[7] = 0;
			    playerBombs[ps] = null;
			}
		    }
		    if (playerBombs[ps] != null)
		    {
			if (rightBlast != null
			    && playerBombs[ps].getSprite().collidesWith(rightBlast.getSprite(), true))
			{
			    hitCounters[8] = 0;
			    playerBombs[ps] = null;
			}
		    }

		    for (int p = 0; p < maxEnemies; p++)
		    {
			if (playerBombs[ps] != null)
			{
			    if (blasts[p] != null
				&& playerBombs[ps].getSprite().collidesWith(blasts[p].getSprite(), true))
			    {
				// A bomb hit removes the blast pickup right away with a spark.
				hitCounters[9] = 0;
				playerBombs[ps] = null;

				if (hitCounters[9] == 0)
				{
				    addSpark(blasts[p].getX(), blasts[p].getY());
				    blasts[p] = null;
				}
			    }
			}
		    }
		    // check normal tank collision
		    for (int t = 0; t < maxEnemies; t++)
		    {
			if (playerBombs[ps] != null)
			{
			    if (tanks[t] != null
				&& playerBombs[ps].getSprite().collidesWith(tanks[t].getSprite(), true))
			    {
				// Records which tank to remove; spawnNextPending frees only that slot.
				hitCounters[6] = 0;
				playerBombs[ps] = null;
				enemyIndex = t;
			    }
			}
		    }
		}

		// Handles a kill made by a bomb in this same paint.
		spawnNextPending();

		// render indicators
		if (indicator != null)
		{
		    indicator.paint(g);

		    // The indicator is removed once it is past the right edge; the next block removes it
		    // once it is past the left edge.
		    if (indicator.getX() > getWidth())
		    {
			indicator = null;
		    }
		}
		if (indicator != null)
		{
		    indicator.paint(g);

		    if (indicator.getX() < 0)
		    {
			indicator = null;
		    }
		}

		// The player is drawn after the banner and indicators, so it stays on top of them.
		currentPlayer.paint(g);

		// buttons
		if (MainCanvas.showOverlay)
		{
		    // The control buttons sit just above the bottom row that holds the pause and back
		    // buttons. The pointer handlers test exactly this band, which lies above screenHeight
		    // minus the paused image height.
		    g.drawImage(leftImage, 0, screenHeight - pausedImage.getHeight(), Graphics.LEFT | Graphics.BOTTOM);
		    g.drawImage(rightImage, screenWidth, screenHeight - pausedImage.getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
		    g.drawImage(fireButtonImage, screenWidth / 4, screenHeight - pausedImage.getHeight(), Graphics.LEFT | Graphics.BOTTOM);
		    g.drawImage(bombButtonImage, (screenWidth / 2) + (screenWidth / 4), screenHeight - pausedImage.getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
		}

		g.setColor(16777215);
		
		// level
		g.drawString("L" + levelNumber, 1, adView.getTopHeight() + 2, Graphics.LEFT | Graphics.TOP);
                // The health bar starts a quarter of the way across, and its width equals health
                // in pixels. Example: 75 health draws a bar 75 pixels wide and 10 high.
                g.fillRect(screenWidth/4, adView.getTopHeight() + 2,health,10);
	    }
	    else
		// show an advertisement
		if (state == LOSE)
		{
		    // interstitial mode
		    adView.setInterstitialMode(true);

		    // show full screen interstitial
		    boolean showInt = adView.paintInterstitial(g);

		    // interstitial finished
		    if (!showInt)
		    {
			// When the interstitial stops painting, the same path runs as for an ad close event,
			// so onEvent picks the next state.
			onEvent(AdManager.EVENT_CLOSED);
		    }

		}
		else
		    // show the pause screen
		    if (state == PAUSE)
		    {
			// The pause screen stays for 100 paints, then moves to LOSE, so a manual pause also
			// ends in the interstitial and onEvent resumes play because started is false.
			if (stateTimer < 100)
			{
			    // level image
			    if (levelComplete)
			    {
				g.drawImage(levelTitleImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			    }
			    // paused image
			    if (!started)
			    {
				// Only a manual pause clears started, so the level-complete pause shows the level
				// image without the resume image.
				g.drawImage(resumeImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			    }
			}
			else
			{
			    // Resets the counter so the next pause starts counting from zero.
			    state = LOSE;
			    stateTimer = 0;
			}

			stateTimer++;
		    }
		    else
			// game over
			if (state == GAME_OVER)
			{
			    // Any exception while drawing the game-over screen is ignored, so the rest of that
			    // paint is skipped.
			    try
			    {
				adView.setInterstitialMode(false);
				// banner
				adView.paintBanner(g, 0, 0);
				// game over graphic
				g.drawImage(gameOverImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

				g.setColor(0);

				// controls
				if (!MainCanvas.showOverlay)
				{
				    g.drawString("Main Menu", screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
				}
				else
				{
				    g.drawImage(mainMenuImage, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
				}
			    }
			    catch (Exception ex)
			    {
				// ignore exception
			    }
			}
			else
			    // winning screen
			    if (state == WIN)
			    {
				adView.paintBanner(g, 0, 0);
				adView.setInterstitialMode(false);
				// you win image
				g.drawImage(winImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);

				// controls
				if (MainCanvas.showOverlay)
				{
				    g.drawImage(mainMenuImage, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
				}
				else
				{
				    g.drawString("Main Menu", screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
				}
			    }
    }

    /**
     * Removes the first destroyed enemy whose hit counter reached zero and spawns its explosion.
     */
    private void spawnNextPending()
    {
	// Checks the counters in a fixed order (0, 1, 2, 3, 4, 11, 5, 6, 7, 8, 10) and acts only on
	// the first one at or below zero. Trucks, drones and rockets become sparks; turrets, tanks and
	// blasts become explosions, and an explosion later drops a fireball in paint.
	if (hitCounters[0] <= 0)
	{
	    if (leftTruck != null)
	    {
		hitX = leftTruck.getX();
		hitY = leftTruck.getY();
		leftTruck = null;
		addSpark(hitX, hitY);
		// Resetting to 5 means the next enemy spawned in this field again needs five bullet hits.
		hitCounters[0] = 5;
		return;
	    }
	}
	else if (hitCounters[1] <= 0)
	{
	    if (rightTruck != null)
	    {
		hitX = rightTruck.getX();
		hitY = rightTruck.getY();
		rightTruck = null;
		addSpark(hitX, hitY);
		hitCounters[1] = 5;
		return;
	    }
	}
	else if (hitCounters[2] <= 0)
	{
	    if (leftDrone != null)
	    {
		hitX = leftDrone.getX();
		hitY = leftDrone.getY();
		leftDrone = null;
		addSpark(hitX, hitY);
		hitCounters[2] = 5;
		return;
	    }
	}
	else if (hitCounters[3] <= 0)
	{
	    if (leftTurret != null)
	    {
		hitX = leftTurret.getX();
		hitY = leftTurret.getY();
		leftTurret = null;
		addExplosion(hitX, hitY);
		hitCounters[3] = 5;
		return;
	    }
	}
	else if (hitCounters[4] <= 0)
	{
	    if (leftRocket != null)
	    {
		hitX = leftRocket.getX();
		hitY = leftRocket.getY();
		leftRocket = null;
		addSpark(hitX, hitY);
		hitCounters[4] = 5;
		return;
	    }
	}
	else if (hitCounters[11] <= 0)
	{
	    if (rightRocket != null)
	    {
		hitX = rightRocket.getX();
		hitY = rightRocket.getY();
		rightRocket = null;
		addSpark(hitX, hitY);
		hitCounters[11] = 5;
		return;
	    }
	}
	else if (hitCounters[5] <= 0)
	{
	    if (rightDrone != null)
	    {
		hitX = rightDrone.getX();
		hitY = rightDrone.getY();
		rightDrone = null;
		addSpark(hitX, hitY);
		hitCounters[5] = 5;
		return;
	    }
	}
	else if (hitCounters[6] <= 0)
	{
	    if (tanks[enemyIndex] != null)
	    {
		hitX = tanks[enemyIndex].getX();
		// Tanks report their vertical position through getTicks, so the explosion is placed there.
		hitY = tanks[enemyIndex].getTicks();
		tanks[enemyIndex] = null;
		addExplosion(hitX, hitY);
		hitCounters[6] = 5;
		// Resets to slot 0 until the next tank hit records another slot.
		enemyIndex = 0;
		return;
	    }
	}
	else if (hitCounters[7] <= 0)
	{
	    if (leftBlast != null)
	    {
		hitX = leftBlast.getX();
		hitY = leftBlast.getY();
		leftBlast = null;
		addExplosion(hitX, hitY);
		hitCounters[7] = 5;
		return;
	    }
	}
	else if (hitCounters[8] <= 0)
	{
	    if (rightBlast != null)
	    {
		hitX = rightBlast.getX();
		hitY = rightBlast.getY();
		rightBlast = null;
		addExplosion(hitX, hitY);
		hitCounters[8] = 5;
		return;
	    }
	}
	else if (hitCounters[10] <= 0)
	{
	    if (rightTurret != null)
	    {
		hitX = rightTurret.getX();
		hitY = rightTurret.getY();
		rightTurret = null;
		addExplosion(hitX, hitY);
		hitCounters[10] = 5;
		return;
	    }
	}
    }

    /**
     * Uses the first free slot. If all are in use, the explosion is dropped and no fireball
     * follows.
     */
    private void addExplosion(int x, int y)
    {
	for (int ex = 0; ex < maxPlayerBombs; ex++)
	{
	    if (explosions[ex] == null)
	    {
		explosions[ex] = new Blast2(x, y);

		break;
	    }
	}
    }

    /**
     * Uses the first free slot; if all are in use, the spark is dropped.
     */
    private void addSpark(int x, int y)
    {
	for (int s = 0; s < maxPlayerBombs; s++)
	{
	    if (sparks[s] == null)
	    {
		sparks[s] = new Explosion(x, y, screenWidth, screenHeight);

		break;
	    }
	}
    }

    /**
     * Only one indicator exists at a time; while one is showing, later calls on either side do
     * nothing.
     */
    private void addLeftIndicator()
    {
	if (indicator == null)
	{
	    indicator = new Indicator(0, getHeight() / 2, 0);
	}
    }

    private void addRightIndicator()
    {
	if (indicator == null)
	{
	    indicator = new Indicator(getWidth(), getHeight() / 2, 1);
	}
    }

    /**
     * Only the two arrow codes have an effect, setting direction 0 to stop. Any other code passed
     * in, such as the fire or bomb codes from pointerReleased, is ignored.
     */
    public final void keyReleased(int key)
    {
	if (state == PLAY)
	{
	    // key pad: stop moving
	    if (key == KEY_RIGHT)
	    {
		currentPlayer.direction = 0;
	    }
	    if (key == KEY_LEFT)
	    {
		currentPlayer.direction = 0;
	    }
	}
    }

    /**
     * Arrow keys set the player's direction (1 left, 2 right) before the switch. The same codes
     * also reach the switch cases that clear ad focus.
     */
    protected final void keyPressed(int key)
    {
	if (state == PLAY)
	{
	    // key pad
	    if (key == KEY_RIGHT)
	    {
		currentPlayer.direction = 2;
	    }
	    else
		if (key == KEY_LEFT)
		{
		    currentPlayer.direction = 1;
		}
	}

	switch (key)
	{
	    // Right softkey: from the splash it opens the level menu. In any other state it goes to
	    // LOSE with quitRequested set, so the interstitial is shown before onEvent returns to the
	    // menu.
	    case -7: // right softkey
		if (state == SPLASH)
		{
		    state = LEVELMENU;
		}
		else
		{
		    state = LOSE;
		    quitRequested = 1;

		}
		break;
	    // Left softkey only pauses from PLAY; clearing started is what makes the pause screen
	    // offer resume.
	    case -6: // left softkey
		if (state == PLAY)
		{
		    started = false;
		    state = PAUSE;
		    repaint();
		}
		else
		    if (state == GAME_OVER)
		    {
		    }
		    else
			if (state == WIN)
			{
			}
		break;
	    // The fire key shoots during play and resumes from a manual pause; resuming goes through
	    // LOSE, so the interstitial runs and onEvent restores PLAY.
	    case -5: // center ( select ) - fire

		if (state == PLAY)
		{
		    for (int ps = 0; ps < maxEnemies; ps++)
		    {
			if (playerShots[ps] == null)
			{
			    // The bullet starts centred on the player. Example: an image 240 wide and cells 40
			    // wide give x + 240/6/2 - 40/8 = x + 15. Nothing is fired when every bullet slot
			    // is full.
			    playerShots[ps] = new Bullet(currentPlayer.getX()
				+ currentPlayer.image.getWidth() / 6 / 2
				- level.getCellWidth() / 8, currentPlayer.getY(), 5, 1);

			    break;
			}
		    }
		}
		else if (state == PAUSE)
		{
		    if (!started)
		    {
			state = LOSE;
			stateTimer = 0;
			repaint();

		    }
		}

		break;

	    // Sideways keys always clear ad focus, whatever the state.
	    case KEY_RIGHT:
		adView.setFocus(false, false);
		break;
	    case KEY_LEFT:
		adView.setFocus(false, false);
		break;
	    // Outside the level menu, down always calls setFocus(false, true). In the menu it does so
	    // only when the selected index is above 8, and otherwise clears focus.
	    case -2: // down
		if (state != LEVELMENU)
		{
		    adView.setFocus(false, true);
		}
		else
		{
		    int selIndex = levelSelect.getSelected();
		    System.out.println(" selIndex  " + selIndex);
		    if (selIndex > 8)
		    {
			adView.setFocus(false, true);
		    }
		    else
		    {
			adView.setFocus(false, false);
		    }
		}
		// The story box scrolls on every up or down press, in any state.
		if (storyBox != null)
		{
		    storyBox.scrollDown();
		}
		break;
	    case -1: // up
		// Mirrors the down key: in the menu, up only passes (true, false) when the selection is at
		// index 0 or below.
		if (state != LEVELMENU)
		{
		    adView.setFocus(true, false);
		}
		else
		{
		    int selIndex = levelSelect.getSelected();
		    System.out.println(" selIndex  " + selIndex);
		    if (selIndex <= 0)
		    {
			adView.setFocus(true, false);
		    }
		    else
		    {
			adView.setFocus(false, false);
		    }
		}
		if (storyBox != null)
		{
		    storyBox.scrollUp();
		}
		break;
	    // The bomb is centred like a bullet but shifted by a quarter cell instead of an eighth.
	    case KEY_NUM2:
		if (state == PLAY)
		{
		    for (int ps = 0; ps < maxPlayerBombs; ps++)
		    {
			if (playerBombs[ps] == null)
			{
			    playerBombs[ps] = new PlayerBomb(currentPlayer.getX()
				+ currentPlayer.image.getWidth() / 6 / 2
				- level.getCellWidth() / 4,
				currentPlayer.getY(),
				5, 1);
			    break;
			}
		    }
		}
		break;

	}

	// Runs after the switch, so the menu sees every key, including the ones handled above.
	if (state == LEVELMENU && levelSelect != null)
	{
	    levelSelect.moveSelection(key);
	}

	// Every key is also passed to the ad manager, then the canvas repaints.
	adView.keyPressed(key);

	repaint();
    }

    /**
     * Turns releases over the on-screen buttons into keyReleased calls, so lifting a finger from
     * an arrow stops the player.
     */
    protected final void pointerReleased(int x, int y)
    {
	// handle gameplay buttons
	if (state == PLAY)
	{

	    // Uses the same band as paint. Example: height 320, paused image 32 high and arrow 45 high
	    // give y between 243 and 288.
	    if (x < leftImage.getWidth())
	    {
		if (y < screenHeight - pausedImage.getHeight()
		    && y > screenHeight - pausedImage.getHeight() - leftImage.getHeight())
		{
		    keyReleased(KEY_LEFT);
		}
	    }
	    else
		if (x > screenWidth - rightImage.getWidth())
		{
		    if (y < screenHeight - pausedImage.getHeight()
			&& y > screenHeight - pausedImage.getHeight() - rightImage.getHeight())
		    {
			keyReleased(KEY_RIGHT);
		    }
		}
		else
		    if (x > screenWidth / 4
			&& x > (screenWidth / 4) + fireButtonImage.getWidth())
		    {
			if (y < screenHeight - pausedImage.getHeight()
			    && y > screenHeight - pausedImage.getHeight() - fireButtonImage.getHeight())
			{
			    keyReleased(-5);
			}
		    }
		    else
			if (x > ((screenWidth / 2) + (screenWidth / 4)) - bombButtonImage.getWidth()
			    && x < ((screenWidth / 2) + (screenWidth / 4)))
			{
			    if (y < screenHeight - pausedImage.getHeight()
				&& y > screenHeight - pausedImage.getHeight() - fireButtonImage.getHeight())
			    {
				keyReleased(KEY_NUM2);
			    }
			}
	}
    }

    /**
     * Maps taps to key codes: the bottom-left button is the left softkey and the bottom-right one
     * the right softkey. A tap on the centred resume image while paused acts as fire, and
     * play-field buttons act as arrows, fire or bomb.
     */
    protected final void pointerPressed(int x, int y)
    {
	// pause button
	if (state == GAME_OVER || state == PLAY || state == WIN)
	{
	    // The pause and menu buttons return right after their key, so the tap is not also passed
	    // to the ad manager.
	    if (x > 0 && x < pausedImage.getWidth() && y > screenHeight - pausedImage.getHeight())
	    {
		keyPressed(-6);
		return;
	    }
	    else
		if (!RunOnLineMidlet.isNokiaAsha501())
		{
		    // menu button
		    if (x > screenWidth - mainMenuImage.getWidth() && x < screenWidth)
		    {
			// Only the bottom-right corner of mainMenuImage's size counts; that handset is skipped
			// because it uses its BACK command.
			if (y > screenHeight - mainMenuImage.getHeight())
			{
			    keyPressed(-7);
			    return;
			}
		    }
		}
	}
	else
	    // forward button
	    if (x > screenWidth - skipImage.getWidth() && y > screenHeight - skipImage.getHeight())
	    {
		// Outside play, game over and win, the bottom-right corner covered by the skip image acts
		// as the right softkey.
		keyPressed(-7);
		return;
	    }

	// paused / resume button
	if (!started)
	{
	    // The hit area is the resume image centred on the screen, the same place the pause screen
	    // draws it.
	    if (x > screenWidth / 2 - resumeImage.getWidth() / 2 && x < screenWidth / 2 + resumeImage.getWidth() / 2)
	    {
		if (y > screenHeight / 2 - resumeImage.getHeight() / 2 && y < screenHeight / 2 + resumeImage.getHeight() / 2)
		{
		    keyPressed(-5);
		}
	    }
	}
	// pass event to interstitial ad helper
	adView.pointerPressed(x, y);


	// Menu taps go to the level list and the canvas repaints.
	if (state == LEVELMENU)
	{
	    levelSelect.handlePointer(x, y);
	    repaint();
	}
	// game play
	if (state == PLAY)
	{
	    // Gameplay buttons are tested last; a tap on an arrow gives the same keyPressed call as
	    // the arrow key.
	    if (x < leftImage.getWidth())
	    {
		if (y < screenHeight - pausedImage.getHeight()
		    && y > screenHeight - pausedImage.getHeight() - leftImage.getHeight())
		{
		    keyPressed(KEY_LEFT);
		}
	    }
	    else
		if (x > screenWidth - rightImage.getWidth())
		{
		    if (y < screenHeight - pausedImage.getHeight()
			&& y > screenHeight - pausedImage.getHeight() - rightImage.getHeight())
		    {
			keyPressed(KEY_RIGHT);
		    }
		}
		else
		    if (x > screenWidth / 4
			&& x < (screenWidth / 4) + fireButtonImage.getWidth())
		    {
			if (y < screenHeight - pausedImage.getHeight()
			    && y > screenHeight - pausedImage.getHeight() - fireButtonImage.getHeight())
			{
			    keyPressed(-5);
			}
		    }
		    else
			if (x > ((screenWidth / 2) + (screenWidth / 4)) - bombButtonImage.getWidth()
			    && x < ((screenWidth / 2) + (screenWidth / 4)))
			{
			    if (y < screenHeight - pausedImage.getHeight()
				&& y > screenHeight - pausedImage.getHeight() - fireButtonImage.getHeight())
			    {
				keyPressed(KEY_NUM2);
			    }
			}
	}
    }

    /**
     * The pause button's height is also the gap between the bottom edge and the control button
     * row.
     */
    public final int getButtonBarHeight()
    {
	return pausedImage.getHeight();
    }

    /**
     * The guard keeps a single timer. The task starts at once and repeats every timerPeriod
     * milliseconds.
     */
    private void createTimer()
    {
	if (timer == null)
	{
	    timer = new Timer();
	    timer.schedule(new TickTask(this), 0, timerPeriod);
	}
    }

    /**
     * Ad and game events only change anything while the state is LOSE; otherwise they just cause a
     * repaint.
     */
    public final void onEvent(int event)
    {
	// paintedCanvas is set to 2 on every paint of this canvas. When it is 1 the event belongs to
	// MainCanvas and is forwarded there.
	if (RunOnLineMidlet.midlet.paintedCanvas == 1)
	{
	    // Forwards the event and returns before the repaint, because MainCanvas was the last
	    // canvas painted.
	    MainCanvas.instance.onEvent(event);
	    return;
	}
	else
	{

	    // LOSE is where every path waits for the interstitial to finish, and the checks below
	    // choose where to go next.
	    if (state == LOSE)
	    {
		// A completed level resets all enemy slots and health before loading the next map.
		if (levelComplete)
		{
		    stateTimer = 0;
		    leftBlast = null;
		    rightBlast = null;
		    scrollRow = levelLength;
		    scrollTick = 0;
		    leftTruck = null;
		    rightTruck = null;
		    leftRocket = null;
		    rightRocket = null;
		    leftDrone = null;
		    rightDrone = null;
		    leftTurret = null;
		    rightTurret = null;
		    for (int i = 0; i < maxEnemies; i++)
		    {
			tanks[i] = null;
			explosions[i] = null;
			sparks[i] = null;
			fireballs[i] = null;
			playerBombs[i] = null;
			playerShots[i] = null;
			blasts[i] = null;
		    }
		    // Health is static, so it must be restored here or the next level would start with the
		    // old value.
		    health = 100;

		    boss = null;

		    // player
		    currentPlayer = new Player(this, adView.getBottomHeight());

		    // clear ad focus
		    adView.setFocus(false, false);

		    if (levelComplete)
		    {
			levelComplete = false;
			// Example: finishing level 10 makes levelNumber 11, which is above the 10 entries in
			// levelFiles, so the win screen follows.
			levelNumber++;
			// After the last of the levelFiles the game is won; otherwise the next level is
			// saved as unlocked and its map is loaded.
			if (levelNumber > levelFiles.length)
			{
			    state = WIN;
			}
			else
			{
			    // The newly reached level is saved before its map is loaded, so the menu can offer
			    // it even if loading fails.
			    levelSelect.saveLevel(levelNumber);
			    // Files are indexed from 0 while levels count from 1. Example: level 2 loads
			    // levelFiles[1], the level_2 file.
			    levelMap = levelParser.loadLevel(levelFiles[levelNumber - 1], rows, levelLength);

			    // startLevel switches back to PLAY with a fresh scroller and player.
			    startLevel(levelMap, levelNumber);
			    scrollRow = levelLength;
			}
		    }
		}

		// A manual pause left started false, so closing the interstitial resumes play.
		if (!started)
		{
		    started = true;
		    state = PLAY;
		}

		// Reached when health ran out in play. Health is restored here so the next game starts
		// full, and the game-over screen follows.
		if (health <= 0)
		{
		    health = 100;
		    state = GAME_OVER;
		}
                
                // Runs after the checks above, so a quit overrides any state they set. It clears
                // everything the level-complete branch clears and goes to the level menu.
                if(quitRequested==1){
                    state = LEVELMENU;
                    stateTimer = 0;
                    leftBlast = null;
                    rightBlast = null;
                    scrollRow = levelLength;
                    scrollTick = 0;
                    leftTruck = null;
                    rightTruck = null;
                    leftRocket = null;
                    rightRocket = null;
                    leftDrone = null;
                    rightDrone = null;
                    leftTurret = null;
                    rightTurret = null;
                    for (int i = 0; i < maxEnemies; i++)
                    {
                        tanks[i] = null;
                        explosions[i] = null;
                        sparks[i] = null;
                        fireballs[i] = null;
                        playerBombs[i] = null;
                        playerShots[i] = null;
                        blasts[i] = null;
                    }
                    health = 100;

                    boss = null;

                    // player
                    currentPlayer = new Player(this, adView.getBottomHeight());

                    // clear ad focus
                    adView.setFocus(false, false);
                    
                     // Hands control to RunOnLineMidlet.midlet.callMainCanvas, then clears the
                     // flag so the next LOSE is not treated as a quit.
                     RunOnLineMidlet.midlet.callMainCanvas();
                     quitRequested = 0;
                }
	    }
	    
	   
	}
	// Repaints for every event this canvas handles, whatever the state.
	repaint();
    }

    /**
     * Public wrapper that only asks for a repaint.
     */
    public final void refresh()
    {
	this.repaint();
    }

    /**
     * The BACK command behaves exactly like the right softkey.
     */
    public final void commandAction(Command c, Displayable d)
    {
	if (c == backCommand)
	{
	    keyPressed(-7);
	}
    }
}
