/*
 * Checks the VSPacman rules by calling act directly, with no game running: bumping, which side
 * decides who eats whom, and carrying, scoring and returning dots. put places an entity and then
 * calls init. Judging by the assertions, an entity at x 1 or 2 ends up BLUE and one at x 6 RED.
 * The tests read the level, counters, image names and percepts back after each step.
 */
package de.fh.pacmanVS;

import static de.fh.pacmanVS.enums.VSPacmanAction.*;
import static de.fh.pacmanVS.enums.VSPacmanActionEffect.*;
import static org.junit.jupiter.api.Assertions.*;

import de.fh.pacmanVS.enums.Team;
import de.fh.pacmanVS.enums.VSPacmanTileType;

import org.junit.jupiter.api.Test;

/**
 * The rules of a VSPacman on an 8x3 level: x 0-3 is BLUE's side, x 4-7 RED's.
 */
class VSPacmanRulesTest {
	/**
	 * JUnit builds a new instance for each test, so every test gets a fresh empty level.
	 */
	private final VSPacmanLevel level = new VSPacmanLevel(8, 3);

	private VSPacman put(int x, int y) {
		VSPacman vsp = new VSPacman(x, y, level);
		level.placeEntity(vsp, x, y);
		vsp.init();
		return vsp;
	}

	@Test
	void movesWallsAndTeammates() {
		level.getTileAt(0, 1).setType(VSPacmanTileType.WALL);
		VSPacman a = put(1, 1);
		VSPacman b = put(2, 1);
		assertEquals(Team.BLUE, a.getTeam());
		assertEquals(BUMPED_INTO_WALL, a.act(GO_WEST));
		assertEquals(BUMPED_INTO_TEAMMATE, a.act(GO_EAST));
		assertEquals(MOVEMENT_SUCCESSFUL, a.act(GO_NORTH));
		// From y 0, north leaves the level, which is reported like a wall.
		assertEquals(BUMPED_INTO_WALL, a.act(GO_NORTH), "the level's edge");
		assertEquals(MOVEMENT_SUCCESSFUL, a.act(WAIT));
		assertSame(a, level.getEntityAt(1, 0));
		assertNull(level.getEntityAt(1, 1));
		// On its own side the entity is drawn as a ghost facing its last move, NORTH.
		assertEquals("ghost_blue_NORTH", a.getImageName());

		// b moves from (2, 1) over (3, 1) to (4, 1), the first column of RED's side.
		b.act(GO_EAST);
		b.act(GO_EAST);
		assertEquals(4, b.getX());
		assertEquals("pacman_blue_EAST", b.getImageName(), "a pacman on the opponents' side");
		assertEquals(Team.RED, put(6, 2).getTeam());
	}

	@Test
	void theSideOfTheTileDecidesWhoIsEaten() {
		VSPacman blue = put(1, 1);
		VSPacman red = put(4, 1);
		blue.act(GO_EAST);
		blue.act(GO_EAST);
		// Blue moves from (3, 1) onto red at (4, 1); that tile is on RED's side, so blue is the
		// pacman and dies. It respawns at its start (1, 1), and the red ghost keeps its tile.
		assertEquals(DIED, blue.act(GO_EAST), "onto a red ghost on RED's side");
		assertSame(blue, level.getEntityAt(1, 1), "respawned");
		assertSame(red, level.getEntityAt(4, 1));
		assertEquals(1, blue.getDeathCount());
		assertEquals(1, red.getEatenPacmanCount());
		assertFalse(blue.isHasDied(), "the mover learns it from its effect");

		red.act(GO_WEST);
		red.act(GO_WEST);
		// Red has walked to (2, 1), on BLUE's side. Blue steps onto it from (1, 1), takes that
		// tile and eats red, which goes back to (4, 1). The victim, unlike the mover, is flagged
		// through isHasDied.
		assertEquals(PACMAN_EATEN, blue.act(GO_EAST), "a blue ghost eats the red pacman on BLUE's side");
		assertSame(blue, level.getEntityAt(2, 1));
		assertSame(red, level.getEntityAt(4, 1));
		assertTrue(red.isHasDied());
		assertEquals(1, red.getDeathCount());
		assertEquals(1, blue.getEatenPacmanCount());

		red.act(GO_WEST);
		// Red again walks from (4, 1) to (2, 1), onto blue, which is on its own side.
		assertEquals(DIED, red.act(GO_WEST), "onto a blue ghost on BLUE's side");
		assertEquals(2, red.getDeathCount());
		assertEquals(2, blue.getEatenPacmanCount());
		assertFalse(blue.isDead());
		level.removeEntity(blue);
		assertTrue(blue.isDead());
		assertEquals(GAME_OVER, blue.act(GO_EAST));
	}

	@Test
	void dotsAreCarriedScoredAndPutBack() {
		level.getTileAt(1, 2).setType(VSPacmanTileType.DOT);
		level.getTileAt(2, 2).setType(VSPacmanTileType.DOT);
		level.getTileAt(5, 2).setType(VSPacmanTileType.DOT);
		VSPacman red = put(4, 2);
		// Red moves onto (5, 2) on its own side, where the dot stays.
		red.act(GO_EAST);
		assertEquals(VSPacmanTileType.DOT, level.getTileAt(5, 2).getType(), "a ghost leaves its own dots");
		red.act(GO_WEST);
		// Four steps west take red from (5, 2) to (1, 2), picking up blue's dots at (2, 2) and (1,
		// 2).
		red.act(GO_WEST);
		red.act(GO_WEST);
		red.act(GO_WEST);
		assertEquals(2, red.getCarriedDotsCount());
		// With both blue-side dots carried away and the dot at (5, 2) left, noMoreDots(true) holds
		// and noMoreDots(false) does not.
		assertTrue(level.noMoreDots(true));
		assertFalse(level.noMoreDots(false));
		assertEquals(2, red.perceive().getCarriedDots());

		red.act(GO_EAST);
		red.act(GO_EAST);
		// Back at (4, 2), on its own side, the 2 carried dots become eaten dots.
		red.act(GO_EAST);
		assertEquals(0, red.getCarriedDotsCount());
		assertEquals(2, red.getEatenDotsCount(), "scored at home");
		assertEquals(VSPacmanTileType.EMPTY, level.getTileAt(1, 2).getType());

		level.getTileAt(3, 2).setType(VSPacmanTileType.DOT);
		level.getTileAt(2, 2).setType(VSPacmanTileType.DOT);
		red.act(GO_WEST);
		assertEquals(1, red.getCarriedDotsCount());
		// After this call the dot is on (3, 2) again and the carried count starts over, so the
		// next pickup brings it back to 1.
		red.returnEatenDots();
		assertEquals(VSPacmanTileType.DOT, level.getTileAt(3, 2).getType(), "put back at the end");

		VSPacman blue = put(2, 1);
		red.act(GO_WEST);
		assertEquals(1, red.getCarriedDotsCount());
		VSPacmanTileType[][] seen = red.perceive().getTotalLevel();
		// Blue at (2, 1), on its own side, shows up as a ghost in the full view, indexed [x][y].
		assertEquals(VSPacmanTileType.GHOST, seen[2][1]);
		assertEquals(VSPacmanTileType.EMPTY, seen[2][2], "its own tile");
		assertEquals(VSPacmanTileType.DOT, seen[3][2]);
		// Blue steps south onto red at (2, 2) on BLUE's side and eats it. Red's carried dot goes
		// back onto (2, 2), where blue now stands, and red's score stays 2.
		assertEquals(PACMAN_EATEN, blue.act(GO_SOUTH));
		assertEquals(VSPacmanTileType.DOT, level.getTileAt(2, 2).getType(), "put back on death");
		assertEquals(VSPacmanTileType.GHOST_AND_DOT, red.perceive().getTotalLevel()[2][2]);
		assertEquals(2, red.getEatenDotsCount());
	}
}
