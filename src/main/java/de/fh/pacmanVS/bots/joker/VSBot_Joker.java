/*
 * Agent that fetches its State and JokerConfig from the JokerBrain singleton when built, then
 * forwards each percept update and action request to that singleton along with them.
 */
package de.fh.pacmanVS.bots.joker;

import de.fh.pacmanVS.VSPacman;
import de.fh.pacmanVS.VSPacmanPercept;
import de.fh.pacmanVS.bots.VSBot_AgentFacade;
import de.fh.pacmanVS.enums.VSPToolType;
import de.fh.pacmanVS.enums.VSPacmanAction;
import de.fh.pacmanVS.enums.VSPacmanActionEffect;
import de.fh.util.Vector2;

public class VSBot_Joker extends VSBot_AgentFacade {
	private static final long serialVersionUID = 1L;
	
	// Used to pick different states
	private static int jokerCounter;
	
	private JokerConfig config;
	private State state;
	
	public VSBot_Joker(VSPacman infoAgent, VSPToolType botType) {
		super(infoAgent, botType);
		
		// A bot starting at (1,1) makes JokerBrain clear every stored state and config before the
		// lookups below run.
		if (infoAgent.getX() == 1 && infoAgent.getY() == 1)
			JokerBrain.getInstance().resetAllBotStatesAndConfigs();
		
		// Both lookups are keyed by the start position and the current value of the shared
		// counter.
		this.state = JokerBrain.getInstance().getBotState(new Vector2(infoAgent.getX(), infoAgent.getY()), VSBot_Joker.jokerCounter);
		this.config = JokerBrain.getInstance().getBotConfig(new Vector2(infoAgent.getX(), infoAgent.getY()), VSBot_Joker.jokerCounter);
		
		VSBot_Joker.jokerCounter++;
		
		// The counter cycles 0, 1, 2: the third bot built uses 2, then the counter wraps to 0 for
		// the next one.
		if (VSBot_Joker.jokerCounter == 3)
			VSBot_Joker.jokerCounter = 0;
	}

	@Override
	public void updateState(VSPacmanPercept percept, VSPacmanActionEffect actionEffect) {
		JokerBrain.getInstance().updateState(percept, actionEffect, this.state);
	}

	@Override
	public VSPacmanAction action() {
		return JokerBrain.getInstance().action(this.config, this.state);
	}
}
