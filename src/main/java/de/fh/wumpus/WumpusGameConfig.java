package de.fh.wumpus;

import de.fh.Constants;
import de.fh.game.IGameConfig;
import de.fh.util.Config;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The settings of Hunt the Wumpus, stored in wumpus.cfg.
 */
public class WumpusGameConfig extends Config implements IGameConfig
{
    private static final long serialVersionUID = 1L;

    public static final String FILE_NAME = "wumpus.cfg";

    /**
     * Loads wumpus.cfg; creates it with the defaults where it is missing.
     */
    public WumpusGameConfig()
    {
        setMaxTurns(Constants.DEFAULT_MAX_TURNS);
        try
        {
            loadFromXML(FILE_NAME);
        }
        catch (FileNotFoundException e)
        {
            try
            {
                storeToXML(FILE_NAME);
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public int getMaxTurns()
    {
        return Integer.parseInt(get("maxTurns"));
    }

    public void setMaxTurns(int maxTurns)
    {
        setProperty("maxTurns", String.valueOf(maxTurns));
    }
}
