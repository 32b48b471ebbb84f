/*
 * Adds a max-turns spinner below the server rows. On OK it copies the spinner's value into the
 * game's config and writes that config to its file.
 */
package de.fh.game.GUI;

import de.fh.game.MaxTurnsConfig;
import de.fh.networking.ServerConfig;

import java.io.IOException;

import javafx.scene.control.Spinner;
import javafx.stage.Stage;

/**
 * Edits the server settings and a game's max turns.
 */
public class MaxTurnsConfigView extends GameConfigView {
    private final MaxTurnsConfig config;
    private final Spinner<Integer> maxTurnsS;

    public MaxTurnsConfigView(Stage owner, String title, ServerConfig serverConfig, MaxTurnsConfig config) {
        super(owner, title, serverConfig);
        this.config = config;
        // Any positive int is accepted; 0 and negative values are outside the spinner's range.
        maxTurnsS = createSpinner(1, Integer.MAX_VALUE, config.getMaxTurns());
        addRow("Max. turns:", maxTurnsS);
    }

    @Override
    protected void store() throws IOException {
        config.setMaxTurns(maxTurnsS.getValue());
        config.store();
    }
}
