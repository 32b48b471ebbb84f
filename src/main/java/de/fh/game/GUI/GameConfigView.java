/*
 * A modal settings dialog. The constructor fills a grid with rows for port, player limit, local
 * agent and random seed, taken from the server config. Subclasses add their own rows through
 * addRow and write them in store. showView adds the buttons and blocks until the dialog closes. OK
 * commits the spinner text, writes the server config to its file and then calls store; in
 * tournament mode the grid is disabled and OK only closes the dialog.
 */
package de.fh.game.GUI;

import de.fh.Constants;
import de.fh.networking.ServerConfig;

import java.io.IOException;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * Base of the settings views: edits the server settings and those of a game, and stores them on OK.
 */
public abstract class GameConfigView extends Stage {
    private final ServerConfig serverConfig;
    private final GridPane gp = new GridPane();
    private final Spinner<Integer> portS;
    private final Spinner<Integer> maxPlayersS;
    private final CheckBox localRunCB;
    private final TextField seedTF;

    protected GameConfigView(Stage owner, String title, ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
        initOwner(owner);
        // APPLICATION_MODAL together with showAndWait keeps the rest of the application from
        // taking input until the dialog closes.
        initModality(Modality.APPLICATION_MODAL);
        setTitle(title);

        gp.setPadding(new Insets(10));
        gp.setHgap(5);
        gp.setVgap(5);
        // Ports range over 1 to 65535, the TCP range without 0.
        portS = createSpinner(1, 65535, serverConfig.getPort());
        maxPlayersS = createSpinner(1, Constants.MAX_NR_OF_PLAYERS, serverConfig.getMaxNrOfPlayers());
        localRunCB = new CheckBox();
        localRunCB.setSelected(serverConfig.isRunWithLocalAgent());
        seedTF = new TextField(String.valueOf(serverConfig.getRandomSeed()));
        addRow("Port (from the next start):", portS);
        addRow("Max. number of players:", maxPlayersS);
        addRow("Run with local agent:", localRunCB);
        addRow("Random seed (0: none):", seedTF);
    }

    /**
     * @return an editable spinner for whole numbers between min and max
     */
    protected static Spinner<Integer> createSpinner(int min, int max, int value) {
        Spinner<Integer> spinner = new Spinner<>(min, max, value);
        spinner.setEditable(true);
        return spinner;
    }

    protected void addRow(String label, Node control) {
        // getRowCount puts each row below the last one added, so rows appear in call order and
        // subclass rows follow the four server rows.
        gp.addRow(gp.getRowCount(), new Label(label), control);
    }

    /**
     * Reads the game's controls into its config and stores it.
     */
    protected abstract void store() throws IOException;

    public void showView() {
        Label errorL = new Label();
        Button ok = new Button("OK");
        ok.setDefaultButton(true);
        ok.setOnAction(ae -> {
            try {
                if (!Constants.TOURNAMENT_MODE) {
                    // Typed spinner text becomes the value only once committed; without this,
                    // getValue would return the last value accepted before the edit.
                    for (Node n : gp.getChildren())
                        if (n instanceof Spinner)
                            ((Spinner<?>) n).commitValue();
                    // Parsing the seed first means a non-number stops OK before the server config
                    // is touched.
                    serverConfig.setRandomSeed(Long.parseLong(seedTF.getText().trim()));
                    serverConfig.setPort(portS.getValue());
                    serverConfig.setMaxNrOfPlayers(maxPlayersS.getValue());
                    serverConfig.setRunWithLocalAgent(localRunCB.isSelected());
                    serverConfig.storeToXML(Constants.SERVER_CONFIG_NAME);
                    store();
                }
                // When an exception is caught, close is skipped, so the dialog stays open and
                // shows the error.
                close();
            } catch (NumberFormatException e) {
                errorL.setText("Not a number: " + e.getMessage());
            } catch (IOException e) {
                errorL.setText("Could not store: " + e.getMessage());
            }
        });
        Button cancel = new Button("Cancel");
        cancel.setCancelButton(true);
        cancel.setOnAction(ae -> close());
        HBox hb = new HBox(5, errorL, ok, cancel);
        hb.setPadding(new Insets(5));
        hb.setAlignment(Pos.CENTER_RIGHT);

        gp.setDisable(Constants.TOURNAMENT_MODE);
        BorderPane bp = new BorderPane(gp);
        bp.setBottom(hb);
        // Lets Enter fire the focused button, or OK as the default button.
        bp.setOnKeyPressed(ke -> GUIUtil.fireButtonsOnEnter(ke, bp));
        setScene(new Scene(bp));
        showAndWait();
    }
}
