/*
 * Ties an agent's connection and name to the entity it plays, with a play flag and an id taken
 * from a counter shared by all players.
 */
package de.fh.game;

import de.fh.game.gridBased.GridEntity;
import de.fh.networking.ClientProxy;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A connected agent in a game.
 */
public class Player implements IParticipant {
	/**
	 * Starts at 0; incrementAndGet makes the first id 1.
	 */
	private static final AtomicInteger nextID = new AtomicInteger();

	/**
	 * The atomic increment gives distinct ids even when players are created on several threads.
	 */
	private final int id = nextID.incrementAndGet();
	private final ClientProxy client;
	private final String name;
	private GridEntity entity;
	private boolean playing;

	public Player(ClientProxy client, String name, GridEntity entity) {
		this.client = client;
		this.name = name;
		this.entity = entity;
	}

	/**
	 * @return the connection of the player; null for an agent run locally
	 */
	public ClientProxy getClient() {
		return client;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public GridEntity getEntity() {
		return entity;
	}

	public void setEntity(GridEntity entity) {
		this.entity = entity;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public int getID() {
		return id;
	}
}
