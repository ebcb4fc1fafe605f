package unnamed;

import java.util.TimerTask;

/**
 * Holds only the listener, so every run asks for exactly one frame.
 */
final class TickTask extends TimerTask {

    private GameListener listener;

    public TickTask(GameListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the Timer thread; refresh only queues a paint of the game canvas.
     */
    public final void run() {
        listener.refresh();
    }
}
