package de.fh.game;

import de.fh.agent.AgentConfig;
import de.fh.networking.ClientProxy;

import javafx.collections.ObservableList;

/**
 * A game that the {@link de.fh.networking.Server} can register clients for.
 */
public interface IGame {
	boolean registerClient(ClientProxy newClient, AgentConfig agentConfig);

	ObservableList<Player> getPlayers();

	Level getLevel();
}
