/*
 * Hunter entity in a grid cave. act carries out one action (moving, turning, shooting, grabbing
 * gold or quitting) and records bumps, screams, gold, kills, death and leaving. perceive then
 * reports breeze, stench and glitter, plus the bump and scream flags left by the last act. facing
 * indexes DIRECTIONS, DX and DY together. A hunter that dies or quits is removed from the level,
 * and isGameOver turns true.
 */
package de.fh.wumpus;

import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.ITileType;
import de.fh.wumpus.enums.HunterAction;
import de.fh.wumpus.enums.HunterActionEffect;
import de.fh.wumpus.enums.WumpusTileType;

/**
 * The entity of a player in Hunt the Wumpus: it faces a direction and carries arrows.
 */
public class Hunter extends GridEntity
{
    /** The directions clockwise, with their steps */
    private static final String[] DIRECTIONS = { "NORTH", "EAST", "SOUTH", "WEST" };
    /**
     * Step per facing index: NORTH is (0, -1), so y grows toward SOUTH.
     */
    private static final int[] DX = { 0, 1, 0, -1 };
    private static final int[] DY = { -1, 0, 1, 0 };

    private int facing;
    private int arrows;
    private boolean bump;
    private boolean scream;
    private boolean dead;
    private boolean left;
    private int goldFound;
    private int wumpiKilled;

    public Hunter(int x, int y, GridBasedLevel level)
    {
        super(x, y, level);
        reset();
    }

    /**
     * Puts the hunter in its start state: facing EAST with one arrow.
     */
    public void reset()
    {
        facing = 1;
        arrows = 1;
        bump = scream = dead = left = false;
        goldFound = wumpiKilled = 0;
    }

    public HunterPercept perceive()
    {
        boolean breeze = false;
        boolean stench = false;
        // Only the four orthogonal neighbours count; outside the level typeAt gives null, which is
        // never PIT.
        for (int d = 0; d < 4; d++)
        {
            breeze |= typeAt(x + DX[d], y + DY[d]) == WumpusTileType.PIT;
            stench |= level.getEntityAt(x + DX[d], y + DY[d]) instanceof Wumpus;
        }
        return new HunterPercept(breeze, stench, typeAt(x, y) == WumpusTileType.GOLD, bump, scream);
    }

    /**
     * Carries out the action; a hunter that dies or quits leaves the level.
     */
    public HunterActionEffect act(HunterAction action)
    {
        // These flags are cleared first so that bump and scream describe only this action when
        // perceive is called next.
        bump = scream = false;
        switch (action)
        {
            case GO_FORWARD:
                return goForward();
            case TURN_LEFT:
                // Adding 3 instead of subtracting 1 keeps the index non-negative: NORTH 0 turns to
                // (0 + 3) % 4 = 3, which is WEST.
                facing = (facing + 3) % 4;
                break;
            case TURN_RIGHT:
                facing = (facing + 1) % 4;
                break;
            case SHOOT:
                return shoot();
            case GRAB:
                // Grabbing on a tile without gold changes nothing and still reports
                // MOVEMENT_SUCCESSFUL.
                if (typeAt(x, y) != WumpusTileType.GOLD)
                    break;
                // The tile becomes EMPTY, so the glitter goes and the same gold can't be counted
                // twice.
                level.getTileAt(x, y).setType(WumpusTileType.EMPTY);
                goldFound++;
                return HunterActionEffect.GOLD_FOUND;
            case QUIT_GAME:
                left = true;
                level.removeEntity(this);
                break;
            default:
                break;
        }
        return HunterActionEffect.MOVEMENT_SUCCESSFUL;
    }

    private HunterActionEffect goForward()
    {
        int nx = x + DX[facing];
        int ny = y + DY[facing];
        // Another hunter blocks like a wall, and this hunter stays where it is.
        if (!level.isInside(nx, ny) || typeAt(nx, ny) == WumpusTileType.WALL || level.getEntityAt(nx, ny) instanceof Hunter)
        {
            bump = true;
            return HunterActionEffect.BUMPED_INTO_WALL;
        }
        // A step into a pit or onto a wumpus kills the hunter, which still reports
        // MOVEMENT_SUCCESSFUL; WumpusGame.play turns that into GAME_OVER through isGameOver.
        if (typeAt(nx, ny) == WumpusTileType.PIT || level.getEntityAt(nx, ny) instanceof Wumpus)
        {
            dead = true;
            level.removeEntity(this);
        }
        else
            level.placeEntity(this, nx, ny);
        return HunterActionEffect.MOVEMENT_SUCCESSFUL;
    }

    private HunterActionEffect shoot()
    {
        // With no arrow left nothing happens and no arrow is spent.
        if (arrows == 0)
            return HunterActionEffect.NO_MORE_SHOOTS;
        arrows--;
        // The arrow flies from the next tile along facing until it leaves the level or hits a
        // wall. Pits and hunters don't stop it, and only the first wumpus on the line dies. A miss
        // still spends the arrow.
        for (int nx = x + DX[facing], ny = y + DY[facing]; level.isInside(nx, ny) && typeAt(nx, ny) != WumpusTileType.WALL; nx += DX[facing], ny += DY[facing])
            if (level.getEntityAt(nx, ny) instanceof Wumpus)
            {
                level.removeEntity(level.getEntityAt(nx, ny));
                scream = true;
                wumpiKilled++;
                return HunterActionEffect.WUMPUS_KILLED;
            }
        return HunterActionEffect.MOVEMENT_SUCCESSFUL;
    }

    /**
     * @return the type of the tile, null outside the level
     */
    private ITileType typeAt(int x, int y)
    {
        return level.isInside(x, y) ? level.getTileAt(x, y).getType() : null;
    }

    /**
     * @return true once the hunter died or left the cave
     */
    public boolean isGameOver()
    {
        return dead || left;
    }

    public boolean isDead()
    {
        return dead;
    }

    public int getArrows()
    {
        return arrows;
    }

    public int getGoldFound()
    {
        return goldFound;
    }

    public int getWumpiKilled()
    {
        return wumpiKilled;
    }

    @Override
    public String getImageName()
    {
        return "hunter_" + DIRECTIONS[facing];
    }
}
