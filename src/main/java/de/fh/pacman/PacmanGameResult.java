/*
 * Holds the outcome of one finished game: turns played, dots eaten, dots left and whether it was
 * won. These are fixed at construction. PacmanStatistic averages these figures over a test series.
 */
package de.fh.pacman;

import de.fh.game.IGameResult;

import java.io.Serializable;

/**
 * The result of a Pacman game, sent to each player with its last percept.
 */
public class PacmanGameResult implements IGameResult, Serializable {

	private static final long serialVersionUID = 1L;

	private final int turns;
	private final int eatenDots;
	private final int remainingDots;
	private final boolean won;
	/**
	 * This field is not final because sendResults sets it after construction. It stays null in the
	 * result calcResult builds.
	 */
	private PacmanPercept lastPercept;

	public PacmanGameResult(int turns, int eatenDots, int remainingDots, boolean won) {
		this.turns = turns;
		this.eatenDots = eatenDots;
		this.remainingDots = remainingDots;
		this.won = won;
	}

	@Override
	public void print() {
		System.out.println("Game over after " + turns + " turns: " + (won ? "won" : "lost") + ", "
				+ eatenDots + " dots eaten, " + remainingDots + " remaining");
	}

	public int getTurns() {
		return turns;
	}

	public int getEatenDots() {
		return eatenDots;
	}

	public int getRemainingDots() {
		return remainingDots;
	}

	public boolean isWon() {
		return won;
	}

	public PacmanPercept getLastPercept() {
		return lastPercept;
	}

	public void setLastPercept(PacmanPercept lastPercept) {
		this.lastPercept = lastPercept;
	}
}
