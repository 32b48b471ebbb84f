package de.fh.pacman.GUI;

import de.fh.game.GUI.GameConfigView;
import de.fh.networking.ServerConfig;
import de.fh.pacman.PacmanGameConfig;

import java.io.IOException;

import javafx.scene.control.Spinner;
import javafx.stage.Stage;

/**
 * Edits the server settings and the Pacman game's max turns.
 */
public class PacmanGameConfigView extends GameConfigView {
    private final PacmanGameConfig config;
    private final Spinner<Integer> maxTurnsS;

    public PacmanGameConfigView(Stage owner, ServerConfig serverConfig, PacmanGameConfig config) {
        super(owner, "Pacman Settings", serverConfig);
        this.config = config;
        maxTurnsS = createSpinner(1, Integer.MAX_VALUE, config.getMaxTurns());
        addRow("Max. turns:", maxTurnsS);
    }

    @Override
    protected void store() throws IOException {
        config.setMaxTurns(maxTurnsS.getValue());
        config.storeToXML(PacmanGameConfig.FILE_NAME);
    }
}
