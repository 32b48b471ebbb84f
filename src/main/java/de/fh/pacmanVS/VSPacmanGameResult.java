/*
 * Builds the serializable result an agent receives from the server's InternalVSPacmanGameResult.
 * Counts and winner are copied as they are, and each per-participant table is rebuilt with the
 * participants' names as keys, so no participant object has to be sent. The last percept is not
 * taken from the source and must be set afterwards.
 */
package de.fh.pacmanVS;

import de.fh.game.IParticipant;
import de.fh.pacmanVS.enums.Team;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * The result of one game as the agents get it: a copy of the server's result with the participants by name.
 */
public class VSPacmanGameResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int turns;
	private final int totalDots;
	private final int remainingDotsBlue;
	private final int remainingDotsRed;
	/** The winning team, null for a draw */
	private final Team winners;

	private final Hashtable<String, Integer> deathsBlue;
	private final Hashtable<String, Integer> deathsRed;
	private final Hashtable<String, Integer> eatenDotsBlue;
	private final Hashtable<String, Integer> eatenDotsRed;
	private final Hashtable<String, Integer> eatenPacmanBlue;
	private final Hashtable<String, Integer> eatenPacmanRed;

	/**
	 * Not final and null after construction; it changes only through setLastPercept.
	 */
	private VSPacmanPercept lastPercept;

	public VSPacmanGameResult(InternalVSPacmanGameResult result) {
		turns = result.getTurns();
		totalDots = result.getTotalDots();
		remainingDotsBlue = result.getRemainingDotsBlue();
		remainingDotsRed = result.getRemainingDotsRed();
		winners = result.getWinners();
		// Every source table must be non-null, or byName fails when it iterates it.
		deathsBlue = byName(result.getDeathsBlue());
		deathsRed = byName(result.getDeathsRed());
		eatenDotsBlue = byName(result.getEatenDotsBlue());
		eatenDotsRed = byName(result.getEatenDotsRed());
		eatenPacmanBlue = byName(result.getEatenPacmanBlue());
		eatenPacmanRed = byName(result.getEatenPacmanRed());
	}

	/**
	 * Also used by InternalVSPacmanGameResult.print. Fills a new table, so later changes to the
	 * source do not show here. Names that collide overwrite each other: two participants both
	 * named "Joker (2, 5)" with 3 and 1 leave a single entry holding 3 or 1, depending on
	 * iteration order.
	 */
	static Hashtable<String, Integer> byName(Hashtable<IParticipant, Integer> values) {
		Hashtable<String, Integer> named = new Hashtable<String, Integer>();
		values.forEach((p, v) -> named.put(p.getName(), v));
		return named;
	}

	public int getTurns() {
		return turns;
	}

	public int getTotalDots() {
		return totalDots;
	}

	public int getRemainingDotsBlue() {
		return remainingDotsBlue;
	}

	public int getRemainingDotsRed() {
		return remainingDotsRed;
	}

	public Team getWinners() {
		return winners;
	}

	public Hashtable<String, Integer> getDeathsBlue() {
		return deathsBlue;
	}

	public Hashtable<String, Integer> getDeathsRed() {
		return deathsRed;
	}

	public Hashtable<String, Integer> getEatenDotsBlue() {
		return eatenDotsBlue;
	}

	public Hashtable<String, Integer> getEatenDotsRed() {
		return eatenDotsRed;
	}

	public Hashtable<String, Integer> getEatenPacmanBlue() {
		return eatenPacmanBlue;
	}

	public Hashtable<String, Integer> getEatenPacmanRed() {
		return eatenPacmanRed;
	}

	public VSPacmanPercept getLastPercept() {
		return lastPercept;
	}

	public void setLastPercept(VSPacmanPercept lastPercept) {
		this.lastPercept = lastPercept;
	}
}
