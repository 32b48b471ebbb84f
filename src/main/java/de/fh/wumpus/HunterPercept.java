package de.fh.wumpus;

import java.io.Serializable;

/**
 * What a hunter perceives on its tile.
 */
public class HunterPercept implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final boolean breeze;
    private final boolean stench;
    private final boolean glitter;
    private final boolean bump;
    private final boolean scream;

    /**
     * A percept of nothing.
     */
    public HunterPercept()
    {
        this(false, false, false, false, false);
    }

    public HunterPercept(boolean breeze, boolean stench, boolean glitter, boolean bump, boolean scream)
    {
        this.breeze = breeze;
        this.stench = stench;
        this.glitter = glitter;
        this.bump = bump;
        this.scream = scream;
    }

    /** @return true next to a pit */
    public boolean isBreeze()
    {
        return breeze;
    }

    /** @return true next to a wumpus */
    public boolean isStench()
    {
        return stench;
    }

    /** @return true on gold */
    public boolean isGlitter()
    {
        return glitter;
    }

    /** @return true after a move into a wall */
    public boolean isBump()
    {
        return bump;
    }

    /** @return true after a shot that killed a wumpus */
    public boolean isScream()
    {
        return scream;
    }
}
