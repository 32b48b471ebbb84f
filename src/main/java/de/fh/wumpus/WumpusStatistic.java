/*
 * Averages over a test series' results, each figure computed on demand from the held list.
 */
package de.fh.wumpus;

import de.fh.game.IGameResult;
import de.fh.game.IGameStatistic;

import java.util.List;
import java.util.function.ToIntFunction;

/**
 * The averages of a test series.
 */
public class WumpusStatistic implements IGameStatistic
{
    private final List<IGameResult> results;

    public WumpusStatistic(List<IGameResult> results)
    {
        this.results = results;
    }

    public int getNrOfGames()
    {
        return results.size();
    }

    public double getAvrgTurns()
    {
        return average(WumpusGameResult::getTurns);
    }

    public double getAvrgGoldFound()
    {
        return average(WumpusGameResult::getGoldFound);
    }

    public double getAvrgWumpiKilled()
    {
        return average(WumpusGameResult::getWumpiKilled);
    }

    public double getAvrgDeaths()
    {
        return average(WumpusGameResult::getDeaths);
    }

    private double average(ToIntFunction<WumpusGameResult> figure)
    {
        // Every entry must be a WumpusGameResult for the cast to hold; an empty list yields 0
        // through orElse. For example, games of 10 and 15 turns average 12.5.
        return results.stream().mapToInt(r -> figure.applyAsInt((WumpusGameResult) r)).average().orElse(0);
    }
}
