package de.fh.pacmanVS;

import de.fh.game.IParticipant;
import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.IBot;
import de.fh.game.gridBased.Tile;
import de.fh.pacmanVS.enums.Team;
import de.fh.pacmanVS.enums.VSPacmanAction;
import de.fh.pacmanVS.enums.VSPacmanActionEffect;
import de.fh.pacmanVS.enums.VSPacmanTileType;
import de.fh.util.Vector2;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BiConsumer;

import javafx.application.Platform;

/**
 * A player or bot of Pacman VS: a ghost on its team's side of the level, a pacman on the other.
 */
public class VSPacman extends GridEntity {

	/** Plays the death animation at a tile of a shown game; set by the game scene, run on the FX thread */
	public static BiConsumer<Integer, Integer> deathHandler;

	private IParticipant participant;
	private Team team = Team.BLUE;
	private Vector2 spawn;
	private String dir = "EAST";

	/** The dots carried from the opponents' side, by their tiles */
	private final List<Vector2> carriedDots = new LinkedList<Vector2>();
	private int eatenDotsCount;
	private int deathCount;
	private int eatenPacmanCount;
	private boolean hasDied;

	public VSPacman(int x, int y, GridBasedLevel level) {
		super(x, y, level);
	}

	/**
	 * Takes the team of the side it stands on and its tile as spawn.
	 */
	public void init() {
		team = sideOf(x);
		spawn = new Vector2(x, y);
		dir = team == Team.BLUE ? "EAST" : "WEST";
	}

	public void setParticipant(IParticipant participant) {
		this.participant = participant;
	}

	public VSPacmanPercept perceive() {
		VSPacmanTileType[][] totalLevel = new VSPacmanTileType[level.getWidth()][level.getHeight()];
		for (int i = 0; i < level.getWidth(); i++) {
			for (int j = 0; j < level.getHeight(); j++) {
				Tile tile = level.getTileAt(i, j);
				totalLevel[i][j] = (VSPacmanTileType) tile.getType();
				if (tile.getEntity() instanceof VSPacman && tile.getEntity() != this)
					totalLevel[i][j] = tile.getType() == VSPacmanTileType.DOT ? VSPacmanTileType.GHOST_AND_DOT : VSPacmanTileType.GHOST;
			}
		}
		return new VSPacmanPercept(totalLevel, new Vector2(x, y), team, carriedDots.size());
	}

	/**
	 * Carries out the action: moves, eats or is eaten, carries dots off and scores them at home.
	 */
	public VSPacmanActionEffect act(VSPacmanAction action) {
		if (isDead())
			return VSPacmanActionEffect.GAME_OVER;
		if (action == null || action == VSPacmanAction.WAIT)
			return VSPacmanActionEffect.MOVEMENT_SUCCESSFUL;

		dir = action.name().substring(3);
		int nx = x + (action == VSPacmanAction.GO_EAST ? 1 : action == VSPacmanAction.GO_WEST ? -1 : 0);
		int ny = y + (action == VSPacmanAction.GO_SOUTH ? 1 : action == VSPacmanAction.GO_NORTH ? -1 : 0);
		if (!level.isInside(nx, ny) || level.getTileAt(nx, ny).getType() == VSPacmanTileType.WALL)
			return VSPacmanActionEffect.BUMPED_INTO_WALL;

		VSPacman other = (VSPacman) level.getEntityAt(nx, ny);
		if (other != null) {
			if (other.team == team)
				return VSPacmanActionEffect.BUMPED_INTO_TEAMMATE;
			// the one whose side the tile is on eats the other
			if (sideOf(nx) != team) {
				other.eatenPacmanCount++;
				die();
				showDeath(nx, ny);
				return VSPacmanActionEffect.DIED;
			}
			eatenPacmanCount++;
			other.hasDied = true;
			other.die();
		}

		level.placeEntity(this, nx, ny);
		Tile tile = level.getTileAt(nx, ny);
		if (sideOf(nx) != team && tile.getType() == VSPacmanTileType.DOT) {
			tile.setType(VSPacmanTileType.EMPTY);
			carriedDots.add(new Vector2(nx, ny));
		} else if (sideOf(nx) == team) {
			eatenDotsCount += carriedDots.size();
			carriedDots.clear();
		}

		if (other == null)
			return VSPacmanActionEffect.MOVEMENT_SUCCESSFUL;
		showDeath(nx, ny);
		return VSPacmanActionEffect.PACMAN_EATEN;
	}

	/**
	 * The sprite follows the side and facing, see {@link #getImageName()}.
	 */
	public void updateSprite() {
	}

	/**
	 * Puts the carried dots back on their tiles.
	 */
	public void returnEatenDots() {
		for (Vector2 dot : carriedDots)
			level.getTileAt(dot.getX(), dot.getY()).setType(VSPacmanTileType.DOT);
		carriedDots.clear();
	}

	/**
	 * Death count up, carried dots back, respawn at the spawn (or the next free tile of its side).
	 */
	private void die() {
		deathCount++;
		returnEatenDots();

		Vector2 pos = level.findTile(spawn.getX(), spawn.getY(), (px, py) -> sideOf(px) == team
				&& level.getTileAt(px, py).getType() != VSPacmanTileType.WALL
				&& (level.getEntityAt(px, py) == null || level.getEntityAt(px, py) == this));
		if (pos != null)
			level.placeEntity(this, pos.getX(), pos.getY());
	}

	/**
	 * Plays the death animation at the tile, if the game is shown, and waits until it started.
	 */
	private static void showDeath(int x, int y) {
		BiConsumer<Integer, Integer> handler = deathHandler;
		if (handler == null)
			return;
		CountDownLatch started = new CountDownLatch(1);
		Platform.runLater(() -> {
			try {
				handler.accept(x, y);
			} finally {
				started.countDown();
			}
		});
		try {
			started.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private Team sideOf(int x) {
		return x < level.getWidth() / 2 ? Team.BLUE : Team.RED;
	}

	/**
	 * @return true where it is not on the level (removed or never placed)
	 */
	public boolean isDead() {
		return level == null || !level.getEntities().contains(this);
	}

	public Team getTeam() {
		return team;
	}

	/**
	 * @return true where it was eaten and has not been told so yet
	 */
	public boolean isHasDied() {
		return hasDied;
	}

	public void setHasDied(boolean hasDied) {
		this.hasDied = hasDied;
	}

	public int getCarriedDotsCount() {
		return carriedDots.size();
	}

	public int getEatenDotsCount() {
		return eatenDotsCount;
	}

	public int getDeathCount() {
		return deathCount;
	}

	public int getEatenPacmanCount() {
		return eatenPacmanCount;
	}

	/**
	 * @return the participant's name, under which a custom image may be found
	 */
	public String getCustomImageName() {
		return participant == null ? "" : participant.getName();
	}

	/**
	 * @return the facing: NORTH, EAST, SOUTH or WEST
	 */
	public String getDir() {
		return dir;
	}

	@Override
	public String getImageName() {
		return (sideOf(x) == team ? "ghost_" : "pacman_") + team.name().toLowerCase()
				+ (participant instanceof IBot ? "_bot_" : "_") + dir;
	}
}
