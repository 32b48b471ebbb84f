package de.fh.game.gridBased;

/**
 * The tool that puts a type on the tiles of a level.
 */
public class TileTool
{
    private final ITileType type;

    public TileTool(ITileType type)
    {
        this.type = type;
    }

    public ITileType getType()
    {
        return type;
    }
}
