package de.fh.pacman;

import de.fh.util.Vector2;

import java.io.Serializable;

/**
 * What a Pacman agent is told before a game starts.
 */
public class PacmanStartInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Vector2 levelSize;
	private final Vector2 startPosition;
	private final int maxTurns;

	public PacmanStartInfo(Vector2 levelSize, Vector2 startPosition, int maxTurns) {
		this.levelSize = levelSize;
		this.startPosition = startPosition;
		this.maxTurns = maxTurns;
	}

	/**
	 * @return width and height of the level
	 */
	public Vector2 getLevelSize() {
		return levelSize;
	}

	public Vector2 getStartPosition() {
		return startPosition;
	}

	public int getMaxTurns() {
		return maxTurns;
	}
}
