package de.fh.game.event;

/**
 * Tells the listeners of a game what happened.
 */
public class GameEvent {
	private final GameEventType type;

	public GameEvent(GameEventType type) {
		this.type = type;
	}

	public GameEventType getType() {
		return type;
	}
}
