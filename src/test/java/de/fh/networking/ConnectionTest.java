/*
 * Runs the Server's client connector against a VSPacmanGame over localhost sockets. Agents started
 * on daemon threads connect, register as players, are signalled to run and are kicked, while bare
 * sockets stand in for clients that send wrong data or go away. The server comes from
 * Server.getInstance, and each test ends by stopping the game and the connector. State changes are
 * awaited with Fx.await, and the connector's port is awaited with Fx.awaitListening, instead of
 * fixed sleeps.
 */
package de.fh.networking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.fh.Fx;
import de.fh.agent.Agent;
import de.fh.agent.AgentConfig;
import de.fh.game.Player;
import de.fh.game.event.GameEventType;
import de.fh.game.gridBased.TileTool;
import de.fh.game.gridBased.TileToolMode;
import de.fh.pacman.Pacman;
import de.fh.pacmanVS.VSPacman;
import de.fh.pacmanVS.VSPacmanGame;
import de.fh.pacmanVS.VSPacmanGameConfig;
import de.fh.pacmanVS.enums.VSPToolType;
import de.fh.util.Vector2;

import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ConnectionTest {
    private final Server server = Server.getInstance();
    private final VSPacmanGame game = new VSPacmanGame();

    /** An agent that counts the games it is started for */
    static class CountingAgent extends Agent<VSPacman> {
        /**
         * Atomic because run is called on the agent's thread while the test thread reads the
         * count.
         */
        final AtomicInteger runs = new AtomicInteger();

        CountingAgent(String name) {
            super(name);
        }

        @Override
        protected void run() {
            runs.incrementAndGet();
        }

        @Override
        protected Class<VSPacman> getEntityClass() {
            return VSPacman.class;
        }
    }

    /**
     * Stopping the game and the connector after every test frees the port before the next test
     * starts the connector again.
     */
    @AfterEach
    void stop() {
        game.stop();
        server.stopClientConnector();
    }

    @Test
    void agentConnectsIsPlacedRunsAndLeaves() throws Exception {
        game.setUseDefaultPlayerPos(false);
        server.startClientConnector(game);
        // Waits until the port accepts connections, so the agent's connect does not come before
        // the connector listens.
        assertTrue(Fx.awaitListening(server.getConfig().getPort()));
        CountingAgent agent = new CountingAgent("probe");
        // Agent.start keeps running until the connection ends, which the kick below shows by the
        // thread finishing.
        Thread thread = new Thread(() -> Agent.start(agent, "localhost", server.getConfig().getPort()));
        thread.setDaemon(true);
        thread.start();

        assertTrue(Fx.await(() -> game.getPlayers().size() == 1));
        Player player = game.getPlayers().get(0);
        assertEquals("probe", player.getName());
        game.placePlayer(player.getID(), new Vector2(3, 4));
        assertEquals(new Vector2(3, 4), game.getPlayerPositions().get(player));

        server.stopClientConnector(); // as a game start does: the connector's own signals would interleave
        // Three signals but two expected runs: one for STARTING_GAME and one for RESTARTING_GAME,
        // none for PREPARING_GAME.
        server.sendToAll(Server.ServerSignal.STARTING_GAME);
        server.sendToAll(Server.ServerSignal.PREPARING_GAME);
        server.sendToAll(Server.ServerSignal.RESTARTING_GAME);
        assertTrue(Fx.await(() -> agent.runs.get() == 2), "run once per start and restart");

        // Kicking removes the player at once; the closed connection ends Agent.start, and the
        // entity leaves the level.
        game.kickPlayer(player);
        assertTrue(game.getPlayers().isEmpty());
        thread.join(10000);
        assertFalse(thread.isAlive(), "the kicked agent's connection is closed");
        assertTrue(game.getLevel().getEntities().isEmpty());

        // With the connector started again, a bare socket sends only an AgentConfig, acting as an
        // agent that joins and then disappears when the try block closes the socket.
        server.startClientConnector(game);
        try (Socket socket = new Socket("localhost", server.getConfig().getPort())) {
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.writeObject(new AgentConfig("gone", VSPacman.class));
            out.flush();
            assertTrue(Fx.await(() -> game.getPlayers().size() == 1));
        }
        assertTrue(Fx.await(() -> game.getPlayers().isEmpty()), "a player whose agent went away leaves");
    }

    private void join(String name) {
        // Daemon threads, so an agent still connected at the end cannot keep the JVM running.
        Thread thread = new Thread(() -> Agent.start(new CountingAgent(name), "localhost", server.getConfig().getPort()));
        thread.setDaemon(true);
        thread.start();
    }

    @Test
    void clientsThatChangeWhileTheConnectorSignalsThemLeaveItTakingClients() throws Exception {
        server.startClientConnector(game);
        assertTrue(Fx.awaitListening(server.getConfig().getPort()));
        join("first");
        join("second");
        assertTrue(Fx.await(() -> game.getPlayers().size() == 2));
        ClientProxy client = game.getPlayers().get(0).getClient();
        // For one second the first client is removed from the server's client collection and added
        // back over and over while the connector works; a third agent must still be able to join
        // afterwards.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end;) {
            server.getClients().remove(client); // as a kick from the window does
            server.getClients().add(client);
        }
        join("third");
        assertTrue(Fx.await(() -> game.getPlayers().size() == 3));
    }

    @Test
    void aClientThatIsNoAgentOfTheGameIsClosedAndAgentsStillJoin() throws Exception {
        ((VSPacmanGameConfig) game.getConfig()).setTimelimit(300);
        server.startClientConnector(game);
        assertTrue(Fx.awaitListening(server.getConfig().getPort()));
        // primitive data, another object, an agent of another game, nothing within the time limit
        for (int i = 0; i < 4; i++)
            try (Socket socket = new Socket("localhost", server.getConfig().getPort())) {
                ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
                // i 0 sends a raw int, 1 a String, 2 an AgentConfig for the Pacman game, and 3
                // only the stream header that the ObjectOutputStream constructor writes.
                if (i == 0)
                    out.writeInt(1);
                else if (i < 3)
                    out.writeObject(i == 1 ? "hello" : new AgentConfig("pacman", Pacman.class));
                out.flush();
                // Reading until end of stream means the loop finishes only when the server closes
                // the socket; after 5 s without data the read throws and the test fails.
                socket.setSoTimeout(5000);
                while (socket.getInputStream().read() != -1)
                    ; // the server's stream header, then its close
            }
        // The connector must still accept a proper agent after the four rejected clients.
        join("agent");
        assertTrue(Fx.await(() -> game.getPlayers().size() == 1));
    }

    @Test
    void aStartThatFailsInItsPreparationStopsTheGameAndTakesClientsAgain() throws Exception {
        // A bot near each end of row 1 gives the level entities on both sides; the listener then
        // makes the start fail by throwing on GAME_STARTED.
        for (int x : new int[] { 1, 13 })
            game.getLevel().useTool(new TileTool(VSPToolType.BOT_R), TileToolMode.SINGLE, new boolean[3], x, 1, x, 1);
        game.addListener(e -> {
            if (e.getType() == GameEventType.GAME_STARTED)
                throw new IllegalStateException("failed start");
        });
        server.startClientConnector(game);
        assertTrue(Fx.awaitListening(server.getConfig().getPort()));
        // prepareGameStart reports the failure as false, the game is not left running, and the
        // connector still takes the late agent as a player.
        assertFalse(game.prepareGameStart());
        assertFalse(game.isRunning());
        join("late");
        assertTrue(Fx.await(() -> game.getPlayers().size() == 1));
    }
}
