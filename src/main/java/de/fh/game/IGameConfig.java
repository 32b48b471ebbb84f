package de.fh.game;

/**
 * Marks the settings of a game.
 */
public interface IGameConfig {
}
