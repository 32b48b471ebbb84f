/*
 * Keeps per instance the latest percept, a chosen Behaviour and a list of ratings for each
 * behaviour type, plus one world map shared by all instances. setWorld builds that map from a full
 * level, update replaces the percept, and the average getters summarise the rating lists.
 */
package de.fh.pacmanVS.bots.joker;

import de.fh.pacmanVS.VSPacmanPercept;
import de.fh.pacmanVS.enums.VSPacmanTileType;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.stream.Collectors;

public class State {
	/**
	 * Static, so every State reads the same map; it stays null until setWorld is called.
	 */
	private static VSPacmanTileType[][] world;
	
	private VSPacmanPercept percept;
	
	private Behaviour behaviour;
	
	private Hashtable<Behaviour.BehaviourType, LinkedList<Double>> previousBehaviours;
	
	private double gutsRating;
	private double kindnessRating;
	private double proficiencyRating;
	
	public State() {
		// Each BehaviourType gets an empty list up front, so the average getters never look up a
		// missing key.
		this.previousBehaviours = new Hashtable<Behaviour.BehaviourType, LinkedList<Double>>();
		
		for (Behaviour.BehaviourType bt : Behaviour.BehaviourType.values()) {
			this.previousBehaviours.put(bt, new LinkedList<Double>());
		}
	}
	
	public void update(VSPacmanPercept percept) {
		this.percept = percept;
	}
	
	public void gameInitialized() {
		
	}
		
	public void died() {
		
	}
	
	public void movementSuccessful() {
		
	}
	
	public void pacmanEaten() {
		
	}	
	
	public Behaviour getBehaviour() {
		return behaviour;
	}
	
	public void setBehaviour(Behaviour b) {
		this.behaviour = b;
	}
	
	public double getGutsRating() {
		return this.gutsRating;
	}
	
	public double getAverageGutsBehaviourRating() {
		// Guts is averaged over the ATTACK list, kindness over DEFEND and proficiency over STEAL;
		// an empty list averages to 0.0.
		return previousBehaviours.get(Behaviour.BehaviourType.ATTACK).stream().collect(Collectors.averagingDouble(r -> r));
	}
	
	public double getKindnessRating() {
		return this.kindnessRating;
	}
	
	public double getAverageKindnessBehaviourRating() {
		return previousBehaviours.get(Behaviour.BehaviourType.DEFEND).stream().collect(Collectors.averagingDouble(r -> r));
	}
	
	public double getProficiencyRating() {
		return this.proficiencyRating;
	}
	
	public double getAverageProficiencyBehaviourRating() {
		return previousBehaviours.get(Behaviour.BehaviourType.STEAL).stream().collect(Collectors.averagingDouble(r -> r));
	}
	
	public static VSPacmanTileType[][] getWorld() {
		return world;
	}
	
	public VSPacmanPercept getPercept() {
		return percept;
	}
	
	public boolean hasNoPreviousBehaviours() {
		return this.previousBehaviours.values().stream().allMatch(l -> l.isEmpty());
	}
	
	public static void setWorld(VSPacmanTileType[][] totalLevel) {
		// Sizes the copy from totalLevel and its first column, so the level must be rectangular
		// and non-empty; an empty outer array throws.
		world = new VSPacmanTileType[totalLevel.length][totalLevel[0].length];
		
		for (int x = 0; x < totalLevel.length; ++x) {
			for (int y = 0; y < totalLevel[0].length; ++y) {
				VSPacmanTileType ptt = totalLevel[x][y];
				
				// Ghost tiles are stored as what lies beneath them: GHOST becomes EMPTY,
				// GHOST_AND_DOT becomes DOT, and every other tile is copied unchanged.
				if (ptt == VSPacmanTileType.GHOST) {
					world[x][y] = VSPacmanTileType.EMPTY; 
				} else if (ptt == VSPacmanTileType.GHOST_AND_DOT) {
					world[x][y] = VSPacmanTileType.DOT; 
				} else {
					world[x][y] = ptt;
				}
			}
		}
	}
}
