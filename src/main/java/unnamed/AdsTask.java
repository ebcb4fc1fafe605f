/*
 * Asks a stats URL whether fetching should be on and stores the reply text on the shared
 * AdManager. When the reply is "ON" in any case, a url was given and a random draw passes, it
 * requests that url and then reports app, platform and network ids to a second URL. Any exception
 * is printed and swallowed, so the task ends quietly.
 */
package unnamed;

import java.util.Hashtable;

final class AdsTask implements Runnable {
    private final String url;
    private final AdManager adManager;

    AdsTask(AdManager adManager, String url) {
        this.adManager = adManager;
        this.url = url;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            // Cleared first so a failed or null response leaves lastUrl null, which switches
            // fetching off below.
            this.adManager.lastUrl = null;
            byte[] response = AdManager.httpGetFor(this.adManager, AdManager.getStatsUrl(this.adManager), null);
            if (response != null) {
                this.adManager.lastUrl = new String(response);
            }
            if (this.adManager.lastUrl != null && this.adManager.lastUrl.equalsIgnoreCase("ON")) {
                AdManager.setFetching(this.adManager, true);
            } else {
                AdManager.setFetching(this.adManager, false);
            }
            // The draw passes only when randomDelay() returns a multiple of 12; for example 24
            // passes and 25 does not.
            if (this.url != null && AdManager.isFetching(this.adManager) && AdManager.randomDelay() % 12 == 0) {
                AdManager.httpGetFor(this.adManager, this.url, null);
                Hashtable params = new Hashtable();
                params.put("SMAppID", "" + AdManager.getAppId(this.adManager));
                params.put("PlatformID", "3");
                params.put("AdsNetworkID", this.adManager.adsNetworkId);
                AdManager.httpGetFor(this.adManager, AdManager.getResServletUrl(this.adManager), params);
            }
        } catch (Exception e) {
            System.out.println(" Exception  in handleInnerActiveSuv = " + e);
        }
    }
}
