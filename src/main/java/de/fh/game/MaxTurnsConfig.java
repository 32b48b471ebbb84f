package de.fh.game;

import de.fh.Constants;
import de.fh.util.Config;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The settings of a game with a number of turns, kept in the game's file (created with the default where missing).
 */
public class MaxTurnsConfig extends Config implements IGameConfig {
	private static final long serialVersionUID = 1L;

	private final String fileName;

	public MaxTurnsConfig(String fileName) {
		this.fileName = fileName;
		setMaxTurns(Constants.DEFAULT_MAX_TURNS);
		try {
			loadFromXML(fileName);
		} catch (FileNotFoundException e) {
			try {
				store();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getMaxTurns() {
		return Integer.parseInt(get("maxTurns"));
	}

	public void setMaxTurns(int maxTurns) {
		setProperty("maxTurns", String.valueOf(maxTurns));
	}

	/**
	 * Writes the settings to the game's file.
	 */
	public void store() throws IOException {
		storeToXML(fileName);
	}
}
