package de.fh.wumpus.enums;

/**
 * The actions a hunter can choose.
 */
public enum HunterAction
{
    SIT, GO_FORWARD, TURN_LEFT, TURN_RIGHT, SHOOT, GRAB, QUIT_GAME
}
