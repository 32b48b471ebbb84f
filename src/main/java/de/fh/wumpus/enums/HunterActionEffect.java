package de.fh.wumpus.enums;

/**
 * What an action of a hunter caused; GAME_OVER ends the hunter's game.
 */
public enum HunterActionEffect
{
    GAME_INITIALIZED, MOVEMENT_SUCCESSFUL, BUMPED_INTO_WALL, GOLD_FOUND, WUMPUS_KILLED, NO_MORE_SHOOTS, GAME_OVER
}
