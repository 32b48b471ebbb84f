/*
 * Maps level characters to Pacman tools and back. Reading applies the tools tile by tile, and
 * writing gives one character per tile.
 */
package de.fh.pacman;

import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridBasedLevelParser;
import de.fh.game.gridBased.ITileType;
import de.fh.pacman.enums.PacmanTileType;
import de.fh.pacman.enums.PacmanToolType;

/**
 * Reads and writes Pacman levels (.pml): '#' wall, '.' dot, ' ' empty, 'G' ghost.
 */
public class PacmanLevelParser extends GridBasedLevelParser {

	@Override
	protected GridBasedLevel createLevel(int width, int height) {
		return new PacmanLevel(width, height);
	}

	@Override
	protected ITileType typeOf(char c) {
		switch (c) {
		case '#':
			return PacmanToolType.WALL;
		case '.':
			return PacmanToolType.DOT;
		case 'G':
			return PacmanToolType.GHOST;
		default:
			// Any other character, a space included, yields null, and the tile keeps the empty
			// type.
			return null;
		}
	}

	@Override
	protected char charOf(GridBasedLevel level, int x, int y) {
		// A ghost stands on an emptied tile, so it is checked before the tile type, which alone
		// would be written as ' '.
		if (level.getEntityAt(x, y) instanceof Ghost)
			return 'G';
		ITileType type = level.getTileAt(x, y).getType();
		return type == PacmanTileType.WALL ? '#' : type == PacmanTileType.DOT ? '.' : ' ';
	}
}
