/*
 * Window that shows a PacmanStatistic as a grid of labels and values. It lists the game count as
 * plain text, the win rate with a percent sign, and the average turns, eaten dots and remaining
 * dots, each shown through RoundedLabel. It is owned by the given stage but is not made modal.
 */
package de.fh.pacman.GUI;

import de.fh.game.GUI.RoundedLabel;
import de.fh.pacman.PacmanStatistic;

import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

/**
 * Shows the figures of a Pacman test series.
 */
public class PacmanStatisticView extends Stage {

    public PacmanStatisticView(Stage owner, PacmanStatistic statistic) {
        initOwner(owner);
        setTitle("Pacman Statistic");

        GridPane gp = new GridPane();
        gp.setPadding(new Insets(10));
        gp.setHgap(5);
        gp.setVgap(5);
        gp.addRow(0, new Label("Nr of games:"), new Label(statistic.getNrOfGames() + ""));
        gp.addRow(1, new Label("Win rate:"), new RoundedLabel(statistic.getWinRate(), " %", 2));
        gp.addRow(2, new Label("Average turns:"), new RoundedLabel(statistic.getAvrgTurns(), 2));
        gp.addRow(3, new Label("Average dots eaten:"), new RoundedLabel(statistic.getAvrgEatenDots(), 2));
        gp.addRow(4, new Label("Average remaining dots:"), new RoundedLabel(statistic.getAvrgRemainingDots(), 2));
        setScene(new Scene(gp));
    }
}
