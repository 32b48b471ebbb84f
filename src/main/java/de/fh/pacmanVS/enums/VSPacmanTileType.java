package de.fh.pacmanVS.enums;

import de.fh.game.gridBased.ITileType;

/**
 * The types of the tiles of a level; GHOST and GHOST_AND_DOT appear in percepts only.
 */
public enum VSPacmanTileType implements ITileType {
	EMPTY(VSPToolType.EMPTY), WALL(VSPToolType.WALL), DOT(VSPToolType.DOT), GHOST(VSPToolType.BOT_R), GHOST_AND_DOT(VSPToolType.BOT_R);

	private final VSPToolType tool;

	VSPacmanTileType(VSPToolType tool) {
		this.tool = tool;
	}

	@Override
	public String getIconImageName() {
		return tool.getIconImageName();
	}

	@Override
	public String getTileImageName() {
		return tool.getTileImageName();
	}

	@Override
	public String getTooltip() {
		return name().toLowerCase().replace('_', ' ');
	}
}
