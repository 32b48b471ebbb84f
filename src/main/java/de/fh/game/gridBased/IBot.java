package de.fh.game.gridBased;

import de.fh.game.IParticipant;

/**
 * A participant that the server itself plays.
 */
public interface IBot extends IParticipant
{
    /**
     * Plays one turn.
     */
    void act();

    /**
     * @return true until the game ends
     */
    boolean isPlaying();

    void setPlaying(boolean playing);
}
