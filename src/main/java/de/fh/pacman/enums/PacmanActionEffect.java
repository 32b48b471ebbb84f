package de.fh.pacman.enums;

/**
 * What an action of a Pacman agent caused.
 */
public enum PacmanActionEffect {
	GAME_INITIALIZED, MOVEMENT_SUCCESSFUL, BUMPED_INTO_WALL, DOT_EATEN, GAME_OVER
}
