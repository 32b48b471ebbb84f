/*
 * Averages the given game results in one pass at construction. The getters only return the stored
 * figures.
 */
package de.fh.pacman;

import de.fh.game.IGameResult;
import de.fh.game.IGameStatistic;

import java.util.List;

/**
 * The averages over the games of a test series.
 */
public class PacmanStatistic implements IGameStatistic {

	private final int nrOfGames;
	private double winRate;
	private double avrgTurns;
	private double avrgEatenDots;
	private double avrgRemainingDots;

	public PacmanStatistic(List<IGameResult> results) {
		nrOfGames = results.size();
		for (IGameResult r : results) {
			PacmanGameResult result = (PacmanGameResult) r;
			// Each result adds its share directly, so the sums end as a percentage and as means.
			// For example, with 4 games a win adds 25.0 and 12 turns add 3.0. An empty list leaves
			// every figure at 0, since the loop never runs.
			winRate += result.isWon() ? 100.0 / nrOfGames : 0;
			avrgTurns += (double) result.getTurns() / nrOfGames;
			avrgEatenDots += (double) result.getEatenDots() / nrOfGames;
			avrgRemainingDots += (double) result.getRemainingDots() / nrOfGames;
		}
	}

	public int getNrOfGames() {
		return nrOfGames;
	}

	/**
	 * @return the share of won games in percent
	 */
	public double getWinRate() {
		return winRate;
	}

	public double getAvrgTurns() {
		return avrgTurns;
	}

	public double getAvrgEatenDots() {
		return avrgEatenDots;
	}

	public double getAvrgRemainingDots() {
		return avrgRemainingDots;
	}
}
