/*
 * Keeps listeners and calls each in the order added, on the notifying thread.
 */
package de.fh.game.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Something whose listeners are told about its {@link GameEvent}s.
 */
public class GameEventSource {
	/**
	 * Copy-on-write lets listeners be added during notification without breaking the loop.
	 */
	private final List<Consumer<GameEvent>> listeners = new CopyOnWriteArrayList<>();

	public void addListener(Consumer<GameEvent> listener) {
		listeners.add(listener);
	}

	protected void notifyListeners(GameEvent event) {
		for (Consumer<GameEvent> listener : listeners)
			listener.accept(event);
	}
}
