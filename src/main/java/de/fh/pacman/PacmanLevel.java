package de.fh.pacman;

import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.ITileType;
import de.fh.pacman.enums.PacmanTileType;
import de.fh.pacman.enums.PacmanToolType;

/**
 * A Pacman level: walls, dots and the ghosts that stand on empty tiles.
 */
public class PacmanLevel extends GridBasedLevel {

	public PacmanLevel(int width, int height) {
		super(width, height, PacmanTileType.EMPTY);
	}

	/**
	 * The GHOST tool puts a ghost on an emptied tile; the others set the tile's type and remove a ghost there.
	 */
	@Override
	protected void applyTool(ITileType type, int x, int y) {
		boolean ghost = type == PacmanToolType.GHOST;
		getTileAt(x, y).setType(ghost ? PacmanTileType.EMPTY : PacmanTileType.valueOf(type.toString()));

		if (!ghost && getEntityAt(x, y) instanceof Ghost)
			removeEntity(getEntityAt(x, y));
		else if (ghost && getEntityAt(x, y) == null) {
			Ghost g = new Ghost(x, y, this);
			placeEntity(g, x, y);
			getBots().add(g);
		}
	}
}
