package de.fh.pacmanVS.bots;

import de.fh.game.gridBased.IBot;
import de.fh.pacmanVS.InternalVSPacmanGameResult;
import de.fh.pacmanVS.VSPacman;

import java.io.Serializable;

/**
 * A bot of Pacman VS. Its name tells its kind and spawn, so the bots of a reloaded level
 * count as the same participants in a test series.
 */
public abstract class VSBot implements IBot, Serializable {
	private static final long serialVersionUID = 1L;

	protected final transient VSPacman entity;
	private final String name;
	private boolean playing = true;
	protected transient InternalVSPacmanGameResult gameResult;

	public VSBot(VSPacman entity) {
		this.entity = entity;
		this.name = getClass().getSimpleName().replace("VSBot_", "") + " (" + entity.getX() + ", " + entity.getY() + ")";
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public VSPacman getEntity() {
		return entity;
	}

	@Override
	public boolean isPlaying() {
		return playing;
	}

	@Override
	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	/**
	 * Hands the bot the result of the game that just ended.
	 */
	public void setGameResult(InternalVSPacmanGameResult gameResult) {
		this.gameResult = gameResult;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof VSBot && ((VSBot) o).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
