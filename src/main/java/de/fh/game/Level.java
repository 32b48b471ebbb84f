/*
 * Holds a level's name, which can change, and its size, which is fixed at construction.
 */
package de.fh.game;

/**
 * Base-class of all levels.
 */
public abstract class Level {
	/**
	 * The only field that can change after construction.
	 */
	private String name;
	private final int width;
	private final int height;

	public Level(String name, int width, int height) {
		this.name = name;
		this.width = width;
		this.height = height;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
