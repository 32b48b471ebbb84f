package de.fh.agent;

import de.fh.networking.NoDataReceivedException;
import de.fh.wumpus.Hunter;
import de.fh.wumpus.HunterPercept;
import de.fh.wumpus.WumpusStartInfo;
import de.fh.wumpus.enums.HunterAction;
import de.fh.wumpus.enums.HunterActionEffect;

public abstract class WumpusHunterAgent extends Agent<Hunter>
{
    /** Holds the information about the game */
    protected WumpusStartInfo startInfo;

    /** Holds the recent action; the default action is SIT so that in last or first round
     * no other action is chosen */
    protected HunterAction nextAction = HunterAction.SIT;

    /**
     * Initiates an agent with the given name.
     * @param name name
     */
    @SuppressWarnings("unused")
    public WumpusHunterAgent(String name)
    {
        super(name);
    }

    /**
     * Main method to run the agent which will communicate with the server.
     * First, it receives the necessary information about the game to be played;
     * then it will update the state of the game by observing each percept and by sending
     * the required actions.
     *
     * @throws NoDataReceivedException Exception if no data was received by the server for a certain time
     */
    @Override
    protected final void run() throws NoDataReceivedException
    {
        this.startInfo = (WumpusStartInfo) this.receiveData();

        HunterActionEffect actionEffect = HunterActionEffect.GAME_INITIALIZED;

        boolean gameover = false;

        while(!gameover)
        {
            Object data = this.receiveData();

            if(data instanceof HunterPercept)
            {
                HunterPercept percept = (HunterPercept) data;
                this.updateState(percept, actionEffect);

                HunterAction action = this.action();
                this.sendData(action);
            }
            else if(data instanceof HunterActionEffect)
            {
                actionEffect = (HunterActionEffect) data;

                if(actionEffect == HunterActionEffect.GAME_OVER)
                {
                    gameover = true;
                    this.updateState(new HunterPercept(), actionEffect);
                }
            }
        }
    }

    /**
     * Analyses the percept and action effect to update the internal state of the agent.
     *
     * @param percept percept
     * @param actionEffect action effect of the recent action of the agent
     */
    public abstract void updateState(HunterPercept percept, HunterActionEffect actionEffect);

    /**
     * Decides on the next action to be made by the agent.
     *
     * @return the next action
     */
    public abstract HunterAction action();

    /**
     * Get the Hunter class
     *
     * @return the class
     */
    @Override
    protected final Class<Hunter> getEntityClass()
    {
        return Hunter.class;
    }

    /**
     * Setter for the start info.
     *
     * @param startInfo information about the game about to get started.
     */
    public void setStartInfo(WumpusStartInfo startInfo)
    {
        this.startInfo = startInfo;
    }
}
