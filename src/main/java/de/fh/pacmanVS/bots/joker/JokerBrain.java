/*
 * Keeps per-bot and per-agent State and JokerConfig tables behind one lazily created instance,
 * feeds percepts and action effects into a State, picks a Behaviour from config values plus the
 * state's ratings, and offers a grid A* path search. Bots are looked up by position; on first
 * lookup a position is bound to one of three default entries chosen by botCounter % 3, and the
 * binding lasts until resetAllBotStatesAndConfigs clears it. Agents are looked up by integer id
 * and only hold what the setters stored. The first updateState call also fills the static world
 * view shared by all States.
 */
package de.fh.pacmanVS.bots.joker;

import de.fh.pacmanVS.VSPacmanPercept;
import de.fh.pacmanVS.enums.VSPacmanAction;
import de.fh.pacmanVS.enums.VSPacmanActionEffect;
import de.fh.util.Vector2;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.ListIterator;

public class JokerBrain {
	/**
	 * Returning true means the tile is excluded from the search.
	 */
	public interface SearchPredicate<T> {
		boolean test(T tile, int x, int y);
	}
	
	/**
	 * Estimated remaining cost from (x, y) to the goal; it is added to the path length to order
	 * the open list.
	 */
	public interface SearchHeuristic<T> {
		int estimate(T tile, int x, int y, int goalX, int goalY);
	}
	
	private static JokerBrain instance;
	
	/**
	 * Values are the default objects themselves, so all positions whose counters share a remainder
	 * share one State instance.
	 */
	private Hashtable<Vector2, State> botStates;
	private Hashtable<Integer, State> defaultBotStates;
	private Hashtable<Vector2, JokerConfig> botConfigs;
	private Hashtable<Integer, JokerConfig> defaultBotConfigs;
	
	private Hashtable<Integer, State> agentStates;
	private Hashtable<Integer, JokerConfig> agentConfigs;
	
	private JokerBrain() {
		this.botStates = new Hashtable<Vector2, State>();
		this.defaultBotStates = new Hashtable<Integer, State>();
		this.botConfigs = new Hashtable<Vector2, JokerConfig>();
		this.defaultBotConfigs = new Hashtable<Integer, JokerConfig>();
		this.agentStates = new Hashtable<Integer, State>();
		this.agentConfigs = new Hashtable<Integer, JokerConfig> ();
		
		// Keys 0 to 2 cover every non-negative botCounter % 3; a negative counter gives a negative
		// remainder with no entry, and the lookups then return null.
		this.defaultBotStates.put(0, new State());
		this.defaultBotConfigs.put(0, new JokerConfig(80, 20, 0, 100, 0, 50));
		
		this.defaultBotStates.put(1, new State());
		this.defaultBotConfigs.put(1, new JokerConfig(0, 20, 80, 0, 100, 0));
		
		this.defaultBotStates.put(2, new State());
		this.defaultBotConfigs.put(2, new JokerConfig(0, 50, 50, 50, 50, 100));
	}
	
	public void updateState(VSPacmanPercept percept, VSPacmanActionEffect actionEffect, State state) {
		// Set only once, from the first percept seen; later calls leave the world as it is.
		if (State.getWorld() == null)
			State.setWorld(percept.getTotalLevel());
		
		switch(actionEffect) {
		case GAME_INITIALIZED:
			state.gameInitialized();
			break;
		case BUMPED_INTO_WALL:
			// Throws before state.update, so a bump leaves the state untouched by this percept.
			throw new RuntimeException("BUMPED_INTO_WALL");
		case DIED:
			state.died();
			break;
		case PACMAN_EATEN:
			state.pacmanEaten();
			break;
		case MOVEMENT_SUCCESSFUL:
			state.movementSuccessful();
			break;
		case BUMPED_INTO_TEAMMATE:
			throw new RuntimeException("BUMPED_INTO_TEAMMATE");
		default:
		}
		// Runs after every effect that does not throw, including unlisted ones.
		state.update(percept);
	}
	
	public VSPacmanAction action(JokerConfig config, State state) {
		Behaviour.BehaviourType bt;
		// With no history only the config counts; afterwards each axis adds the average behaviour
		// rating and the current rating, e.g. guts 80 + average 5 + rating -10 gives 75.
		if (state.hasNoPreviousBehaviours()) {
			bt = Behaviour.BehaviourType.getInitialBehaviour(config.getGuts(), config.getKindness(), config.getProficiency());
		} else {
			bt = Behaviour.BehaviourType.getInitialBehaviour(config.getGuts() + state.getAverageGutsBehaviourRating() + state.getGutsRating(),
					config.getKindness() + state.getAverageKindnessBehaviourRating() + state.getKindnessRating(),
					config.getProficiency() + state.getAverageProficiencyBehaviourRating() + state.getProficiencyRating());
		}
		
		Behaviour behaviour = new Behaviour(bt, state);
		state.setBehaviour(behaviour);
		return VSPacmanAction.GO_EAST;
	}
	
	State getBotState(Vector2 pos, int botCounter) {
		if (!this.botStates.containsKey(pos)) {
			if (!this.defaultBotStates.containsKey(botCounter % 3))	{
				return null;
			}
			
			// Binding is stored so later calls with another counter still get this entry.
			this.botStates.put(pos, this.defaultBotStates.get(botCounter % 3));
		}
		
		return this.botStates.get(pos);
	}
	
	JokerConfig getBotConfig(Vector2 pos, int botCounter) {
		if (!this.botConfigs.containsKey(pos)) {
			if (!this.defaultBotConfigs.containsKey(botCounter % 3))
				return null;
			
			this.botConfigs.put(pos, this.defaultBotConfigs.get(botCounter % 3));
		}
		
		return this.botConfigs.get(pos);
	}
	
	public State getAgentState(int id) {
		// Null if nothing was set for this id; Hashtable rejects null values, so setting null
		// throws.
		return this.agentStates.get(id);
	}

	public void setAgentState(int id, State state) {
		this.agentStates.put(id, state);
	}
	
	public JokerConfig getAgentConfig(int id) {
		return this.agentConfigs.get(id);
	}

	public void setAgentConfig(int id, JokerConfig config) {
		this.agentConfigs.put(id, config);
	}
	
	/**
	 * Default tables are kept, so the next lookup rebinds to the same default objects with
	 * whatever they already hold.
	 */
	void resetAllBotStatesAndConfigs() {
		this.botStates.clear();
		this.botConfigs.clear();
	}
	
	/*
	 * A*-Search from start to goal; tiles matching the filter are skipped and the given
	 * heuristic orders the open list. Returns the path from the goal back towards the start,
	 * or null if the goal is unreachable.
	 */
	static <T> LinkedList<int[]> aStarSearchWithPath(
			T[][] worldView, 
			int startX, int startY, int goalX, int goalY, 
			SearchPredicate<T> filter,
			SearchHeuristic<T> heuristic) {
		// Each node is {x, y, path length, heuristic}; the list is kept sorted ascending by the
		// last two summed, and the start node has both zero.
		LinkedList<int[]> openList = new LinkedList<int[]>();
		
		{
			int[] startNode = new int[4];
			
			startNode[0] = startX;
			startNode[1] = startY;
			openList.add(startNode);
		}
		
		// Indexed [x][y]; worldView[0].length requires at least one column, and the grid is
		// treated as rectangular.
		boolean[][] walked = new boolean[worldView.length][worldView[0].length];
		int[][][] parents = new int[worldView.length][worldView[0].length][2];
		// The start is its own parent so backtracking has a stop point.
		parents[startX][startY] = new int[] { startX, startY };
		// MAX_VALUE marks cells not yet reached; the start keeps it but is closed by walked once
		// expanded.
		int[][] pathLengths = new int[worldView.length][worldView[0].length];
		for (int[] column : pathLengths)
			Arrays.fill(column, Integer.MAX_VALUE);
		
		while (!openList.isEmpty()) {
			// The head has the lowest path length plus heuristic.
			int[] exp = openList.remove(0);
			int x, y;
			
			x = exp[0];
			y = exp[1];
			
			// Cells are closed when dequeued, so a cell can be queued twice if a shorter path
			// arrives first; the stale copy is expanded again but its neighbours are only accepted
			// when shorter.
			walked[x][y] = true;
			
			int pathLength = exp[2];
						
			if (x == goalX && y == goalY) {
				// Found the target, backtrack now
				LinkedList<int[]> path = new LinkedList<int[]>();
				
				// The path runs goal first and excludes the start; if start equals goal it holds
				// only the goal. Entries after the first are the parents arrays themselves.
				path.add(new int[] { goalX, goalY });
				
				int[] parent = parents[x][y];
				
				while (!(parent[0] == startX && parent[1] == startY)) {
					path.add(parent);
					
					parent = parents[parent[0]][parent[1]];
				}
				
				return path;
			}
			
			// North
			{
				// North is y - 1; the cell must be in range, open, reached more cheaply than
				// before and not filtered out.
				if (exp[1] - 1 > -1 
						&& !walked[exp[0]][exp[1] - 1] 
						&& pathLength + 1 < pathLengths[exp[0]][exp[1] - 1]
						&& !filter.test(worldView[exp[0]][exp[1] - 1], exp[0], exp[1] - 1)) {
					int heuristicCost = heuristic.estimate(worldView[exp[0]][exp[1] - 1], exp[0], exp[1] - 1, goalX, goalY);
					
					ListIterator<int[]> iter = openList.listIterator();
					
					int[] node;
					
					// Finds the first node whose sum is not smaller and inserts before it, e.g.
					// sums [3,5,5,7] with a new 5 give [3,5new,5,5,7]; if every sum is smaller the
					// node goes at the end.
					if (iter.hasNext()) {
						do {
							node = iter.next();
						} while (iter.hasNext() && heuristicCost + pathLength + 1 > node[2] + node[3]);
						
						if (heuristicCost + pathLength + 1 <= node[2] + node[3])
							iter.previous();
					}
					
					iter.add(new int[] { exp[0], exp[1] - 1, pathLength + 1, heuristicCost });
					// Recording the shorter length and parent lets a later, cheaper path overwrite
					// both.
					pathLengths[exp[0]][exp[1] - 1] = pathLength + 1;
					parents[exp[0]][exp[1] - 1][0] = x;
					parents[exp[0]][exp[1] - 1][1] = y;
				}
			}
			
			// East
			{
				// East is x + 1, same checks and ordered insertion as North.
				if (exp[0] + 1 < worldView.length 
						&& !walked[exp[0] + 1][exp[1]] 
						&& pathLength + 1 < pathLengths[exp[0] + 1][exp[1]]
						&& !filter.test(worldView[exp[0] + 1][exp[1]], exp[0] + 1, exp[1])) {
					int heuristicCost = heuristic.estimate(worldView[exp[0] + 1][exp[1]], exp[0] + 1, exp[1], goalX, goalY);
					
					ListIterator<int[]> iter = openList.listIterator();
					
					int[] node;
					
					if (iter.hasNext()) {
						do {
							node = iter.next();
						} while (iter.hasNext() && heuristicCost + pathLength + 1 > node[2] + node[3]);
						
						if (heuristicCost + pathLength + 1 <= node[2] + node[3])
							iter.previous();
					}
					
					iter.add(new int[] { exp[0] + 1, exp[1], pathLength + 1, heuristicCost });
					pathLengths[exp[0] + 1][exp[1]] = pathLength + 1;
					parents[exp[0] + 1][exp[1]][0] = x;
					parents[exp[0] + 1][exp[1]][1] = y;
				}
			}
			
			// South
			{
				// South is y + 1, bounded by the column length.
				if (exp[1] + 1 < worldView[0].length 
						&& !walked[exp[0]][exp[1] + 1] 
						&& pathLength + 1 < pathLengths[exp[0]][exp[1] + 1]
						&& !filter.test(worldView[exp[0]][exp[1] + 1], exp[0], exp[1] + 1)) {
					int heuristicCost = heuristic.estimate(worldView[exp[0]][exp[1] + 1], exp[0], exp[1] + 1, goalX, goalY);

					ListIterator<int[]> iter = openList.listIterator();
					
					int[] node;
					
					if (iter.hasNext()) {
						do {
							node = iter.next();
						} while (iter.hasNext() && heuristicCost + pathLength + 1 > node[2] + node[3]);
						
						if (heuristicCost + pathLength + 1 <= node[2] + node[3])
							iter.previous();
					}
					
					iter.add(new int[] { exp[0], exp[1] + 1, pathLength + 1, heuristicCost });
					pathLengths[exp[0]][exp[1] + 1] = pathLength + 1;
					parents[exp[0]][exp[1] + 1][0] = x;
					parents[exp[0]][exp[1] + 1][1] = y;
				}
			}
			
			// West
			{
				// West is x - 1.
				if (exp[0] - 1 > -1 
						&& !walked[exp[0] - 1][exp[1]] 
						&& pathLength + 1 < pathLengths[exp[0] - 1][exp[1]]
						&& !filter.test(worldView[exp[0] - 1][exp[1]], exp[0] - 1, exp[1])) {
					int heuristicCost = heuristic.estimate(worldView[exp[0] - 1][exp[1]], exp[0] - 1, exp[1], goalX, goalY);
					
					ListIterator<int[]> iter = openList.listIterator();
					
					int[] node;
					
					if (iter.hasNext()) {
						do {
							node = iter.next();
						} while (iter.hasNext() && heuristicCost + pathLength + 1 > node[2] + node[3]);
						
						if (heuristicCost + pathLength + 1 <= node[2] + node[3])
							iter.previous();
					}
					
					iter.add(new int[] { exp[0] - 1, exp[1], pathLength + 1, heuristicCost });
					pathLengths[exp[0] - 1][exp[1]] = pathLength + 1;
					parents[exp[0] - 1][exp[1]][0] = x;
					parents[exp[0] - 1][exp[1]][1] = y;
				}
			}
		}
		
		// Open list exhausted without dequeuing the goal.
		return null;
	}
	
	/**
	 * Created on first call; later calls return the same object.
	 */
	public static JokerBrain getInstance() {
		if (JokerBrain.instance == null)
			JokerBrain.instance = new JokerBrain();
		
		return JokerBrain.instance;
	}
}
