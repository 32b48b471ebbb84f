package de.fh.pacman.enums;

import de.fh.game.gridBased.ITileType;

/**
 * The tools of the Pacman level editor; each looks like the tile it makes.
 */
public enum PacmanToolType implements ITileType {
	EMPTY, WALL, DOT, GHOST;

	@Override
	public String getIconImageName() {
		return getTileImageName();
	}

	@Override
	public String getTileImageName() {
		return PacmanTileType.valueOf(name()).getTileImageName();
	}

	@Override
	public String getTooltip() {
		return name().toLowerCase();
	}
}
