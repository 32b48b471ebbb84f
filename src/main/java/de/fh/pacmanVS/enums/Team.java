package de.fh.pacmanVS.enums;

/**
 * The two teams: BLUE plays from the left half of the level, RED from the right half.
 */
public enum Team {
	BLUE, RED
}
