/*
 * Tests JokerBrain's static A* search on boolean wall grids built from text rows, and the shared
 * defaults of its singleton. The world helper builds an [x][y] array that is true for '#'. The
 * steps helper returns the size of the found path, which holds the goal and every tile before it
 * but the start. It passes each tile's own Boolean as the search's third argument.
 */
package de.fh.pacmanVS.bots.joker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import de.fh.util.Vector2;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class JokerBrainTest {
    /**
     * The Manhattan distance between the tile and the goal.
     */
    private static final JokerBrain.SearchHeuristic<Boolean> MANHATTAN = (wall, x, y, goalX, goalY) -> Math.abs(x - goalX) + Math.abs(y - goalY);

    /**
     * The rows of a level, '#' a wall, as a world view indexed [x][y].
     */
    private static Boolean[][] world(String... rows) {
        // The width comes from the first row, so all rows must be equally long.
        Boolean[][] world = new Boolean[rows[0].length()][rows.length];
        for (int x = 0; x < world.length; x++)
            for (int y = 0; y < rows.length; y++)
                world[x][y] = rows[y].charAt(x) == '#';
        return world;
    }

    /**
     * The steps of the path found, which holds the goal and every tile before it but the start.
     */
    private static int steps(Boolean[][] world, int startX, int startY, int goalX, int goalY, JokerBrain.SearchHeuristic<Boolean> heuristic) {
        return JokerBrain.aStarSearchWithPath(world, startX, startY, goalX, goalY, (wall, x, y) -> wall, heuristic).size();
    }

    @Test
    void aStarFindsAShortestPathAndTheStartAsGoal() {
        Boolean[][] world = world("#......", ".S.#...", ".......", "....#G.", "##.....");
        // From S at (1, 1) to G at (5, 3), the Manhattan distance is 4 + 2 = 6. The walls lie off
        // every 6-step route, so the shortest path has 6 tiles.
        assertEquals(6, steps(world, 1, 1, 5, 3, MANHATTAN));
        // S is at (4, 0) and G at (1, 2), 3 + 2 = 5 apart. With a zero heuristic, only the path
        // cost can keep the search at 5 steps.
        assertEquals(5, steps(world("..#.S.", ".....#", ".G....", "#.....", ".....#", "......"), 4, 0, 1, 2, (wall, x, y, goalX, goalY) -> 0),
                "ordered by the cost of the path too");
        // A start equal to the goal yields a one-tile path. The preemptive timeout fails the test
        // instead of hanging if the search loops.
        assertEquals(1, assertTimeoutPreemptively(Duration.ofSeconds(5), () -> steps(world, 1, 1, 1, 1, MANHATTAN)), "the goal is the start");
    }

    @Test
    void aFourthJokerStartsFromTheFirstOnesDefaults() {
        JokerBrain brain = JokerBrain.getInstance();
        // Lookups for the fourth bot return the very objects stored for the first.
        assertSame(brain.getBotState(new Vector2(-1, 0), 0), brain.getBotState(new Vector2(-1, 3), 3));
        assertSame(brain.getBotConfig(new Vector2(-1, 0), 0), brain.getBotConfig(new Vector2(-1, 3), 3));
    }
}
