/*
 * Draws word-wrapped text inside a bordered box with a vertical scrollbar and scrolls it in 25 px
 * steps. setSize sets the box and the text width that setText wraps to, so it must be called
 * before setText. setText builds the lines and resets scrolling. drawText draws at the position
 * given to setOrigin and undoes its own translations before returning.
 */
package com.dortavex.runonlne;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollableText {
    private int scrollbarWidth = 4;
    private int scrollbarHeight = 0;
    private int scrollbarY = 0;
    private int scrollbarColor = 255;
    private int padding = 1;
    private Font textFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private int textColor = 0xFFFFFF;
    private int borderWidth = 1;
    private int lineSpacing = 2;
    private int clipWidth = 0;
    private int clipHeight = 0;
    private int textWidth = 0;
    private int textHeight = 0;
    private int scrollOffset = 0;
    private int contentHeight = 0;
    private String[] lines = null;
    private int originX;
    private int originY;

    public final void setSize(int width, int height) {
        clipWidth = width;
        clipHeight = height;
        // The text area is the box less padding and border on each side, minus the scrollbar strip
        // on the right. Example: width 100 gives 100 - 2 - 2 - 4 = 92.
        textWidth = width - 2 * padding - 2 * borderWidth - scrollbarWidth;
        textHeight = height - 2 * padding - 2 * borderWidth;
    }

    public final void setOrigin(int x, int y) {
        this.originX = x;
        this.originY = y;
    }

    public final void drawText(Graphics g) {
        g.translate(originX, originY);
        g.setColor(textColor);
        g.setFont(textFont);
        g.translate(padding + borderWidth, padding + borderWidth);
        // Lines moved above the top by scrollOffset, or past the bottom, are cut off by this clip.
        g.setClip(0, 0, textWidth, textHeight);
        if (lines != null) {
            for (int i = 0; i < lines.length; i++) {
                g.drawString(lines[i], 0, i * (textFont.getHeight() + lineSpacing) - scrollOffset, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setClip(0, 0, clipWidth, clipHeight);
        // The bar stays hidden when the text fits, because its height is then the full textHeight,
        // only 4 px shorter than the box.
        if (scrollbarHeight < clipHeight - 15) {
            g.setColor(scrollbarColor);
            g.fillRect(textWidth, scrollbarY, scrollbarWidth, scrollbarHeight);
        }
        g.translate(-(padding + borderWidth), -(padding + borderWidth));
        g.translate(-originX, -originY);
    }

    public final void scrollDown() {
        scrollBy(25);
    }

    public final void scrollUp() {
        scrollBy(-25);
    }

    /**
     * Clamps the offset between 0 and contentHeight - textHeight, or to 0 when the text fits, then
     * places the bar in proportion. Example: contentHeight 300, textHeight 100 and offset 190 + 25
     * clamp to 200, which moves the bar to 100 * 200 / 300 = 66.
     */
    private void scrollBy(int s) {
        scrollOffset += s;
        if (scrollOffset < 0) {
            scrollOffset = 0;
        } else if (scrollOffset > contentHeight - textHeight) {
            scrollOffset = Math.max(0, contentHeight - textHeight);
        }
        scrollbarY = textHeight * scrollOffset / contentHeight;
    }

    /**
     * Splits the text on spaces and fills each line while its width stays within textWidth; a word
     * wider than the area still gets a line of its own. A '!' right after the space that follows a
     * word ends the line after that word, and the '!' is dropped. Example: "Hi !Next" gives "Hi"
     * and "Next".
     */
    public final void setText(String text) {
        String lookAhead = "";
        String forcedBreak = "!";
        Vector<String> result = new Vector<String>();
        StringBuffer buffer = new StringBuffer();
        int start = 0;
        int next;
        if ((next = text.indexOf(' ')) == -1) {
            next = text.length();
        }
        int lineWidth = 0;
        int spaceWidth = textFont.stringWidth(" ");
        while (next != -1) {
            String token = text.substring(start, next);
            lookAhead = "";
            // The look-ahead is taken only while at least three characters follow the space, so a
            // '!' near the end is kept as ordinary text.
            if (next < text.length() - 3) {
                lookAhead = text.substring(next + 1, next + 2);
            }
            int tokenWidth = textFont.stringWidth(token);
            lineWidth += tokenWidth;
            if (buffer.length() > 0) {
                lineWidth += spaceWidth;
            }
            if ((buffer.length() > 0 && lineWidth > textWidth) || forcedBreak.equalsIgnoreCase(lookAhead)) {
                if (forcedBreak.equalsIgnoreCase(lookAhead)) {
                    buffer.append(token);
                }
                result.addElement(buffer.toString());
                buffer.setLength(0);
                if (!forcedBreak.equalsIgnoreCase(lookAhead)) {
                    buffer.append(token);
                }
                lineWidth = tokenWidth;
            } else {
                if (buffer.length() > 0) {
                    buffer.append(' ');
                }
                buffer.append(token);
            }
            if (next == text.length()) {
                break;
            }
            if (forcedBreak.equalsIgnoreCase(lookAhead)) {
                // Skips both the space and the '!' marker.
                start = next + 2;
            } else {
                start = next + 1;
            }
            if ((next = text.indexOf(' ', start)) == -1) {
                next = text.length();
            }
        }
        if (buffer.length() > 0) {
            result.addElement(buffer.toString());
        }
        String[] paragraphs = new String[result.size()];
        result.copyInto(paragraphs);
        lines = paragraphs;
        // Each line takes font height plus lineSpacing; the bar height is textHeight scaled by the
        // visible fraction and capped at the full area.
        contentHeight = lines.length * (lineSpacing + textFont.getHeight());
        scrollbarHeight = Math.min(this.textHeight, textHeight * textHeight / contentHeight);
        scrollbarY = 0;
        scrollOffset = 0;
    }
}
