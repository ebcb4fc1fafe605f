/*
 * Stand-in for the ad SDK's in-game ad manager (package unnamed), which cannot be had. Banners are
 * plain grey bars. With ads on, turning interstitial mode on starts a HandlerThread that shows the
 * project's own ad screen (GameCanvas2) and then runs AdsTask; with ads off the interstitial ends
 * at once. Requests go to the code's own http URLs through Connector.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class AdManager {
    /** The event GameCanvas handles once the interstitial is over. */
    public static final int EVENT_CLOSED = 1;

    private static AdManager instance;
    private static Random random = new Random();

    String lastUrl;
    String adsNetworkId;
    private MIDlet midlet;
    private Canvas canvas;
    private boolean adsOn;
    private int width;
    private int height;
    private int bannerHeight;
    private String statsUrl;
    private String appId;
    private boolean interstitialMode;
    private volatile boolean loading;
    private boolean fetching;

    private AdManager(MIDlet midlet, int width, int height, Canvas canvas, String adsFlag) {
        this.midlet = midlet;
        this.canvas = canvas;
        this.width = width;
        this.height = height;
        this.adsOn = "Yes".equalsIgnoreCase(adsFlag);
        this.bannerHeight = adsOn ? height / 12 : 0;
        this.statsUrl = midlet.getAppProperty("STATS");
        this.appId = midlet.getAppProperty("SMID");
        this.adsNetworkId = midlet.getAppProperty("ZID");
    }

    public static AdManager getInstance(MIDlet midlet, int width, int height, Canvas canvas, AdListener listener, String adsFlag) {
        if (instance == null) {
            instance = new AdManager(midlet, width, height, canvas, adsFlag);
        }
        return instance;
    }

    public final int getTopHeight() {
        return bannerHeight;
    }

    public final int getBottomHeight() {
        return bannerHeight;
    }

    public final void setInterstitialMode(boolean on) {
        if (on && !interstitialMode && adsOn) {
            loading = true;
            new HandlerThread(this, false).start();
        }
        interstitialMode = on;
    }

    public final void paintBanner(Graphics g, int x, int y) {
        g.setColor(0x808080);
        g.fillRect(x, y, width, bannerHeight);
        g.fillRect(x, height - bannerHeight, width, bannerHeight);
    }

    /**
     * True while the ad screen is loading or shown; the game canvas is left as it is meanwhile.
     */
    public final boolean paintInterstitial(Graphics g) {
        return loading;
    }

    public final void setFocus(boolean top, boolean bottom) {
    }

    public final void keyPressed(int key) {
    }

    public final void pointerPressed(int x, int y) {
    }

    /**
     * GETs url with params as its query; the body on HTTP 200, else null.
     */
    static byte[] httpGetFor(AdManager manager, String url, Hashtable params) {
        StringBuffer full = new StringBuffer(url);
        if (params != null) {
            char separator = '?';
            for (Enumeration keys = params.keys(); keys.hasMoreElements(); separator = '&') {
                Object key = keys.nextElement();
                full.append(separator).append(key).append('=').append(params.get(key));
            }
        }
        HttpConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpConnection) Connector.open(full.toString());
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                return null;
            }
            in = connection.openInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            int read;
            while ((read = in.read()) != -1) {
                body.write(read);
            }
            return body.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException e) {
            }
        }
    }

    static String getStatsUrl(AdManager manager) {
        return manager.statsUrl;
    }

    static String getResServletUrl(AdManager manager) {
        return "http://ads.example/res";
    }

    static String getAppId(AdManager manager) {
        return manager.appId;
    }

    static void setFetching(AdManager manager, boolean fetching) {
        manager.fetching = fetching;
    }

    static boolean isFetching(AdManager manager) {
        return manager.fetching;
    }

    static int randomDelay() {
        return random.nextInt(1200);
    }

    /**
     * Runs on the HandlerThread: shows the ad screen until it is left or fails, then the game
     * canvas again, and reports through AdsTask with the ad's URL.
     */
    static void loadAd(AdManager manager, boolean disable) {
        Vector result = disable ? null : GameCanvas2.launch(manager.midlet);
        String url = result != null && result.size() > 0 ? (String) result.elementAt(0) : null;
        Display.getDisplay(manager.midlet).setCurrent(manager.canvas);
        manager.loading = false;
        new Thread(new AdsTask(manager, url)).start();
    }
}
