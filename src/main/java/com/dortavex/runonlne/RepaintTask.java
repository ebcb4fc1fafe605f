package com.dortavex.runonlne;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {

    private AdCanvas _canvas;

    public RepaintTask(AdCanvas canvas) {
        _canvas = canvas;
    }

    /**
     * Runs on the Timer thread; repaint only queues a paint of the canvas.
     */
    public final void run() {
        AdCanvas canvas = _canvas;
        canvas.repaint();
    }
}
