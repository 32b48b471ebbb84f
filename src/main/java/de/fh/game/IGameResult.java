package de.fh.game;

/**
 * The result of one game.
 */
public interface IGameResult {
	/**
	 * Prints the result to the console.
	 */
	void print();
}
