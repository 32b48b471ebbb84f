package de.fh.pacmanVS.GUI;

import de.fh.Constants;
import de.fh.game.GUI.GameConfigView;
import de.fh.networking.ServerConfig;
import de.fh.pacmanVS.VSPacmanGameConfig;

import java.io.IOException;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;
import javafx.stage.Stage;

/**
 * The settings of the server and of Pacman VS.
 */
public class VSPacmanGameConfigView extends GameConfigView {
    private final VSPacmanGameConfig config;
    private final Spinner<Integer> maxTurnsS;
    private final Spinner<Integer> timelimitS;
    private final CheckBox deathAnimationCB = new CheckBox();

    public VSPacmanGameConfigView(Stage owner, ServerConfig serverConfig, VSPacmanGameConfig config) {
        super(owner, "Pacman VS Settings", serverConfig);
        this.config = config;
        maxTurnsS = createSpinner(1, Integer.MAX_VALUE, config.getMaxTurns());
        timelimitS = createSpinner(1, Integer.MAX_VALUE, config.getTimelimit());
        deathAnimationCB.setSelected(config.getAllowDeathAnimation());
        addRow("Max. turns:", maxTurnsS);
        addRow("Time limit per action (ms, from the next start):", timelimitS);
        addRow("Death animation (screen shake):", deathAnimationCB);
    }

    @Override
    protected void store() throws IOException {
        config.setMaxTurns(maxTurnsS.getValue());
        config.setTimelimit(timelimitS.getValue());
        config.setAllowDeathAnimation(deathAnimationCB.isSelected());
        config.storeToXML(Constants.VSPACMAN_CONFIG_NAME);
    }
}
