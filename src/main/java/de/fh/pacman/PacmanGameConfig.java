package de.fh.pacman;

import de.fh.game.MaxTurnsConfig;

/**
 * The settings of the Pacman game, stored in pacman.cfg.
 */
public class PacmanGameConfig extends MaxTurnsConfig {

	private static final long serialVersionUID = 1L;

	public PacmanGameConfig() {
		super("pacman.cfg");
	}
}
