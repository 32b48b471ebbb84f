package de.fh.game;

/**
 * Marks the statistic of a test series.
 */
public interface IGameStatistic {
}
