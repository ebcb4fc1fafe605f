package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.dortavex.runonlne.AdCanvas;
import com.dortavex.runonlne.RunOnLineMidlet;
import com.dortavex.runonlne.Storage;

public class StoredFlagTest {

    @Test
    public void iofNoStoresTheFlagAndTheAdsGoOnWithoutTheServer() throws Exception {
        Host.boot(null, null, "No");
        Host.waitFor(() -> Host.current() instanceof AdCanvas && ((AdCanvas) Host.current()).canSkip);
        assertEquals("Yes", Storage.readRecord("CheckADD"));
        assertEquals("Yes", RunOnLineMidlet.isRFWP);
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
            Host.onEventThread(() -> Host.paint(game));
            return Host.state() == 0;
        });
        assertFalse(Host.current() instanceof GameCanvas2);
    }
}
