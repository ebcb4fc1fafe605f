/*
 * Stand-in for the ad SDK's in-game AdListener (package unnamed), which cannot be had: the events
 * of the banner and interstitial views. Only what GameCanvas implements.
 */
package unnamed;

public interface AdListener {
    void onEvent(int event);
}
