/*
 * Runs AdManager.loadAd with the given flag on its own thread, so the caller can start it and
 * return at once.
 */
package unnamed;

final class HandlerThread extends Thread {
    private final boolean disable;
    private final AdManager adManager;

    HandlerThread(AdManager adManager, boolean disable) {
        this.adManager = adManager;
        this.disable = disable;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        AdManager.loadAd(this.adManager, this.disable);
    }
}
