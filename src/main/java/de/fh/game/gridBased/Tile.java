package de.fh.game.gridBased;

/**
 * One field of a level: its type and the entity on it.
 */
public class Tile
{
    private ITileType type;
    private GridEntity entity;

    public Tile(ITileType type)
    {
        this.type = type;
    }

    public ITileType getType()
    {
        return type;
    }

    public void setType(ITileType type)
    {
        this.type = type;
    }

    public GridEntity getEntity()
    {
        return entity;
    }

    public void setEntity(GridEntity entity)
    {
        this.entity = entity;
    }

    public String getImageName()
    {
        return type.getTileImageName();
    }
}
