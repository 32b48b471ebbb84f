package de.fh.game;

import de.fh.game.gridBased.GridBasedGame;
import de.fh.game.gridBased.GridBasedLevel;

import java.io.File;
import java.io.IOException;

/**
 * Creates, loads and saves the levels of a game with the game's level parser.
 */
public class GameLevelManager {
	private final Game<?> game;
	/**
	 * The name of the level that was quicksaved last.
	 */
	private String quicksavedName;

	public GameLevelManager(Game<?> game) {
		this.game = game;
	}

	/**
	 * Replaces the level of the game with the given one.
	 */
	@SuppressWarnings("unchecked")
	public void newLevel(Level level) {
		((Game<Level>) game).setLevel(level);
	}

	/**
	 * Writes the current level to the given file.
	 */
	public void quicksave(String file) {
		try {
			write(new File(file));
			quicksavedName = game.getLevel().getName();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the current level with the one in the given file, named as it was when it was quicksaved.
	 */
	public void resetLevel(String file) {
		try {
			String name = quicksavedName != null ? quicksavedName : game.getLevel().getName();
			newLevel(read(new File(file)));
			game.getLevel().setName(name);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the level in the given file; it is named after the file.
	 */
	public void loadLevel(File file) throws IOException {
		GridBasedLevel level = read(file);
		level.setName(nameOf(file));
		newLevel(level);
	}

	/**
	 * Saves the current level to the given file; it is named after the file.
	 */
	public void saveLevel(File file) throws IOException {
		write(file);
		game.getLevel().setName(nameOf(file));
	}

	private GridBasedLevel read(File file) throws IOException {
		return ((GridBasedGame) game).getLevelParser().read(file);
	}

	private void write(File file) throws IOException {
		((GridBasedGame) game).getLevelParser().write((GridBasedLevel) game.getLevel(), file);
	}

	private static String nameOf(File file) {
		String name = file.getName();
		return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
	}
}
