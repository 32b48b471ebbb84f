package de.fh.pacman;

import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridEntity;
import de.fh.pacman.enums.PacmanAction;
import de.fh.pacman.enums.PacmanActionEffect;
import de.fh.pacman.enums.PacmanTileType;
import de.fh.util.Vector2;

/**
 * The Pacman a player steers.
 */
public class Pacman extends GridEntity {

	private int eatenDots;

	public Pacman(int x, int y, GridBasedLevel level) {
		super(x, y, level);
	}

	/**
	 * Moves in the direction of the action (WAIT stays) and eats the dot there.
	 * A wall or another Pacman blocks the move; a move onto a ghost takes the Pacman off the level.
	 */
	public PacmanActionEffect act(PacmanAction action) {
		int nx = x + (action == PacmanAction.GO_EAST ? 1 : action == PacmanAction.GO_WEST ? -1 : 0);
		int ny = y + (action == PacmanAction.GO_SOUTH ? 1 : action == PacmanAction.GO_NORTH ? -1 : 0);
		GridEntity other = level.getEntityAt(nx, ny);

		if (!level.isInside(nx, ny) || level.getTileAt(nx, ny).getType() == PacmanTileType.WALL || other instanceof Pacman && other != this)
			return PacmanActionEffect.BUMPED_INTO_WALL;
		if (other instanceof Ghost) {
			level.removeEntity(this);
			return PacmanActionEffect.MOVEMENT_SUCCESSFUL;
		}

		level.placeEntity(this, nx, ny);
		if (level.getTileAt(nx, ny).getType() != PacmanTileType.DOT)
			return PacmanActionEffect.MOVEMENT_SUCCESSFUL;
		level.getTileAt(nx, ny).setType(PacmanTileType.EMPTY);
		eatenDots++;
		return PacmanActionEffect.DOT_EATEN;
	}

	/**
	 * @return the level as the agent sees it: ghosts shown as GHOST or GHOST_AND_DOT
	 */
	public PacmanPercept perceive() {
		PacmanTileType[][] view = new PacmanTileType[level.getWidth()][level.getHeight()];
		for (int i = 0; i < level.getWidth(); i++)
			for (int j = 0; j < level.getHeight(); j++) {
				view[i][j] = (PacmanTileType) level.getTileAt(i, j).getType();
				if (level.getEntityAt(i, j) instanceof Ghost)
					view[i][j] = view[i][j] == PacmanTileType.DOT ? PacmanTileType.GHOST_AND_DOT : PacmanTileType.GHOST;
			}
		return new PacmanPercept(view, new Vector2(x, y));
	}

	/**
	 * @return true if a ghost caught the Pacman (or it is not on the level)
	 */
	public boolean isCaught() {
		return level == null || level.getEntityAt(x, y) != this;
	}

	public int getEatenDots() {
		return eatenDots;
	}

	void resetEatenDots() {
		eatenDots = 0;
	}

	@Override
	public String getImageName() {
		return "pacman";
	}
}
