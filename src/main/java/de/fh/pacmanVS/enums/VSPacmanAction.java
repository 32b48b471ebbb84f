package de.fh.pacmanVS.enums;

/**
 * What a VSPacman can do in one turn.
 */
public enum VSPacmanAction {
	WAIT, GO_NORTH, GO_EAST, GO_SOUTH, GO_WEST
}
