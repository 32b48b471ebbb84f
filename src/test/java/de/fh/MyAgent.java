package de.fh;

import de.fh.agent.PacmanAgent;
import de.fh.pacman.PacmanPercept;
import de.fh.pacman.enums.PacmanAction;
import de.fh.pacman.enums.PacmanActionEffect;

import java.util.ArrayList;
import java.util.List;

/**
 * The class a local run looks for (Constants.DEFAULT_LOCAL_AGENT_CLASS): a Pacman agent that waits and records the effects it is told.
 */
public class MyAgent extends PacmanAgent {
    /**
     * Static, so every instance appends to the same list, and nothing here clears it.
     */
    public static final List<PacmanActionEffect> EFFECTS = new ArrayList<>();

    public MyAgent(String name) {
        super(name);
    }

    @Override
    public void updateState(PacmanPercept percept, PacmanActionEffect actionEffect) {
        EFFECTS.add(actionEffect);
    }

    @Override
    public PacmanAction action() {
        // Waits every turn, so the agent never changes the game and only the effects it receives
        // are recorded.
        return PacmanAction.WAIT;
    }
}
