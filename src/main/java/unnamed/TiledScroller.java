package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The level map as a grid of tiles under the sprites. The map's last row starts at the bottom of
 * the view and, while scrolling, the map moves down one pixel per draw. A cell value n above 0 is
 * drawn with tile n - 1 cut from the tile image.
 */
public final class TiledScroller {
    /**
     * The only direction that scrolls; any other value leaves scrollY where it is.
     */
    public static final int DIR_DOWN = 1;

    private int viewHeight;
    private int columns;
    private int rows;
    private int cellWidth;
    private int cellHeight;
    private int offsetX;
    private GameListener listener;
    private Image tiles;
    private int tileCount;
    private int[][] map;
    private int direction;
    private boolean scrolling;
    private int scrollY;

    /**
     * Cells are viewWidth / columns wide and viewHeight / visibleRows high; the tile image is
     * scaled to a strip of tileCount cells.
     */
    public TiledScroller(int viewWidth, int viewHeight, int columns, int rows, int visibleRows, GameListener listener, Image tiles, int tileCount) {
        this.viewHeight = viewHeight;
        this.columns = columns;
        this.rows = rows;
        // Both sizes round down. For example, a 240-pixel view with 7 columns gives 34-pixel cells
        // and 2 leftover pixels, so offsetX is 1.
        this.cellWidth = viewWidth / columns;
        this.cellHeight = viewHeight / visibleRows;
        // Centres the columns, so column 0 starts half the leftover width from the left edge.
        this.offsetX = (viewWidth - cellWidth * columns) / 2;
        this.listener = listener;
        this.tiles = ImageUtil.scale(tiles, cellWidth * tileCount, cellHeight);
        this.tileCount = tileCount;
    }

    public final void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * The array itself is kept and must be set before draw. It needs rows rows of at least columns
     * entries each.
     */
    public final void setLevel(int[][] map) {
        this.map = map;
    }

    /**
     * Asks the listener for a frame when scrolling starts.
     */
    public final void startScrolling(boolean scroll) {
        if (scroll && !scrolling) {
            // Only the change from stopped to scrolling asks for a frame, so repeated starts queue
            // nothing extra.
            listener.refresh();
        }
        scrolling = scroll;
    }

    public final void draw(Graphics g) {
        // Row r sits at viewHeight - (rows - r) * cellHeight + scrollY; only rows in the view are
        // drawn.
        int top = rows - (viewHeight + scrollY) / cellHeight - 1;
        for (int r = Math.max(0, top); r < rows; r++) {
            int y = viewHeight - (rows - r) * cellHeight + scrollY;
            // Later rows lie lower still, so the first row at or below the view's bottom ends the
            // loop.
            if (y >= viewHeight) {
                break;
            }
            for (int c = 0; c < columns; c++) {
                int cell = map[r][c];
                // Cell 0, negative values and values above tileCount draw nothing.
                if (cell > 0 && cell <= tileCount) {
                    g.drawRegion(tiles, (cell - 1) * cellWidth, 0, cellWidth, cellHeight, Sprite.TRANS_NONE, offsetX + c * cellWidth, y, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        if (scrolling && direction == DIR_DOWN) {
            // scrollY grows after the draw, so the move shows on the next draw. It has no upper
            // limit, and once it reaches rows * cellHeight no row is left in view.
            scrollY++;
        }
    }

    /**
     * One cell's width in pixels.
     */
    public final int getCellWidth() {
        return cellWidth;
    }

    /**
     * One cell's height in pixels.
     */
    public final int getCellHeight() {
        return cellHeight;
    }

    /**
     * The x of map column 0.
     */
    public final int getOffsetX() {
        return offsetX;
    }

    /**
     * One tile's width.
     */
    public final int getWidth() {
        // The strip was scaled to cellWidth * tileCount, so this equals getCellWidth.
        return tiles.getWidth() / tileCount;
    }

    /**
     * One tile's height.
     */
    public final int getHeight() {
        // Equals getCellHeight, for the same reason.
        return tiles.getHeight();
    }
}
