package de.fh.wumpus;

import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridBasedLevelParser;
import de.fh.game.gridBased.ITileType;
import de.fh.wumpus.enums.WumpusTileType;
import de.fh.wumpus.enums.WumpusToolType;

/**
 * Reads and writes Hunt the Wumpus levels: '#' wall, 'P' pit, '$' gold, 'W' wumpus, ' ' empty.
 */
public class WumpusLevelParser extends GridBasedLevelParser
{
    /** The character of each tool type, in the order of WumpusToolType (and WumpusTileType) */
    private static final String CHARS = " #P$W";

    @Override
    protected GridBasedLevel createLevel(int width, int height)
    {
        return new WumpusLevel(width, height);
    }

    @Override
    protected ITileType typeOf(char c)
    {
        int i = CHARS.indexOf(c);
        return i > 0 ? WumpusToolType.values()[i] : null;
    }

    @Override
    protected char charOf(GridBasedLevel level, int x, int y)
    {
        if (level.getEntityAt(x, y) instanceof Wumpus)
            return 'W';
        return CHARS.charAt(((WumpusTileType) level.getTileAt(x, y).getType()).ordinal());
    }
}
