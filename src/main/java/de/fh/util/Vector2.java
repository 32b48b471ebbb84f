/*
 * Immutable integer grid coordinate that equals and hashCode compare by value; it is serializable
 * so it can be part of objects sent to clients, such as the start info.
 */
package de.fh.util;

import java.io.Serializable;

/**
 * An immutable position on a grid.
 */
public class Vector2 implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final int x;
    private final int y;

    public Vector2(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof Vector2 && ((Vector2) o).x == x && ((Vector2) o).y == y;
    }

    @Override
    public int hashCode()
    {
        // For example, (1, 2) hashes to 31 * 1 + 2 = 33; equal vectors always get equal hashes.
        return 31 * x + y;
    }

    @Override
    public String toString()
    {
        return "(" + x + ", " + y + ")";
    }
}
