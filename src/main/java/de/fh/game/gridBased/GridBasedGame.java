package de.fh.game.gridBased;

import de.fh.game.Game;
import de.fh.game.IGameConfig;
import de.fh.game.Player;
import de.fh.util.Vector2;

import java.util.Map.Entry;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableMap;

/**
 * Base-class of the games played on a {@link GridBasedLevel}: places the players' entities on the level.
 */
public abstract class GridBasedGame extends Game<GridBasedLevel>
{
    /**
     * The tile of every placed player.
     */
    protected ObservableMap<Player, Vector2> playerPositions = FXCollections.observableHashMap();

    /**
     * true: a player that joins is placed at the default position; false: the user places it.
     */
    private boolean useDefaultPlayerPos = true;

    /**
     * Whether the game can be started.
     */
    private final SimpleBooleanProperty startableProperty = new SimpleBooleanProperty(false);

    public GridBasedGame(IGameConfig config)
    {
        super(config);

        players.addListener((ListChangeListener<Player>) c ->
        {
            while (c.next())
            {
                for (Player p : c.getRemoved())
                    onPlayerKicked(p);
                if (useDefaultPlayerPos)
                    for (Player p : c.getAddedSubList())
                        placeAtDefaultPos(p);
            }
        });
    }

    /**
     * @return the position where a joining player is placed
     */
    protected abstract Vector2 getDefaultPos();

    public abstract GridBasedLevelParser getLevelParser();

    public ObservableMap<Player, Vector2> getPlayerPositions()
    {
        return playerPositions;
    }

    public void setUseDefaultPlayerPos(boolean useDefaultPlayerPos)
    {
        this.useDefaultPlayerPos = useDefaultPlayerPos;
    }

    public SimpleBooleanProperty getStartableProperty()
    {
        return startableProperty;
    }

    /**
     * Puts the player's entity on the given tile, unless a wall or another entity is there.
     */
    public void placePlayer(int playerID, Vector2 pos)
    {
        for (Player p : players)
            if (p.getID() == playerID && isFree(pos.getX(), pos.getY(), p.getEntity()))
            {
                level.placeEntity(p.getEntity(), pos.getX(), pos.getY());
                playerPositions.put(p, pos);
                onPlayerPlaced(p);
                checkStartability();
            }
    }

    /**
     * Places the player at the default position or, where that is taken, at the next free tile in reading order.
     */
    private void placeAtDefaultPos(Player p)
    {
        Vector2 pos = level.findTile(getDefaultPos().getX(), getDefaultPos().getY(), (x, y) -> isFree(x, y, p.getEntity()));
        if (pos != null)
            placePlayer(p.getID(), pos);
    }

    private boolean isFree(int x, int y, GridEntity entity)
    {
        if (!level.isInside(x, y) || "WALL".equals(String.valueOf(level.getTileAt(x, y).getType())))
            return false;
        GridEntity other = level.getEntityAt(x, y);
        return other == null || other == entity;
    }

    @Override
    protected boolean canStart(boolean printError)
    {
        if (players.isEmpty() && level.getBots().isEmpty())
        {
            if (printError)
                System.err.println("There has to be at least one player or bot");
            return false;
        }
        for (Player p : players)
            if (!playerPositions.containsKey(p))
            {
                if (printError)
                    System.err.println("Player " + p.getName() + " has not been placed yet");
                return false;
            }
        return true;
    }

    @Override
    public void checkStartability()
    {
        startableProperty.set(canStart(false));
    }

    /**
     * Called when the entity's context menu has closed: where it removed a player's entity, the player is no longer placed.
     */
    public void onEntityMenuClosed(GridEntity entity)
    {
        if (!isRunning() && !level.getEntities().contains(entity))
            playerPositions.keySet().removeIf(p -> p.getEntity() == entity);
        checkStartability();
    }

    /**
     * Called when a player was placed on the level.
     */
    protected void onPlayerPlaced(Player player)
    {
    }

    @Override
    protected void onPlayerKicked(Player p)
    {
        level.removeEntity(p.getEntity());
        playerPositions.remove(p);
        checkStartability();
    }

    @Override
    protected void onGameStart()
    {
    }

    @Override
    protected void onGameOver()
    {
    }

    @Override
    protected void onGameRestart()
    {
        for (Entry<Player, Vector2> entry : playerPositions.entrySet())
            level.placeEntity(entry.getKey().getEntity(), entry.getValue().getX(), entry.getValue().getY());
    }

    @Override
    public void onLevelCreated()
    {
        placePlayersAgain();
        super.onLevelCreated();
    }

    @Override
    public void onLevelLoaded()
    {
        placePlayersAgain();
        super.onLevelLoaded();
    }

    @Override
    public void onLevelRestored()
    {
        placePlayersAgain();
        super.onLevelRestored();
    }

    /**
     * Puts the placed players on the current level at their positions, where these are still free.
     */
    private void placePlayersAgain()
    {
        for (Player p : players)
        {
            Vector2 pos = playerPositions.remove(p);
            if (pos != null)
                placePlayer(p.getID(), pos);
        }
    }
}
