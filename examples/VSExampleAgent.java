/*
 * Plays Pacman VS over the agent connection. run reads the start info first, then loops on
 * whatever the server sends: it answers each percept with a move from action, remembers the latest
 * action effect, and returns when the game result arrives. action draws random directions and
 * keeps the first one whose target tile lies on the level and is not a wall.
 */
import de.fh.agent.Agent;
import de.fh.networking.NoDataReceivedException;
import de.fh.pacmanVS.VSPacman;
import de.fh.pacmanVS.VSPacmanGameResult;
import de.fh.pacmanVS.VSPacmanPercept;
import de.fh.pacmanVS.VSPacmanStartInfo;
import de.fh.pacmanVS.enums.VSPacmanAction;
import de.fh.pacmanVS.enums.VSPacmanActionEffect;
import de.fh.pacmanVS.enums.VSPacmanTileType;

import java.util.Random;

/** A simple Pacman VS agent: walks randomly, but never into a wall it can see. */
public class VSExampleAgent extends Agent<VSPacman>
{
    private final Random random = new Random();
    private VSPacmanActionEffect lastEffect;

    public VSExampleAgent(String name)
    {
        super(name);
    }

    public static void main(String[] args)
    {
        Agent.start(new VSExampleAgent("VSExampleAgent"), "localhost", 5000);
    }

    @Override
    protected Class<VSPacman> getEntityClass()
    {
        return VSPacman.class;
    }

    @Override
    protected void run() throws NoDataReceivedException
    {
        // The start info must be the first object of a game; any other object here throws
        // ClassCastException.
        VSPacmanStartInfo startInfo = (VSPacmanStartInfo) receiveData();
        System.out.println("Team " + startInfo.getTeam() + ", spawn " + startInfo.getSpawn() + ", " + startInfo.getMaxTurns() + " turns");
        while (true)
        {
            Object data = receiveData();
            // Objects of other types are read and dropped without a reply.
            if (data instanceof VSPacmanPercept)
                sendData(action((VSPacmanPercept) data));
            else if (data instanceof VSPacmanActionEffect)
                lastEffect = (VSPacmanActionEffect) data;
            else if (data instanceof VSPacmanGameResult result)
            {
                System.out.println("Game over after " + result.getTurns() + " turns, winners: " + result.getWinners() + ", last effect: " + lastEffect);
                // Returning ends this game; Agent.start then waits for the next start signal.
                return;
            }
        }
    }

    /** A random step that does not lead into a wall or off the level; WAIT where none is found. */
    private VSPacmanAction action(VSPacmanPercept percept)
    {
        VSPacmanTileType[][] level = percept.getTotalLevel();
        // With eight random draws an open neighbour can go undrawn, in which case WAIT is
        // returned.
        for (int tries = 0; tries < 8; tries++)
        {
            // Indices 1 to 4 skip the constant at index 0.
            VSPacmanAction move = VSPacmanAction.values()[1 + random.nextInt(4)]; // GO_NORTH, GO_EAST, GO_SOUTH, GO_WEST
            int x = percept.getPosition().getX() + (move == VSPacmanAction.GO_EAST ? 1 : move == VSPacmanAction.GO_WEST ? -1 : 0);
            int y = percept.getPosition().getY() + (move == VSPacmanAction.GO_SOUTH ? 1 : move == VSPacmanAction.GO_NORTH ? -1 : 0);
            if (x >= 0 && y >= 0 && x < level.length && y < level[0].length && level[x][y] != VSPacmanTileType.WALL)
                return move;
        }
        return VSPacmanAction.WAIT;
    }
}
