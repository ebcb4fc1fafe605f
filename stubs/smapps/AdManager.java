/*
 * Stand-in for the ad SDK's start and stop manager (smapps.AdManager), which cannot be had. It
 * shows no ad: onAppStart hands control straight back through startMainApp and onAppStop through
 * ExisMainApp.
 */
package smapps;

import javax.microedition.midlet.MIDlet;

public final class AdManager {
    private AdListener listener;

    public AdManager(MIDlet midlet, int appId, String statsUrl, AdListener listener) {
        this.listener = listener;
    }

    public final void onAppStart() {
        listener.startMainApp();
    }

    public final void onAppStop() {
        listener.ExisMainApp();
    }
}
