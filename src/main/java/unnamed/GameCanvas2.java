/*
 * Singleton canvas that shows an image built by a GameEngine and lets the user open the engine's
 * URL or dismiss the screen. launch() builds and starts the engine, then blocks on a shared lock
 * until wakeWaiter() runs on another thread, and returns the result vector only for engine states
 * 0 or 3. paint() stretches any image taller than 100 pixels to the screen with fixed-point
 * sampling and records where it is drawn, so pointerPressed() can hit-test it. Keys, commands and
 * taps lead to openUrl() or exitCanvas(), which both clear running to end the frame loop in run().
 */
package unnamed;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas2 extends Canvas implements Runnable, CommandListener {
    /**
     * Created eagerly; getInstance() builds a new one only if this is null.
     */
    private static GameCanvas2 instance = new GameCanvas2();
    /**
     * Static sizes set in the constructor from the canvas size and reused as the stretch target in
     * paint().
     */
    private static int screenWidth;
    private static int screenHeight;
    protected static MIDlet midlet;
    private GameEngine engine;
    protected Vector result;
    /**
     * lock and waiting form a one-shot handshake between launch() and wakeWaiter().
     */
    private static Object lock = new Object();
    private static boolean waiting = false;
    /**
     * Selects the branch in run(): false gives a plain repaint loop, true the timed frame loop.
     */
    static boolean skipGameLoop = false;
    static boolean running = false;
    private int pointerX;
    private int pointerY;
    private Image screenImage;
    private int imageWidth;
    private int imageHeight;
    private int imageX;
    private int imageY;
    /**
     * 1 means RIGHT selected the link, 2 means LEFT cleared it, 0 is the start value; only 1 lets
     * FIRE open the URL.
     */
    private int action;

    private GameCanvas2() {
        screenWidth = getWidth();
        screenHeight = getHeight();
    }

    public static Vector launch(MIDlet midlet) {
        try {
            GameCanvas2.midlet = midlet;
            getInstance().result = new Vector(2);
            skipGameLoop = false;
            getInstance().engine = new GameEngine(midlet, screenWidth, screenHeight);
            // Set before start() so a wake from the engine thread that comes early is not lost.
            waiting = true;
            getInstance().engine.start(false);
            // block until the engine wakes us up; a wake that comes first clears waiting
            synchronized (lock) {
                try {
                    while (waiting) {
                        lock.wait();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Any other state, such as 1 or 2 set by StartThread, makes launch() return null.
            if (getInstance().engine.getState() == 0 || getInstance().engine.getState() == 3) {
                return getInstance().result;
            }
            return null;
        } catch (Exception e2) {
            return null;
        }
    }

    static GameCanvas2 getInstance() {
        if (instance != null) {
            return instance;
        }
        return instance = new GameCanvas2();
    }

    @Override // javax.microedition.lcdui.CommandListener
    public final void commandAction(Command command, Displayable displayable) {
        // OK opens the URL, EXIT leaves the screen; other command types are ignored.
        if (command.getCommandType() == Command.OK) {
            openUrl();
        } else if (command.getCommandType() == Command.EXIT) {
            exitCanvas();
        }
    }

    private void openUrl() {
        // Cleared before the request so the frame loop in run() stops after its current pass.
        running = false;
        String url = this.engine.getUrl();
        try {
            // In MIDP a true return means the MIDlet must exit before the request can be served,
            // so it destroys itself; either way the display is then cleared.
            if (midlet.platformRequest(url)) {
                midlet.notifyDestroyed();
            }
            clearDisplay();
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static void exitCanvas() {
        running = false;
        // In MIDP, setCurrent(null) asks for the application to move to the background.
        Display.getDisplay(midlet).setCurrent(null);
    }

    protected static void wakeWaiter() {
        synchronized (lock) {
            try {
                // waiting is cleared inside the same lock, so launch() sees false once it
                // reacquires the lock, even if it was not yet waiting.
                lock.notify();
                waiting = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void pointerDragged(int x, int y) {
        this.pointerX = x;
        this.pointerY = y;
        repaint();
    }

    public final void paint(Graphics g) {
        // The caller's clip is saved here and restored at the end, because the stretch and fill
        // change it.
        int[] clip = {g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()};
        g.setColor(16119285);
        g.setClip(0, 0, getWidth(), getHeight());
        g.fillRect(0, 0, getWidth(), getHeight());
        if (null != getInstance().engine) {
            getInstance().screenImage = getInstance().engine.getScreenImage();
            // A missing engine image sends the application to the background instead of drawing.
            if (null == getInstance().screenImage) {
                clearDisplay();
            } else {
                this.imageWidth = getInstance().screenImage.getWidth();
                this.imageHeight = getInstance().screenImage.getHeight();
                Image img = getInstance().screenImage;
                // Images 100 pixels tall or less are drawn at their own size.
                if (this.imageHeight > 100) {
                    // stretch to the screen size, first column by column, then row by row
                    int w = img.getWidth();
                    int h = img.getHeight();
                    Image scaled = Image.createImage(screenWidth, h);
                    Graphics scaledGraphics = scaled.getGraphics();
                    // Step in 16.16 fixed point. For a 120-wide image on a 240-wide screen, stepX
                    // is 32768 (half a pixel) and dx starts at 16384, so columns 0 and 1 take
                    // source column 0 and column 2 takes source column 1.
                    int stepX = (w << 16) / screenWidth;
                    int dx = stepX / 2;
                    for (int x = 0; x < screenWidth; x++) {
                        scaledGraphics.setClip(x, 0, 1, h);
                        // Drawing at x minus the source column, clipped to one pixel, puts exactly
                        // that source column at x.
                        scaledGraphics.drawImage(img, x - (dx >> 16), 0, Graphics.TOP | Graphics.LEFT);
                        dx += stepX;
                    }
                    Image img2 = Image.createImage(screenWidth, screenHeight);
                    Graphics scaledGraphics2 = img2.getGraphics();
                    int stepY = (h << 16) / screenHeight;
                    // Starting at half a step samples each source row at its centre, as for
                    // columns above.
                    int dy = stepY / 2;
                    for (int y = 0; y < screenHeight; y++) {
                        scaledGraphics2.setClip(0, y, screenWidth, 1);
                        scaledGraphics2.drawImage(scaled, 0, y - (dy >> 16), Graphics.TOP | Graphics.LEFT);
                        dy += stepY;
                    }
                    img = img2;
                    this.imageWidth = img.getWidth();
                    this.imageHeight = img.getHeight();
                }
                // The hit rectangle must match the drawn image, which HCENTER|VCENTER centres.
                this.imageX = (getWidth() >> 1) - this.imageWidth / 2;
                this.imageY = (getHeight() >> 1) - this.imageHeight / 2;
                g.drawImage(img, getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        g.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    protected final void pointerPressed(int x, int y) {
        this.pointerX = x;
        this.pointerY = y;
        // Bounds are inclusive, so with imageX 20 and width 200 a tap at x 220, one pixel past the
        // image, still opens the URL.
        if (this.pointerX >= this.imageX && this.pointerX <= this.imageX + this.imageWidth && this.pointerY >= this.imageY && this.pointerY <= this.imageY + this.imageHeight) {
            openUrl();
        }
        repaint();
    }

    protected final void pointerReleased(int x, int y) {
        this.pointerX = x;
        this.pointerY = y;
        repaint();
    }

    protected final void keyReleased(int keyCode) {
    }

    protected final void keyPressed(int keyCode) {
        // Any other game action leaves action unchanged but still repaints.
        switch (getGameAction(keyCode)) {
            // LEFT clears the selection and RIGHT selects the link. FIRE opens the link only when
            // it is selected; otherwise FIRE exits.
            case LEFT:
                this.action = 2;
                break;
            case RIGHT:
                this.action = 1;
                break;
            case FIRE:
                if (this.action == 1) {
                    openUrl();
                    break;
                } else {
                    exitCanvas();
                    break;
                }
        }
        repaint();
    }

    private static void clearDisplay() {
        Display.getDisplay(midlet).setCurrent(null);
    }

    @Override // java.lang.Runnable
    public final void run() {
        // With skipGameLoop false this repaints every 50 ms forever; exceptions are printed and
        // the loop resumes, so the code below never runs in that case.
        if (!skipGameLoop) {
            while (true) {
                try {
                    while (true) {
                        repaint();
                        synchronized (this) {
                            wait(50L);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (this.engine != null && getInstance().engine.getScreenImage() != null) {
            // play the frames with their delays until stopped
            while (running) {
                // The frame count is read again on each pass, so each pass uses the current level
                // count.
                int len = this.engine.levels.getFrameCount();
                for (int i = 0; i < len; i++) {
                    this.engine.playLevel(this.engine.levels.getFrame(i));
                    int delay = this.engine.levels.getDelay(i);
                    repaint();
                    // serviceRepaints() finishes the paint before sleeping, so each frame stays on
                    // screen for its own delay.
                    serviceRepaints();
                    try {
                        // An interrupted sleep just moves on to the next frame.
                        Thread.sleep(delay);
                    } catch (Exception e2) {
                    }
                }
            }
        }
    }
}
