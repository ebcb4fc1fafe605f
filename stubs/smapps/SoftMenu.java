/*
 * Stand-in for the ad SDK's soft-menu bar (smapps.SoftMenu), which cannot be had. It shows no ad:
 * the bar is a plain strip drawn only while it has the focus, and between screens it has nothing
 * to show, so drawItems ends at once.
 */
package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class SoftMenu {
    /** The event the menu's screen receives once drawItems has ended. */
    public static final int STATE_DONE = 1;

    private int width;
    private int height;
    private int background;
    private boolean focusTop;
    private boolean focusBottom;

    private SoftMenu(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static SoftMenu create(MIDlet midlet, int width, int height, Canvas canvas, MenuListener listener, String adsFlag) {
        return new SoftMenu(width, height);
    }

    public final void setBackground(int color) {
        background = color;
    }

    public final void paint(Graphics g, int x, int y) {
        g.setColor(background);
        if (focusTop) {
            g.fillRect(x, y, width, 4);
        }
        if (focusBottom) {
            g.fillRect(x, y + height - 4, width, 4);
        }
    }

    public final void setActive(boolean active) {
    }

    public final boolean drawItems(Graphics g) {
        return false;
    }

    public final void setFocus(boolean top, boolean bottom) {
        focusTop = top;
        focusBottom = bottom;
    }

    public final void keyEvent(int key) {
    }

    public final void pointerPressed(int x, int y) {
    }
}
