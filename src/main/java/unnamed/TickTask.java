package unnamed;

import java.util.TimerTask;

final class TickTask extends TimerTask {

    private GameListener _listener;

    public TickTask(GameListener listener) {
        _listener = listener;
    }

    /**
     * Runs on the Timer thread; refresh only queues a paint of the game canvas.
     */
    public final void run() {
        _listener.refresh();
    }
}
