package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One decoded GIF frame: the full-canvas image and how long it stays, in milliseconds.
 */
final class GifFrame {
    /**
     * Both fields are final, so a frame never changes after it is built.
     */
    final Image image;
    final int delay;

    GifFrame(Image image, int delay) {
        this.image = image;
        this.delay = delay;
    }
}
