package de.fh.wumpus;

import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.ITileType;
import de.fh.wumpus.enums.WumpusTileType;
import de.fh.wumpus.enums.WumpusToolType;

/**
 * A cave of Hunt the Wumpus: walls, pits, gold and the wumpi on the tiles.
 */
public class WumpusLevel extends GridBasedLevel
{
    public WumpusLevel(int width, int height)
    {
        super(width, height, WumpusTileType.EMPTY);
    }

    /**
     * The WUMPUS tool puts a wumpus on a free tile; a tile type replaces the tile and the wumpus on it.
     */
    @Override
    protected void applyTool(ITileType type, int x, int y)
    {
        GridEntity entity = getEntityAt(x, y);
        if (type == WumpusToolType.WUMPUS)
        {
            if (entity == null)
            {
                getTileAt(x, y).setType(WumpusTileType.EMPTY);
                placeEntity(new Wumpus(x, y, this), x, y);
            }
            return;
        }
        if (entity instanceof Wumpus)
            removeEntity(entity);
        getTileAt(x, y).setType(WumpusTileType.valueOf(String.valueOf(type)));
    }
}
