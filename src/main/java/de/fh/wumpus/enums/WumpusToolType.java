package de.fh.wumpus.enums;

import de.fh.game.gridBased.ITileType;

/**
 * The tools of the level editor: a tile type, or a wumpus put on the tile.
 */
public enum WumpusToolType implements ITileType
{
    EMPTY, WALL, PIT, GOLD, WUMPUS;

    @Override
    public String getIconImageName()
    {
        return this == WUMPUS ? "wumpus" : WumpusTileType.valueOf(name()).getTileImageName();
    }

    @Override
    public String getTileImageName()
    {
        return getIconImageName();
    }

    @Override
    public String getTooltip()
    {
        return name();
    }
}
