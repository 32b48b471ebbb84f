package de.fh.pacmanVS;

import de.fh.pacmanVS.enums.Team;
import de.fh.pacmanVS.enums.VSPacmanTileType;
import de.fh.util.Vector2;

import java.io.Serializable;

/**
 * What a VSPacman sees: the whole level (other VSPacman as GHOST or GHOST_AND_DOT), its position,
 * its team and how many dots it carries.
 */
public class VSPacmanPercept implements Serializable {
	private static final long serialVersionUID = 1L;

	private final VSPacmanTileType[][] totalLevel;
	private final Vector2 position;
	private final Team team;
	private final int carriedDots;

	public VSPacmanPercept(VSPacmanTileType[][] totalLevel, Vector2 position, Team team, int carriedDots) {
		this.totalLevel = totalLevel;
		this.position = position;
		this.team = team;
		this.carriedDots = carriedDots;
	}

	/**
	 * @return the tiles, indexed [x][y]
	 */
	public VSPacmanTileType[][] getTotalLevel() {
		return totalLevel;
	}

	public Vector2 getPosition() {
		return position;
	}

	public Team getTeam() {
		return team;
	}

	public int getCarriedDots() {
		return carriedDots;
	}
}
