package de.fh.game;

/**
 * Thrown when an agent plays an entity the game does not know.
 */
public class IncompatibleAgentTypeException extends Exception {
	private static final long serialVersionUID = 1L;

	public IncompatibleAgentTypeException(String message) {
		super(message);
	}
}
