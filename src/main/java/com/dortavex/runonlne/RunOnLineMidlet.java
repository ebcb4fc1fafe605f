/*
 * MIDlet entry point that does all setup in its constructor: it copies JAD properties into
 * AppInfo, decides whether ads run, and creates the menu and game canvases. The decision rests on
 * a stored record under checkKey. When that record equals "Yes" (forced when the IOF property is
 * "No"), ads start at once. Otherwise an AdCanvas is shown while AdsClient asks the server, and a
 * "Yes" reply is saved under the same key. Other screens call the public methods to switch
 * displays, open URLs, stop or exit. midpStop either destroys the MIDlet directly or hands the
 * stop to AdManager.
 */
package com.dortavex.runonlne;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import smapps.AdListener;
import smapps.AdManager;

import unnamed.AppInfo;
import unnamed.GameCanvas;

public class RunOnLineMidlet extends MIDlet implements AdListener {


    /**
     * Assigned in give_Registration so other classes can reach this MIDlet statically.
     */
    public static RunOnLineMidlet midlet;
    public static Display display;
    private AdManager adManager;
    private String homeUrl = "http://apps.example/moreApp/smfa.html";
    public static String pasString = "Yes";
    public int paintedCanvas;
    private String checkKey="CheckADD";
    /**
     * Holds the stored record, or "Yes" once ads are confirmed; midpStop and startMainApp branch
     * on it.
     */
    public static String adsFlag="";
    /**
     * Set only when the server reply enabled ads during this launch.
     */
    private boolean skipAds=false;
    public MainCanvas mainCanvas;
    private GameCanvas gameCanvas;


    /**
     * The display is fetched first because give_Registration may call setCurrent on it.
     */
    public RunOnLineMidlet() {
        display = Display.getDisplay(this);
        give_Registration();
    }

    /**
     * True only when the platform property contains both "50" and "Asha"; false when the property
     * is absent.
     */
    public static boolean isNokiaAsha501(){
        boolean isDevice = false;
        String p = System.getProperty("microedition.platform");
          if(p != null){
            if(p.indexOf("50")!=-1){
                if(p.indexOf("Asha")!=-1){
                    isDevice = true;
                }
            }
          }
          return isDevice;

    }

    public void startApp() {

    }

    protected void destroyApp(boolean unconditional) {
       notifyDestroyed();

    }

    protected void pauseApp() {
    
    }



    private void give_Registration() {
        String vendor_name = "";
        String version_number = "";
        String app_name = "";
        try {
            version_number = "Version " + getAppProperty("MIDlet-Version");
            vendor_name = getAppProperty("MIDlet-Vendor");
            app_name = getAppProperty("MIDlet-Name");
            AppInfo.SMID = getAppProperty("SMID");
            AppInfo.STATS=getAppProperty("STATS");
            AppInfo.IOF=getAppProperty("IOF");
            getAppProperty("ZID");
            getAppProperty("IA-X-appID");
            getAppProperty("WWWD");
            AppInfo.appVersion = version_number;
            AppInfo.appVendor = vendor_name;
            AppInfo.appName = app_name;
            // parseInt runs last, so a missing or non-numeric SMID throws only after the other
            // fields are set; the empty catch keeps smidNumber unchanged.
            AppInfo.smidNumber=Integer.parseInt(AppInfo.SMID);
        } catch (Exception e) {
        }

        midlet = this;
        String key="";
        try{
        // A null IOF throws here, and the outer catch then ends setup before any canvas is
        // created.
        if(AppInfo.IOF.equalsIgnoreCase("No")){
            adsFlag=pasString;
            Storage.saveRecord(checkKey, pasString);
        }
        // Reads the record back, so the ads decision comes from the stored value, not from the
        // assignment above.
        adsFlag=Storage.readRecord(checkKey);
        if(adsFlag.equalsIgnoreCase(pasString)){
            mainCanvas = new MainCanvas(this);
            initGameCanvas();
          startAds();
        }else{
             // Put on screen before the blocking server call, so a canvas is shown while it runs.
             AdCanvas adcanvas = new AdCanvas(this, false);
             display.setCurrent(adcanvas);
             try{
                // A failed request and a missing header both end as an empty key, which takes the
                // no-ads branch.
                key=AdsClient.getInstance().fetchAdsEnabled();
                }catch(Exception e){}
                if(key==null)
                 key="";
                // Saving "Yes" means a later launch that reads it takes the direct branch and
                // skips this query.
                if(key.equalsIgnoreCase(pasString)){
                    skipAds=true;
                    adsFlag=pasString;
                    Storage.saveRecord(checkKey, pasString);
                  mainCanvas = new MainCanvas(this);
                   initGameCanvas();
                  startAds();
                }else{
                    mainCanvas = new MainCanvas(this);
                    initGameCanvas();
                    // Ads are not started here; the waiting AdCanvas is only marked as skippable.
                    adcanvas.canSkip=true;
                }
        }
        }catch(Exception ex){
        }
    }

    private void initGameCanvas(){
        gameCanvas = new GameCanvas();
        
    }

    public void iOpenUrl(String url) {
        System.out.println("iOpenUrl "+url);
        // An empty or non-http URL falls back to homeUrl, and platformRequest failures are
        // ignored.
        if (url.length() == 0 || !url.startsWith("http")) {
            url = homeUrl;
        }
        try {
            System.out.println("iOpenUrl "+url);
            platformRequest(url);
        } catch (Exception ex) {
        }

    }
    
     public void callMainCanvas(){        
        display.setCurrent(mainCanvas);
    }
      public void callGameCanvas() { 
        gameCanvas.showSplash(); 
        display.setCurrent(gameCanvas);
    }
    /**
     * If ads are disabled, the app exits at once; otherwise a new AdManager is built and told the
     * app is stopping.
     */
    public void midpStop() {  
     
        if (!adsFlag.equalsIgnoreCase(pasString)) {
          
            destroyApp(true);
        } else {
       
            adManager = new AdManager(this, AppInfo.smidNumber, AppInfo.STATS, this);
            adManager.onAppStop();
        }

    }

    private void startAds() {       
        adManager = new AdManager(this, AppInfo.smidNumber, AppInfo.STATS, this);
        adManager.onAppStart();
        
    }

    /**
     * Both branches build and show the same AdCanvas with true, so adsFlag and skipAds do not
     * change the result.
     */
    public void startMainApp() {
   

        if (adsFlag.equalsIgnoreCase(pasString)&& !skipAds) {       
            AdCanvas adcanvas = new AdCanvas(this, true);
            display.setCurrent(adcanvas);
        } else  {        
            AdCanvas adcanvas = new AdCanvas(this, true);
            display.setCurrent(adcanvas);

        }
    }
    public void ExisMainApp() {       
        destroyApp(true);                
    }
}
