package de.fh.pacmanVS.enums;

/**
 * What an action (or the start of a game) resulted in.
 */
public enum VSPacmanActionEffect {
	GAME_INITIALIZED, MOVEMENT_SUCCESSFUL, BUMPED_INTO_WALL, BUMPED_INTO_TEAMMATE, PACMAN_EATEN, DIED, GAME_OVER
}
