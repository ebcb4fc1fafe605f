/*
 * Moves a GameEngine into state 1, or state 2 when abort is set, then calls setStarted with the
 * same flag. If either step throws, it prints the error, releases the engine and calls
 * wakeWaiter(), so a thread blocked in GameCanvas2.launch() stops waiting.
 */
package unnamed;

final class StartThread extends Thread {
    private final GameEngine engine;
    private final boolean abort;

    StartThread(GameEngine engine, boolean abort) {
        this.engine = engine;
        this.abort = abort;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        try {
            if (!this.abort) {
                GameEngine.setState(this.engine, 1);
            } else {
                GameEngine.setState(this.engine, 2);
            }
            GameEngine.setStarted(this.engine, this.abort);
        } catch (Exception e) {
            e.printStackTrace();
            GameEngine.release(this.engine);
            // Its return value is ignored; wakeWaiter() is static and works on the shared lock.
            GameCanvas2.getInstance();
            GameCanvas2.wakeWaiter();
        }
    }
}
