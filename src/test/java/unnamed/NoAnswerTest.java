package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.dortavex.runonlne.AdCanvas;
import com.dortavex.runonlne.AdsClient;
import com.dortavex.runonlne.RunOnLineMidlet;
import com.dortavex.runonlne.Storage;

public class NoAnswerTest {

    @Test
    public void withoutAnAnswerTheGameGoesOnWithoutAdsAndExitsAtOnce() throws Exception {
        Host.boot(null, null, "Yes");
        Host.waitFor(() -> ((AdCanvas) Host.current()).canSkip);
        assertEquals("", RunOnLineMidlet.isRFWP);
        assertEquals("", Storage.readRecord("CheckADD"));
        try {
            AdsClient.getInstance().fetchAdsEnabled();
            fail();
        } catch (IOException expected) {
        }
        final RunOnLineMidlet midlet = RunOnLineMidlet.midlet;
        midlet.midpStop();
        assertEquals(null, MIDletBridge.getMIDletContext(midlet));
    }
}
