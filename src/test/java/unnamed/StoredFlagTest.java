package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;

import org.junit.Test;

import com.dortavex.runonlne.AdCanvas;
import com.dortavex.runonlne.RunOnLineMidlet;
import com.dortavex.runonlne.Storage;

public class StoredFlagTest {

    @Test
    public void iofNoStoresTheFlagAndTheAdsGoOnWithoutTheServer() throws Exception {
        // With IOF "No" the flag is stored as "Yes", and no server is started.
        Host.boot(null, null, "No");
        Host.waitFor(() -> Host.current() instanceof AdCanvas && ((AdCanvas) Host.current()).canSkip);
        assertEquals("Yes", Storage.readRecord("CheckADD"));
        assertEquals("Yes", RunOnLineMidlet.adsFlag);
        final GameCanvas game = Host.play(1);
        Host.onEventThread(() -> {
            Host.paint(game);
            Host.key(game, -6);
            Host.key(game, -5);
            Host.paint(game);
            return null;
        });
        // The ad can't be had: the game goes on, and the ad screen never shows.
        Host.waitFor(() -> {
            // Each poll paints on the event thread, so the game moves on until it is back in play
            // (state 0).
            Host.onEventThread(() -> Host.paint(game));
            return Host.state() == 0;
        });
        assertFalse(Host.current() instanceof GameCanvas2);
        // The start fails at once; with the lock held until its wake and launch both queue for
        // it, the wake may come before launch waits, and launch must still return.
        Thread launch = new Thread(() -> GameCanvas2.launch(RunOnLineMidlet.midlet));
        Field lock = GameCanvas2.class.getDeclaredField("lock");
        lock.setAccessible(true);
        // If the wait times out, leaving this block still releases the lock.
        synchronized (lock.get(null)) {
            launch.start();
            Host.waitFor(() -> launch.getState() == Thread.State.BLOCKED && Thread.getAllStackTraces().keySet().stream()
                    .anyMatch(t -> t instanceof StartThread && t.getState() == Thread.State.BLOCKED));
        }
        // If launch is still alive after 10 s, it missed the wake.
        launch.join(10000);
        assertFalse(launch.isAlive());
    }
}
