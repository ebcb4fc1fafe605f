/*
 * A timer task that asks the given AdCanvas to repaint each time the timer runs it.
 */
package com.dortavex.runonlne;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {

    private AdCanvas canvas;

    public RepaintTask(AdCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        canvas.repaint();
    }
}
