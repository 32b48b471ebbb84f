/*
 * Keeps the server settings as string properties of a Config, with typed getters and setters that
 * parse and format them. The constructor fills in defaults for every key the getters read before
 * any file is loaded. Setting or loading the random seed also copies it into Constants.randomSeed.
 */
package de.fh.networking;

import de.fh.Constants;
import de.fh.util.Config;

import java.io.IOException;

/**
 * The settings of the server, stored in server.cfg.
 */
public class ServerConfig extends Config
{
    private static final long serialVersionUID = 1L;

    public ServerConfig()
    {
        setPort(Constants.DEFAULT_PORT);
        setMaxNrOfPlayers(Constants.DEFAULT_MAX_NR_OF_PLAYERS);
        setRunWithLocalAgent(false);
        setProperty("allowEvents", "true");
        setRandomSeed(0);
    }

    @Override
    public void loadFromXML(String fileName) throws IOException
    {
        super.loadFromXML(fileName);
        // Setting the loaded seed again passes it on to Constants.randomSeed. A non-numeric
        // randomSeed in the file makes parseLong throw NumberFormatException here.
        setRandomSeed(getRandomSeed());
    }

    public int getPort()
    {
        return Integer.parseInt(get("port"));
    }

    public void setPort(int port)
    {
        setProperty("port", String.valueOf(port));
    }

    public int getMaxNrOfPlayers()
    {
        return Integer.parseInt(get("maxNrOfPlayers"));
    }

    public void setMaxNrOfPlayers(int maxNrOfPlayers)
    {
        setProperty("maxNrOfPlayers", String.valueOf(maxNrOfPlayers));
    }

    public boolean isRunWithLocalAgent()
    {
        return Boolean.parseBoolean(get("runWithLocalAgent"));
    }

    public void setRunWithLocalAgent(boolean runWithLocalAgent)
    {
        setProperty("runWithLocalAgent", String.valueOf(runWithLocalAgent));
    }

    /**
     * @return the seed of Constants.random; 0 means no reseeding
     */
    public long getRandomSeed()
    {
        return Long.parseLong(get("randomSeed"));
    }

    public void setRandomSeed(long randomSeed)
    {
        setProperty("randomSeed", String.valueOf(randomSeed));
        Constants.randomSeed = randomSeed;
    }
}
