package de.fh.game;

import de.fh.Constants;
import de.fh.agent.Agent;
import de.fh.agent.AgentConfig;
import de.fh.game.event.GameEvent;
import de.fh.game.event.GameEventSource;
import de.fh.game.event.GameEventType;
import de.fh.game.gridBased.GridBasedLevel;
import de.fh.networking.ClientDisconnectedException;
import de.fh.networking.ClientProxy;
import de.fh.networking.Server;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.List;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

/**
 * Base-class for all games which can run on the server.
 * Contains an instance of the {@link Server} to handle multiplayer-aspects.
 * Also cares about the initialization and other pre-game processes.
 * Has methods to start or stop the game.
 */
public abstract class Game<L extends Level> extends GameEventSource implements IGame{
	/**
	 * The current instance of {@link Server}.
	 */
	private final Server server;
	/**
	 * The config to store all vital config data of this game.
	 */
	protected final IGameConfig config;
	/**
	 * The manager for the level storage of the game.
	 */
	private GameLevelManager levelManager;
	/**
	 * The current active level in the game.
	 */
	protected L level;
	/**
	 * The pause interval in milliseconds between game processings.
	 */
	private final SimpleIntegerProperty sleepTimeProperty = new SimpleIntegerProperty(800);
	/**
	 * Indicates if the game logic processing is paused and waiting.
	 */
	private final SimpleBooleanProperty pausedProperty = new SimpleBooleanProperty(false);
	/**
	 * Indicates if the game logic processing is running. If false, the game is not active.
	 */
	private final SimpleBooleanProperty runningProperty = new SimpleBooleanProperty(false);
	/**
	 * All active players in the game.
	 */
	protected final ObservableList<Player> players;
	/**
	 * The agent that runLocalGameTick calls directly in a local run; its player has no client.
	 */
	protected Agent<?> localAgent;
	
	/**
	 * Creates the instance of the game. Generates and sets up a level and the level manager to manage the level.
	 */
	public Game(IGameConfig config){
		// The level manager gets this instance before config and level are set, so its constructor
		// must not rely on them.
		levelManager = new GameLevelManager(this);
		players = FXCollections.observableArrayList();
		this.config = config;
		
		server = Server.getInstance();
		level = createLevel(15, 15);

		// The reset backup is written only if no such file exists yet. This gives restart() a file
		// to load even before the first start.
		if (!new File(Constants.RESET_BACKUP_LEVEL_NAME).exists())
			levelManager.quicksave(Constants.RESET_BACKUP_LEVEL_NAME);

		// removed players also lose their client entry at the server
		players.addListener((ListChangeListener.Change<? extends Player> c) -> {
			if (c.next() && c.wasRemoved()) {
				for (Player p : c.getRemoved())
					server.getClients().remove(p.getClient());
			}
		});
	}
	
	/**
	 * Called from the {@link ClientConnector} whenever new clients were accepted and a game can start.
	 * Checks the requirements to start the game.
	 * If requirements are fulfilled, starts the game logic thread.
	 */
	public final void start(){
		boolean gamePrepared = prepareGameStart();

		if (gamePrepared)
		{
			// A daemon thread does not keep the JVM alive, so closing the application ends a
			// running game loop.
			Thread gameThread = new Thread(() ->{
				runGameThread();
				System.out.println("GameThread terminated");
			});
			gameThread.setDaemon(true);
			gameThread.start();
		}
	}

	/**
	 * Prepares the game for a multiplayer run by checking startability, stopping the client connector
	 * and sending the start signal to all clients.
	 * @return true if the game preparation was successful. Returns false if there were errors in the process.
	 */
	public boolean prepareGameStart(){
		if (!canStart(true))
			return false;
		try{
			System.out.println("Starting game");
			// Running is set before anything else, because the game loop and forEachPlayer stop as
			// soon as it is false.
			runningProperty.set(true);
			pausedProperty.set(false);
			server.stopClientConnector();
			onGameStart();
			resetRandomNumberGenerator();
			server.sendToAll(Server.ServerSignal.STARTING_GAME);
			// The backup is saved after onGameStart, so restart() reloads the level as it was
			// reconfigured for this start.
			levelManager.quicksave(Constants.RESET_BACKUP_LEVEL_NAME);

			notifyListeners(new GameEvent(GameEventType.GAME_STARTED));
		}catch (Exception e){
			e.printStackTrace();
			System.out.println("Stopped game - Error during initialization");
			endGame();
			return false;
		}
		return true;
	}

	/**
	 * Checks all requirements to start the game - e.g. a minimum amount of players and a level
	 * Depending on the result, sets the startability of the game.
	 */
	public abstract void checkStartability();

	/**
	 * Checks all requirements to start the game - e.g. a minimum amount of players and a level.
	 * @param printError if a hint should be printed if the game can't be started for some reason.
	 * @return true if the game can be started.
	 */
	protected abstract boolean canStart(boolean printError);
	
	/**
	 * Called when the game was started. Gives the game the chance to reconfigure its settings.
	 */
	protected abstract void onGameStart();

	/**
	 * Executes the game logic once for locally run players.
	 * @throws Exception if an error occurred
	 */
	public void executeSingleRun() throws Exception{
		try{
			// initialize level and players
			initialize();
			// run until level is finished or all player have been disconnected
			while (isRunning() && anyPlayerActive()) {
				// The local-run flag is read on every tick, and the single-player limit is checked
				// each time. Any exception ends the game and is then rethrown to the caller.
				if (server.getConfig().isRunWithLocalAgent()) {
					//local run: only one client allowed to concurrently execute the method runLocalGameTick with the server in this class
					if (players.size() > 1)
						throw new Exception("Only a single agent can run locally on the server.\nUncheck the local-run option or start with only one agent.");
					runLocalGameTick();
				}
				else
					runGameTick();
			}
			notifyListeners(new GameEvent(GameEventType.GAME_OVER));
		}catch (Exception e){
			endGame();
			throw e;
		}
	}

	/**
	 * Ends the game by stopping it. Starts the ClientConnector again to execute a new game.
	 */
	public void endGame(){
		// The game is stopped before the connector starts again, so new clients never join a
		// running game.
		stop();
		server.startClientConnector(this);
		onGameOver();
	}

	/**
	 * The main game loop. Will be executed in the game thread.
	 * Sets up the environment for the clients to run multiple games in a row.
	 * Executed by the Server until the game is stopped.
	 */
	private void runGameThread(){
		try {
			while (isRunning()) {
				// initialize level and players
				initialize();
				// run until level is finished or all player have been disconnected
				while (isRunning() && anyPlayerActive()) {
					// Ticks are spaced by sleepTime milliseconds (800 by default). A pause is
					// polled every 100 ms and holds the next tick.
					Thread.sleep(getSleepTime());
					while (isPaused()) Thread.sleep(100);
					runGameTick();
				}
				while (isPaused()) Thread.sleep(100); // a death animation of the last turn plays out first
				calcResult().print();
				notifyListeners(new GameEvent(GameEventType.GAME_OVER));
				//check for stopping game
				if (isRunning()) {
					//No players available -> game has not been started properly
					if (players.isEmpty() && ((GridBasedLevel) level).getBots().isEmpty())
						stop();
					else
						waitForRestart();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			// endGame runs on every exit from the loop, whether normal or by exception, so the
			// connector is always reopened.
			endGame();
		}
	}

	/**
	 * Called when the game is over. Gives the game the chance to react on that.
	 */
	protected abstract void onGameOver();

	/**
	 * The game blocks in a paused state until unpause is called, as restart() does, or until stop
	 * clears the pause. An interrupt is only printed, and waiting continues.
	 */
	private void waitForRestart(){
		pause();
		while(isPaused())
			try { Thread.sleep(100);} catch (InterruptedException e) { e.printStackTrace(); }
	}

	/**
	 * Restarts the level by loading the backup from the local level file.
	 * @return false, with Start's hint, if the game could not be started like this; it then stays over
	 */
	public final boolean restart(){
		// The level is reset before canStart is checked. On false the game stays paused, so the
		// game thread keeps waiting in waitForRestart.
		levelManager.resetLevel(Constants.RESET_BACKUP_LEVEL_NAME);
		onGameRestart();
		if (!canStart(true))
			return false;
		resetRandomNumberGenerator();
		unpause();
		notifyListeners(new GameEvent(GameEventType.GAME_STARTED));
		sendToAll(Server.ServerSignal.RESTARTING_GAME);
		System.out.println("Restarted Game");
		return true;
	}

	/**
	 * Called when the game was restarted. Gives the game the chance to reconfigure some settings.
	 */
	protected abstract void onGameRestart();

	/**
	 * Resets the predefined seed.
	 */
	private void resetRandomNumberGenerator(){
		// A seed of 0 leaves the generator as it is. Any other seed reseeds it, so each start and
		// restart replays the same random sequence.
		if (Constants.randomSeed != 0)
			Constants.random.setSeed(Constants.randomSeed);
	}

	/**
	 * Stops the server and every processing of the game.
	 */
	public final void stop(){
		// Clearing the paused flag releases every pause-polling loop, so they can see that running
		// is now false.
		runningProperty.set(false);
		pausedProperty.set(false);
		server.closeConnections();
		// Clearing the list fires the players listener, which also removes each player's client
		// from the server.
		players.clear();
		notifyListeners(new GameEvent(GameEventType.GAME_STOPPED));
	}
	
	/**
	 * Called once before the game-loop starts.
	 * Give the game the chance to initialize its values.
	 */
	protected abstract void initialize();

	/**
	 * Executes an action, defined via consumer, for each player.
	 * Checks if the player is disconnected in this process.
	 * @param consumer the action to perform on each player.
	 */
	protected final void forEachPlayer(IConsumer<Player> consumer){
		Iterator<Player> iterator = players.iterator();
		// Iteration stops early once the game is no longer running.
		while(iterator.hasNext() && isRunning()){
			Player player = iterator.next();
			try{
				consumer.accept(player);
			}catch (ClientDisconnectedException | SocketTimeoutException e){
				System.err.println("Client " +player.getClient()+ " disconnected unexpectedly");
				// The player is removed through the iterator, so the loop continues over the rest
				// without a concurrent modification.
				server.disconnectClient(player.getClient());
				if (!players.isEmpty())
					iterator.remove();
			}
		}
	}
	
	/**
	 * Sends the object immediately to the given player.
	 */
	protected final void send(Object object, Player player) throws ClientDisconnectedException{
		server.send(object, player.getClient());
	}

	/**
	 * Sends the object to all connected clients.
	 * @param object the object to be send to all clients.
	 */
	protected final void sendToAll(Object object){
		server.sendToAll(object);
	}
	
	/**
	 * Reads the next object from the given player. Blocks until sth has been read.
	 */
	protected final Object read(Player player) throws ClientDisconnectedException, SocketTimeoutException{
		return server.read(player.getClient());
	}
	
	/**
	 * Executes a single game-step, i.e. moving the player and consequences.
	 * Called in every tick while the game thread is running.
	 * May interact with the clients to read action-requests or send level-updates.
	 * Called once for each processing tick.
	 */
	protected abstract void runGameTick();

	/**
	 * Executes the game step for a local client that directly executes the method in the server
	 * Happens if local-run option enabled in server config
	 */
	protected abstract void runLocalGameTick();

	/**
	 * Generates a game result.
	 * @return the computed game result
	 */
	public abstract IGameResult calcResult();
	
	public abstract IGameStatistic calcStatistic(List<IGameResult> testResults);
	
	/**
	 * Generates a player depending on the given agent.
	 * @param client the client which has joined the game
	 * @param agentName the name of the agent which has joined the game
	 * @param agentType the entity class of the agent which has joined the game
	 * @return the player
	 * @throws IncompatibleAgentTypeException if the agent is not compatible with that game
	 */
	protected abstract Player createPlayer(ClientProxy client, String agentName, Class<?> agentType) throws IncompatibleAgentTypeException;

	/**
	 * Generates a new level.
	 */
	public abstract L createLevel(int width, int height);
	
	/**
	 * Checks if there is any player or bot currently still active, i.e. currently playing
	 */
	protected final boolean anyPlayerActive() {
		// The result is false only when no player is playing and no bot is playing. For example, 0
		// playing players and 1 playing bot gives true.
		if (!players.stream().anyMatch(p -> p.isPlaying()) && (((GridBasedLevel) level).getBots().isEmpty() || !((GridBasedLevel) level).getBots().stream().anyMatch(b -> b.isPlaying())))
			return false;
		return true;
	}
	
	/**
	 * Called from the {@link ClientConnector} when a client has
	 * connected before a multi-player game started.
	 * Creates a player for that client and checks the startability again.
	 * @return true if the player could be created
	 */
	@Override
	public final boolean registerClient(ClientProxy newClient, AgentConfig agentConfig){
		try{
			// The client is null for the local agent registered by registerLocalAgent.
			Player p = createPlayer(newClient, agentConfig.getName(), agentConfig.getEntityClass());
			players.add(p);
			// Startability is rechecked after every successful registration. An incompatible agent
			// adds no player and returns false.
			checkStartability();
			return true;
		}catch (IncompatibleAgentTypeException e){
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Creates the agent of {@link Constants#DEFAULT_LOCAL_AGENT_CLASS} and registers it as a player without a client.
	 * @return true if the agent could be created and registered
	 */
	public final boolean registerLocalAgent(){
		try{
			// The class must be an Agent with a public (String) constructor; it is created with
			// the name "MyAgent". Otherwise the error is reported and false is returned.
			localAgent = (Agent<?>) Class.forName(Constants.DEFAULT_LOCAL_AGENT_CLASS).getConstructor(String.class).newInstance("MyAgent");
			return registerClient(null, localAgent.getAgentConfig());
		}catch (ReflectiveOperationException | ClassCastException e){
			System.err.println("Local run needs an agent class " + Constants.DEFAULT_LOCAL_AGENT_CLASS + " with a constructor (String name) on the class path: " + e);
			return false;
		}
	}

	/**
	 * Disconnects the given player from the {@link Server} and this game.
	 */
	public final void kickPlayer(Player p){
		System.out.println("Kicked Client " + p.getClient());
		server.getClients().remove(p.getClient());
		// The local agent's player has no client, so only a non-null connection is closed.
		if (p.getClient() != null)
			p.getClient().closeConnection();
		// onPlayerKicked runs before removal, so the player is still in the list during the
		// callback.
		onPlayerKicked(p);
		players.remove(p);
	}

	/**
	 * Called when a player was kicked.
	 * Gives the game the chance to react on that.
	 * @param p the player that has been kicked.
	 */
	protected abstract void onPlayerKicked(Player p);
	
	/**
	 * Called when a new level was created. Checks startability.
	 */
	public void onLevelCreated(){
		checkStartability();
	}
	
	/**
	 * Called when a level was loaded from the filesystem.
	 * Checks the startability again.
	 */
	public void onLevelLoaded(){
		checkStartability();
	}
	
	/**
	 * Called when a level was restored.
	 * Checks the startability again.
	 */
	public void onLevelRestored(){
		checkStartability();
	}
	
	/**
	 * Replaces the current level with the given level.
	 * @param level the new level
	 */
	public final void setLevel(L level){
		this.level = level;
	}
	
	/**
	 * Returns the current level.
	 * @return the current level of the game
	 */
	@Override
	public final L getLevel(){
		return level;
	}

	public final GameLevelManager getLevelManager(){
		return levelManager;
	}

	public final IGameConfig getConfig(){
		return config;
	}

	@Override
	public final ObservableList<Player> getPlayers(){
		return players;
	}

	public final void pause(){
		pausedProperty.set(true);
	}

	public final void unpause() {pausedProperty.set(false); }

	public final boolean isPaused(){
		return pausedProperty.get();
	}

	public final SimpleBooleanProperty getPausedProperty(){
		return pausedProperty;
	}

	public final SimpleBooleanProperty getRunningProperty() {return runningProperty;}

	public final boolean isRunning(){
		return runningProperty.get();
	}

	public final SimpleIntegerProperty getSleepTimeProperty() {return sleepTimeProperty;}

	public final int getSleepTime(){
		return sleepTimeProperty.get();
	}
}
