package de.fh.wumpus;

import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridEntity;

/**
 * The wumpus: it stays on its tile and kills the hunter that enters it.
 */
public class Wumpus extends GridEntity
{
    public Wumpus(int x, int y, GridBasedLevel level)
    {
        super(x, y, level);
    }

    @Override
    public String getImageName()
    {
        return "wumpus";
    }
}
