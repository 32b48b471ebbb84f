/*
 * Decides a hunter action each turn by a fixed priority on the percept that updateState stores:
 * quit once gold was found, grab on glitter, shoot on stench, and turn on a bump, on a breeze
 * after a step forward, or by chance; otherwise go forward.
 */
import de.fh.agent.Agent;
import de.fh.agent.WumpusHunterAgent;
import de.fh.wumpus.HunterPercept;
import de.fh.wumpus.enums.HunterAction;
import de.fh.wumpus.enums.HunterActionEffect;

import java.util.Random;

/** A simple hunter: grabs gold, shoots when it smells a wumpus, wanders otherwise, leaves with the gold. */
public class WumpusExampleAgent extends WumpusHunterAgent
{
    private final Random random = new Random();
    /**
     * Set at construction, so action has a percept before updateState first runs.
     */
    private HunterPercept percept = new HunterPercept();
    private boolean hasGold;

    public WumpusExampleAgent(String name)
    {
        super(name);
    }

    public static void main(String[] args)
    {
        Agent.start(new WumpusExampleAgent("ExampleHunter"), "localhost", 5000);
    }

    @Override
    public void updateState(HunterPercept percept, HunterActionEffect actionEffect)
    {
        this.percept = percept;
        // Once set, hasGold stays true, since |= never clears it.
        hasGold |= actionEffect == HunterActionEffect.GOLD_FOUND;
        System.out.println(actionEffect + (percept.isBreeze() ? " breeze" : "") + (percept.isStench() ? " stench" : ""));
    }

    @Override
    public HunterAction action()
    {
        // The nextAction check stops a lasting stench from making the hunter shoot two turns in a
        // row.
        if (hasGold)
            nextAction = HunterAction.QUIT_GAME;
        else if (percept.isGlitter())
            nextAction = HunterAction.GRAB;
        else if (percept.isStench() && nextAction != HunterAction.SHOOT)
            nextAction = HunterAction.SHOOT;
        else if (percept.isBump() || (percept.isBreeze() && nextAction == HunterAction.GO_FORWARD) || random.nextInt(4) == 0)
            nextAction = random.nextBoolean() ? HunterAction.TURN_LEFT : HunterAction.TURN_RIGHT;
        else
            nextAction = HunterAction.GO_FORWARD;
        return nextAction;
    }
}
