package de.fh.pacman;

import de.fh.agent.PacmanAgent;
import de.fh.game.IGameResult;
import de.fh.game.IGameStatistic;
import de.fh.game.IncompatibleAgentTypeException;
import de.fh.game.Player;
import de.fh.game.gridBased.GridBasedGame;
import de.fh.game.gridBased.GridBasedLevelParser;
import de.fh.game.gridBased.IBot;
import de.fh.game.gridBased.Tile;
import de.fh.networking.ClientDisconnectedException;
import de.fh.networking.ClientProxy;
import de.fh.pacman.enums.PacmanAction;
import de.fh.pacman.enums.PacmanActionEffect;
import de.fh.pacman.enums.PacmanTileType;
import de.fh.util.Vector2;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * Each player steers its Pacman to eat all dots; the ghosts catch the Pacmans they meet.
 */
public class PacmanGame extends GridBasedGame {

	private int turn;

	/** The effect of the local agent's last action */
	private PacmanActionEffect localEffect;

	public PacmanGame() {
		super(new PacmanGameConfig());
	}

	@Override
	protected void initialize() {
		turn = 0;
		localEffect = PacmanActionEffect.GAME_INITIALIZED;

		for (IBot bot : level.getBots())
			bot.setPlaying(true);

		for (Player player : new ArrayList<>(players)) {
			player.setPlaying(true);
			Pacman pacman = (Pacman) player.getEntity();
			pacman.resetEatenDots();
			PacmanStartInfo startInfo = new PacmanStartInfo(new Vector2(level.getWidth(), level.getHeight()),
					new Vector2(pacman.getX(), pacman.getY()), ((PacmanGameConfig) config).getMaxTurns());

			if (player.getClient() == null)
				((PacmanAgent) localAgent).setStartInfo(startInfo);
			else
				try {
					send(startInfo, player);
				} catch (ClientDisconnectedException e) {
					kickPlayer(player);
				}
		}
	}

	/**
	 * Every Pacman still on the level moves, then the ghosts; at the end each player gets its result.
	 */
	@Override
	protected void runGameTick() {
		for (Player player : new ArrayList<>(players))
			if (isRunning() && player.isPlaying() && !((Pacman) player.getEntity()).isCaught())
				try {
					play(player);
				} catch (ClientDisconnectedException | SocketTimeoutException e) {
					kickPlayer(player);
				}

		if (!isGameover())
			for (IBot bot : level.getBots())
				bot.act();
		turn++;

		if (isGameover())
			sendResults();
	}

	/**
	 * The local agent is the only player; it is called directly instead of over the network.
	 */
	@Override
	protected void runLocalGameTick() {
		runGameTick();
	}

	/**
	 * One turn of a player: percept, action, effect.
	 */
	private void play(Player player) throws ClientDisconnectedException, SocketTimeoutException {
		Pacman pacman = (Pacman) player.getEntity();
		if (player.getClient() == null) {
			PacmanAgent agent = (PacmanAgent) localAgent;
			agent.updateState(pacman.perceive(), localEffect);
			localEffect = pacman.act(agent.action());
		} else {
			send(pacman.perceive(), player);
			send(pacman.act((PacmanAction) read(player)), player);
		}
	}

	private boolean isGameover() {
		return turn >= ((PacmanGameConfig) config).getMaxTurns() || countDots() == 0
				|| players.stream().allMatch(p -> ((Pacman) p.getEntity()).isCaught());
	}

	/**
	 * Ends the game: the ghosts stop, each player gets its result with its last percept.
	 */
	private void sendResults() {
		for (IBot bot : level.getBots())
			bot.setPlaying(false);

		for (Player player : new ArrayList<>(players)) {
			player.setPlaying(false);
			PacmanGameResult result = resultOf(List.of(player));
			result.setLastPercept(((Pacman) player.getEntity()).perceive());

			if (player.getClient() == null)
				((PacmanAgent) localAgent).updateState(result.getLastPercept(), PacmanActionEffect.GAME_OVER);
			else
				try {
					send(result, player);
				} catch (ClientDisconnectedException e) {
					kickPlayer(player);
				}
		}
	}

	/**
	 * @return the result of the given players together: won if no dots remain and one of them was not caught
	 */
	private PacmanGameResult resultOf(List<Player> participants) {
		int remaining = countDots();
		int eaten = 0;
		boolean won = false;
		for (Player player : participants) {
			Pacman pacman = (Pacman) player.getEntity();
			eaten += pacman.getEatenDots();
			won |= remaining == 0 && !pacman.isCaught();
		}
		return new PacmanGameResult(turn, eaten, remaining, won);
	}

	private int countDots() {
		int count = 0;
		for (Tile[] column : level.getTiles())
			for (Tile tile : column)
				if (tile.getType() == PacmanTileType.DOT)
					count++;
		return count;
	}

	@Override
	public PacmanGameResult calcResult() {
		return resultOf(players);
	}

	@Override
	public IGameStatistic calcStatistic(List<IGameResult> testResults) {
		return new PacmanStatistic(testResults);
	}

	@Override
	protected Player createPlayer(ClientProxy client, String agentName, Class<?> agentType) throws IncompatibleAgentTypeException {
		if (agentType == Pacman.class)
			return new Player(client, agentName, new Pacman(-1, -1, level));
		throw new IncompatibleAgentTypeException("Agent has to be a PacmanAgent");
	}

	@Override
	public PacmanLevel createLevel(int width, int height) {
		return new PacmanLevel(width, height);
	}

	@Override
	protected Vector2 getDefaultPos() {
		return new Vector2(1, 1);
	}

	@Override
	public GridBasedLevelParser getLevelParser() {
		return new PacmanLevelParser();
	}
}
