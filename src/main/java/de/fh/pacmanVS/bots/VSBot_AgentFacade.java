package de.fh.pacmanVS.bots;

import de.fh.pacmanVS.VSPacman;
import de.fh.pacmanVS.VSPacmanPercept;
import de.fh.pacmanVS.VSPacmanStartInfo;
import de.fh.pacmanVS.enums.VSPToolType;
import de.fh.pacmanVS.enums.VSPacmanAction;
import de.fh.pacmanVS.enums.VSPacmanActionEffect;

/**
 * A bot written like an agent: per turn it gets its percept and the effect of its last action, and answers an action.
 */
public abstract class VSBot_AgentFacade extends VSBot {
	private static final long serialVersionUID = 1L;

	protected transient VSPacmanStartInfo startInfo;
	private VSPacmanActionEffect actionEffect = VSPacmanActionEffect.GAME_INITIALIZED;

	public VSBot_AgentFacade(VSPacman entity, VSPToolType botType) {
		super(entity);
	}

	public void setStartInfo(VSPacmanStartInfo startInfo) {
		this.startInfo = startInfo;
		this.actionEffect = VSPacmanActionEffect.GAME_INITIALIZED;
	}

	public void setActionEffect(VSPacmanActionEffect actionEffect) {
		this.actionEffect = actionEffect;
	}

	public abstract void updateState(VSPacmanPercept percept, VSPacmanActionEffect actionEffect);

	public abstract VSPacmanAction action();

	/**
	 * Perceives, updates the state, acts. An exception from updateState or action costs the turn: the bot waits.
	 */
	@Override
	public void act() {
		VSPacmanAction action = VSPacmanAction.WAIT;
		try {
			updateState(entity.perceive(), actionEffect);
			action = action();
		} catch (RuntimeException e) {
			// the turn is lost: the bot waits
		}
		actionEffect = entity.act(action);
	}
}
