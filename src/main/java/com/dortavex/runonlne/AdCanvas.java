/*
 * Shows a start-up logo and then a splash image, and lets the user move on to the main menu once
 * enough paints have passed. frameCount counts paint calls and drives each phase: paints one and
 * two show the main logo on black, later paints show the splash on white, and from the sixth paint
 * a skip prompt appears if canSkip is set. The constructor starts a Timer that runs a RepaintTask
 * every second. A key or tap past the threshold cancels that timer and hands control to
 * midlet.callMainCanvas, but only when canSkip is true.
 */
package com.dortavex.runonlne;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageUtil;

public final class AdCanvas extends Canvas {

    private int screenHeight;
    private int screenWidth;
    private Timer logoTimer;
    private Image splashImage;
    private Image mainLogoImage;
    private RunOnLineMidlet midlet;
    private Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private int frameCount = 0;
    public boolean canSkip = false;
    /**
     * frameCount must exceed this before input is accepted or the prompt is drawn; with 5, the
     * sixth paint is the first to qualify.
     */
    private int skipThreshold = 5;
    private int textPadding = 0;

    public AdCanvas(RunOnLineMidlet midlet, boolean canSkip) {
        this.setFullScreenMode(true);

        this.canSkip = canSkip;


        this.midlet = midlet;
        this.screenHeight = getHeight();
        this.screenWidth = getWidth();
        // Extra height of the prompt bar on screens wider than 128 px; the narrow layout uses a
        // fixed 5 px instead.
        textPadding = ImageUtil.percent(screenHeight, 7);


        try {
            splashImage = Image.createImage("/res/splash/Splash.png");
            mainLogoImage = Image.createImage("/res/splash/main.png");

            // Only the splash is stretched to the screen, and only for sizes other than 240 by
            // 420; the main logo keeps its own size at every resolution.
            if (screenHeight != 420 || screenWidth != 240) {
                System.out.println("scale image");
                splashImage =
                        ImageUtil.scale(splashImage, screenWidth, screenHeight);
            }

        } catch (Exception e) {
        }

        // logoTimer has no initial value, so this is always true in the constructor; the first run
        // is immediate and later runs follow every 1000 ms.
        if (logoTimer == null) {
            logoTimer = new Timer();
            logoTimer.schedule(new RepaintTask(this), 0, 1000);
        }
    }

    /**
     * Cancelling and nulling the timer before switching screens stops further runs of the task for
     * this canvas; a second call does nothing.
     */
    private void stopLogoTimer() {
        System.out.println("call logo");

        if (logoTimer != null) {
            logoTimer.cancel();
            logoTimer = null;
        }
    }

    public final void paint(Graphics g) {
        g.setFont(textFont);
        frameCount++;
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // Skipped during the logo phase, where the black fill below covers the whole screen
        // anyway.
        if (splashImage != null ) {
        if(frameCount>2){
            g.drawImage(splashImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
        }
        }

        if (frameCount <= 2 && mainLogoImage != null) {
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawImage(mainLogoImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
        }

        if (canSkip) {
            if (frameCount > skipThreshold) {
                // Wider screens get the textPadding-high bar and touch wording; narrow ones get a
                // fixed 5 px margin and key-only wording.
                if (screenWidth > 128) {
                    g.setColor(0);
                    g.fillRect(0, screenHeight - (textFont.getHeight() + textPadding), screenWidth, textFont.getHeight() + textPadding);
                    g.setColor(0xffffff);
                    g.drawString("Press Any Key/Touch Screen", (screenWidth / 2), screenHeight - (textFont.getHeight() + 10), Graphics.TOP | Graphics.HCENTER);
                } else {
                    g.setColor(0);
                    g.fillRect(0, screenHeight - (textFont.getHeight() + 5), screenWidth, textFont.getHeight() + 5);
                    g.setColor(0xffffff);
                    g.drawString("Press Any Key", (screenWidth / 2), screenHeight - (textFont.getHeight() + 5), Graphics.TOP | Graphics.HCENTER);
                }
            }
        }

    }

    protected final void pointerPressed(int x, int y) {
        if (frameCount > skipThreshold) {

            // Set on every tap past the threshold, even when canSkip is false and the screen
            // stays.
            MainCanvas.showOverlay = true;
            if (canSkip) {
                stopLogoTimer();
                midlet.callMainCanvas();
            }
        }
    }

    protected final void keyPressed(int keyCode) {
        if (frameCount > skipThreshold) {
            if (canSkip) {
                stopLogoTimer();
                midlet.callMainCanvas();
            }
        }
    }
}
