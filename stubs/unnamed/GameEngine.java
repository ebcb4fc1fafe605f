/*
 * Stand-in for the ad SDK's interstitial engine (package unnamed), which cannot be had. It loads
 * one ad from the ad server, an animated GIF and the URL it links to, decodes it with the
 * project's GifDecoder and plays it on the project's GameCanvas2 until the player leaves it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

final class GameEngine {
    private static final String AD_LINK_URL = "http://ads.example/ad";
    private static final String AD_IMAGE_URL = "http://ads.example/ad.gif";

    /** The ad's frames. */
    GifDecoder levels;
    private MIDlet midlet;
    private int state;
    private String url;
    private Image screenImage;

    GameEngine(MIDlet midlet, int width, int height) {
        this.midlet = midlet;
    }

    /**
     * Called by GameCanvas2.launch, whose thread then waits for the wake.
     */
    final void start(boolean abort) {
        new StartThread(this, abort).start();
    }

    final int getState() {
        return state;
    }

    final String getUrl() {
        return url;
    }

    final Image getScreenImage() {
        return screenImage;
    }

    final void playLevel(Image frame) {
        screenImage = frame;
    }

    static void setState(GameEngine engine, int state) {
        engine.state = state;
    }

    /**
     * Loads, shows and plays the ad on the StartThread until it is left, then hands its URL to
     * launch (state 3). Throws when the ad can't be loaded.
     */
    static void setStarted(GameEngine engine, boolean abort) throws IOException {
        if (abort) {
            throw new IOException("ad start aborted");
        }
        byte[] link = AdManager.httpGetFor(null, AD_LINK_URL, null);
        byte[] gif = AdManager.httpGetFor(null, AD_IMAGE_URL, null);
        if (link == null || gif == null) {
            throw new IOException("no ad from the ad server");
        }
        engine.levels = new GifDecoder();
        if (engine.levels.decode(new DataInputStream(new ByteArrayInputStream(gif))) != 0 || engine.levels.getFrameCount() == 0) {
            throw new IOException("the ad is not a GIF");
        }
        engine.url = new String(link);
        engine.playLevel(engine.levels.getFrame(0));
        GameCanvas2 canvas = GameCanvas2.getInstance();
        GameCanvas2.skipGameLoop = true;
        GameCanvas2.running = true;
        Display.getDisplay(engine.midlet).setCurrent(canvas);
        canvas.run();
        setState(engine, 3);
        canvas.result.addElement(engine.url);
        release(engine);
        GameCanvas2.wakeWaiter();
    }

    /**
     * Frees the ad's frames once it has been played or has failed.
     */
    static void release(GameEngine engine) {
        engine.levels = null;
    }
}
