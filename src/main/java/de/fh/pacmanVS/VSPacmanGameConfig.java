package de.fh.pacmanVS;

import de.fh.Constants;
import de.fh.game.MaxTurnsConfig;

import java.io.IOException;

/**
 * The settings of Pacman VS, kept in pvp.cfg; keys missing there get their defaults.
 */
public class VSPacmanGameConfig extends MaxTurnsConfig {
	private static final long serialVersionUID = 1L;

	private static final String TIMELIMIT = "timelimit";
	private static final String ALLOW_DEATH_ANIMATION = "allowDeathAnimation";

	private static VSPacmanGameConfig instance;

	/**
	 * Reads pvp.cfg and writes it back with the defaults of missing keys.
	 */
	public VSPacmanGameConfig() {
		super(Constants.VSPACMAN_CONFIG_NAME);
		putIfAbsent(TIMELIMIT, String.valueOf(Constants.VS_TIMELIMIT));
		putIfAbsent(ALLOW_DEATH_ANIMATION, String.valueOf(Constants.ALLOW_DEATH_ANIMATION));
		try {
			store();
		} catch (IOException e) {
			e.printStackTrace();
		}
		instance = this;
	}

	/**
	 * @return the config of the game that was created last
	 */
	public static VSPacmanGameConfig getInstance() {
		return instance;
	}

	/**
	 * @return the milliseconds an agent has for its action
	 */
	public int getTimelimit() {
		return Integer.parseInt(get(TIMELIMIT));
	}

	public void setTimelimit(int timelimit) {
		setProperty(TIMELIMIT, String.valueOf(timelimit));
	}

	public boolean getAllowDeathAnimation() {
		return Boolean.parseBoolean(get(ALLOW_DEATH_ANIMATION));
	}

	public void setAllowDeathAnimation(boolean allowDeathAnimation) {
		setProperty(ALLOW_DEATH_ANIMATION, String.valueOf(allowDeathAnimation));
	}
}
