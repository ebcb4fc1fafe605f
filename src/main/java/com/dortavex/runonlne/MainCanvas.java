/*
 * Draws the main menu over a scaled splash and a translucent overlay, and routes keys, taps and
 * soft-menu events between its screens. keyPressed changes selection and state, and pointerPressed
 * turns taps into keyPressed calls. Each key is also passed to the SoftMenu after it is handled
 * here. Choosing credits, controls or about does not switch screens at once: it sets state 5 with
 * pendingState. paint then lets the soft menu draw its items, and when drawItems reports it is
 * finished, onEvent copies pendingState into state. The static instance, showOverlay and
 * overlayImage fields are shared with other classes, and RunOnLineMidlet.paintedCanvas decides
 * whether onEvent is handled here or by GameCanvas.
 */
package com.dortavex.runonlne;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import smapps.MenuListener;
import smapps.SoftMenu;

import unnamed.AppInfo;
import unnamed.GameCanvas;
import unnamed.ImageUtil;

/**
 * Main menu screen. state 0 is the item list, 1 shows creditsLines, 2 shows controlsLines, 3 is
 * the title and privacy-policy screen, and 5 plays the soft menu before moving to pendingState.
 */
public final class MainCanvas extends Canvas implements CommandListener, MenuListener {

    /**
     * Row icons indexed like selectedIndex, with the highlighted versions at the same indexes in
     * selectedIconPaths; both arrays need five entries because loadImages always reads five.
     */
    private String[] normalIconPaths = {
        "/res/menu/ply.png", "/res/menu/disc.png", "/res/menu/help.png", "/res/menu/abut.png", "/res/menu/ext.png"
    };
    private String[] selectedIconPaths = {
        "/res/menu/START1.png", "/res/menu/Disc1.png", "/res/menu/HELP1.png", "/res/menu/Abou1.png", "/res/menu/EXIT1.png"
    };
    private Image[] normalIcons;
    private Image[] selectedIcons;
    private int centerX;
    private int firstItemY;
    private int screenHeight;
    private int screenWidth;
    private Image splashImage;
    private Image normalItemBackground;
    private Image selectedItemBackground;
    private Image backImage;
    private Image privacyPolicyImage;
    private Image selectedPrivacyPolicyImage;
    public static Image overlayImage;
    private Font smallFont;
    private Font menuFont;
    /**
     * Ranges from 0 to itemCount; the value itemCount means focus has left the list for the soft
     * menu.
     */
    private int selectedIndex;
    private int state;
    private RunOnLineMidlet midlet;
    private int itemCount;
    private String[] creditsLines;
    private String[] controlsLines;
    private int creditsTextY;
    private int controlsTextY;
    private int textGap;
    private int itemHeightPercent;
    private int itemGap;
    /**
     * Used on the about screen and kept between 0 and 2: 1 highlights the privacy-policy button,
     * and 0 and 2 hand focus to the soft menu in the two directions.
     */
    private int privacyFocus;
    /**
     * Stays 0 until a list entry picks a screen; with 0, onEvent leaves state unchanged.
     */
    private int pendingState;
    private SoftMenu menu;
    /**
     * Gates the back image in states 1 to 3; taps on this canvas and on AdCanvas set it to true.
     */
    public static boolean showOverlay = true;
    public static MainCanvas instance;
    private Command backCommand;

    public MainCanvas(RunOnLineMidlet midlet) {
        this.smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        this.state = 0;
        this.itemCount = 5;
        // With five items this is 100 / 10 = 10, so each row background is 10 percent of the
        // screen height.
        this.itemHeightPercent = 100 / (2 * itemCount);
        instance = this;
        this.midlet = midlet;
        setFullScreenMode(true);
        this.screenWidth = getWidth();
        this.screenHeight = getHeight();
        this.normalIcons = new Image[itemCount];
        this.selectedIcons = new Image[itemCount];
        loadImages();
        this.textGap = screenHeight / 100;
        // Both texts wrap to the screen width less 20 px, measured with smallFont.
        this.creditsLines = ImageUtil.wrapText(GameStrings.creditsText, smallFont, screenWidth - 20);
        this.controlsLines = ImageUtil.wrapText(GameStrings.controlsText, smallFont, screenWidth - 20);
        // Centres the credits block vertically. For example, height 320, font 15 and 10 lines give
        // (320 - 150) / 2 = 85. The controls block uses a quarter instead.
        this.creditsTextY = (screenHeight - smallFont.getHeight() * creditsLines.length) / 2;
        this.controlsTextY = (screenHeight - smallFont.getHeight() * controlsLines.length) / 4;
        this.menu = SoftMenu.create(midlet, screenWidth, screenHeight, this, this, RunOnLineMidlet.adsFlag);
        this.menu.setBackground(0xFFBA9478);
        // Example: at height 320 itemGap is 9. Five 32 px rows take 160 + 36 = 196 px, so
        // firstItemY is (320 - 196) / 2 = 62.
        this.itemGap = (screenHeight * 3) / 100;
        this.firstItemY = (screenHeight - (selectedItemBackground.getHeight() * itemCount + itemGap * (itemCount - 1))) / 2;
        if (RunOnLineMidlet.isNokiaAsha501()) {
            this.backCommand = new Command("BACK", Command.BACK, 1);
            addCommand(backCommand);
            setCommandListener(this);
        }
        // Runs after firstItemY is set, so the list is centred for five rows while only four are
        // drawn and navigable on that device; the BACK command added above covers exiting from
        // state 0 there.
        if (RunOnLineMidlet.isNokiaAsha501()) {
            itemCount = 4;
        } else {
            itemCount = 5;
        }
    }

    /**
     * Loads each image and scales it from the screen size. The first exception ends the method and
     * leaves that image and every later one null. The unselected row background is a narrower copy
     * of the already scaled selected one, not a separate resource.
     */
    private void loadImages() {
        try {
            this.splashImage = Image.createImage("/res/splash/Splash.png");
            this.splashImage = ImageUtil.scale(splashImage, screenWidth, screenHeight);
            this.selectedItemBackground = Image.createImage("/res/menu/images.png");
            // Selected row: 82 percent of the width and itemHeightPercent of the height; the
            // unselected copy below uses 62 percent of the width.
            this.selectedItemBackground = ImageUtil.scale(selectedItemBackground, (screenWidth * 82) / 100, (screenHeight * itemHeightPercent) / 100);
            this.normalItemBackground = ImageUtil.scale(selectedItemBackground, (screenWidth * 62) / 100, (screenHeight * itemHeightPercent) / 100);
            this.backImage = Image.createImage("/res/game/back.png");
            this.backImage = ImageUtil.scale(backImage, ImageUtil.percent(screenWidth, 25), ImageUtil.percent(screenHeight, 10));
            this.privacyPolicyImage = Image.createImage("/res/menu/privacyPolicy.png");
            this.privacyPolicyImage = ImageUtil.scale(privacyPolicyImage, (screenWidth * 62) / 100, (screenHeight * 9) / 100);
            this.selectedPrivacyPolicyImage = Image.createImage("/res/menu/privacyPolicy_sel.png");
            this.selectedPrivacyPolicyImage = ImageUtil.scale(selectedPrivacyPolicyImage, (screenWidth * 62) / 100, (screenHeight * 9) / 100);

            overlayImage = createRGBImage();
            // Fixed at five, so both icon arrays are filled even when itemCount later becomes 4.
            for (int i = 0; i < 5; i++) {
                this.normalIcons[i] = Image.createImage(normalIconPaths[i]);
                this.normalIcons[i] = ImageUtil.scale(normalIcons[i], ImageUtil.percent(screenWidth, 55), ImageUtil.percent(screenHeight, 6));

                this.selectedIcons[i] = Image.createImage(selectedIconPaths[i]);
                this.selectedIcons[i] = ImageUtil.scale(selectedIcons[i], ImageUtil.percent(screenWidth, 65), ImageUtil.percent(screenHeight, 8));
            }

        } catch (Exception e) {
        }
    }

    private Image createRGBImage() {
        // full-screen translucent overlay drawn over the splash background
        int[] rgb = new int[(screenWidth * screenHeight)];
        int i = rgb.length;
        // Counts from the last pixel down to index 0; the true argument below keeps the alpha
        // byte, so the splash shows through.
        while (i-- != 0) {
            rgb[i] = 0x550000FF;
        }
        return Image.createRGBImage(rgb, screenWidth, screenHeight, true);
    }

    protected final void paint(Graphics graphics) {
        // Marks the menu as current, so onEvent handles events here rather than passing them to
        // GameCanvas (paintedCanvas 2).
        RunOnLineMidlet.midlet.paintedCanvas = 1;
        graphics.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (overlayImage != null) {
            graphics.drawImage(overlayImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        // Outside state 5 the soft menu is drawn but kept inactive; the state-5 branch below
        // activates it.
        if (this.state != 5) {
            this.menu.paint(graphics, 0, 0);
            this.menu.setActive(false);
        }
        graphics.setFont(smallFont);
        graphics.setColor(0xFFFFFF);
        if (state == 0) {
            int y = this.firstItemY;
            this.centerX = screenWidth / 2;
            graphics.setFont(menuFont);
            int i = 0;
            // Both branches advance y by the selected background's height plus itemGap, so every
            // row has the same stride as the hit test in pointerPressed.
            while (i < this.itemCount) {
                if (selectedIndex == i) {
                    graphics.drawImage(selectedItemBackground, centerX, y, Graphics.TOP | Graphics.HCENTER);
                    graphics.setColor(0xCC0033);
                    // Icons sit one sixth of the row height below the row top, in both branches.
                    graphics.drawImage(selectedIcons[i], centerX, y + (selectedItemBackground.getHeight() / 6), Graphics.TOP | Graphics.HCENTER);
                    y = (y + this.itemGap) + this.selectedItemBackground.getHeight();
                } else {
                    graphics.drawImage(normalItemBackground, centerX, y, Graphics.TOP | Graphics.HCENTER);
                    graphics.setColor(0x3399FF);
                    graphics.drawImage(normalIcons[i], centerX, y + (this.selectedItemBackground.getHeight() / 6), Graphics.TOP | Graphics.HCENTER);
                    y = (y + itemGap) + selectedItemBackground.getHeight();
                }
                i++;
            }
        } else if (this.state == 1) {
            int y = this.creditsTextY;
            for (int i = 0; i < this.creditsLines.length; i++) {
                // Each line is drawn textGap below its slot, and each slot is font height plus
                // textGap tall. Example: height 320 gives textGap 3, so a 15 px font steps 18 px
                // per line.
                graphics.drawString(this.creditsLines[i], (this.screenWidth / 2), y + this.textGap, Graphics.TOP | Graphics.HCENTER);
                y += this.smallFont.getHeight() + this.textGap;
            }
            // The back image marks the bottom-right tap area that pointerPressed checks; it is
            // hidden on the Asha 501 path, where the BACK command takes its place.
            if (showOverlay && !RunOnLineMidlet.isNokiaAsha501()) {
                graphics.drawImage(backImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            }
        } else if (this.state == 2) {
            int y = this.controlsTextY;
            for (int i = 0; i < this.controlsLines.length; i++) {
                graphics.drawString(this.controlsLines[i], (this.screenWidth / 2), y + this.textGap, Graphics.TOP | Graphics.HCENTER);
                y += this.smallFont.getHeight() + this.textGap;
            }
            if (showOverlay && !RunOnLineMidlet.isNokiaAsha501()) {
                graphics.drawImage(backImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            }
        } else if (this.state == 3) {
            // Text starts two font heights above the centre, and each row steps font height plus
            // 5. Example: height 320 and font 15 put the lines at 130, 150, 170 and 190 and the
            // privacy button at 210. pointerPressed repeats this formula, so the two must change
            // together.
            int y = (screenHeight / 2) - (this.smallFont.getHeight() << 1);
            graphics.drawString(AppInfo.appName, (this.screenWidth / 2), y, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString(AppInfo.appVersion, (this.screenWidth / 2), y + (this.smallFont.getHeight() + 5), Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("Developed By", (this.screenWidth / 2), y + (2 * (this.smallFont.getHeight() + 5)), Graphics.TOP | Graphics.HCENTER);
            graphics.drawString(AppInfo.appVendor, (this.screenWidth / 2), y + (3 * (this.smallFont.getHeight() + 5)), Graphics.TOP | Graphics.HCENTER);
            if (this.privacyFocus == 1) {
                graphics.drawImage(selectedPrivacyPolicyImage, (this.screenWidth / 2), y + (4 * (this.smallFont.getHeight() + 5)), Graphics.TOP | Graphics.HCENTER);
            } else {
                graphics.drawImage(privacyPolicyImage, (this.screenWidth / 2), y + (4 * (this.smallFont.getHeight() + 5)), Graphics.TOP | Graphics.HCENTER);
            }
            if (showOverlay && !RunOnLineMidlet.isNokiaAsha501()) {
                graphics.drawImage(backImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            }
        } else if (this.state == 5) {
            graphics.drawImage(splashImage, 0, 0, 0);
            this.menu.setActive(true);
            // A false result means the soft-menu step has ended, and onEvent then switches to
            // pendingState.
            if (!this.menu.drawItems(graphics)) {
                onEvent(SoftMenu.STATE_DONE);
            }
        }
    }

    public final void keyPressed(int keyCode) {
        // Code -2 moves forward through itemCount + 1 positions. With five rows, index 4 steps to
        // 5, which hands focus to the soft menu, and 5 wraps back to 0.
        if (keyCode == -2) {
            if (this.state == 0) {
                if (this.selectedIndex == this.itemCount) {
                    this.selectedIndex = 0;
                } else {
                    this.selectedIndex++;
                }
                if (this.selectedIndex == this.itemCount) {
                    this.menu.setFocus(false, true);
                } else {
                    this.menu.setFocus(false, false);
                }
            } else if (this.state == 3) {
                // On the about screen this only lowers privacyFocus toward 0, where focus goes to
                // the soft menu.
                if (this.privacyFocus > 0) {
                    this.privacyFocus--;
                    if (this.privacyFocus == 0) {
                        this.menu.setFocus(false, true);
                    } else {
                        this.menu.setFocus(false, false);
                    }
                }
            } else {
                this.menu.setFocus(false, true);
            }
        } else if (keyCode == -1) {
            // Code -1 moves backward over the same range. From 0 it wraps to itemCount and focuses
            // the soft menu with the argument order opposite to the -2 case.
            if (this.state == 0) {
                if (this.selectedIndex == 0) {
                    this.selectedIndex = this.itemCount;
                } else {
                    this.selectedIndex--;
                }
                if (this.selectedIndex == this.itemCount) {
                    this.menu.setFocus(true, false);
                } else {
                    this.menu.setFocus(false, false);
                }
            } else if (this.state == 3) {
                if (this.privacyFocus < 2) {
                    this.privacyFocus++;
                    if (this.privacyFocus == 2) {
                        this.menu.setFocus(true, false);
                    } else {
                        this.menu.setFocus(false, false);
                    }
                }
            } else {
                this.menu.setFocus(true, false);
            }
        } else if (keyCode == -5) {
            // Row 0 starts the game and row 4 stops the midlet at once; rows 1 to 3 go through the
            // soft-menu step of state 5 instead of changing screen directly.
            if (this.state == 0) {
                if (this.selectedIndex == 0) {
                    this.midlet.callGameCanvas();
                } else if (this.selectedIndex == 1) {
                    this.state = 5;
                    this.pendingState = 1;
                } else if (this.selectedIndex == 2) {
                    this.state = 5;
                    this.pendingState = 2;
                } else if (this.selectedIndex == 3) {
                    this.state = 5;
                    this.pendingState = 3;
                } else if (this.selectedIndex == 4) {
                    this.midlet.midpStop();
                }
            }
            // Checked after the list branch; a press in state 0 leaves state at 0 or 5 here, so it
            // never also opens the URL.
            if (this.state == 3 && this.privacyFocus == 1) {
                RunOnLineMidlet.midlet.iOpenUrl(GameStrings.privacyUrl);
            }
        } else if (keyCode == -6) {
        } else {
            // Returns from credits, controls or about to the list; in states 0 and 5 this key
            // changes nothing here.
            if (keyCode == -7 && (this.state == 1 || this.state == 2 || this.state == 3)) {
                this.state = 0;
            }
        }
        // Each key, handled above or not, is passed on to the soft menu after the state has been
        // updated.
        this.menu.keyEvent(keyCode);
        repaint();
    }

    protected final void pointerPressed(int x, int y) {
        showOverlay = true;
        if (this.state != 0) {
            // The tap area is the back image's size at the bottom-right corner; returning here
            // keeps this tap from reaching menu.pointerPressed.
            if (!RunOnLineMidlet.isNokiaAsha501() && x > screenWidth - backImage.getWidth() && y > screenHeight - backImage.getHeight()) {
                keyPressed(-7);
                return;
            }
        } else if (this.state == 0) {
            int itemY = this.firstItemY;
            for (int row = 0; row < this.itemCount; row++) {
                // Each row's hit box uses the selected background's width, so a tap counts across
                // that width even on a narrower unselected row.
                if (x > this.centerX - (this.selectedItemBackground.getWidth() / 2) && x < this.centerX + (this.selectedItemBackground.getWidth() / 2) && y > itemY && y < itemY + this.selectedItemBackground.getHeight()) {
                    this.selectedIndex = row;
                    // A tapped row runs the same action as the -5 key; the loop continues, but
                    // rows do not overlap, so one tap matches at most one row.
                    keyPressed(-5);
                }
                itemY = (itemY + this.itemGap) + this.selectedItemBackground.getHeight();
            }
        }
        // Matches the privacy button's place as drawn in the state-3 branch of paint.
        if (this.state == 3 && x > (this.screenWidth / 2) - (this.privacyPolicyImage.getWidth() / 2) && x < (this.screenWidth / 2) + (this.privacyPolicyImage.getWidth() / 2) && y > ((this.screenHeight / 2) - (this.smallFont.getHeight() << 1)) + (4 * (this.smallFont.getHeight() + 5)) && y < (((this.screenHeight / 2) - (this.smallFont.getHeight() << 1)) + (4 * (this.smallFont.getHeight() + 5))) + this.privacyPolicyImage.getHeight()) {
            RunOnLineMidlet.midlet.iOpenUrl(GameStrings.privacyUrl);
        }
        this.menu.pointerPressed(x, y);
    }

    /**
     * paintedCanvas 2 sends the event to GameCanvas. Otherwise pendingState is applied and is not reset
     * here.
     */
    public final void onEvent(int event) {
        if (RunOnLineMidlet.midlet.paintedCanvas == 2) {
            GameCanvas.instance.onEvent(event);
        } else {
            // A pendingState of 0 leaves state unchanged.
            if (this.pendingState == 1) {
                this.state = 1;
            } else if (this.pendingState == 2) {
                this.state = 2;
            } else if (this.pendingState == 3) {
                this.state = 3;
            }
            repaint();
        }
    }

    public final void redraw() {
        repaint();
    }

    public final void commandAction(Command command, Displayable displayable) {
        // backCommand exists only on the Asha 501 path; in state 0 it stops the midlet, and in
        // other states it acts as the -7 key.
        if (command == backCommand) {
            if (state != 0) {
                keyPressed(-7);
            } else {
                RunOnLineMidlet.midlet.midpStop();
            }
        }
    }
}
