/*
 * Builds and displays a window summarising a VSPacmanStatistic: a two-column grid of caption and
 * value rows, per-participant sections built from hashtables, and a nested table comparing the
 * shortest and longest game. The constructor only records the owner and the statistic; showView
 * reads all values and builds the whole scene on every call, then blocks until the window closes
 * through the OK button or a key handled by GUIUtil. The static create method is a thin wrapper
 * around the constructor.
 */
package de.fh.pacmanVS.GUI;

import de.fh.game.GUI.GUIUtil;
import de.fh.game.GUI.RoundedLabel;
import de.fh.game.IParticipant;
import de.fh.pacmanVS.VSPacmanStatistic;

import java.util.Hashtable;
import java.util.Map;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;

public class VSPacmanStatisticView extends Stage {
    /**
     * Read only inside showView, so the window shows the statistic's values at the moment showView
     * runs, not at construction.
     */
    private VSPacmanStatistic statistic;

    public VSPacmanStatisticView (Stage primaryStage, VSPacmanStatistic statistic) {
        // JavaFX rejects initOwner once a stage has been shown, so it is set here before showView
        // can display the window.
        this.initOwner(primaryStage);
        this.statistic = statistic;
    }

    public void showView() {
        this.setTitle("PacmanVS Statistic");

        Label nrOfGamesL = new Label("Nr of games:"), nogL = new Label(statistic.getNrOfGames()+"");
        Label winRateBlueL = new Label("Winrate (Blue):"), wrBlueL = new RoundedLabel(statistic.getWinRateBlue(), " %", 2);
        Label winRateRedL = new Label("Winrate (Red):"), wrRedL = new RoundedLabel(statistic.getWinRateRed(), " %", 2);
        Label totalDotsL = new Label("Total Dots:"), tdL = new Label(statistic.getTotalDots()+"");
        // The total is derived by summing every participant's average deaths and multiplying by
        // the number of games, e.g. averages 1.5 and 2.0 over 4 games give (1.5 + 2.0) * 4 = 14.
        Label totalDeathsBlueL = new Label("Total Deaths (Blue):"), tdbL = new RoundedLabel(statistic.getAvrgDeathsBlue().entrySet().stream().mapToDouble(e -> e.getValue()).sum()*statistic.getNrOfGames(), 3);
        Label totalDeathsRedL = new Label("Total Deaths (Red):"), tdrL = new RoundedLabel(statistic.getAvrgDeathsRed().entrySet().stream().mapToDouble(e -> e.getValue()).sum()*statistic.getNrOfGames(), 3);
        Label avrgRemainingDotsBlueL = new Label("Average remaining dots (Blue):"), ardBlueL = new RoundedLabel(statistic.getAvrgRemainingDotsBlue(), 3);
        Label avrgRemainingDotsRedL = new Label("Average remaining dots (Red):"), ardRedL = new RoundedLabel(statistic.getAvrgRemainingDotsRed(), 3);

        // Section headings are bold and sit alone in their row; the participant rows for that
        // section follow beneath them.
        Label avrgDotsEatenBlueL = new Label("Average dots eaten (Blue):");
        avrgDotsEatenBlueL.setFont(Font.font("", FontWeight.BOLD, 12));
        Label avrgDotsEatenRedL = new Label("Average dots eaten (Red):");
        avrgDotsEatenRedL.setFont(Font.font("", FontWeight.BOLD, 12));
        Label avrgDeathsBlueL = new Label("Average deaths (Blue):");
        avrgDeathsBlueL.setFont(Font.font("", FontWeight.BOLD, 12));
        Label avrgDeathsRedL = new Label("Average deaths (Red):");
        avrgDeathsRedL.setFont(Font.font("", FontWeight.BOLD, 12));
        Label avrgEatenPacmanBlueL = new Label("Average eaten Pacman (Blue):");
        avrgEatenPacmanBlueL.setFont(Font.font("", FontWeight.BOLD, 12));
        Label avrgEatenPacmanRedL = new Label("Average eaten Pacman (Red):");
        avrgEatenPacmanRedL.setFont(Font.font("", FontWeight.BOLD, 12));

        GridPane longestShortestTableGP = createLongestShortestTableGP(statistic);

        GridPane gp = new GridPane();
        gp.setAlignment(Pos.CENTER);
        gp.setPadding(new Insets(10));
        gp.setHgap(5);
        gp.setVgap(5);

        // Right-aligns the value column so that numbers of different widths line up against the
        // grid's right edge.
        GridPane.setHalignment(nogL, HPos.RIGHT);
        GridPane.setHalignment(wrBlueL, HPos.RIGHT);
        GridPane.setHalignment(wrRedL, HPos.RIGHT);
        GridPane.setHalignment(tdL, HPos.RIGHT);
        GridPane.setHalignment(tdbL, HPos.RIGHT);
        GridPane.setHalignment(tdrL, HPos.RIGHT);
        GridPane.setHalignment(ardBlueL, HPos.RIGHT);
        GridPane.setHalignment(ardRedL, HPos.RIGHT);

        GridPane.setHalignment(longestShortestTableGP, HPos.CENTER);
        // Spanning both columns lets the nested table sit centred under the two-column rows
        // instead of being squeezed into the caption column.
        GridPane.setColumnSpan(longestShortestTableGP, 2);

        // A running row counter is needed because each participant section adds one row per
        // hashtable entry, so later rows have no fixed index.
        int i = 0;
        gp.addRow(i++, nrOfGamesL, nogL);
        gp.addRow(i++, winRateBlueL, wrBlueL);
        gp.addRow(i++, winRateRedL, wrRedL);

        gp.addRow(i++, totalDotsL, tdL);

        gp.addRow(i++, totalDeathsBlueL, tdbL);
        gp.addRow(i++, totalDeathsRedL, tdrL);
        gp.addRow(i++, avrgRemainingDotsBlueL, ardBlueL);
        gp.addRow(i++, avrgRemainingDotsRedL, ardRedL);
        gp.addRow(i++, avrgDotsEatenBlueL);
        // Each participant becomes one caption and value row; rows appear in the hashtable's
        // iteration order, which is not sorted by name.
        for (Node[] row : hashtableToNodeArray(statistic.getAvrgEatenDotsBlue())) gp.addRow(i++, row);
        gp.addRow(i++, avrgDotsEatenRedL);
        for (Node[] row : hashtableToNodeArray(statistic.getAvrgEatenDotsRed())) gp.addRow(i++, row);
        gp.addRow(i++, avrgDeathsBlueL);
        for (Node[] row : hashtableToNodeArray(statistic.getAvrgDeathsBlue())) gp.addRow(i++, row);
        gp.addRow(i++, avrgDeathsRedL);
        for (Node[] row : hashtableToNodeArray(statistic.getAvrgDeathsRed())) gp.addRow(i++, row);
        gp.addRow(i++, avrgEatenPacmanBlueL);
        for (Node[] row : hashtableToNodeArray(statistic.getAvrgEatenPacmanBlue())) gp.addRow(i++, row);
        gp.addRow(i++, avrgEatenPacmanRedL);
        for (Node[] row : hashtableToNodeArray(statistic.getAvrgEatenPacmanRed())) gp.addRow(i++, row);

        // Added with a single node; the column span set earlier stretches it across both columns.
        gp.addRow(i++, longestShortestTableGP);

        Button ok = new Button("OK");
        ok.setPrefWidth(80);
        // Closing the stage also ends the showAndWait call at the end of showView.
        ok.setOnAction(ae -> this.close());
        HBox hb = new HBox(ok);
        hb.setPadding(new Insets(5));
        hb.setAlignment(Pos.CENTER);

        BorderPane bp = new BorderPane();
        bp.setPrefWidth(300);
        bp.setPrefHeight(300);
        // The grid grows by one row per participant per section, so it is wrapped in a scroll pane
        // to stay usable within the preferred 300 by 300 size.
        bp.setCenter(new ScrollPane(gp));
        bp.setBottom(hb);
        // Key presses anywhere in the pane are handed to GUIUtil.fireButtonsOnEnter together with
        // the pane.
        bp.setOnKeyPressed(ke -> GUIUtil.fireButtonsOnEnter(ke, bp));

        Scene scene = new Scene(bp);
        this.setScene(scene);
        // showAndWait blocks the caller until this window closes, and JavaFX requires it to be
        // called on the FX application thread.
        this.showAndWait();
    }

    /**
     * Lays out three columns: a row caption, the shortest game's value and the longest game's
     * value, with an empty top-left cell above the captions.
     */
    private GridPane createLongestShortestTableGP(VSPacmanStatistic statistic) {
        GridPane longestShortestTableGP = new GridPane();
        longestShortestTableGP.setHgap(5);

        longestShortestTableGP.addRow(0, new Label(""), new Label("Shortest Run"), new Label("Longest Run"));

        RoundedLabel minT = new RoundedLabel(statistic.getShortestGame().getTurns(), 3), maxT = new RoundedLabel(statistic.getLongestGame().getTurns(), 3);
        RoundedLabel minRDBlue = new RoundedLabel(statistic.getShortestGame().getRemainingDotsBlue(), 3), maxRDBlue = new RoundedLabel(statistic.getLongestGame().getRemainingDotsBlue(), 3);
        RoundedLabel minRDRed = new RoundedLabel(statistic.getShortestGame().getRemainingDotsRed(), 3), maxRDRed = new RoundedLabel(statistic.getLongestGame().getRemainingDotsRed(), 3);

        GridPane.setHalignment(minT, HPos.CENTER);
        GridPane.setHalignment(maxT, HPos.CENTER);
        GridPane.setHalignment(minRDBlue, HPos.CENTER);
        GridPane.setHalignment(maxRDBlue, HPos.CENTER);
        GridPane.setHalignment(minRDRed, HPos.CENTER);
        GridPane.setHalignment(maxRDRed, HPos.CENTER);

        longestShortestTableGP.addRow(1, new Label("Turns:"), minT, maxT);
        longestShortestTableGP.addRow(2, new Label("Remaining dots (Blue):"), minRDBlue, maxRDBlue);
        longestShortestTableGP.addRow(3, new Label("Remaining dots (Red):"), minRDRed, maxRDRed);

        return longestShortestTableGP;
    }

    /**
     * Turns each map entry into a two-node row of participant name and value; the array is sized
     * from the map, so an empty map yields no rows and the section heading stands alone.
     */
    private Node[][] hashtableToNodeArray(Hashtable<IParticipant, Double> hashtable) {
        Node[][] nodes = new Node[hashtable.size()][];
        int i = 0;

        for (Map.Entry<IParticipant, Double> entry: hashtable.entrySet()) {
            Label keyL = new Label(entry.getKey().getName() + ": ");
            RoundedLabel valL = new RoundedLabel(entry.getValue(), 3);
            GridPane.setHalignment(valL, HPos.RIGHT);

            nodes[i++] = new Node[] {keyL, valL};
        }

        return nodes;
    }
    
    /**
     * Static factory equivalent to calling the constructor directly; it does not show the window.
     */
    public static VSPacmanStatisticView create(Stage primaryStage, VSPacmanStatistic statistic) {
        return new VSPacmanStatisticView(primaryStage, statistic);
    }
}
