package de.fh.pacman.enums;

/**
 * The actions a Pacman agent can choose from.
 */
public enum PacmanAction {
	WAIT, GO_NORTH, GO_EAST, GO_SOUTH, GO_WEST
}
