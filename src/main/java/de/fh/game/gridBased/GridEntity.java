package de.fh.game.gridBased;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;

/**
 * Something that stands on a tile of a level.
 */
public abstract class GridEntity
{
    protected int x;
    protected int y;
    protected GridBasedLevel level;

    public GridEntity(int x, int y, GridBasedLevel level)
    {
        this.x = x;
        this.y = y;
        this.level = level;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public GridBasedLevel getLevel()
    {
        return level;
    }

    public abstract String getImageName();

    /**
     * @param gameRunning whether a game runs
     * @return a menu whose item removes the entity from the level while no game runs
     */
    public ContextMenu getContextMenu(boolean gameRunning)
    {
        MenuItem remove = new MenuItem("Remove");
        remove.setDisable(gameRunning);
        remove.setOnAction(ae -> level.removeEntity(this));
        return new ContextMenu(remove);
    }
}
