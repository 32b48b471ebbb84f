/*
 * Carries a VSPacman's starting facts to its agent in serialized form: team, turn limit, own spawn
 * and the spawns of both teams, each filled in through a setter.
 */
package de.fh.pacmanVS;

import de.fh.pacmanVS.enums.Team;
import de.fh.util.Vector2;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * What a VSPacman is told at the start of a game.
 */
public class VSPacmanStartInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * team stays null and maxTurns 0 until their setters run.
	 */
	private Team team;
	private int maxTurns;
	private Vector2 spawn;
	/** The spawns of the own team, the own one included */
	private List<Vector2> teammateSpawns = new LinkedList<Vector2>();
	/**
	 * Holds the other team's spawns; like teammateSpawns it starts as an empty list, so its getter
	 * returns non-null unless a setter passes null.
	 */
	private List<Vector2> opponentSpawn = new LinkedList<Vector2>();

	public Team getTeam() {
		return team;
	}

	public void setTeam(Team team) {
		this.team = team;
	}

	public int getMaxTurns() {
		return maxTurns;
	}

	public void setMaxTurns(int maxTurns) {
		this.maxTurns = maxTurns;
	}

	public Vector2 getSpawn() {
		return spawn;
	}

	public void setSpawn(Vector2 spawn) {
		this.spawn = spawn;
	}

	public List<Vector2> getTeammateSpawns() {
		return teammateSpawns;
	}

	public void setTeammateSpawns(List<Vector2> teammateSpawns) {
		this.teammateSpawns = teammateSpawns;
	}

	public List<Vector2> getOpponentSpawn() {
		return opponentSpawn;
	}

	public void setOpponentSpawn(List<Vector2> opponentSpawn) {
		this.opponentSpawn = opponentSpawn;
	}
}
