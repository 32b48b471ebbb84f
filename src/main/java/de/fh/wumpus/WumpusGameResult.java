/*
 * Sums one finished game over its hunters: gold and kills are added, and deaths counts the hunters
 * whose dead flag is set, so a hunter that quit is not a death. turns is the game's shared
 * counter.
 */
package de.fh.wumpus;

import de.fh.game.IGameResult;

import java.util.List;

/**
 * The outcome of one game, summed over its hunters.
 */
public class WumpusGameResult implements IGameResult
{
    private final int turns;
    private final int goldFound;
    private final int wumpiKilled;
    private final int deaths;

    public WumpusGameResult(int turns, List<Hunter> hunters)
    {
        this.turns = turns;
        this.goldFound = hunters.stream().mapToInt(Hunter::getGoldFound).sum();
        this.wumpiKilled = hunters.stream().mapToInt(Hunter::getWumpiKilled).sum();
        // For example, one hunter dead with 1 gold and one that quit with 2 gold give goldFound 3
        // and deaths 1.
        this.deaths = (int) hunters.stream().filter(Hunter::isDead).count();
    }

    @Override
    public void print()
    {
        System.out.println("Turns: " + turns + ", gold found: " + goldFound + ", wumpi killed: " + wumpiKilled + ", hunters died: " + deaths);
    }

    public int getTurns()
    {
        return turns;
    }

    public int getGoldFound()
    {
        return goldFound;
    }

    public int getWumpiKilled()
    {
        return wumpiKilled;
    }

    public int getDeaths()
    {
        return deaths;
    }
}
