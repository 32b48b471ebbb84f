/*
 * Tests the Wumpus level parser, the images the scene registers, local and remote runs, and the
 * hunter's percepts, moves, deaths and arrow. Levels are written as rows of level.wl in a JUnit
 * temp directory and parsed back. The hunter helper places a new Hunter at (1, 1). The percept
 * helper turns the percept flags into a string such as "stench glitter ". The game helper injects
 * a TestAgent as the local agent and sets the turn limit. In these levels a freshly placed hunter
 * moves east on GO_FORWARD and faces south after one TURN_RIGHT.
 */
package de.fh.wumpus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.fh.Fx;
import de.fh.Remote;
import de.fh.agent.WumpusHunterAgent;
import de.fh.dataManagement.ImageHandler;
import de.fh.game.gridBased.GridBasedLevel;
import de.fh.networking.Server;
import de.fh.util.Vector2;
import de.fh.wumpus.GUI.WumpusGameScene;
import de.fh.wumpus.enums.HunterAction;
import de.fh.wumpus.enums.HunterActionEffect;
import de.fh.wumpus.enums.WumpusTileType;
import de.fh.wumpus.enums.WumpusToolType;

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

class WumpusGameTest
{
    @TempDir
    Path dir;

    /** Records the effects it is told and plays the given actions, then sits */
    static class TestAgent extends WumpusHunterAgent
    {
        /**
         * The first entry is prefixed with the start position, and each later entry is one effect
         * name.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Polled one per turn; once it is empty, the agent answers SIT.
         */
        final Queue<HunterAction> actions;

        TestAgent(HunterAction... actions)
        {
            super("test");
            this.actions = new ArrayDeque<>(Arrays.asList(actions));
        }

        @Override
        public void updateState(HunterPercept percept, HunterActionEffect actionEffect)
        {
            calls.add((calls.isEmpty() ? startInfo.getStartPosition() + " " : "") + actionEffect);
        }

        @Override
        public HunterAction action()
        {
            return actions.isEmpty() ? HunterAction.SIT : actions.poll();
        }
    }

    private GridBasedLevel level(String... rows) throws IOException
    {
        // Every call overwrites the same file. Each string is one row (y): '#' a wall, 'W' a
        // wumpus, '$' gold, 'P' a pit.
        File file = dir.resolve("level.wl").toFile();
        Files.write(file.toPath(), Arrays.asList(rows));
        return new WumpusLevelParser().read(file);
    }

    /** A hunter at (1, 1) of the level */
    private Hunter hunter(String... rows) throws IOException
    {
        GridBasedLevel level = level(rows);
        Hunter hunter = new Hunter(-1, -1, level);
        level.placeEntity(hunter, 1, 1);
        return hunter;
    }

    private static String percept(Hunter hunter)
    {
        HunterPercept p = hunter.perceive();
        // Each set flag adds its word and a trailing space, so no flags gives "".
        return (p.isBreeze() ? "breeze " : "") + (p.isStench() ? "stench " : "") + (p.isGlitter() ? "glitter " : "") + (p.isBump() ? "bump " : "") + (p.isScream() ? "scream " : "");
    }

    private static WumpusGame game(TestAgent agent, int maxTurns, GridBasedLevel level)
    {
        WumpusGame game = new WumpusGame()
        {
            {
                localAgent = agent;
            }
        };
        ((WumpusGameConfig) game.getConfig()).setMaxTurns(maxTurns);
        game.setLevel(level);
        return game;
    }

    @Test
    void parserRoundTrip() throws IOException
    {
        // The wumpus is at (1, 1), gold at (2, 1) and a pit at (3, 1).
        List<String> rows = List.of("#####", "#W$P#", "#   #", "#####");
        GridBasedLevel level = level(rows.toArray(new String[0]));
        assertTrue(level.getEntityAt(1, 1) instanceof Wumpus);
        assertEquals(WumpusTileType.PIT, level.getTileAt(3, 1).getType());
        File copy = dir.resolve("copy.wl").toFile();
        new WumpusLevelParser().write(level, copy);
        assertEquals(rows, Files.readAllLines(copy.toPath()));
        assertEquals(WumpusTileType.WALL, new WumpusLevelParser().read(new File("data/level/wumpus_example.wl")).getTileAt(0, 0).getType());
    }

    @Test
    void sceneStoresEveryImageItDraws() throws Exception
    {
        Fx.run(() ->
        {
            ImageHandler.initialize();
            new WumpusGameScene(new Stage());
        });
        Server.getInstance().stopClientConnector();
        Hunter hunter = new Hunter(0, 0, null);
        List<String> names = new ArrayList<>(List.of(new Wumpus(0, 0, null).getImageName()));
        // The update clause turns the hunter right after each image name is added, collecting one
        // name for each of the four facings.
        for (int i = 0; i < 4; i++, hunter.act(HunterAction.TURN_RIGHT))
            names.add(hunter.getImageName());
        Stream.of(WumpusToolType.values()).forEach(t -> names.add(t.getIconImageName()));
        Stream.of(WumpusTileType.values()).forEach(t -> names.add(t.getTileImageName()));
        names.forEach(name -> assertTrue(ImageHandler.hasImage(name), name));
    }

    @Test
    void localRunCallsTheAgentUntilMaxTurns() throws Exception
    {
        TestAgent agent = new TestAgent(HunterAction.TURN_LEFT);
        // TURN_LEFT and then SIT each report MOVEMENT_SUCCESSFUL, and the third turn ends the run
        // with GAME_OVER.
        WumpusGame game = game(agent, 3, level("#####", "#   #", "#####"));
        game.registerClient(null, agent.getAgentConfig());
        Server.getInstance().getConfig().setRunWithLocalAgent(true);
        try
        {
            assertTrue(game.prepareGameStart());
            game.executeSingleRun();
        }
        finally
        {
            Server.getInstance().getConfig().setRunWithLocalAgent(false);
        }
        assertEquals(List.of("(1, 1) GAME_INITIALIZED", "MOVEMENT_SUCCESSFUL", "MOVEMENT_SUCCESSFUL", "GAME_OVER"), agent.calls);
        assertEquals(3, game.calcResult().getTurns());
        game.stop();
        // registerLocalAgent fails here because the local agent class on the class path plays
        // Pacman.
        assertFalse(new WumpusGame().registerLocalAgent(), "the local agent class plays Pacman, not Wumpus");
    }

    @Test
    void remoteRunSendsPerceptsAndEffectsUntilDeath() throws Exception
    {
        TestAgent agent = new TestAgent(HunterAction.SIT, HunterAction.GO_FORWARD);
        // A pit lies at (2, 1). The hunter sits for one turn, then walks east into the pit; its
        // death ends the game before the 10-turn limit.
        WumpusGame game = game(agent, 10, level("#####", "# P #", "#####"));
        // The flag is cleared so this run goes through the remote path.
        Server.getInstance().getConfig().setRunWithLocalAgent(false);
        Remote.playOneGame(game, agent);
        assertEquals(List.of("(1, 1) GAME_INITIALIZED", "MOVEMENT_SUCCESSFUL", "GAME_OVER"), agent.calls);
        assertEquals(1, game.calcResult().getDeaths());
        game.stop();
    }

    @Test
    void perceptsAndGold() throws IOException
    {
        // The wumpus at (1, 2), directly south, gives a stench at the start.
        Hunter hunter = hunter("#####", "#  P#", "#W$ #", "#####");
        assertEquals("stench ", percept(hunter));
        assertEquals(HunterActionEffect.MOVEMENT_SUCCESSFUL, hunter.act(HunterAction.GO_FORWARD));
        // At (2, 1) the pit at (3, 1) is adjacent, so the hunter feels a breeze.
        assertEquals("breeze ", percept(hunter));
        hunter.act(HunterAction.TURN_RIGHT);
        hunter.act(HunterAction.GO_FORWARD);
        // At (2, 2) the hunter stands on the gold next to the wumpus at (1, 2).
        assertEquals("stench glitter ", percept(hunter));
        assertEquals(HunterActionEffect.GOLD_FOUND, hunter.act(HunterAction.GRAB));
        assertEquals("stench ", percept(hunter));
        // With the gold already taken, another GRAB only reports MOVEMENT_SUCCESSFUL, and the
        // count stays 1.
        assertEquals(HunterActionEffect.MOVEMENT_SUCCESSFUL, hunter.act(HunterAction.GRAB));
        assertEquals(1, hunter.getGoldFound());
    }

    @Test
    void wallsAndTheLevelsEdgeBump() throws IOException
    {
        // Row 1 has no wall on its right, so only the edge of the 3-wide level stops the hunter at
        // (2, 1).
        Hunter hunter = hunter("###", "#  ", "###");
        hunter.act(HunterAction.GO_FORWARD);
        assertEquals(HunterActionEffect.BUMPED_INTO_WALL, hunter.act(HunterAction.GO_FORWARD));
        assertEquals("bump ", percept(hunter));
        hunter.act(HunterAction.TURN_LEFT);
        // The bump flag lasts only until the next action.
        assertEquals("", percept(hunter));
        // Facing north after TURN_LEFT, the hunter hits the wall at (2, 0) and keeps its tile.
        assertEquals(HunterActionEffect.BUMPED_INTO_WALL, hunter.act(HunterAction.GO_FORWARD));
        assertEquals(new Vector2(2, 1), new Vector2(hunter.getX(), hunter.getY()));
    }

    @Test
    void pitsAndWumpiKillQuitLeaves() throws IOException
    {
        // The first row puts a pit at (2, 1) and the second a wumpus there. Either step forward
        // kills the hunter and removes it from (1, 1).
        for (String row : new String[] { "# P#", "# W#" })
        {
            Hunter hunter = hunter("####", row, "####");
            hunter.act(HunterAction.GO_FORWARD);
            assertTrue(hunter.isDead() && hunter.isGameOver());
            assertNull(hunter.getLevel().getEntityAt(1, 1));
        }
        Hunter hunter = hunter("####", "#  #", "####");
        // Quitting ends the game without death and still removes the hunter.
        hunter.act(HunterAction.QUIT_GAME);
        assertTrue(hunter.isGameOver());
        assertFalse(hunter.isDead());
        assertNull(hunter.getLevel().getEntityAt(1, 1));
    }

    @Test
    void theArrowKillsTheFirstWumpusAheadMissesBehindWallsAndRunsOut() throws IOException
    {
        // Wumpi stand at (3, 1) and (4, 1). The arrow kills only the first, and the second SHOOT
        // finds no arrow left.
        Hunter hunter = hunter("######", "#  WW#", "######");
        assertEquals(HunterActionEffect.WUMPUS_KILLED, hunter.act(HunterAction.SHOOT));
        assertEquals("scream ", percept(hunter));
        assertNull(hunter.getLevel().getEntityAt(3, 1));
        assertTrue(hunter.getLevel().getEntityAt(4, 1) instanceof Wumpus);
        assertEquals(HunterActionEffect.NO_MORE_SHOOTS, hunter.act(HunterAction.SHOOT));
        // The scream, like the bump, is gone after the next action.
        assertEquals("", percept(hunter));

        // The wall at (2, 1) stops the arrow. The shot still uses up the arrow and reports
        // MOVEMENT_SUCCESSFUL, and the wumpus at (3, 1) lives.
        hunter = hunter("#####", "# #W#", "#####");
        assertEquals(HunterActionEffect.MOVEMENT_SUCCESSFUL, hunter.act(HunterAction.SHOOT));
        assertEquals(0, hunter.getArrows());
        assertTrue(hunter.getLevel().getEntityAt(3, 1) instanceof Wumpus);
    }
}
