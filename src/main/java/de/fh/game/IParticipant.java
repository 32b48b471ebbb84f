package de.fh.game;

import de.fh.game.gridBased.GridEntity;

/**
 * Anyone who takes part in a game: a player or a bot.
 */
public interface IParticipant {
	String getName();

	GridEntity getEntity();
}
