package de.fh.game.gridBased;

import de.fh.game.Level;
import de.fh.util.Vector2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiPredicate;

/**
 * A level made of tiles, with the entities and bots on them.
 */
public abstract class GridBasedLevel extends Level
{
    private final Tile[][] tiles;
    private final List<GridEntity> entities = new CopyOnWriteArrayList<>();
    private final List<IBot> bots = new CopyOnWriteArrayList<>();

    /**
     * Creates a level whose tiles are all of the given empty type.
     */
    public GridBasedLevel(int width, int height, ITileType emptyType)
    {
        super("unnamed", width, height);
        this.tiles = new Tile[width][height];
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                tiles[x][y] = new Tile(emptyType);
    }

    /**
     * @return the tiles, indexed [x][y]
     */
    public Tile[][] getTiles()
    {
        return tiles;
    }

    public Tile getTileAt(int x, int y)
    {
        return tiles[x][y];
    }

    /**
     * @return the entity on the tile, or null where there is none or the position lies outside
     */
    public GridEntity getEntityAt(int x, int y)
    {
        return isInside(x, y) ? tiles[x][y].getEntity() : null;
    }

    public boolean isInside(int x, int y)
    {
        return x >= 0 && y >= 0 && x < getWidth() && y < getHeight();
    }

    /**
     * @return the first tile from (x, y) on in reading order, wrapping round, that passes the test; null where none does
     */
    public Vector2 findTile(int x, int y, BiPredicate<Integer, Integer> test)
    {
        int size = getWidth() * getHeight();
        int start = y * getWidth() + x;
        for (int i = 0; i < size; i++)
        {
            int tx = (start + i) % size % getWidth();
            int ty = (start + i) % size / getWidth();
            if (test.test(tx, ty))
                return new Vector2(tx, ty);
        }
        return null;
    }

    public List<GridEntity> getEntities()
    {
        return entities;
    }

    public List<IBot> getBots()
    {
        return bots;
    }

    /**
     * Puts the entity on the tile, off the tile (or level) it stood on before; an entity on that tile leaves the level.
     */
    public void placeEntity(GridEntity entity, int x, int y)
    {
        if (entity.level != null)
            entity.level.takeOff(entity);
        if (tiles[x][y].getEntity() != null)
            takeOff(tiles[x][y].getEntity());
        tiles[x][y].setEntity(entity);
        entity.x = x;
        entity.y = y;
        entity.level = this;
        entities.add(entity);
    }

    /**
     * Removes the entity, and the bot that plays it, from the level.
     */
    public void removeEntity(GridEntity entity)
    {
        takeOff(entity);
        bots.removeIf(bot -> bot.getEntity() == entity);
    }

    private void takeOff(GridEntity entity)
    {
        if (isInside(entity.x, entity.y) && tiles[entity.x][entity.y].getEntity() == entity)
            tiles[entity.x][entity.y].setEntity(null);
        entities.remove(entity);
    }

    /**
     * Applies the tool: SINGLE at the start tile, MULTIPLE over the rectangle from start to end.
     * Each symmetry {horizontal, vertical, diagonal} applies it at the mirrored tile too.
     */
    public void useTool(TileTool tool, TileToolMode mode, boolean[] symmetry, int startX, int startY, int endX, int endY)
    {
        if (mode == TileToolMode.SINGLE)
        {
            endX = startX;
            endY = startY;
        }
        else if (mode != TileToolMode.MULTIPLE)
            return;

        for (int x = Math.min(startX, endX); x <= Math.max(startX, endX); x++)
            for (int y = Math.min(startY, endY); y <= Math.max(startY, endY); y++)
            {
                applyToolInside(tool.getType(), x, y);
                if (symmetry[0])
                    applyToolInside(tool.getType(), getWidth() - 1 - x, y);
                if (symmetry[1])
                    applyToolInside(tool.getType(), x, getHeight() - 1 - y);
                if (symmetry[2])
                    applyToolInside(tool.getType(), getWidth() - 1 - x, getHeight() - 1 - y);
            }
    }

    private void applyToolInside(ITileType type, int x, int y)
    {
        if (isInside(x, y))
            applyTool(type, x, y);
    }

    /**
     * Does what the tool type does on the tile: set the tile's type, or put a bot there.
     */
    protected abstract void applyTool(ITileType type, int x, int y);
}
