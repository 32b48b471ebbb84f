package de.fh;

import de.fh.util.Config;

import java.io.File;
import java.util.Calendar;
import java.util.Random;

public class Constants
{
    /** Current version */
    public static final String VERSION = "3.0.0";

    /** Copyright text */
    public static final String ABOUT_MESSAGE = "Copyright 2019 Example Labs. All rights reserved.";

    /** Enables or disables debug information */
    public static final boolean DEBUG = false;

    /** Default server port number */
    public static final int DEFAULT_PORT = 5000;

    /** Enables dynamic port assignment */
    public static final boolean USE_DYNAMIC_PORTS = true;

    /** Time to wait for establishing ports */
    public static final long TIME_TO_WAIT_FOR_DYNAMIC_PORT = 10;

    public enum GAME
    {
        PACMAN("Pacman", "de.fh.pacman.GUI.PacmanGameScene"),
        PACMAN_VS("Pacman VS","de.fh.pacmanVS.GUI.VSPacmanGameScene"),
        WUMPUS("Hunt the Wumpus", "de.fh.wumpus.GUI.WumpusGameScene");

        private String name;
        private String gameSceneClass;

        GAME(String name, String gameScene)
        {
            this.name = name;
            this.gameSceneClass = gameScene;
        }

        public String getName()
        {
            return this.name;
        }

        public String getGameSceneClass() {
            return gameSceneClass;
        }
    }

    /** If set to true, all settings are fixed and cannot change during runtime */
    public static boolean TOURNAMENT_MODE = false;

    /** If set to true, makes player management available for controlling remote players */
    public final static boolean ENABLE_PLAYER_MANAGEMENT_PANE = false;

    /** Shared random instance */
    public static Random random = new Random();
    public static long randomSeed = 0;//unsigned long

    /** The smallest valid level size */
    public final static int MIN_LEVEL_SIZE = 4;

    /** The biggest valid level size */
    public final static int MAX_LEVEL_SIZE = 100;

    /** Default amount of players in a game */
    public final static int DEFAULT_MAX_NR_OF_PLAYERS = 6;

    /** Default agent class path for locally run agents */
    public final static String DEFAULT_LOCAL_AGENT_CLASS = "de.fh.MyAgent";

    /** Currently allowed maximum of players supported by the system */
    public final static int MAX_NR_OF_PLAYERS = 6;

    /** Ghost speed in Pacman */
    public final static int GHOST_SPEED = 5;

    /** Filename where server saves the current game options */
    public static final String VSPACMAN_CONFIG_NAME = "pvp.cfg";

    /** Default amount of rounds until a game ends if not otherwise specified */
    public final static int DEFAULT_MAX_TURNS = 400;
    /** Maximum of milliseconds that an agent is allowed to take */
    public final static int VS_TIMELIMIT = 2000;
    /** Enables or disables death animation */
    public final static boolean ALLOW_DEATH_ANIMATION = false;
    /** Enables or disables screen shake animation */
    public final static boolean ALLOW_DEATH_SCREEN_SHAKE = false;

    /** Filename of the server configuration */
    public static final String SERVER_CONFIG_NAME = "server.cfg";

    /** Relative subdirectory where all level files are located */
    public static final String LEVEL_PATH = "data" + File.separatorChar + "level" + File.separatorChar;

    /** Filename for backup file for tutorial levels */
    public final static String RESET_BACKUP_LEVEL_NAME = "level.bak";

    /** Relative subdirectory where all images and icons are located */
    public static final String IMAGE_PATH = "data" + File.separatorChar + "images" + File.separatorChar;

    /** Default image width */
    public static final int IMAGE_WIDTH = 32;

    /** Default image height */
    public static final int IMAGE_HEIGHT = 32;

    /** Enables or disables events; read from the server configuration, defaults to true */
    public static final boolean ALLOW_EVENTS = allowEvents();

    /** Helper method for initializing ALLOW_EVENTS flag */
    private static boolean allowEvents()
    {
        try
        {
            Config cfg = new Config();
            cfg.loadFromXML(Constants.SERVER_CONFIG_NAME);

            return Boolean.valueOf(cfg.get("allowEvents"));
        }
        catch(Exception e)
        {
            return true;
        }
    }

    /** Filename prefix of images that are used for Halloween */
    public final static String HALLOWEEN_IDENTIFIER = "hw_";

    /** Filename prefix of images that are used for Christmas */
    public final static String CHRISTMAS_IDENTIFIER = "cm_";

    /** When this returns true, holloween content can be used */
    public static boolean isHalloween()
    {
        if(Calendar.getInstance().get(Calendar.MONTH) == Calendar.OCTOBER && Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 31)
        {
            return true;
        }
        return false;
    }

    /** When this returns true, christmas content can be used */
    public static boolean isChristmas()
    {
        if(Calendar.getInstance().get(Calendar.MONTH) == Calendar.DECEMBER && Calendar.getInstance().get(Calendar.DAY_OF_MONTH) < 27)
        {
            return true;
        }
        return false;
    }
}
