/*
 * Gives each editor tool an icon image, a tile image and a tooltip; VSPacmanTileType borrows the
 * image names, so GHOST and GHOST_AND_DOT look like BOT_R.
 */
package de.fh.pacmanVS.enums;

import de.fh.game.gridBased.ITileType;

/**
 * The tools of the level editor: tile types and the joker bot.
 */
public enum VSPToolType implements ITileType {
	/**
	 * Every constant except BOT_R needs a VSPacmanTileType of the same name, because applyTool
	 * converts through valueOf.
	 */
	EMPTY("vsp_empty", "empty", "empty"),
	WALL("vsp_wall", "vsp_wall", "wall"),
	DOT("vsp_dot", "cherry", "dot"),
	BOT_R("ghostVS", "ghostVS", "joker bot");

	private final String icon;
	private final String tile;
	private final String tooltip;

	VSPToolType(String icon, String tile, String tooltip) {
		this.icon = icon;
		this.tile = tile;
		this.tooltip = tooltip;
	}

	@Override
	public String getIconImageName() {
		return icon;
	}

	@Override
	public String getTileImageName() {
		return tile;
	}

	@Override
	public String getTooltip() {
		return tooltip;
	}
}
