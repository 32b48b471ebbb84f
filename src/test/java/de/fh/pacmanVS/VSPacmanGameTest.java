package de.fh.pacmanVS;

import static org.junit.jupiter.api.Assertions.*;

import de.fh.Constants;
import de.fh.agent.AgentConfig;
import de.fh.game.IGameResult;
import de.fh.game.IParticipant;
import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.IBot;
import de.fh.game.gridBased.TileTool;
import de.fh.game.gridBased.TileToolMode;
import de.fh.networking.ClientProxy;
import de.fh.networking.Server;
import de.fh.pacmanVS.enums.Team;
import de.fh.pacmanVS.enums.VSPToolType;
import de.fh.pacmanVS.enums.VSPacmanAction;
import de.fh.pacmanVS.enums.VSPacmanTileType;
import de.fh.util.Vector2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VSPacmanGameTest {
	private static final File EXAMPLE = new File(Constants.LEVEL_PATH + "pmvs_example.pmvsl");

	@BeforeAll
	static void setUp() {
		// Other tests may leave this shared flag on, and these games must not run with a local
		// agent.
		Server.getInstance().getConfig().setRunWithLocalAgent(false);
		// The fixed seed makes the jokers' behaviours and moves repeat from run to run.
		Constants.randomSeed = 42;
	}

	/**
	 * The example's two jokers play until the game ends after 30 turns; who eats whom depends on the
	 * behaviour each joker drew (JokerBrain hands them out in turn), so only the bookkeeping is fixed.
	 * The red joker runs into the wall at once, and a joker throws on BUMPED_INTO_WALL: that costs it a turn, not the game.
	 */
	@Test
	void botsOnlyGame() throws Exception {
		VSPacmanGame game = new VSPacmanGame();
		game.getLevelManager().loadLevel(EXAMPLE);
		((VSPacmanGameConfig) game.getConfig()).setMaxTurns(30);
		assertTrue(game.prepareGameStart());
		game.executeSingleRun();
		InternalVSPacmanGameResult result = game.calcResult();
		game.stop();

		assertEquals(30, result.getTurns());
		assertNull(result.getWinners());
		// Dots eaten from a side are put back, so the two sides add up to the total again.
		assertEquals(result.getTotalDots(), result.getRemainingDotsBlue() + result.getRemainingDotsRed(), "dots put back");
		// With one bot per team, every blue death is a pacman eaten by red, and the other way
		// round.
		assertEquals(result.getDeathsBlue().values().iterator().next(), result.getEatenPacmanRed().values().iterator().next());
		assertEquals(result.getDeathsRed().values().iterator().next(), result.getEatenPacmanBlue().values().iterator().next());
		assertFalse(game.getLevel().getBots().get(0).isPlaying());
		// The red bot is the one at (17, 5), and the bot's name carries that position.
		assertEquals("Joker (17, 5)", result.getDeathsRed().keySet().iterator().next().getName());
	}

	@Test
	void parserRoundTrip(@TempDir Path dir) throws Exception {
		VSPacmanLevelParser parser = new VSPacmanLevelParser();
		GridBasedLevel level = parser.read(EXAMPLE);
		assertEquals(20, level.getWidth());
		assertEquals(VSPacmanTileType.WALL, level.getTileAt(0, 0).getType());
		assertEquals(VSPacmanTileType.DOT, level.getTileAt(1, 1).getType());
		assertEquals(Team.BLUE, ((VSPacman) level.getBots().get(0).getEntity()).getTeam());
		assertSame(level.getBots().get(1).getEntity(), level.getEntityAt(17, 5));

		File copy = dir.resolve("copy.pmvsl").toFile();
		parser.write(level, copy);
		// Writing reproduces the example file exactly.
		assertEquals(Files.readString(EXAMPLE.toPath()), Files.readString(copy.toPath()));
	}

	private static VSPacmanLevel levelWithDots(int blueDots, int redDots) {
		// This 8 by 4 level has blue's dots in column 1 and red's dots in column 6. Bots stand at
		// (0, 3) and (7, 3), and the first one is blue.
		VSPacmanLevel level = new VSPacmanLevel(8, 4);
		for (int i = 0; i < blueDots; i++)
			level.getTileAt(1, i).setType(VSPacmanTileType.DOT);
		for (int i = 0; i < redDots; i++)
			level.getTileAt(6, i).setType(VSPacmanTileType.DOT);
		for (int x : new int[] {0, 7})
			level.useTool(new TileTool(VSPToolType.BOT_R), TileToolMode.SINGLE, new boolean[3], x, 3, x, 3);
		return level;
	}

	@Test
	void winnersAndStatistic() {
		VSPacmanGame game = new VSPacmanGame();
		game.setLevel(levelWithDots(1, 2));
		InternalVSPacmanGameResult first = game.calcResult();
		// The team whose opponent's side has fewer dots left wins, and equal counts give no
		// winner.
		assertEquals(Team.RED, first.getWinners(), "fewer dots left on BLUE's side");
		game.setLevel(levelWithDots(2, 2));
		assertNull(game.calcResult().getWinners());

		game.setLevel(levelWithDots(3, 0));
		InternalVSPacmanGameResult second = game.calcResult();
		assertEquals(Team.BLUE, second.getWinners());
		IBot blueBot = game.getLevel().getBots().get(0);
		second.getDeathsBlue().put(blueBot, 3);
		second.getEatenDotsBlue().put(blueBot, 2);

		// Worked values: each team won once, so 50 each; total dots 3; blue remaining (1 + 3) / 2
		// = 2; red remaining (2 + 0) / 2 = 1; blue deaths (0 + 3) / 2 = 1.5; blue eaten dots (0 +
		// 2) / 2 = 1.
		VSPacmanStatistic statistic = (VSPacmanStatistic) game.calcStatistic(Arrays.<IGameResult>asList(first, second));
		assertEquals(2, statistic.getNrOfGames());
		assertEquals(50, statistic.getWinRateBlue());
		assertEquals(50, statistic.getWinRateRed());
		assertEquals(3, statistic.getTotalDots());
		assertEquals(2, statistic.getAvrgRemainingDotsBlue());
		assertEquals(1, statistic.getAvrgRemainingDotsRed());
		IParticipant sameBot = statistic.getAvrgDeathsBlue().keySet().iterator().next();
		assertEquals(1, statistic.getAvrgDeathsBlue().size(), "the bots of both levels are one participant");
		assertEquals(1.5, statistic.getAvrgDeathsBlue().get(sameBot));
		assertEquals(1, statistic.getAvrgEatenDotsBlue().get(blueBot));
		assertEquals(0, statistic.getAvrgEatenPacmanRed().values().iterator().next());
		assertSame(first, statistic.getShortestGame());
	}

	/**
	 * An agent on each side, one gone and one sending what is no action, and a bot on each side: both agents are
	 * kicked in their turn of the first tick; when the blue bot leaves as well, the blue team has left the game.
	 */
	@Test
	void agentsThatLeaveInTheirTurnAreKickedAndATeamCanLeave() throws Exception {
		VSPacmanGame game = new VSPacmanGame();
		game.setLevel(levelWithDots(1, 1));
		game.setUseDefaultPlayerPos(false);
		((VSPacmanGameConfig) game.getConfig()).setMaxTurns(10);
		List<ObjectOutputStream> agents = new ArrayList<ObjectOutputStream>();
		// Port 0 picks a free port. Each flush sends the stream header before the server side
		// reads it.
		try (ServerSocket serverSocket = new ServerSocket(0)) {
			for (int x : new int[] {2, 5}) {
				agents.add(new ObjectOutputStream(new Socket("localhost", serverSocket.getLocalPort()).getOutputStream()));
				agents.get(agents.size() - 1).flush();
				game.registerClient(new ClientProxy(serverSocket.accept()), new AgentConfig("agent " + x, VSPacman.class));
				game.placePlayer(game.getPlayers().get(agents.size() - 1).getID(), new Vector2(x, 1));
			}
		}
		assertTrue(game.prepareGameStart());
		game.initialize();
		// One agent goes away and the other sends a bare int, which is no action.
		agents.get(0).close();
		agents.get(1).writeInt(1);
		agents.get(1).flush();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			game.runGameTick();
			assertTrue(game.getPlayers().isEmpty(), "both are kicked in their turn");
			// With the blue bot removed as well, blue has nobody left.
			game.getLevel().removeEntity(game.getLevel().getBots().get(0).getEntity());
			System.setOut(new PrintStream(printed));
			game.runGameTick();
		} finally {
			System.setOut(out);
			game.stop();
		}
		assertTrue(printed.toString().contains("The blue team left the game"), printed.toString());
	}
	/**
	 * After the red agent left, Restart is refused as Start would be, and the game stays over; with equal teams it plays again.
	 */
	@Test
	void aRestartWithTeamsThatStartRefusesIsRefused() {
		VSPacmanGame game = new VSPacmanGame();
		game.setLevel(levelWithDots(1, 1));
		game.setUseDefaultPlayerPos(false);
		for (int x : new int[] {2, 5}) {
			game.registerClient(null, new AgentConfig("agent " + x, VSPacman.class));
			game.placePlayer(game.getPlayers().get(game.getPlayers().size() - 1).getID(), new Vector2(x, 1));
		}
		assertTrue(game.prepareGameStart());
		// Restart is accepted from a paused game.
		game.pause();
		assertTrue(game.restart());
		game.pause();
		// Removing one agent leaves the teams unequal, 2 against 1.
		game.kickPlayer(game.getPlayers().get(1));
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed));
		try {
			assertFalse(game.restart());
		} finally {
			System.setErr(err);
		}
		assertTrue(game.isPaused(), "the game stays over");
		assertTrue(printed.toString().contains("equal number of VSPacman on each team (2 vs 1)"), printed.toString());
		game.stop();
	}

	/**
	 * The agent is late in the last turn of a game: its late GO_EAST is dropped in the next game, whose first move is WAIT.
	 */
	@Test
	void anAnswerLateInTheLastTurnIsDroppedInTheNextGame() throws Exception {
		VSPacmanGame game = new VSPacmanGame();
		game.setLevel(levelWithDots(1, 1));
		// Only the agent at (2, 1) and the red bot remain.
		game.getLevel().removeEntity(game.getLevel().getBots().get(0).getEntity());
		game.setUseDefaultPlayerPos(false);
		((VSPacmanGameConfig) game.getConfig()).setMaxTurns(1);
		try (ServerSocket serverSocket = new ServerSocket(0);
				ObjectOutputStream agent = new ObjectOutputStream(new Socket("localhost", serverSocket.getLocalPort()).getOutputStream())) {
			agent.flush();
			Socket socket = serverSocket.accept();
			// A read with no answer gives up after 100 ms, so the agent counts as late without
			// blocking the tick.
			socket.setSoTimeout(100);
			game.registerClient(new ClientProxy(socket), new AgentConfig("agent", VSPacman.class));
			game.placePlayer(game.getPlayers().get(0).getID(), new Vector2(2, 1));
			assertTrue(game.prepareGameStart());
			game.initialize();
			// With one turn allowed, the only tick passes without an answer, and both actions
			// arrive after the game is over.
			game.runGameTick();
			agent.writeObject(VSPacmanAction.GO_EAST);
			agent.writeObject(VSPacmanAction.WAIT);
			agent.flush();
			assertTrue(game.restart());
			game.initialize();
			game.runGameTick();
			// The x position stays 2, because the stale GO_EAST was dropped and the WAIT was
			// played.
			assertEquals(2, game.getPlayers().get(0).getEntity().getX());
		} finally {
			game.stop();
		}
	}
}
