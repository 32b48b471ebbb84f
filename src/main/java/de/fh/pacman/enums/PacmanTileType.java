package de.fh.pacman.enums;

import de.fh.game.gridBased.ITileType;

/**
 * The types of the tiles of a Pacman level; GHOST and GHOST_AND_DOT only appear in percepts.
 */
public enum PacmanTileType implements ITileType {
	EMPTY("pacman_empty"), WALL("pacman_wall"), DOT("pacman_dot"), GHOST("pacman_ghost"), GHOST_AND_DOT("pacman_ghost");

	private final String imageName;

	PacmanTileType(String imageName) {
		this.imageName = imageName;
	}

	@Override
	public String getIconImageName() {
		return imageName;
	}

	@Override
	public String getTileImageName() {
		return imageName;
	}

	@Override
	public String getTooltip() {
		return name().toLowerCase().replace('_', ' ');
	}
}
