/*
 * Stand-in for the ad SDK's AdListener (package smapps), which cannot be had: the app side of the
 * SDK's start and stop steps. Only what RunOnLineMidlet implements.
 */
package smapps;

public interface AdListener {
    void startMainApp();

    void ExisMainApp();
}
