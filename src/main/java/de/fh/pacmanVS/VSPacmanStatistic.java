/*
 * Holds the figures of a test series as plain fields that are set one by one: game count, per-team
 * win rates and average remaining dots, per-participant averages split by team, and the results of
 * the shortest and the longest game. Nothing here computes them, and every field is zero or null
 * until its setter runs.
 */
package de.fh.pacmanVS;

import de.fh.game.IGameStatistic;
import de.fh.game.IParticipant;

import java.util.Hashtable;

/**
 * The figures of a test series: win rates in percent, averages per game and participant,
 * the shortest and the longest game.
 */
public class VSPacmanStatistic implements IGameStatistic {

	private int nrOfGames;
	private double winRateBlue;
	private double winRateRed;
	/**
	 * A single dot count, not split by side like the remaining-dot averages.
	 */
	private int totalDots;
	private double avrgRemainingDotsBlue;
	private double avrgRemainingDotsRed;

	/**
	 * Keys are matched through equals and hashCode, and VSBot bases both only on its name, so a
	 * bot from a reloaded level lands on the same entry. Hashtable rejects null keys and values.
	 */
	private Hashtable<IParticipant, Double> avrgEatenDotsBlue;
	private Hashtable<IParticipant, Double> avrgEatenDotsRed;
	private Hashtable<IParticipant, Double> avrgDeathsBlue;
	private Hashtable<IParticipant, Double> avrgDeathsRed;
	private Hashtable<IParticipant, Double> avrgEatenPacmanBlue;
	private Hashtable<IParticipant, Double> avrgEatenPacmanRed;

	/**
	 * Holds the InternalVSPacmanGameResult objects themselves, participant keys and last percept
	 * included, so print on one of them writes all the figures of that game.
	 */
	private InternalVSPacmanGameResult shortestGame;
	private InternalVSPacmanGameResult longestGame;

	public int getNrOfGames() {
		return nrOfGames;
	}

	public void setNrOfGames(int nrOfGames) {
		this.nrOfGames = nrOfGames;
	}

	public double getWinRateBlue() {
		return winRateBlue;
	}

	public void setWinRateBlue(double winRateBlue) {
		this.winRateBlue = winRateBlue;
	}

	public double getWinRateRed() {
		return winRateRed;
	}

	public void setWinRateRed(double winRateRed) {
		this.winRateRed = winRateRed;
	}

	public int getTotalDots() {
		return totalDots;
	}

	public void setTotalDots(int totalDots) {
		this.totalDots = totalDots;
	}

	public double getAvrgRemainingDotsBlue() {
		return avrgRemainingDotsBlue;
	}

	public void setAvrgRemainingDotsBlue(double avrgRemainingDotsBlue) {
		this.avrgRemainingDotsBlue = avrgRemainingDotsBlue;
	}

	public double getAvrgRemainingDotsRed() {
		return avrgRemainingDotsRed;
	}

	public void setAvrgRemainingDotsRed(double avrgRemainingDotsRed) {
		this.avrgRemainingDotsRed = avrgRemainingDotsRed;
	}

	/**
	 * The getters hand out the stored table itself, so changes made through it alter this
	 * statistic.
	 */
	public Hashtable<IParticipant, Double> getAvrgEatenDotsBlue() {
		return avrgEatenDotsBlue;
	}

	public void setAvrgEatenDotsBlue(Hashtable<IParticipant, Double> avrgEatenDotsBlue) {
		this.avrgEatenDotsBlue = avrgEatenDotsBlue;
	}

	public Hashtable<IParticipant, Double> getAvrgEatenDotsRed() {
		return avrgEatenDotsRed;
	}

	public void setAvrgEatenDotsRed(Hashtable<IParticipant, Double> avrgEatenDotsRed) {
		this.avrgEatenDotsRed = avrgEatenDotsRed;
	}

	public Hashtable<IParticipant, Double> getAvrgDeathsBlue() {
		return avrgDeathsBlue;
	}

	public void setAvrgDeathsBlue(Hashtable<IParticipant, Double> avrgDeathsBlue) {
		this.avrgDeathsBlue = avrgDeathsBlue;
	}

	public Hashtable<IParticipant, Double> getAvrgDeathsRed() {
		return avrgDeathsRed;
	}

	public void setAvrgDeathsRed(Hashtable<IParticipant, Double> avrgDeathsRed) {
		this.avrgDeathsRed = avrgDeathsRed;
	}

	public Hashtable<IParticipant, Double> getAvrgEatenPacmanBlue() {
		return avrgEatenPacmanBlue;
	}

	public void setAvrgEatenPacmanBlue(Hashtable<IParticipant, Double> avrgEatenPacmanBlue) {
		this.avrgEatenPacmanBlue = avrgEatenPacmanBlue;
	}

	public Hashtable<IParticipant, Double> getAvrgEatenPacmanRed() {
		return avrgEatenPacmanRed;
	}

	public void setAvrgEatenPacmanRed(Hashtable<IParticipant, Double> avrgEatenPacmanRed) {
		this.avrgEatenPacmanRed = avrgEatenPacmanRed;
	}

	public InternalVSPacmanGameResult getShortestGame() {
		return shortestGame;
	}

	/**
	 * Stores the reference it is given, so later changes to that result show here too.
	 */
	public void setShortestGame(InternalVSPacmanGameResult shortestGame) {
		this.shortestGame = shortestGame;
	}

	public InternalVSPacmanGameResult getLongestGame() {
		return longestGame;
	}

	public void setLongestGame(InternalVSPacmanGameResult longestGame) {
		this.longestGame = longestGame;
	}
}
