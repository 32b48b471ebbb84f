package de.fh.game.gridBased;

/**
 * A type of tile, or a type of tool that edits tiles.
 */
public interface ITileType
{
    String getIconImageName();

    String getTileImageName();

    String getTooltip();

    /**
     * @return a tool that puts this type on the tiles it is used on
     */
    default TileTool getTileTool()
    {
        return new TileTool(this);
    }
}
