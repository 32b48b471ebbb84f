/*
 * Tests the Pacman level parser, the images the scene registers, local and remote game runs, and
 * the movement rules of pacmen and ghosts. Each level is written as text rows into a JUnit temp
 * directory and parsed back. The game helper seeds the shared random generator, injects a
 * TestAgent as the local agent and sets the turn limit. runLocally registers the agent, switches
 * the server singleton to local play, then prepares and executes one run; it always restores that
 * flag and stops the game. Each run test compares the exact sequence of effects the agent was
 * told, as logged by TestAgent.
 */
package de.fh.pacman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.fh.Constants;
import de.fh.MyAgent;
import de.fh.Fx;
import de.fh.Remote;
import de.fh.agent.PacmanAgent;
import de.fh.dataManagement.ImageHandler;
import de.fh.game.gridBased.GridBasedLevel;
import de.fh.networking.Server;
import de.fh.pacman.GUI.PacmanGameScene;
import de.fh.pacman.enums.PacmanAction;
import de.fh.pacman.enums.PacmanActionEffect;
import de.fh.pacman.enums.PacmanTileType;
import de.fh.pacman.enums.PacmanToolType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javafx.stage.Stage;

class PacmanGameTest {
    @TempDir
    Path dir;

    /** Records the effects it is told and plays the given actions, then waits */
    static class TestAgent extends PacmanAgent {
        /**
         * One entry per updateState call. Only the first entry is prefixed with the start
         * position, so a log reads "(1, 1) GAME_INITIALIZED", then one effect name per turn.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Polled one per turn; once it is empty, action answers WAIT, so an agent built with no
         * actions just waits.
         */
        final Queue<PacmanAction> actions;
        /**
         * The most recent percept, kept so a test can inspect the final view after the game ended.
         */
        PacmanPercept last;

        TestAgent(PacmanAction... actions) {
            super("test");
            this.actions = new ArrayDeque<>(Arrays.asList(actions));
        }

        @Override
        public void updateState(PacmanPercept percept, PacmanActionEffect actionEffect) {
            // startInfo is read only on the first call, so it has to be set before the game first
            // updates the agent.
            calls.add((calls.isEmpty() ? startInfo.getStartPosition() + " " : "") + actionEffect);
            last = percept;
        }

        @Override
        public PacmanAction action() {
            return actions.isEmpty() ? PacmanAction.WAIT : actions.poll();
        }
    }

    /**
     * Every call overwrites the same level.pml. Each string is one row (y) and each character one
     * column (x), so in "#.G #" the tile (1, 1) is a dot.
     */
    private GridBasedLevel level(String... rows) throws IOException {
        File file = dir.resolve("level.pml").toFile();
        Files.write(file.toPath(), Arrays.asList(rows));
        return new PacmanLevelParser().read(file);
    }

    private static PacmanGame game(TestAgent agent, int maxTurns, GridBasedLevel level) {
        // Reseeding before the game is built makes the ghost moves repeat identically from one run
        // to the next.
        Constants.random.setSeed(7);
        // The instance initializer of an anonymous subclass sets the localAgent field before the
        // config and level are touched.
        PacmanGame game = new PacmanGame() {
            {
                localAgent = agent;
            }
        };
        ((PacmanGameConfig) game.getConfig()).setMaxTurns(maxTurns);
        game.setLevel(level);
        return game;
    }

    private static PacmanGameResult runLocally(PacmanGame game, TestAgent agent) throws Exception {
        game.registerClient(null, agent.getAgentConfig());
        // Server is a singleton shared by all tests, so the flag is reset in the finally block
        // even when an assertion fails.
        Server.getInstance().getConfig().setRunWithLocalAgent(true);
        try {
            assertTrue(game.prepareGameStart());
            game.executeSingleRun();
            return game.calcResult();
        } finally {
            Server.getInstance().getConfig().setRunWithLocalAgent(false);
            game.stop();
        }
    }

    @Test
    void parserRoundTrip() throws IOException {
        // The writer must reproduce these strings exactly, including the space at (3, 1).
        List<String> rows = List.of("#####", "#.G #", "#####");
        GridBasedLevel level = level(rows.toArray(new String[0]));
        assertEquals(PacmanTileType.DOT, level.getTileAt(1, 1).getType());
        assertTrue(level.getEntityAt(2, 1) instanceof Ghost && level.getBots().contains(level.getEntityAt(2, 1)));
        File copy = dir.resolve("copy.pml").toFile();
        new PacmanLevelParser().write(level, copy);
        assertEquals(rows, Files.readAllLines(copy.toPath()));
        // Reads the bundled example through a path relative to the working directory.
        assertEquals(PacmanTileType.WALL, new PacmanLevelParser().read(new File("data/level/pacman_example.pml")).getTileAt(0, 0).getType());
    }

    @Test
    void sceneStoresEveryImageItDraws() throws Exception {
        Fx.run(() -> {
            ImageHandler.initialize();
            new PacmanGameScene(new Stage());
        });
        Server.getInstance().stopClientConnector();
        // These entities are built with a null level only to read their image names.
        List<String> names = new ArrayList<>(List.of(new Pacman(0, 0, null).getImageName(), new Ghost(0, 0, null).getImageName()));
        Stream.of(PacmanToolType.values()).forEach(t -> names.add(t.getIconImageName()));
        Stream.of(PacmanTileType.values()).forEach(t -> names.add(t.getTileImageName()));
        // The name is passed as the assertion message, so a failure names the image that was never
        // stored.
        names.forEach(name -> assertTrue(ImageHandler.hasImage(name), name));
    }

    @Test
    void localRunEatsTheLastDotAndWins() throws Exception {
        // The pacman starts at (1, 1) with the only dot at (3, 1). The first GO_EAST reaches (2,
        // 1). The second eats the last dot, which ends the game, so the agent is told GAME_OVER
        // rather than DOT_EATEN: 2 turns, 1 eaten, 0 left, won.
        TestAgent agent = new TestAgent(PacmanAction.GO_EAST, PacmanAction.GO_EAST);
        PacmanGame game = game(agent, 10, level("#####", "#  .#", "#####"));
        PacmanGameResult result = runLocally(game, agent);
        assertEquals(List.of("(1, 1) GAME_INITIALIZED", "MOVEMENT_SUCCESSFUL", "GAME_OVER"), agent.calls);
        assertEquals(Arrays.asList(2, 1, 0, true), Arrays.asList(result.getTurns(), result.getEatenDots(), result.getRemainingDots(), result.isWon()));
        // The second result's arguments follow the order turns, eaten, remaining, won. Averaging
        // both results gives a win rate of 1 of 2 = 50.0, turns (2 + 4) / 2 = 3.0, eaten (1 + 0) /
        // 2 = 0.5 and remaining (0 + 1) / 2 = 0.5.
        PacmanStatistic statistic = (PacmanStatistic) game.calcStatistic(List.of(result, new PacmanGameResult(4, 0, 1, false)));
        assertEquals(Arrays.asList(50.0, 3.0, 0.5, 0.5), Arrays.asList(statistic.getWinRate(), statistic.getAvrgTurns(), statistic.getAvrgEatenDots(), statistic.getAvrgRemainingDots()));
    }

    @Test
    void localRunPlaysTheAgentClassOnTheClassPath() throws Exception {
        PacmanGame game = new PacmanGame();
        game.setLevel(level("#####", "# . #", "#####"));
        ((PacmanGameConfig) game.getConfig()).setMaxTurns(2);
        // EFFECTS is a static list, so it is cleared before this run to hold only this run's
        // effects.
        MyAgent.EFFECTS.clear();
        assertTrue(game.registerLocalAgent());
        // A locally registered player has no network client.
        assertNull(game.getPlayers().get(0).getClient());
        Server.getInstance().getConfig().setRunWithLocalAgent(true);
        try {
            assertTrue(game.prepareGameStart());
            game.executeSingleRun();
        } finally {
            Server.getInstance().getConfig().setRunWithLocalAgent(false);
            game.stop();
        }
        assertEquals(List.of(PacmanActionEffect.GAME_INITIALIZED, PacmanActionEffect.MOVEMENT_SUCCESSFUL, PacmanActionEffect.GAME_OVER), MyAgent.EFFECTS);
    }

    @Test
    void localRunEndsAfterMaxTurns() throws Exception {
        TestAgent agent = new TestAgent();
        // The dot at (4, 1) lies behind a wall and the agent only waits, so only the 3-turn limit
        // ends the run. Two waits report MOVEMENT_SUCCESSFUL, the third turn reports GAME_OVER,
        // and 1 dot remains.
        PacmanGame game = game(agent, 3, level("######", "#  #.#", "######"));
        PacmanGameResult result = runLocally(game, agent);
        assertEquals(List.of("(1, 1) GAME_INITIALIZED", "MOVEMENT_SUCCESSFUL", "MOVEMENT_SUCCESSFUL", "GAME_OVER"), agent.calls);
        assertEquals(Arrays.asList(3, 1, false), Arrays.asList(result.getTurns(), result.getRemainingDots(), result.isWon()));
    }

    @Test
    void remoteRunEndsWhenTheGhostCatchesThePacman() throws Exception {
        TestAgent agent = new TestAgent();
        // The ghost at (2, 1) starts next to the pacman at (1, 1), and the dot at (4, 1) is
        // unreachable. With a limit of 100 turns, the catch is expected to end the game.
        PacmanGame game = game(agent, 100, level("######", "# G#.#", "######"));
        Remote.playOneGame(game, agent);
        assertEquals("(1, 1) GAME_INITIALIZED", agent.calls.get(0));
        assertEquals("GAME_OVER", agent.calls.get(agent.calls.size() - 1));
        // The view is indexed [x][y]; the last percept shows the ghost on the pacman's own tile
        // (1, 1).
        assertEquals(PacmanTileType.GHOST, agent.last.getView()[1][1]);
        PacmanGameResult result = game.calcResult();
        // Every update after the initial one stands for one turn.
        assertEquals(agent.calls.size() - 1, result.getTurns());
        assertFalse(result.isWon());
        game.stop();
    }

    @Test
    void wallsOtherPacmansDotsAndGhosts() throws IOException {
        // The dot is at (3, 1) and the ghost at (4, 1); a second pacman blocks (2, 1).
        GridBasedLevel level = level("######", "#  .G#", "######");
        Pacman pacman = new Pacman(-1, -1, level);
        level.placeEntity(pacman, 1, 1);
        level.placeEntity(new Pacman(-1, -1, level), 2, 1);
        for (PacmanAction a : new PacmanAction[] { PacmanAction.GO_NORTH, PacmanAction.GO_WEST, PacmanAction.GO_EAST })
            assertEquals(PacmanActionEffect.BUMPED_INTO_WALL, pacman.act(a));
        level.removeEntity(level.getEntityAt(2, 1));
        assertEquals(PacmanActionEffect.MOVEMENT_SUCCESSFUL, pacman.act(PacmanAction.GO_EAST));
        assertEquals(PacmanTileType.GHOST, pacman.perceive().getView()[4][1]);
        assertEquals(PacmanActionEffect.DOT_EATEN, pacman.act(PacmanAction.GO_EAST));
        assertEquals(PacmanTileType.EMPTY, level.getTileAt(3, 1).getType());
        assertEquals(1, pacman.getEatenDots());
        assertFalse(pacman.isCaught());
        // Stepping onto the ghost at (4, 1) catches the pacman, and the ghost keeps its tile.
        pacman.act(PacmanAction.GO_EAST);
        assertTrue(pacman.isCaught());
        assertTrue(level.getEntityAt(4, 1) instanceof Ghost);
    }

    @Test
    void ghostsMoveOnlyOntoFreeTilesAndShowOverDots() throws IOException {
        Constants.random.setSeed(1);
        // The ghosts start at (1, 1) and (2, 1), and the dot is at (3, 1); walls surround the row.
        GridBasedLevel level = level("#####", "#GG.#", "#####");
        boolean overDot = false;
        for (int i = 0; i < 30; i++) {
            level.getBots().forEach(b -> b.act());
            // After every round, both ghosts must still exist and stay in row 1 between the walls,
            // x 1 to 3.
            assertTrue(level.getEntities().size() == 2 && level.getEntities().stream().allMatch(e -> e.getY() == 1 && e.getX() > 0 && e.getX() < 4));
            // A fresh pacman is built only to read the view and is never placed. The check is
            // OR-accumulated, so one round with a ghost on the dot is enough.
            overDot |= new Pacman(0, 0, level).perceive().getView()[3][1] == PacmanTileType.GHOST_AND_DOT;
        }
        assertTrue(overDot);
    }
}
