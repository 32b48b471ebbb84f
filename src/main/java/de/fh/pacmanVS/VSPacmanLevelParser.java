/*
 * Translates between Pacman VS level files and VSPacmanLevel, one character per tile, in both
 * directions.
 */
package de.fh.pacmanVS;

import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridBasedLevelParser;
import de.fh.game.gridBased.IBot;
import de.fh.game.gridBased.ITileType;
import de.fh.pacmanVS.enums.VSPToolType;
import de.fh.pacmanVS.enums.VSPacmanTileType;

/**
 * Level files of Pacman VS (pmvsl): '#' wall, '.' dot, ' ' empty, 'B' joker bot.
 */
public class VSPacmanLevelParser extends GridBasedLevelParser {

	@Override
	protected GridBasedLevel createLevel(int width, int height) {
		return new VSPacmanLevel(width, height);
	}

	@Override
	protected ITileType typeOf(char c) {
		// Space and every other unlisted character yield null; 'B' yields BOT_R, which
		// VSPacmanLevel.applyTool turns into a joker-bot VSPacman on an emptied tile.
		switch (c) {
		case '#':
			return VSPToolType.WALL;
		case '.':
			return VSPToolType.DOT;
		case 'B':
			return VSPToolType.BOT_R;
		default:
			return null;
		}
	}

	@Override
	protected char charOf(GridBasedLevel level, int x, int y) {
		// Bots are checked before the tile type, so a bot's tile is written as 'B'; EMPTY, GHOST
		// and GHOST_AND_DOT are all written as a space.
		for (IBot bot : level.getBots()) {
			if (bot.getEntity() == level.getEntityAt(x, y))
				return 'B';
		}
		ITileType type = level.getTileAt(x, y).getType();
		return type == VSPacmanTileType.WALL ? '#' : type == VSPacmanTileType.DOT ? '.' : ' ';
	}
}
