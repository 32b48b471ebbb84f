/*
 * Plays a full networked VSPacman game between two scripted agents that connect to the server
 * singleton's client connector on localhost. The test builds an 8x3 level with two dots, fixes the
 * player positions, and sets a four-turn limit and a 500 ms time limit. Listeners record GAME_OVER
 * and count GAME_STOPPED events. Each agent starts on a daemon thread, and the test waits until it
 * appears among the players before starting the next one. The logs are then checked for the death,
 * the eating, and one effect per answered percept.
 */
package de.fh.pacmanVS;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.fh.Fx;
import de.fh.agent.Agent;
import de.fh.game.event.GameEventType;
import de.fh.networking.Server;
import de.fh.pacmanVS.enums.Team;
import de.fh.pacmanVS.enums.VSPacmanAction;
import de.fh.pacmanVS.enums.VSPacmanTileType;
import de.fh.util.Vector2;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class VSPacmanNetworkTest {
	/** Plays the given actions and records what the server sends; its first answer comes after the time limit if slow */
	static class ScriptedAgent extends Agent<VSPacman> {
		/**
		 * Written by the agent's thread and read by the test thread, hence a copy-on-write list.
		 */
		final List<String> received = new CopyOnWriteArrayList<String>();
		final Queue<VSPacmanAction> actions;
		/**
		 * Cleared before sleeping, so only the first answer is late. 800 ms exceeds the 500 ms
		 * time limit the test sets.
		 */
		boolean slow;
		Team team;
		VSPacmanGameResult result;

		ScriptedAgent(String name, boolean slow, VSPacmanAction... actions) {
			super(name);
			this.slow = slow;
			this.actions = new ArrayDeque<VSPacmanAction>(Arrays.asList(actions));
		}

		@Override
		protected void run() throws de.fh.networking.NoDataReceivedException {
			// The first message must be the start info; anything else fails the cast.
			team = ((VSPacmanStartInfo) receiveData()).getTeam();
			// The loop ends only once the result has arrived.
			while (result == null) {
				Object data = receiveData();
				// Enums are logged by name, for example "DIED", and other objects by simple class
				// name, for example "VSPacmanPercept".
				received.add(data instanceof Enum ? data.toString() : data.getClass().getSimpleName());
				if (data instanceof VSPacmanPercept) {
					if (slow) {
						slow = false;
						try { Thread.sleep(800); } catch (InterruptedException e) { }
					}
					sendData(actions.isEmpty() ? VSPacmanAction.WAIT : actions.poll());
				} else if (data instanceof VSPacmanGameResult)
					result = (VSPacmanGameResult) data;
			}
		}

		@Override
		protected Class<VSPacman> getEntityClass() {
			return VSPacman.class;
		}
	}

	private static int percepts(ScriptedAgent agent) {
		return Collections.frequency(agent.received, "VSPacmanPercept");
	}

	/** What is neither a percept, the DIED notice nor the result */
	private static int effects(ScriptedAgent agent) {
		// The final 1 removes the single result entry. The start info is read before logging
		// starts, so it is never counted.
		return agent.received.size() - percepts(agent) - Collections.frequency(agent.received, "DIED") - 1;
	}

	@Test
	void twoAgentsPlayOneGame() throws Exception {
		Server server = Server.getInstance();
		VSPacmanGame game = new VSPacmanGame();
		game.setLevel(new VSPacmanLevel(8, 3));
		// One dot is at (1, 1) on blue's side and one at (6, 1) on red's side.
		game.getLevel().getTileAt(1, 1).setType(VSPacmanTileType.DOT);
		game.getLevel().getTileAt(6, 1).setType(VSPacmanTileType.DOT);
		// Turns off the default start positions, so the placePlayer calls below decide where the
		// players stand.
		game.setUseDefaultPlayerPos(false);
		game.getSleepTimeProperty().set(0);
		((VSPacmanGameConfig) game.getConfig()).setMaxTurns(4);
		((VSPacmanGameConfig) game.getConfig()).setTimelimit(500);
		AtomicBoolean over = new AtomicBoolean();
		AtomicInteger stops = new AtomicInteger();
		// compareAndSet only moves the flag from false to true, so a later event cannot clear a
		// recorded GAME_OVER.
		game.addListener(e -> over.compareAndSet(false, e.getType() == GameEventType.GAME_OVER));
		game.addListener(e -> stops.addAndGet(e.getType() == GameEventType.GAME_STOPPED ? 1 : 0));
		server.startClientConnector(game);
		// The agents connect only after the port accepts connections.
		assertTrue(Fx.awaitListening(server.getConfig().getPort()));

		// blue walks onto red's side, where red eats it; red's first answer is late, so it waits that turn
		ScriptedAgent blue = new ScriptedAgent("blue", false, VSPacmanAction.GO_EAST);
		ScriptedAgent red = new ScriptedAgent("red", true, VSPacmanAction.WAIT, VSPacmanAction.GO_WEST);
		for (ScriptedAgent agent : List.of(blue, red)) {
			Thread thread = new Thread(() -> Agent.start(agent, "localhost", server.getConfig().getPort()));
			thread.setDaemon(true);
			thread.start();
			// Waiting for each registration before starting the next agent fixes the player order:
			// blue is player 0 and red is player 1.
			assertTrue(Fx.await(() -> game.getPlayers().stream().anyMatch(p -> p.getName().equals(agent.getAgentConfig().getName()))));
		}
		// Blue stands at (3, 1) on the last column of its side and red at (5, 1), so one step east
		// puts blue on red's side at (4, 1).
		game.placePlayer(game.getPlayers().get(0).getID(), new Vector2(3, 1));
		game.placePlayer(game.getPlayers().get(1).getID(), new Vector2(5, 1));
		game.start();
		try {
			assertTrue(Fx.await(() -> blue.result != null && red.result != null));
			assertTrue(over.get());
		} finally {
			game.stop();
			// the game thread ends with its own stop and starts the client connector again
			assertTrue(Fx.await(() -> stops.get() == 2));
			Thread.sleep(100);
			server.stopClientConnector();
		}

		assertEquals(Team.BLUE, blue.team);
		assertEquals(Team.RED, red.team);
		assertTrue(blue.received.contains("DIED"), "told that it was eaten: " + blue.received);
		assertTrue(red.received.contains("PACMAN_EATEN"), red.received.toString());
		assertEquals(percepts(blue), effects(blue), "an effect for every percept: " + blue.received);
		// Red's late first answer got no effect, so red has one effect fewer than percepts.
		assertEquals(percepts(red) - 1, effects(red), "none for the late answer: " + red.received);
		// Both result maps are keyed by player name.
		assertEquals(1, blue.result.getDeathsBlue().get("blue"));
		assertEquals(1, red.result.getEatenPacmanRed().get("red"));
	}
}
