package de.fh.wumpus.enums;

import de.fh.game.gridBased.ITileType;

/**
 * The types of the tiles of a Hunt the Wumpus level.
 */
public enum WumpusTileType implements ITileType
{
    EMPTY, WALL, PIT, GOLD;

    @Override
    public String getIconImageName()
    {
        return getTileImageName();
    }

    @Override
    public String getTileImageName()
    {
        return "wumpus_" + name().toLowerCase();
    }

    @Override
    public String getTooltip()
    {
        return name();
    }
}
