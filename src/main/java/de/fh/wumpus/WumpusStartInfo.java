/*
 * Immutable message with the level's width and height and the hunter's start position and arrows.
 * It is serializable because WumpusGame sends it to remote clients, while the local agent receives
 * the same object directly.
 */
package de.fh.wumpus;

import de.fh.util.Vector2;

import java.io.Serializable;

/**
 * What a hunter is told when a game starts.
 */
public class WumpusStartInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final int width;
    private final int height;
    /**
     * Vector2 is itself serializable, so this field travels with the message.
     */
    private final Vector2 startPosition;
    private final int arrows;

    public WumpusStartInfo(int width, int height, Vector2 startPosition, int arrows)
    {
        this.width = width;
        this.height = height;
        this.startPosition = startPosition;
        this.arrows = arrows;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public Vector2 getStartPosition()
    {
        return startPosition;
    }

    public int getArrows()
    {
        return arrows;
    }
}
