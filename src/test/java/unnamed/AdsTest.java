package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.dortavex.runonlne.AdCanvas;
import com.dortavex.runonlne.AdsClient;
import com.dortavex.runonlne.RunOnLineMidlet;
import com.dortavex.runonlne.Storage;

import adserver.AdServer;

/**
 * The game with the ad server up, answering "Yes" and its stats "ON". The first test, by name,
 * looks at the screen that the start leaves.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdsTest {

    /**
     * All tests in the class share one boot and whatever screen and state earlier tests leave.
     */
    @BeforeClass
    public static void boot() throws Exception {
        Host.boot("Yes", "ON", "Yes");
    }

    /**
     * By name the order is adsEnabled, bannersAnd, oneGif, statsOn, tapOnTheAd. Only this test
     * sees the screen that boot leaves.
     */
    @Test
    public void adsEnabledYesIsStoredAndStartsTheAdManager() throws Exception {
        Host.waitFor(() -> Host.current() instanceof AdCanvas && ((AdCanvas) Host.current()).canSkip);
        assertEquals("Yes", Storage.readRecord("CheckADD"));
        assertEquals("Yes", RunOnLineMidlet.adsFlag);
        assertEquals("Yes", AdsClient.getInstance().fetchAdsEnabled());
    }

    /** Pauses, resumes, and paints until the ad screen shows. */
    private static GameCanvas2 interstitial(final GameCanvas game) throws Exception {
        Host.onEventThread(() -> {
            // -6 pauses the game and -5 resumes it, and the paint that follows brings the ad
            // screen.
            Host.key(game, -6);
            Host.key(game, -5);
            Host.paint(game);
            return null;
        });
        Host.waitFor(() -> Host.current() instanceof GameCanvas2);
        return (GameCanvas2) Host.current();
    }

    /** The colour at the ad screen's centre. */
    private static int centre(GameCanvas2 ad) throws Exception {
        Image screen = Host.onEventThread(() -> Host.paint(ad));
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, screen.getWidth() / 2, screen.getHeight() / 2, 1, 1);
        return pixel[0];
    }

    @Test
    public void bannersAndTheInterstitialShowTheAdThenTheGameGoesOn() throws Exception {
        final GameCanvas game = Host.play(1);
        GameCanvas2 ad = interstitial(game);
        // The GIF's frames, red, green and blue, follow each other every 300 ms.
        Set<Integer> colours = new HashSet<Integer>();
        // Ten samples 100 ms apart span about a second. That is more than the 900 ms the three 300
        // ms frames take, so every colour is seen.
        for (int i = 0; i < 10; i++) {
            colours.add(centre(ad));
            Thread.sleep(100);
        }
        assertEquals(new HashSet<Integer>(Arrays.asList(0xFFFF0000, 0xFF00FF00, 0xFF0000FF)), colours);
        Host.onEventThread(() -> {
            // -5 closes the ad and returns to the same game.
            Host.key(ad, -5);
            return null;
        });
        Host.waitFor(() -> Host.current() == game);
        Host.onEventThread(() -> Host.paint(game));
        // State 0 is the play state that a resume leaves.
        assertEquals(0, Host.state());
        // Stats are reported after the ad is closed.
        Host.waitFor(() -> AdServer.requests.contains("/stats"));
    }

    @Test
    public void tapOnTheAdOpensItsUrl() throws Exception {
        // Quitting a level would show an ad first, so the level under way goes on.
        final GameCanvas game = Host.state() == 0 ? GameCanvas.instance : Host.play(1);
        // By name this test runs last, so it can find the level from the banner test still in
        // state 0.
        final GameCanvas2 ad = interstitial(game);
        Host.onEventThread(() -> {
            Host.paint(ad);
            Host.tap(ad, ad.getWidth() / 2, ad.getHeight() / 2);
            return null;
        });
        Host.waitFor(() -> Host.messages.toString().contains("http://apps.example/moreApp/smfa.html"));
        Host.waitFor(() -> Host.current() == game);
    }

    private static DataInputStream gif(int[] head, int... body) {
        byte[] bytes = new byte[head.length + body.length];
        for (int i = 0; i < bytes.length; i++) {
            // Values from 128 to 255 wrap into negative bytes, and the stream reads the same bits
            // back.
            bytes[i] = (byte) (i < head.length ? head[i] : body[i - head.length]);
        }
        return new DataInputStream(new ByteArrayInputStream(bytes));
    }

    @Test
    public void oneGifDecoderStartsEachStreamAfreshAndTakesAFrameWhoseDataEndsEarly() throws Exception {
        // 2 x 1 pixels, a global table of red and blue.
        int[] head = {'G', 'I', 'F', '8', '9', 'a', 2, 0, 1, 0, 0x80, 0, 0, 0xFF, 0, 0, 0, 0, 0xFF};
        // One decoder takes all three streams, so each decode must start from a blank state.
        GifDecoder decoder = new GifDecoder();
        // Two red pixels, after a control block with disposal 1.
        assertEquals(0, decoder.decode(gif(head, 0x21, 0xF9, 4, 0x04, 0, 0, 0, 0, 0x2C, 0, 0, 0, 0, 2, 0, 1, 0, 0, 2, 2, 0x04, 0x0A, 0, 0x3B)));
        // One blue pixel; the other is the new stream's blank canvas, not the last stream's red.
        assertEquals(0, decoder.decode(gif(head, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x4C, 0x01, 0, 0x3B)));
        int[] pixels = new int[2];
        decoder.getFrame(0).getRGB(pixels, 0, 2, 0, 0, 2, 1);
        assertEquals(Arrays.asList(0xFF0000FF, 0xFFFFFFFF), Arrays.asList(pixels[0], pixels[1]));
        // Two pixels whose data ends, with its terminator, after the first.
        assertEquals(0, decoder.decode(gif(head, 0x2C, 0, 0, 0, 0, 2, 0, 1, 0, 0, 2, 1, 0x04, 0, 0x3B)));
        // The stream whose data ends early still yields a frame, and no count carries over from
        // the earlier streams.
        assertEquals(1, decoder.getFrameCount());
    }

    @Test
    public void statsOnTurnsFetchingOnAndReportsNowAndThen() throws Exception {
        AdManager ads = AdManager.getInstance(null, 0, 0, null, null, null);
        int reports = Collections.frequency(AdServer.requests, "/res");
        // Runs at most 300 times and stops at the first new /res request. Every run, reporting or
        // not, must leave lastUrl at "ON" and fetching on.
        for (int i = 0; i < 300 && Collections.frequency(AdServer.requests, "/res") == reports; i++) {
            new AdsTask(ads, "http://apps.example/report").run();
            assertEquals("ON", ads.lastUrl);
            assertTrue(AdManager.isFetching(ads));
        }
        // About one run in twelve hits the ad's URL and reports.
        assertEquals(1, Collections.frequency(AdServer.requests, "/report"));
        assertEquals(reports + 1, Collections.frequency(AdServer.requests, "/res"));
    }
}
