package unnamed;

/**
 * What TickTask and TiledScroller call on the canvas that runs the game.
 */
public interface GameListener {
    /**
     * Asks for the next frame to be painted.
     */
    void refresh();
}
