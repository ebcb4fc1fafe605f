package unnamed;

import java.awt.Graphics2D;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.CommonInterface;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

import com.dortavex.runonlne.LevelLoader;
import com.dortavex.runonlne.RunOnLineMidlet;
import com.sun.net.httpserver.HttpServer;

import adserver.AdServer;

/**
 * Boots the game in MicroEmulator's headless mode in this JVM, as the host does, and drives its
 * screens through their own handlers on the emulator's event thread, painting them off screen.
 */
public final class Host {
    public static HttpServer server;
    /** What the host was asked to show, platformRequest's URLs among them. */
    public static final List<String> messages = new Vector<String>();
    /** The strings the last paint drew, and their y. */
    public static final List<String> texts = new Vector<String>();
    public static final List<Integer> textYs = new Vector<Integer>();

    private Host() {
    }

    /**
     * Starts the stand-in ad server (adsAnswer null: no server), points the JVM's proxy at its
     * port, and boots RunOnLineMidlet with the game's JAD, IOF set as given.
     */
    public static void boot(String adsAnswer, String stats, String iof) throws Exception {
        int port;
        // The port is picked even with no ad server, so the proxy then points where nothing
        // listens and every request of the game fails with an IOException.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        if (adsAnswer != null) {
            server = AdServer.start(port, adsAnswer, stats);
        }
        // These are set before the MIDlet boots, so its first request already goes through the
        // proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        String jad = new String(Files.readAllBytes(new File("RunOnLine.jad").toPath()), "UTF-8");
        File copy = File.createTempFile("RunOnLine", ".jad");
        copy.deleteOnExit();
        try (FileWriter out = new FileWriter(copy)) {
            // Every "IOF: word" line gets the given value, so "IOF: Yes" with iof "No" becomes
            // "IOF: No"; a JAD without such a line is left as it was.
            out.write(jad.replaceAll("IOF: \\w+", "IOF: " + iof));
        }
        // The listener is added before boot, so messages shown during start-up are kept too.
        Message.addListener((level, title, text, error) -> messages.add(text));
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", copy.getPath(), RunOnLineMidlet.class.getName()});
        // Passes only once the MIDlet exists and a screen is current, or fails after 20 s.
        waitFor(() -> RunOnLineMidlet.midlet != null && current() != null);
    }

    /** Starts the MIDlet again, as the host's launcher does; the record store stays. */
    public static void restart() throws Exception {
        final RunOnLineMidlet old = RunOnLineMidlet.midlet;
        ((CommonInterface) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        // Comparing with the old instance keeps the wait from passing on the MIDlet that ran
        // before.
        waitFor(() -> RunOnLineMidlet.midlet != old && current() != null);
    }

    public static Displayable current() {
        return Display.getDisplay(RunOnLineMidlet.midlet).getCurrent();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 20 s; an exception from the condition ends the wait at once.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Runs the step on the emulator's event thread, so that no paint of the host's runs meanwhile.
     */
    public static <T> T onEventThread(final Callable<T> step) throws Exception {
        // Slot 0 holds the step's value, slot 1 what it threw; await after countDown makes both
        // writes visible here.
        final Object[] result = new Object[2];
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(RunOnLineMidlet.midlet).callSerially(() -> {
            try {
                result[0] = step.call();
            } catch (Throwable e) {
                result[1] = e;
            }
            done.countDown();
        });
        // After a timeout the step may still run later, on the event thread.
        if (!done.await(60, TimeUnit.SECONDS)) {
            throw new AssertionError("event thread busy");
        }
        if (result[1] != null) {
            // Wrapping lets checked exceptions and failed assertions inside the step fail the test
            // on this thread.
            throw new AssertionError(result[1]);
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    /** Paints the canvas into an off-screen image of its size, noting the strings drawn. */
    public static Image paint(Canvas canvas) throws Exception {
        J2SEMutableImage screen = new J2SEMutableImage(canvas.getWidth(), canvas.getHeight());
        // Cleared here, so texts and textYs hold only what this paint drew, index by index.
        texts.clear();
        textYs.clear();
        Graphics2D awt = (Graphics2D) screen.getImage().getGraphics();
        awt.setClip(0, 0, screen.getWidth(), screen.getHeight());
        Graphics g = new J2SEDisplayGraphics(awt, screen) {
            public void drawString(String text, int x, int y, int anchor) {
                texts.add(text);
                // Adding the translation gives the y on the screen even where paint translated the
                // origin.
                textYs.add(y + getTranslateY());
                super.drawString(text, x, y, anchor);
            }
        };
        // getDeclaredMethod looks only in the canvas's own class, so that class must declare
        // paint, keyPressed, keyReleased or pointerPressed itself.
        call(canvas, "paint", new Class<?>[] {Graphics.class}, g);
        return screen;
    }

    /** Paints the canvas n times. */
    public static Image frames(Canvas canvas, int n) throws Exception {
        Image screen = null;
        for (int i = 0; i < n; i++) {
            // With n of 0 or less nothing is painted and null comes back.
            screen = paint(canvas);
        }
        return screen;
    }

    /** GameCanvas's state: 0 play, 3 game over, 4 pause, 5 lose, 6 win, 7 story, 8 level menu. */
    public static int state() throws Exception {
        // getDeclaredField reads the field from the runtime class only, not from a superclass.
        return ((Integer) field(GameCanvas.instance, "state")).intValue();
    }

    /**
     * Starts level n on the game canvas as LevelSelect does, after quitting a level under way
     * through the right soft key, which resets it. The canvas need not be shown, so only the test
     * paints it.
     */
    public static GameCanvas play(final int n) throws Exception {
        final GameCanvas game = GameCanvas.instance;
        onEventThread(() -> {
            // In states 7 and 8 no level is under way, so there is nothing to quit.
            if (state() != 7 && state() != 8) {
                key(game, -7);
                paint(game);
            }
            // For n = 2 this loads "/res/level/level_2.txt".
            game.startLevel(new LevelLoader().loadLevel("/res/level/level_" + n + ".txt", 6, 200), n);
            return null;
        });
        return game;
    }

    public static void key(Canvas canvas, int code) throws Exception {
        call(canvas, "keyPressed", new Class<?>[] {int.class}, code);
    }

    public static void release(Canvas canvas, int code) throws Exception {
        call(canvas, "keyReleased", new Class<?>[] {int.class}, code);
    }

    public static void tap(Canvas canvas, int x, int y) throws Exception {
        call(canvas, "pointerPressed", new Class<?>[] {int.class, int.class}, x, y);
    }

    private static void call(Object target, String name, Class<?>[] types, Object... args) throws Exception {
        Method method = target.getClass().getDeclaredMethod(name, types);
        method.setAccessible(true);
        method.invoke(target, args);
    }

    /** Reads a field of the game's own, for what the screen doesn't tell. */
    public static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /** Whether the screen shows the colour at the centre of one of the game's placeholder images. */
    public static boolean shows(Image screen, String resource) throws IOException {
        int[] wanted = new int[1];
        Image image = Image.createImage(resource);
        // Reads the one pixel at the centre: for a 40 x 20 image, (20, 10).
        image.getRGB(wanted, 0, 1, image.getWidth() / 2, image.getHeight() / 2, 1, 1);
        int w = screen.getWidth();
        int h = screen.getHeight();
        int[] pixels = new int[w * h];
        screen.getRGB(pixels, 0, w, 0, 0, w, h);
        // Matches the exact ARGB value, so the same colour drawn by anything else also counts.
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] == wanted[0]) {
                return true;
            }
        }
        return false;
    }
}
