package de.fh.game.gridBased;

/**
 * A type of tile, or a type of tool that edits tiles.
 */
public interface ITileType
{
    String getIconImageName();

    String getTileImageName();

    String getTooltip();

    TileTool getTileTool();
}
