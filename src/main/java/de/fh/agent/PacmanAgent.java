package de.fh.agent;

import de.fh.networking.NoDataReceivedException;
import de.fh.pacman.Pacman;
import de.fh.pacman.PacmanGameResult;
import de.fh.pacman.PacmanPercept;
import de.fh.pacman.PacmanStartInfo;
import de.fh.pacman.enums.PacmanAction;
import de.fh.pacman.enums.PacmanActionEffect;

public abstract class PacmanAgent extends Agent<Pacman>
{
    /** Holds the information about the game */
    protected PacmanStartInfo startInfo;

    /** Holds the recent action; the default action is WAIT so that in last or first round
     * no other action is chosen */
    protected PacmanAction nextAction = PacmanAction.WAIT;

    /**
     * Initiates an agent with the given name.
     */
    @SuppressWarnings("unused")
    public PacmanAgent(String name)
    {
        super(name);
    }

    /**
     * Main method to run the agent which will communicates with the server.
     * First, it receives the necessary information about the game to be played;
     * then it will update the state of the game by observing each percept and by sending
     * the required actions.
     *
     * @throws NoDataReceivedException Exception if no data was received by the server for a certain time
     */
    @Override
    protected final void run() throws NoDataReceivedException
    {
        this.startInfo = (PacmanStartInfo) this.receiveData();

        PacmanActionEffect actionEffect = PacmanActionEffect.GAME_INITIALIZED;

        boolean gameover = false;

        while(!gameover)
        {
            Object data = this.receiveData();

            if(data instanceof PacmanPercept)
            {
                PacmanPercept percept = (PacmanPercept)data;
                this.updateState(percept, actionEffect);

                PacmanAction action = this.action();
                this.sendData(action);
            }
            else if(data instanceof PacmanActionEffect)
            {
                actionEffect = (PacmanActionEffect) data;
            }
            else if(data instanceof PacmanGameResult)
            {
                PacmanGameResult pgr = (PacmanGameResult) data;

                //the last effect was GAME_OVER
                this.updateState(pgr.getLastPercept(), PacmanActionEffect.GAME_OVER);

                this.onGameover(pgr);
                gameover = true;
            }
        }
    }

    /**
     * If an agent wants to have a parting gift, here it is!
     *
     * @param pgr the result of the game
     */
    protected void onGameover(PacmanGameResult pgr)
    {

    }

    /**
     * Analyses the percept and action effect to update the internal state of the agent.
     *
     * @param percept percept
     * @param actionEffect action effect of the recent action of the agent
     */
    public abstract void updateState(PacmanPercept percept, PacmanActionEffect actionEffect);

    /**
     * Decides on the next action to be made by the agent.
     *
     * @return the next action
     */
    public abstract PacmanAction action();

    /**
     * Get the Pacman class
     *
     * @return the class
     */
    @Override
    protected final Class<Pacman> getEntityClass()
    {
        return Pacman.class;
    }

    /**
     * Setter for the start info.
     *
     * @param startInfo information about the game about to get started.
     */
    public void setStartInfo(PacmanStartInfo startInfo)
    {
        this.startInfo = startInfo;
    }
}
