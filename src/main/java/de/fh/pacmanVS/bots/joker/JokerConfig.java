/*
 * Holds three behaviour traits fixed at construction (guts, proficiency, kindness) and four
 * emotion values (atk, def, courage, rage) that callers can read, overwrite or shift by a delta.
 */
package de.fh.pacmanVS.bots.joker;

public class JokerConfig {
	// Behaviour properties 
	private int guts;
	private int proficiency;
	private int kindness;
	
	// Emotion values
	private int atk;
	private int def;
	private int courage;
	/**
	 * Rage is not a constructor argument, so it starts at 0 until setRage or increaseRage changes
	 * it.
	 */
	private int rage;
	
	public JokerConfig(int guts, int proficiency, int kindness, int atk, int def, int courage) {
		this.guts = guts;
		this.proficiency = proficiency;
		this.kindness = kindness;
		this.atk = atk;
		this.def = def;
		this.courage = courage;
	}
	
	public int getAtk() {
		return atk;
	}
	
	public void setAtk(int atk) {
		this.atk = atk;
	}
	
	/**
	 * Adds the argument to the current value, so a negative argument lowers it: atk 5 after
	 * increaseAtk(-2) is 3.
	 */
	public void increaseAtk(int atk) {
		this.atk += atk;
	}
	
	public int getDef() {
		return def;
	}
	
	public void setDef(int def) {
		this.def = def;
	}
	
	public void increaseDef(int def) {
		this.def += def;
	}
	
	public int getCourage() {
		return this.courage;
	}
	
	public void setCourage(int courage) {
		this.courage = courage;
	}
	
	public void increaseCourage(int courage) {
		this.courage += courage;
	}
	
	public int getRage() {
		return this.rage;
	}
	
	public void setRage(int rage) {
		this.rage = rage;
	}
	
	public void increaseRage(int rage) {
		this.rage += rage;
	}
	
	public int getGuts() {
		return this.guts;
	}
	
	public int getProficiency() {
		return this.proficiency;
	}
	
	public int getKindness() {
		return this.kindness;
	}
}
