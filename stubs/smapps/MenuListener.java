/*
 * Stand-in for the ad SDK's MenuListener (package smapps), which cannot be had: what the soft
 * menu calls back on the screen that holds it. Only what MainCanvas implements.
 */
package smapps;

public interface MenuListener {
    void onEvent(int event);

    void redraw();
}
