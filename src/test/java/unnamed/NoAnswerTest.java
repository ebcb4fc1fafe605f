/*
 * Boots the game with nothing listening on the proxy port, so every ad request fails. It checks
 * that the ads flag stays empty and unstored. A menu built under an Asha platform name shows the
 * about image but not the exit image. Its back command ends the MIDlet at once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.dortavex.runonlne.AdCanvas;
import com.dortavex.runonlne.AdsClient;
import com.dortavex.runonlne.MainCanvas;
import com.dortavex.runonlne.RunOnLineMidlet;
import com.dortavex.runonlne.Storage;

public class NoAnswerTest {

    @Test
    public void withoutAnAnswerTheGameGoesOnWithoutAdsAndTheAshaBackExitsAtOnce() throws Exception {
        // With adsAnswer null, Host starts no server on the proxy port, which is why
        // fetchAdsEnabled must throw.
        Host.boot(null, null, "Yes");
        Host.waitFor(() -> ((AdCanvas) Host.current()).canSkip);
        assertEquals("", RunOnLineMidlet.adsFlag);
        assertEquals("", Storage.readRecord("CheckADD"));
        try {
            AdsClient.getInstance().fetchAdsEnabled();
            fail();
        } catch (IOException expected) {
        }
        final RunOnLineMidlet midlet = RunOnLineMidlet.midlet;
        System.setProperty("microedition.platform", "Nokia Asha 501");
        final MainCanvas menu = new MainCanvas(midlet);
        Host.onEventThread(() -> {
            Image screen = Host.paint(menu);
            assertTrue(Host.shows(screen, "/res/menu/abut.png"));
            assertFalse(Host.shows(screen, "/res/menu/ext.png"));
            menu.commandAction((Command) Host.field(menu, "backCommand"), menu);
            return null;
        });
        // No waitFor here: a null context right after the event-thread step means the command
        // alone ended the MIDlet.
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
