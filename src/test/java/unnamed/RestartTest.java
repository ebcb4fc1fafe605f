/*
 * Saves level 3 and exits through key presses on the menu, then restarts the MIDlet with the
 * record store kept. It checks that the ads question went to the server once across both runs, and
 * that the flag and the saved level survived.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.dortavex.runonlne.LevelSelect;
import com.dortavex.runonlne.MainCanvas;
import com.dortavex.runonlne.RunOnLineMidlet;
import com.dortavex.runonlne.Storage;

import adserver.AdServer;

public class RestartTest {

    @Test
    public void exitGoesThroughTheAdManagerAndProgressAndTheAdsFlagSurviveARestart() throws Exception {
        Host.boot("Yes", "ON", "Yes");
        final RunOnLineMidlet first = RunOnLineMidlet.midlet;
        final MainCanvas menu = first.mainCanvas;
        Host.onEventThread(() -> {
            ((LevelSelect) Host.field(GameCanvas.instance, "levelSelect")).saveLevel(3);
            Host.paint(menu);
            for (int i = 0; i < 4; i++) {
                Host.key(menu, -2);
            }
            Host.key(menu, -5);
            return null;
        });
        Host.waitFor(() -> MIDletBridge.getMIDletContext(first) == null);
        Host.restart();
        // One request across two boots means the restarted MIDlet took its Yes from storage, not
        // from the server.
        assertEquals(1, Collections.frequency(AdServer.requests, "/vAppAdsController"));
        assertEquals("Yes", RunOnLineMidlet.adsFlag);
        assertEquals("3", Storage.readRecord("levelun"));
        final GameCanvas game = GameCanvas.instance;
        Host.onEventThread(() -> {
            RunOnLineMidlet.midlet.callGameCanvas();
            // The right soft key and one paint bring the game canvas to its level menu.
            Host.key(game, -7);
            Host.paint(game);
            return null;
        });
        // Host.texts holds only the last paint's strings, so the menu draws exactly one label per
        // unlocked level.
        assertEquals(Arrays.asList("1", "2", "3"), Host.texts);
    }
}
