package de.fh;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.fh.agent.Agent;
import de.fh.agent.AgentConfig;
import de.fh.game.Game;
import de.fh.networking.ClientProxy;
import de.fh.networking.Server;

import java.net.ServerSocket;

/**
 * Plays one game with an agent connected over a localhost socket of its own, as the server does with a remote agent.
 */
public final class Remote {
    public static void playOneGame(Game<?> game, Agent<?> agent) throws Exception {
        // Port 0 lets the system pick a free port for each game.
        try (ServerSocket serverSocket = new ServerSocket(0)) {
            Thread thread = new Thread(() -> Agent.start(agent, "localhost", serverSocket.getLocalPort()));
            thread.setDaemon(true);
            thread.start();
            // Blocks until the agent thread has connected.
            ClientProxy client = new ClientProxy(serverSocket.accept());
            // The first object the agent sends is its AgentConfig.
            game.registerClient(client, (AgentConfig) client.getInputStream().readObject());
            assertTrue(game.prepareGameStart());
            client.getOutputStream().writeObject(Server.ServerSignal.STARTING_GAME);
            // Flushed so the signal reaches the agent before the run begins.
            client.getOutputStream().flush();
            game.executeSingleRun();
            client.closeConnection();
            // The join is bounded, so an agent that never returns cannot hold the test; its thread
            // is a daemon.
            thread.join(5000);
        }
    }
}
