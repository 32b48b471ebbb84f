/*
 * The kinds of GameEvent a game reports to its listeners.
 */
package de.fh.game.event;

public enum GameEventType {
	GAME_STARTED, GAME_OVER, GAME_STOPPED
}
