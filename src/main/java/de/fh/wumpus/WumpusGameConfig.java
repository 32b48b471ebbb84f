package de.fh.wumpus;

import de.fh.game.MaxTurnsConfig;

/**
 * The settings of Hunt the Wumpus, stored in wumpus.cfg.
 */
public class WumpusGameConfig extends MaxTurnsConfig
{
    private static final long serialVersionUID = 1L;

    public WumpusGameConfig()
    {
        super("wumpus.cfg");
    }
}
