/*
 * Runs a two-team Pacman match on a grid whose left and right halves belong to the blue and red
 * sides. initialize sends each agent its start info and builds an alternating turn order in
 * participants. runGameTick walks that order once per turn. Networked players get a percept,
 * answer with an action and receive its effect, while bots act directly. After each turn
 * isGameover checks the turn cap, whether both teams still have agents, and whether the dots are
 * gone. At the end calcResult counts the dots left on each half and sends the result, and
 * calcStatistic averages many such results.
 */
package de.fh.pacmanVS;

import de.fh.Constants;
import de.fh.game.IGameResult;
import de.fh.game.IGameStatistic;
import de.fh.game.IParticipant;
import de.fh.game.IncompatibleAgentTypeException;
import de.fh.game.Player;
import de.fh.game.gridBased.GridBasedGame;
import de.fh.game.gridBased.GridBasedLevelParser;
import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.IBot;
import de.fh.game.gridBased.Tile;
import de.fh.networking.ClientDisconnectedException;
import de.fh.networking.ClientProxy;
import de.fh.pacmanVS.bots.VSBot;
import de.fh.pacmanVS.bots.VSBot_AgentFacade;
import de.fh.pacmanVS.enums.Team;
import de.fh.pacmanVS.enums.VSPacmanAction;
import de.fh.pacmanVS.enums.VSPacmanActionEffect;
import de.fh.pacmanVS.enums.VSPacmanTileType;
import de.fh.util.Vector2;

import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map.Entry;

public class VSPacmanGame extends GridBasedGame {

	
	/**
	 * Counts completed rounds. initialize resets it, and runGameTick adds one after every
	 * participant has had its turn.
	 */
	private int		turn;
	/**
	 * Dot count taken in initialize before any dot is eaten, so results report the level's
	 * starting total.
	 */
	private int		totalDots;

	/**
	 * Turn order for the current game, alternating teams. onPlayerKicked removes players from it
	 * during a tick, which runGameTick must allow for.
	 */
	private List<IParticipant>	participants;
	
	/**
	 * Players whose last read timed out. Their late answer is still waiting on the connection and
	 * is read and discarded at their next turn.
	 */
	private HashSet<Player>	playersExceedingTime = new HashSet<Player>();

	
	public VSPacmanGame() {
		super(new VSPacmanGameConfig());
		
		participants = new LinkedList<IParticipant>();
	}
	
	
	@Override
	protected boolean canStart(boolean verbose) {
		
		if(!super.canStart(verbose))
			return false;
		
		// A pacman's side is taken from its column. In a level 20 wide, x 0..9 counts as left and
		// x 10..19 as right.
		int vsPacmanOnLeftSide = 0;
		int vsPacmanOnRightSide = 0;
		
		for (GridEntity ge : level.getEntities())
		{
			if( ge instanceof VSPacman ){
				if(ge.getX() < level.getWidth()/2)
					vsPacmanOnLeftSide++;
				else
					vsPacmanOnRightSide++;				
			}
		}
		
		// Both sides need agents and equal counts: 2 vs 2 passes, 2 vs 0 or 2 vs 1 fails.
		// initialize relies on equal counts to pair one blue with one red per round.
		if(vsPacmanOnLeftSide == 0 || vsPacmanOnRightSide == 0){
			if(verbose)
				System.err.println("There has to be at least one VSPacman on each team");
			return false;
		}else if(vsPacmanOnLeftSide != vsPacmanOnRightSide){
			if(verbose)
				System.err.println("There has to be an equal number of VSPacman on each team ("+vsPacmanOnLeftSide+" vs "+vsPacmanOnRightSide+")");
			return false;
		}
		
		return true;
	}
	

	@Override
	protected void onPlayerPlaced(Player player) {
		super.onPlayerPlaced(player);
		
		// Links the entity back to its player before init, so the pacman knows its participant
		// from the start.
		if (player.getEntity() instanceof VSPacman){
			VSPacman vsp = (VSPacman) player.getEntity();
			vsp.setParticipant(player);
			vsp.init();
		}
	}


	@Override
	protected void onPlayerKicked(Player p) {
		super.onPlayerKicked(p);
		
		// runGameTick kicks players while iterating participants, and its index correction depends
		// on this removal.
		participants.remove(p);
	}



	/**
	 * Each player gets a newly built VSPacman at its recorded position, so nothing held by the
	 * previous game's entity carries over.
	 */
	@Override
	protected void onGameRestart() {
		super.onGameRestart();
		
		// replace all entities with new ones
		for(Entry<Player,Vector2> entry: playerPositions.entrySet()){
			
			int x = entry.getValue().getX();
			int y = entry.getValue().getY();

			VSPacman vsp = new VSPacman(x, y, level);
			
			level.placeEntity(vsp, x, y);
			entry.getKey().setEntity(vsp);
			vsp.setParticipant(entry.getKey());
			
			vsp.init();			
		}
	}

	@Override
	protected void initialize() {
		turn = 0;
		playersExceedingTime.retainAll(players); // an answer still pending from the last game is dropped in its first turn

		// Counted here, before the first tick, so no dot has been eaten yet.
		totalDots = countAllDots();
		
		// Each player is marked playing and sent start info over its connection before the first
		// tick.
		forEachPlayer( player -> {
			player.setPlaying(true);
			VSPacman pacman = ((VSPacman)player.getEntity());
			VSPacmanStartInfo startInfo = calcStartInfo(pacman);
			send(startInfo, player);
		});
		
		// Agent-backed bots have no connection and receive their start info directly through the
		// facade.
		for(IBot bot: level.getBots()){
			if(bot instanceof VSBot_AgentFacade){
				((VSBot_AgentFacade) bot).setStartInfo(calcStartInfo(((VSPacman) bot.getEntity())));
			}
		}
		
		// Players and bots are both split by the team their VSPacman reports, so mixed teams of
		// humans and bots are ordered together.
		List<IParticipant> blueParticipants = new LinkedList<IParticipant>();
		List<IParticipant> redParticipants = new LinkedList<IParticipant>();
		
		
		for(Player player: players){
			if(((VSPacman) player.getEntity()).getTeam() == Team.BLUE)
				blueParticipants.add(player);
			else
				redParticipants.add(player);
		}
		
		for(IBot bot: level.getBots()){
			if(((VSPacman) bot.getEntity()).getTeam() == Team.BLUE)
				blueParticipants.add(bot);
			else
				redParticipants.add(bot);
		}
		
		// Picks the team that moves first at random. With two agents per team and blue first, the
		// order becomes blue1, red1, blue2, red2.
		Team firstTeam = Team.values()[Constants.random.nextInt(2)];
		participants.clear();
		// The blue count sets the number of rounds, and canStart's equal-count rule gives each
		// round one agent from each team. remove(0) keeps each team's own order.
		int j = blueParticipants.size();
		for(int i = 0; i < j ; i++){
			if(firstTeam == Team.BLUE){
				participants.add(blueParticipants.remove(0));
				participants.add(redParticipants.remove(0));
			}else{
				participants.add(redParticipants.remove(0));
				participants.add(blueParticipants.remove(0));
			}
			
		}
		
	}

	@Override
	protected void runGameTick() {
		
		// The size is read again on every pass because a kick shrinks the list mid-loop.
		for(int i = 0; i <  participants.size(); i++){
			Object participant = participants.get(i);
			
			// Stops the rest of the tick as soon as the game is no longer running.
			if(!isRunning())
				break;
			
			if(participant instanceof Player){
				Player player = (Player) participant;
				try {
					if(player.isPlaying()){
						
						// A death is reported before the next percept, and the flag is cleared so
						// the message goes out only once.
						if(((VSPacman) player.getEntity()).isHasDied()){
							send(VSPacmanActionEffect.DIED, player);	
							((VSPacman) player.getEntity()).setHasDied(false);
						}
						
						// Discards the answer that arrived after the timeout, so the read below
						// gets this turn's action and not last turn's.
						if(playersExceedingTime.contains(player)){
							playersExceedingTime.remove(player);
							
							// empty pending action
							read(player);
						}
						
						// The protocol order is fixed: percept out, action in, effect out.
						// Changing it would desynchronise the client.
						VSPacmanPercept percept = ((VSPacman) player.getEntity()).perceive();
						send(percept, player);
						
						
						VSPacmanAction agentAction = (VSPacmanAction) read(player);
						VSPacmanActionEffect actionEffect = ((VSPacman) player.getEntity()).act(agentAction);
						
						send(actionEffect, player);
						
						
						// A finished player gets no more turns, and isGameover stops counting it
						// as present.
						if(actionEffect == VSPacmanActionEffect.GAME_OVER){
							player.setPlaying(false);
						}
					}
				} catch (ClientDisconnectedException e) {
					// Kicking also removes the player from participants. The playing flag is
					// cleared so the other loops skip it.
					kickPlayer(player);
					player.setPlaying(false);
					i--; // the kick took it out of participants: the next one has its place
				} catch (SocketTimeoutException e) {
					((VSPacman) player.getEntity()).act(VSPacmanAction.WAIT);
					// A timed-out player still uses its turn as WAIT, and is flagged so its late
					// answer gets discarded.
					playersExceedingTime.add(player);
				}
			}else if (participant instanceof IBot){
				IBot bot = (IBot) participant;
				
				// A bot computes and performs its own move. Deaths are only forwarded to facade
				// bots, as an action effect they can read, but the flag is cleared for every bot.
				bot.act();

				if(((VSPacman) bot.getEntity()).isHasDied()){
					if(bot instanceof VSBot_AgentFacade){
						((VSBot_AgentFacade) bot).setActionEffect(VSPacmanActionEffect.DIED);
					}
					((VSPacman) bot.getEntity()).setHasDied(false);
				}
				
				((VSPacman) bot.getEntity()).updateSprite();
			}
		}
		
		// Incremented once per full round, so maxTurns limits rounds, not single moves.
		turn++;
		
		// Dots still carried are handed back before scoring, so they count as remaining on their
		// half rather than as eaten.
		if(isGameover()){
			forEachPlayer( player -> ((VSPacman)player.getEntity()).returnEatenDots());
			
			for (IBot bot : level.getBots()) {
				((VSPacman)bot.getEntity()).returnEatenDots();
			}
			
			// Bots receive the internal result, and players receive a VSPacmanGameResult built
			// from it. Each copy is reused for every recipient, with only its last percept
			// replaced before each send.
			InternalVSPacmanGameResult botGR = this.calcResult();
			VSPacmanGameResult playerGR = new VSPacmanGameResult(botGR); 
			
			forEachPlayer( player -> {
				player.setPlaying(false);
				VSPacmanPercept percept = ((VSPacman) player.getEntity()).perceive();
				playerGR.setLastPercept(percept);
				send(playerGR, player);
			});
			
						
			// Bots are assumed to be VSBot here, since the result is handed over through that
			// type.
			for(IBot bot: level.getBots()){
				bot.setPlaying(false);
				VSPacmanPercept percept = ((VSPacman) bot.getEntity()).perceive();
				botGR.setLastPercept(percept);
				
				((VSBot) bot).setGameResult(botGR);
			}
			
		}
	}


	@Override
	protected void runLocalGameTick() {
		// This game runs only through runGameTick with connected clients and bots.
		throw new RuntimeException("Local run is not supported by this Game");
	}


	/**
	 * Checks run in order: turn cap, then team presence, then dots. The first rule that matches
	 * ends the game and prints its reason.
	 */
	private boolean isGameover(){
		
		// Equality is enough because turn rises by exactly one per tick from zero.
		if(turn == ((VSPacmanGameConfig)config).getMaxTurns()){
			System.out.println("Maximum number of turns reached");
			return true;
		}
		
		boolean bluePlayerRemaining = false;
		boolean redPlayerRemaining = false;
		for(Player player: players){
			VSPacman vsp = ((VSPacman) player.getEntity());
			
			// A side is present while any of its players or bots is still playing and its pacman
			// is not dead.
			if(player.isPlaying() && !vsp.isDead()){
				if(vsp.getTeam() == Team.BLUE)
					bluePlayerRemaining = true;
				else
					redPlayerRemaining = true;
			}
		}
		
		
		for(IBot bot: level.getBots()){
			
			VSPacman vsp = ((VSPacman) bot.getEntity());
			
			if(bot.isPlaying() && !vsp.isDead()){
				if(vsp.getTeam() == Team.BLUE)
					bluePlayerRemaining = true;
				else
					redPlayerRemaining = true;
			}
			
		}
		
		if(!bluePlayerRemaining && !redPlayerRemaining){
			System.out.println("No more players/bots remaining");
			return true;
		}else if(!bluePlayerRemaining){
			System.out.println("The blue team left the game");
			return true;
		}else if(!redPlayerRemaining){
			System.out.println("The red team left the game");
			return true;
		}else{
			// Blue's dots only count as gone once no red pacman still carries any, because carried
			// dots can still be handed back to the board.
			if(((VSPacmanLevel) level).noMoreDots(true)){
				
				boolean noDotsCarriedByRed = true;
				for(GridEntity ge: level.getEntities()){
					if(ge instanceof VSPacman){
						VSPacman vsp = (VSPacman)ge;
						if(vsp.getTeam() == Team.RED && vsp.getCarriedDotsCount() != 0){
							noDotsCarriedByRed = false;
							break;
						}
					}
				}
				if(noDotsCarriedByRed){
					System.out.println("All dots of Blue were eaten!");
					return true;
				}
			}
			// The same rule mirrored: red's board dots are gone and no blue pacman carries any.
			if(((VSPacmanLevel) level).noMoreDots(false)){
				
				boolean noDotsCarriedByBlue = true;
				for(GridEntity ge: level.getEntities()){
					if(ge instanceof VSPacman){
						VSPacman vsp = (VSPacman)ge;
						if(vsp.getTeam() == Team.BLUE && vsp.getCarriedDotsCount() != 0){
							noDotsCarriedByBlue = false;
							break;
						}
					}
				}
				if(noDotsCarriedByBlue){
					System.out.println("All dots of Red were eaten!");
		
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * Fills in the team, turn limit and spawn for one agent. Every participant, including the
	 * agent itself, lands in either the teammate or the opponent list, so its own spawn also
	 * appears among the teammate spawns.
	 */
	private VSPacmanStartInfo calcStartInfo(VSPacman agent){
		VSPacmanStartInfo startInfo = new VSPacmanStartInfo();
		
		startInfo.setTeam(agent.getTeam());
		startInfo.setMaxTurns(((VSPacmanGameConfig) config).getMaxTurns());
		
		startInfo.setSpawn(new Vector2(agent.getX(),agent.getY()));
		
		List<IParticipant> participants = new LinkedList<IParticipant>(players);
		participants.addAll(level.getBots());
		
		for(IParticipant p: participants){
			VSPacman vsp = (VSPacman) p.getEntity();
			if(vsp.getTeam() == agent.getTeam()){
				startInfo.getTeammateSpawns().add(new Vector2(vsp.getX(),vsp.getY()));
			}else{
				startInfo.getOpponentSpawn().add(new Vector2(vsp.getX(),vsp.getY()));
			}
		}
		
		return startInfo;
	}
	
	@Override
	protected Player createPlayer(ClientProxy client, String name, Class<?> entityClass) throws IncompatibleAgentTypeException{
		
		// Only VSPacman agents are accepted. Any other entity class is rejected with
		// IncompatibleAgentTypeException.
		if (entityClass == VSPacman.class)
			return new Player(client, name, new VSPacman(-1, -1, level));
		else
			throw new IncompatibleAgentTypeException("Agent has to be a PacmanAgent");
	}


	@Override
	public VSPacmanLevel createLevel(int width, int height) {
		
		// Odd widths are rounded up so both halves have equal columns: a width of 21 becomes 22,
		// giving 11 columns per side.
		if(width%2 == 1)
			width++;
		
		return new VSPacmanLevel(width, height);
	}
	
	@Override
	protected Vector2 getDefaultPos() {
		// Fixed fallback position of (5,5).
		return new Vector2(5,5);
	}
	

	@Override
	public GridBasedLevelParser getLevelParser() {
		return new VSPacmanLevelParser();
	}
	
	/**
	 * Scans every tile of the level and counts those of type DOT.
	 */
	private int countAllDots(){
		int count = 0;
		
		Tile[][] tiles = level.getTiles();
		
		for(int x = 0; x < level.getWidth(); x++){
			for(int y = 0; y < level.getHeight(); y++){
				if(tiles[x][y].getType() == VSPacmanTileType.DOT)
					count++;
			}
		}
		
		return count;
		
	}
	
	/**
	 * Dots in columns below width/2 count as blue's and the rest as red's. The side with fewer
	 * dots left lost more of them, so the other team wins. With blue 3 and red 7 remaining, RED
	 * wins. Equal counts give null winners.
	 */
	@Override
	public InternalVSPacmanGameResult calcResult(){
		
		InternalVSPacmanGameResult result = new InternalVSPacmanGameResult();
		
		
		Tile[][] tiles = level.getTiles();
		
		int remainingDotsBlue = 0;
		for(int x = 0; x < level.getWidth()/2; x++){
			for(int y = 0; y < level.getHeight(); y++){
				if(tiles[x][y].getType() == VSPacmanTileType.DOT)
					remainingDotsBlue++;
			}
		}
		
		int remainingDotsRed = 0;
		for(int x = level.getWidth()/2; x < level.getWidth(); x++){
			for(int y = 0; y < level.getHeight(); y++){
				if(tiles[x][y].getType() == VSPacmanTileType.DOT)
					remainingDotsRed++;
			}
		}
		
		Hashtable<IParticipant, Integer> deathsBlue = new Hashtable<IParticipant, Integer>();
		Hashtable<IParticipant, Integer> deathsRed = new Hashtable<IParticipant, Integer>();
		
		Hashtable<IParticipant, Integer> eatenDotsBlue = new Hashtable<IParticipant, Integer>();
		Hashtable<IParticipant, Integer> eatenDotsRed = new Hashtable<IParticipant, Integer>();
		
		Hashtable<IParticipant, Integer> eatenPacmanBlue = new Hashtable<IParticipant, Integer>();
		Hashtable<IParticipant, Integer> eatenPacmanRed = new Hashtable<IParticipant, Integer>();
		
		
		// Per-agent counters are keyed by participant and filed under the team of its pacman,
		// covering players and bots alike.
		List<IParticipant> participants = new LinkedList<IParticipant>(players);
		participants.addAll(level.getBots());
		
		for(IParticipant p: participants){
			VSPacman vsp = (VSPacman) p.getEntity();
			if(vsp.getTeam() == Team.BLUE){
				deathsBlue.put(p, vsp.getDeathCount());
				eatenDotsBlue.put(p, vsp.getEatenDotsCount());
				eatenPacmanBlue.put(p, vsp.getEatenPacmanCount());
			}else{
				deathsRed.put(p, vsp.getDeathCount());
				eatenDotsRed.put(p, vsp.getEatenDotsCount());
				eatenPacmanRed.put(p, vsp.getEatenPacmanCount());
			}
		}
		
		result.setTurns(turn);
		result.setTotalDots(totalDots);
		result.setDeathsBlue(deathsBlue);
		result.setDeathsRed(deathsRed);
		result.setEatenDotsBlue(eatenDotsBlue);
		result.setEatenDotsRed(eatenDotsRed);
		result.setRemainingDotsBlue(remainingDotsBlue);
		result.setRemainingDotsRed(remainingDotsRed);
		result.setEatenPacmanBlue(eatenPacmanBlue);
		result.setEatenPacmanRed(eatenPacmanRed);
		result.setWinners(remainingDotsBlue < remainingDotsRed ? Team.RED : (remainingDotsRed < remainingDotsBlue ? Team.BLUE : null));
		
		return result;
	}
	
	/**
	 * totalDots is recounted from the level's current tiles, not taken from the results. Each
	 * per-agent average divides by the number of games, including games the agent was not in. For
	 * example, 4 and 6 dots over 2 games average 5.0.
	 */
	@Override
	public IGameStatistic calcStatistic(List<IGameResult> results) {
		VSPacmanStatistic statistic = new VSPacmanStatistic();
		
		InternalVSPacmanGameResult shortestGame = null;
		InternalVSPacmanGameResult longestGame = null;
		
		int totalDots = 0;
		for(int x = 0; x < level.getWidth(); x++){
			for(int y = 0; y < level.getHeight(); y++){
				if(level.getTileAt(x,y).getType() == VSPacmanTileType.DOT)
					totalDots++;
			}
		}
		
		int totalRemainingDotsBlue = 0;
		int totalRemainingDotsRed = 0;
		
		int totalWinsBlue = 0;
		int totalWinsRed = 0;
		
		Hashtable<IParticipant, Double> avrgEatenDotsBlue = new Hashtable<IParticipant, Double>();
		Hashtable<IParticipant, Double> avrgEatenDotsRed = new Hashtable<IParticipant, Double>();
		
		Hashtable<IParticipant, Double> avrgDeathsBlue = new Hashtable<IParticipant, Double>();
		Hashtable<IParticipant, Double> avrgDeathsRed = new Hashtable<IParticipant, Double>();
		
		Hashtable<IParticipant, Double> avrgEatenPacmanBlue = new Hashtable<IParticipant, Double>();
		Hashtable<IParticipant, Double> avrgEatenPacmanRed = new Hashtable<IParticipant, Double>();
		
		for (IGameResult gameResult : results){
			InternalVSPacmanGameResult pgr = (InternalVSPacmanGameResult)gameResult;
			
			totalRemainingDotsBlue += pgr.getRemainingDotsBlue();
			totalRemainingDotsRed += pgr.getRemainingDotsRed();
			
			if(pgr.getWinners()==Team.BLUE)
				totalWinsBlue++;
			else if(pgr.getWinners()==Team.RED)
				totalWinsRed++;
			
			for(Entry<IParticipant, Integer> entry: pgr.getEatenDotsBlue().entrySet())
				incrementValue(avrgEatenDotsBlue,entry);
			
			for(Entry<IParticipant, Integer> entry: pgr.getEatenDotsRed().entrySet())
				incrementValue(avrgEatenDotsRed,entry);
			
			for(Entry<IParticipant, Integer> entry: pgr.getDeathsBlue().entrySet())
				incrementValue(avrgDeathsBlue,entry);
			
			for(Entry<IParticipant, Integer> entry: pgr.getDeathsRed().entrySet())
				incrementValue(avrgDeathsRed,entry);
			
			for(Entry<IParticipant, Integer> entry: pgr.getEatenPacmanBlue().entrySet())
				incrementValue(avrgEatenPacmanBlue,entry);
			
			for(Entry<IParticipant, Integer> entry: pgr.getEatenPacmanRed().entrySet())
				incrementValue(avrgEatenPacmanRed,entry);
			
			// Strict comparisons keep the earliest game when several share the shortest or longest
			// turn count.
			if(shortestGame == null || pgr.getTurns() < shortestGame.getTurns())
				shortestGame = pgr;
			

			if(longestGame == null || pgr.getTurns() > longestGame.getTurns())
				longestGame = pgr;
		}
			

		for(Entry<IParticipant, Double> entry: avrgEatenDotsBlue.entrySet())
			entry.setValue(entry.getValue() / results.size());
		
		for(Entry<IParticipant, Double> entry: avrgEatenDotsRed.entrySet())
			entry.setValue(entry.getValue() / results.size());
			
		for(Entry<IParticipant, Double> entry: avrgDeathsBlue.entrySet())
			entry.setValue(entry.getValue() / results.size());
		
		for(Entry<IParticipant, Double> entry: avrgDeathsRed.entrySet())
			entry.setValue(entry.getValue() / results.size());
		
		for(Entry<IParticipant, Double> entry: avrgEatenPacmanBlue.entrySet())
			entry.setValue(entry.getValue() / results.size());
		
		for(Entry<IParticipant, Double> entry: avrgEatenPacmanRed.entrySet())
			entry.setValue(entry.getValue() / results.size());
			
		statistic.setNrOfGames(results.size());
		statistic.setWinRateBlue(((double)totalWinsBlue/results.size())*100);
		statistic.setWinRateRed(((double)totalWinsRed/results.size())*100);
		statistic.setTotalDots(totalDots);
		statistic.setAvrgRemainingDotsBlue((double)totalRemainingDotsBlue/results.size());
		statistic.setAvrgRemainingDotsRed((double)totalRemainingDotsRed/results.size());
		statistic.setAvrgEatenDotsBlue(avrgEatenDotsBlue);
		statistic.setAvrgEatenDotsRed(avrgEatenDotsRed);
		statistic.setAvrgDeathsBlue(avrgDeathsBlue);
		statistic.setAvrgDeathsRed(avrgDeathsRed);
		statistic.setAvrgEatenPacmanBlue(avrgEatenPacmanBlue);
		statistic.setAvrgEatenPacmanRed(avrgEatenPacmanRed);
		statistic.setShortestGame(shortestGame);
		statistic.setLongestGame(longestGame);
		
		return statistic;
	}
	
	/**
	 * Adds one game's integer count to the participant's running double total, starting a new
	 * total on first sight.
	 */
	private void incrementValue(Hashtable<IParticipant, Double> hashtable, Entry<IParticipant, Integer> entry){
		if(hashtable.containsKey(entry.getKey()))
			hashtable.put(entry.getKey(), hashtable.get(entry.getKey())+entry.getValue());
		else
			hashtable.put(entry.getKey(), (double)entry.getValue());
	}


	/**
	 * Completed rounds so far in the current game.
	 */
	public int getTurn() {
		return turn;
	}
	
	
}
