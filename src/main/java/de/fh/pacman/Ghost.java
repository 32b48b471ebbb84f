/*
 * Bot that moves once per call of act. It may step one tile north, east, south or west, picking at
 * random among neighbours inside the level that are not walls and hold no ghost. A Pacman on the
 * chosen tile is removed first. playing is only a flag the game sets.
 */
package de.fh.pacman;

import de.fh.Constants;
import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.IBot;
import de.fh.pacman.enums.PacmanTileType;
import de.fh.util.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * A ghost that wanders randomly and catches the Pacman on the tile it moves to.
 */
public class Ghost extends GridEntity implements IBot {

	private boolean playing;

	public Ghost(int x, int y, GridBasedLevel level) {
		super(x, y, level);
	}

	/**
	 * With probability GHOST_SPEED/10, moves to a random neighbouring tile that is neither wall nor ghost.
	 */
	@Override
	public void act() {
		// nextInt(10) yields 0 to 9, so a ghost moves on GHOST_SPEED of ten draws. For example, a
		// speed of 7 moves it when the draw is 0 to 6.
		if (Constants.random.nextInt(10) >= Constants.GHOST_SPEED)
			return;

		List<Vector2> free = new ArrayList<>();
		for (Vector2 to : new Vector2[] { new Vector2(x, y - 1), new Vector2(x + 1, y), new Vector2(x, y + 1), new Vector2(x - 1, y) })
			if (level.isInside(to.getX(), to.getY()) && level.getTileAt(to.getX(), to.getY()).getType() != PacmanTileType.WALL
					&& !(level.getEntityAt(to.getX(), to.getY()) instanceof Ghost))
				free.add(to);
		if (free.isEmpty())
			return;

		Vector2 to = free.get(Constants.random.nextInt(free.size()));
		GridEntity pacman = level.getEntityAt(to.getX(), to.getY());
		if (pacman != null)
			level.removeEntity(pacman);
		level.placeEntity(this, to.getX(), to.getY());
	}

	@Override
	public boolean isPlaying() {
		return playing;
	}

	@Override
	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	@Override
	public String getName() {
		return "Ghost";
	}

	@Override
	public GridEntity getEntity() {
		return this;
	}

	@Override
	public String getImageName() {
		return "pacman_ghost";
	}
}
