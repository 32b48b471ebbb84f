/*
 * Holds mutable game facts for the joker bot: remaining dots on each side and the positions of
 * enemies currently on the bot's own side.
 */
package de.fh.pacmanVS.bots.joker;

import de.fh.util.Vector2;

import java.util.List;

public class GameState {
    private int ownRemainingDots, opponentRemainingDots;
    /**
     * The constructor and setter store the caller's list reference as given, so later changes the
     * caller makes to that list are visible through the getter.
     */
    private List<Vector2> enemiesOnOwnSide;


    public GameState(int ownRemainingDots, int opponentRemainingDots, List<Vector2> enemiesOnOwnSide) {
        this.ownRemainingDots = ownRemainingDots;
        this.opponentRemainingDots = opponentRemainingDots;
        this.enemiesOnOwnSide = enemiesOnOwnSide;
    }

    public int getOwnRemainingDots() {
        return ownRemainingDots;
    }

    public void setOwnRemainingDots(int ownRemainingDots) {
        this.ownRemainingDots = ownRemainingDots;
    }

    public int getOpponentRemainingDots() {
        return opponentRemainingDots;
    }

    public void setOpponentRemainingDots(int opponentRemainingDots) {
        this.opponentRemainingDots = opponentRemainingDots;
    }

    public List<Vector2> getEnemiesOnOwnSide() {
        return enemiesOnOwnSide;
    }

    public void setEnemiesOnOwnSide(List<Vector2> enemiesOnOwnSide) {
        this.enemiesOnOwnSide = enemiesOnOwnSide;
    }
}
