/*
 * Shows the Pacman VS settings in a dialog: after the superclass's rows come a spinner for the
 * per-action time limit and a checkbox for the death animation, both seeded from the given config,
 * and storing copies them back into that same config.
 */
package de.fh.pacmanVS.GUI;

import de.fh.game.GUI.MaxTurnsConfigView;
import de.fh.networking.ServerConfig;
import de.fh.pacmanVS.VSPacmanGameConfig;

import java.io.IOException;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;
import javafx.stage.Stage;

/**
 * The settings of the server and of Pacman VS.
 */
public class VSPacmanGameConfigView extends MaxTurnsConfigView {
    private final VSPacmanGameConfig config;
    private final Spinner<Integer> timelimitS;
    private final CheckBox deathAnimationCB = new CheckBox();

    public VSPacmanGameConfigView(Stage owner, ServerConfig serverConfig, VSPacmanGameConfig config) {
        super(owner, "Pacman VS Settings", serverConfig, config);
        this.config = config;
        // Passes 1 and Integer.MAX_VALUE as bounds and the stored limit as start value.
        timelimitS = createSpinner(1, Integer.MAX_VALUE, config.getTimelimit());
        deathAnimationCB.setSelected(config.getAllowDeathAnimation());
        addRow("Time limit per action (ms, from the next start):", timelimitS);
        addRow("Death animation (screen shake):", deathAnimationCB);
    }

    @Override
    protected void store() throws IOException {
        // Both values are put into the config before super.store() runs, so the superclass handles
        // a config that already holds them.
        config.setTimelimit(timelimitS.getValue());
        config.setAllowDeathAnimation(deathAnimationCB.isSelected());
        super.store();
    }
}
