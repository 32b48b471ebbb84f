package de.fh.wumpus.GUI;

import de.fh.game.GUI.GameConfigView;
import de.fh.networking.ServerConfig;
import de.fh.wumpus.WumpusGameConfig;

import java.io.IOException;

import javafx.scene.control.Spinner;
import javafx.stage.Stage;

/**
 * Edits the server settings and the max turns of Hunt the Wumpus.
 */
public class WumpusGameConfigView extends GameConfigView
{
    private final WumpusGameConfig config;
    private final Spinner<Integer> maxTurnsS;

    public WumpusGameConfigView(Stage owner, ServerConfig serverConfig, WumpusGameConfig config)
    {
        super(owner, "Hunt the Wumpus Settings", serverConfig);
        this.config = config;
        this.maxTurnsS = createSpinner(1, Integer.MAX_VALUE, config.getMaxTurns());
        addRow("Max. turns:", maxTurnsS);
    }

    @Override
    protected void store() throws IOException
    {
        config.setMaxTurns(maxTurnsS.getValue());
        config.storeToXML(WumpusGameConfig.FILE_NAME);
    }
}
