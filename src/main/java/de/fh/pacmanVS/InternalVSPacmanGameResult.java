/*
 * Collects the figures of one finished game on the server: turn count, dots overall and left per
 * side, the winning team, six per-participant tallies split by team, and the last percept. Setters
 * fill it in any order, and print writes it to standard output with each participant replaced by
 * its name.
 */
package de.fh.pacmanVS;

import de.fh.game.IGameResult;
import de.fh.game.IParticipant;
import de.fh.pacmanVS.enums.Team;

import java.util.Hashtable;

/**
 * The result of one game on the server's side, the participants themselves as keys.
 */
public class InternalVSPacmanGameResult implements IGameResult {

	private int turns;
	private int totalDots;
	private int remainingDotsBlue;
	private int remainingDotsRed;
	/** The winning team, null for a draw */
	private Team winners;

	/**
	 * Keys are matched through the participants' equals and hashCode; VSBot compares by name only,
	 * so two bots with the same name share one entry. Hashtable accepts no null key or value.
	 */
	private Hashtable<IParticipant, Integer> deathsBlue;
	private Hashtable<IParticipant, Integer> deathsRed;
	private Hashtable<IParticipant, Integer> eatenDotsBlue;
	private Hashtable<IParticipant, Integer> eatenDotsRed;
	private Hashtable<IParticipant, Integer> eatenPacmanBlue;
	private Hashtable<IParticipant, Integer> eatenPacmanRed;

	/**
	 * The constructor of VSPacmanGameResult does not take this over; its copy gets the percept
	 * only through its own setter.
	 */
	private VSPacmanPercept lastPercept;

	@Override
	public void print() {
		// All six tables must be set before printing, since byName iterates each one and a null
		// table fails there.
		System.out.println("Turns: " + turns + ", winners: " + (winners == null ? "none (draw)" : winners));
		System.out.println("Remaining dots: blue " + remainingDotsBlue + ", red " + remainingDotsRed + " of " + totalDots);
		// Each table is shown keyed by getName(): a bot named "Joker (2, 5)" with 3 eaten dots
		// prints as {Joker (2, 5)=3}, and participants with equal names collapse into one entry.
		System.out.println("Blue: eaten dots " + VSPacmanGameResult.byName(eatenDotsBlue) + ", deaths " + VSPacmanGameResult.byName(deathsBlue) + ", eaten pacman " + VSPacmanGameResult.byName(eatenPacmanBlue));
		System.out.println("Red: eaten dots " + VSPacmanGameResult.byName(eatenDotsRed) + ", deaths " + VSPacmanGameResult.byName(deathsRed) + ", eaten pacman " + VSPacmanGameResult.byName(eatenPacmanRed));
	}

	public int getTurns() {
		return turns;
	}

	public void setTurns(int turns) {
		this.turns = turns;
	}

	public int getTotalDots() {
		return totalDots;
	}

	public void setTotalDots(int totalDots) {
		this.totalDots = totalDots;
	}

	public int getRemainingDotsBlue() {
		return remainingDotsBlue;
	}

	public void setRemainingDotsBlue(int remainingDotsBlue) {
		this.remainingDotsBlue = remainingDotsBlue;
	}

	public int getRemainingDotsRed() {
		return remainingDotsRed;
	}

	public void setRemainingDotsRed(int remainingDotsRed) {
		this.remainingDotsRed = remainingDotsRed;
	}

	public Team getWinners() {
		return winners;
	}

	public void setWinners(Team winners) {
		this.winners = winners;
	}

	public Hashtable<IParticipant, Integer> getDeathsBlue() {
		return deathsBlue;
	}

	public void setDeathsBlue(Hashtable<IParticipant, Integer> deathsBlue) {
		this.deathsBlue = deathsBlue;
	}

	public Hashtable<IParticipant, Integer> getDeathsRed() {
		return deathsRed;
	}

	public void setDeathsRed(Hashtable<IParticipant, Integer> deathsRed) {
		this.deathsRed = deathsRed;
	}

	public Hashtable<IParticipant, Integer> getEatenDotsBlue() {
		return eatenDotsBlue;
	}

	public void setEatenDotsBlue(Hashtable<IParticipant, Integer> eatenDotsBlue) {
		this.eatenDotsBlue = eatenDotsBlue;
	}

	public Hashtable<IParticipant, Integer> getEatenDotsRed() {
		return eatenDotsRed;
	}

	public void setEatenDotsRed(Hashtable<IParticipant, Integer> eatenDotsRed) {
		this.eatenDotsRed = eatenDotsRed;
	}

	public Hashtable<IParticipant, Integer> getEatenPacmanBlue() {
		return eatenPacmanBlue;
	}

	public void setEatenPacmanBlue(Hashtable<IParticipant, Integer> eatenPacmanBlue) {
		this.eatenPacmanBlue = eatenPacmanBlue;
	}

	public Hashtable<IParticipant, Integer> getEatenPacmanRed() {
		return eatenPacmanRed;
	}

	public void setEatenPacmanRed(Hashtable<IParticipant, Integer> eatenPacmanRed) {
		this.eatenPacmanRed = eatenPacmanRed;
	}

	public VSPacmanPercept getLastPercept() {
		return lastPercept;
	}

	public void setLastPercept(VSPacmanPercept lastPercept) {
		this.lastPercept = lastPercept;
	}
}
