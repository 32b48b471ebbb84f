package de.fh.pacman;

import de.fh.pacman.enums.PacmanTileType;
import de.fh.util.Vector2;

import java.io.Serializable;

/**
 * What a Pacman agent perceives each turn: the whole level and its own position.
 */
public class PacmanPercept implements Serializable {

	private static final long serialVersionUID = 1L;

	private final PacmanTileType[][] view;
	private final Vector2 position;

	public PacmanPercept(PacmanTileType[][] view, Vector2 position) {
		this.view = view;
		this.position = position;
	}

	/**
	 * @return the level's tiles [x][y]; GHOST or GHOST_AND_DOT where a ghost stands
	 */
	public PacmanTileType[][] getView() {
		return view;
	}

	public Vector2 getPosition() {
		return position;
	}
}
