/*
 * Chooses a Pacman move each turn from the latest percept. updateState keeps that percept, and
 * action needs it to have been set first. action checks the four neighbouring tiles, starting from
 * a random direction, skips walls, ghosts and tiles outside the view, and prefers a dot.
 */
import de.fh.agent.Agent;
import de.fh.agent.PacmanAgent;
import de.fh.pacman.PacmanPercept;
import de.fh.pacman.enums.PacmanAction;
import de.fh.pacman.enums.PacmanActionEffect;
import de.fh.pacman.enums.PacmanTileType;

import java.util.Random;

/** A simple Pacman: eats a dot next to it, never steps onto a ghost, wanders otherwise. */
public class PacmanExampleAgent extends PacmanAgent
{
    private static final PacmanAction[] MOVES = { PacmanAction.GO_NORTH, PacmanAction.GO_EAST, PacmanAction.GO_SOUTH, PacmanAction.GO_WEST };
    /**
     * Offsets {dx, dy} paired with MOVES by index; north is y - 1.
     */
    private static final int[][] STEPS = { { 0, -1 }, { 1, 0 }, { 0, 1 }, { -1, 0 } };
    private final Random random = new Random();
    private PacmanPercept percept;

    public PacmanExampleAgent(String name)
    {
        super(name);
    }

    public static void main(String[] args)
    {
        Agent.start(new PacmanExampleAgent("ExamplePacman"), "localhost", 5000);
    }

    @Override
    public void updateState(PacmanPercept percept, PacmanActionEffect actionEffect)
    {
        this.percept = percept;
        System.out.println(actionEffect + " at " + percept.getPosition());
    }

    @Override
    public PacmanAction action()
    {
        PacmanTileType[][] view = percept.getView();
        // With start 2 the tiles are tried south, west, north, east, so which open tile wins
        // varies between turns.
        int start = random.nextInt(4);
        nextAction = PacmanAction.WAIT;
        for (int i = 0; i < 4; i++)
        {
            int d = (start + i) % 4, x = percept.getPosition().getX() + STEPS[d][0], y = percept.getPosition().getY() + STEPS[d][1];
            if (x < 0 || y < 0 || x >= view.length || y >= view[0].length || view[x][y] == PacmanTileType.WALL || view[x][y].name().startsWith("GHOST"))
                continue;
            // The first open tile becomes the move, and any later tile holding a dot replaces it.
            if (nextAction == PacmanAction.WAIT || view[x][y] == PacmanTileType.DOT)
                nextAction = MOVES[d];
        }
        return nextAction;
    }
}
